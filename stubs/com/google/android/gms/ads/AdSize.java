/*
 * Stand-in for the banner sizes of Google Play services ads; the stand-in banner has no size of
 * its own.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
