/*
 * Stand-in for the full-screen ad of Google Play services ads. No ad service is reached: loadAd
 * marks the ad loaded, and show logs that the ad of its unit id is shown and uses it up, since a
 * shown ad can't be shown again.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("InterstitialAd", "Showing the ad of unit " + adUnitId);
		loaded = false;
	}
}
