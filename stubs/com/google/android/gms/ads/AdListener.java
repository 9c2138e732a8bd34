/*
 * Stand-in for the ad listener of Google Play services ads: the events an ad view reports.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
