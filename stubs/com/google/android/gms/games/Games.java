/*
 * Stand-in for the Play Games API of Google Play services. No games service is reached:
 * achievements and scores are recorded on the client, and the achievements and leaderboards
 * screens are intents that nothing here answers.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

	public static final Object API = new Object();
	public static final String SCOPE_GAMES = "games";

	private Games() {
	}

	public static final class Achievements {

		public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

		public static void unlock(GoogleApiClient client, String id) {
			client.unlockedAchievements.add(id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent(ACTION_SHOW);
		}
	}

	public static final class Leaderboards {

		public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARDS";

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			client.submittedScores.put(leaderboardId, score);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent(ACTION_SHOW);
		}
	}
}
