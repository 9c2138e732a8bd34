/*
 * Checks MainActivity's Google Play games sign-in through the GoogleApiClient it holds, read by
 * reflection in GameHost.client. The client records unlockedAchievements and submittedScores, and
 * the tests compare them with the saved best level. Connection, suspension, resolvable and
 * unresolvable failures, and the sign-in activity's result are each driven by calling the
 * activity's callbacks directly.
 */
package com.telvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.lanvedor.game.free.plus.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

public class PlayGamesTest extends GameHost {

	private ConnectionResult resolvableFailure(String action) {
		// Code 4 is ConnectionResult.SIGN_IN_REQUIRED. With a PendingIntent the failure has a
		// resolution; the action string only makes each intent distinct.
		return new ConnectionResult(4, PendingIntent.getActivity(activity, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE));
	}

	/**
	 * A best level of 12 unlocks exactly the 5 and 10 achievements and submits 1200 to the ranking
	 * board.
	 */
	private void assertProgressPushed(GoogleApiClient client) {
		assertEquals(new HashSet<String>(Arrays.asList(activity.getString(R.string.achievement_5_chat),
				activity.getString(R.string.achievement_10_chat))), client.unlockedAchievements);
		assertEquals(Long.valueOf(1200), client.submittedScores.get(activity.getString(R.string.leaderboard_ranking)));
	}

	@Test
	public void signInUnlocksAchievementsAndSubmitsTheBestLevel() {
		savedProgress(12, 12, 12);
		launch();
		GoogleApiClient client = client();
		assertTrue(client.isConnected());
		assertProgressPushed(client);
		assertEquals(activity.getString(R.string.your_progress_will_be_uploaded), ShadowToast.getTextOfLatestToast());

		// The records are cleared before stop so that the repeat assertion proves stopping pushes
		// the progress again before disconnecting.
		client.unlockedAchievements.clear();
		client.submittedScores.clear();
		controller.pause().stop();
		assertFalse(client.isConnected());
		assertProgressPushed(client);

		// A suspended connection is reconnected once the main looper runs.
		activity.onConnectionSuspended(1);
		idle();
		assertTrue(client.isConnected());
	}

	@Test
	public void failedConnectionIsResolvedOnce() {
		launch();
		activity.onConnectionFailed(resolvableFailure("resolve"));
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		// The first resolvable failure starts its resolution with request code 9001. A second
		// failure while that one is pending starts nothing, so the last request stays the same
		// object.
		assertEquals(9001, request.requestCode);
		activity.onConnectionFailed(resolvableFailure("resolve again"));
		assertSame(request, shadowOf(activity).getLastIntentSenderRequest());

		// A failed sign-in result shows the sign_in_failed alert. An OK result reconnects the
		// client, which has been disconnected first so that the reconnect can be seen.
		activity.onActivityResult(9001, GamesActivityResultCodes.RESULT_SIGN_IN_FAILED, null);
		assertEquals(activity.getString(R.string.sign_in_failed), alertMessage());

		client().disconnect();
		activity.onActivityResult(9001, Activity.RESULT_OK, null);
		idle();
		assertTrue(client().isConnected());
	}

	@Test
	public void unresolvableFailureShowsTheSignInError() {
		launch();
		// A failure with no PendingIntent cannot be resolved: it shows the generic sign-in error
		// and starts no intent sender.
		activity.onConnectionFailed(new ConnectionResult(4, null));
		assertEquals(activity.getString(R.string.signin_other_error), alertMessage());
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
	}
}
