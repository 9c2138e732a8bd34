/*
 * Stand-in for an ad request of Google Play services ads; it carries nothing, as no ad service is
 * asked.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
