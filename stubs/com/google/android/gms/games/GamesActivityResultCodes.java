/*
 * Stand-in for the result codes that Play Games screens return to onActivityResult.
 */
package com.google.android.gms.games;

import android.app.Activity;

public final class GamesActivityResultCodes {

	public static final int RESULT_SIGN_IN_FAILED = Activity.RESULT_FIRST_USER + 1;
	public static final int RESULT_LICENSE_FAILED = Activity.RESULT_FIRST_USER + 2;
	public static final int RESULT_APP_MISCONFIGURED = Activity.RESULT_FIRST_USER + 3;

	private GamesActivityResultCodes() {
	}
}
