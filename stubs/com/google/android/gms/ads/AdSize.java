/*
 * Stand-in for the banner sizes of Google Play services ads. The smart banner is 50 dp high, as
 * it is on phones (screens up to 720 dp high), and as wide as the room it is given.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize(50);

	private final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}

	public int getHeightInPixels(Context context) {
		return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
	}
}
