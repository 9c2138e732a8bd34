/*
 * Stand-in for the push registration of k.gcm.lib, the maker's library, which is not served. The
 * push service can't be had here, so registering only logs.
 */
package k.gcm.lib;

import android.content.Context;
import android.util.Log;

public final class ServerUtilities {

	private ServerUtilities() {
	}

	public static void registerWithGCM(Context context) {
		Log.i("ServerUtilities", "Push registration for " + context.getPackageName());
	}
}
