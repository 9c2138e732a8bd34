/*
 * Checks the popups MainActivity opens from its buttons. These are the settings level stepper and
 * its review, help and more-apps entries, the two-page help, the more-apps list fetched from the
 * address in the Utils.MORE_APPS_URL system property, and the Play Games panel. While these popups
 * are open view.nextLevel is set, and their close buttons clear it along with
 * activity.dialog_open. Two tests point the property at a local server or a missing file; the
 * @After clears it so the next test uses the default address.
 */
package com.telvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.lanvedor.game.free.plus.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import k.gcm.lib.Utils;

public class PopupsTest extends GameHost {

	@After
	public void defaultMoreAppsAddress() {
		System.clearProperty(Utils.MORE_APPS_URL);
	}

	private void assertLevel(Dialog settings, int level) {
		// The level must agree in the popup's own label and in both labels on the main screen.
		assertEquals("Level " + level, ((TextView) settings.findViewById(R.id.Level)).getText().toString());
		assertEquals("Level " + level, text(R.id.LevelSup));
		assertEquals(String.valueOf(level), text(R.id.LevelCentro));
	}

	private Dialog openMoreApps() {
		activity.findViewById(R.id.btnConfg).performClick();
		click(popup(), R.id.moreapps);
		return popup();
	}

	private static String appList(String title) {
		// A one-entry JSON array of the form the more-apps list reads, with an empty icon so no
		// image needs fetching.
		return "[{\"title\": \"" + title + "\", \"description\": \"" + title + " description\", \"icon\": \"\", "
				+ "\"package\": \"com.example.app\"}]";
	}

	/**
	 * The text views of the list's rows that show this text.
	 */
	private static ArrayList<View> rowText(Dialog moreApps, String text) {
		ListView list = (ListView) moreApps.findViewById(R.id.listView1);
		ListAdapter adapter = list.getAdapter();
		ArrayList<View> found = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh from the adapter with no recycled view. findViewsWithText
			// matches case-insensitively on contained text, so a title search also finds the view
			// whose text adds " description"; callers take element 0.
			adapter.getView(i, null, list).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		}
		return found;
	}

	@Test
	public void settingsPopupStepsTheLevelWithinTheBest() {
		// Best level is 3 and current level is 2. btnMas goes 2, 3, then wraps to 1 past the best;
		// btnMenos wraps from 1 back to 3, then goes to 2.
		savedProgress(2, 2, 3);
		launch();
		activity.findViewById(R.id.btnConfg).performClick();
		Dialog settings = popup();
		assertTrue(settings.isShowing());
		assertTrue(view.nextLevel);
		// A second press while settings is open opens no new dialog.
		activity.findViewById(R.id.btnConfg).performClick();
		assertSame(settings, popup());

		click(settings, R.id.btnMas);
		assertLevel(settings, 3);
		click(settings, R.id.btnMas);
		assertLevel(settings, 1);
		click(settings, R.id.btnMenos);
		assertLevel(settings, 3);
		click(settings, R.id.btnMenos);
		assertLevel(settings, 2);

		click(settings, R.id.btnCerrar);
		assertFalse(settings.isShowing());
		assertFalse(view.nextLevel);
		assertFalse(activity.dialog_open);
	}

	@Test
	public void settingsPopupOpensReviewHelpAndMoreApps() throws Exception {
		savedProgress(1, 1, 1);
		launch();
		activity.findViewById(R.id.btnConfg).performClick();
		Dialog settings = popup();
		click(settings, R.id.review);
		// Review opens a chooser that wraps a VIEW intent for the game's store page.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent review = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.lanvedor.game.free.plus", review.getDataString());

		// How-to-play closes settings and opens help on its first page.
		click(settings, R.id.howtoplay);
		assertFalse(settings.isShowing());
		assertTrue(popup().isShowing());
		assertTrue(shown(popup().findViewById(R.id.expl1)));

		Dialog moreApps = openMoreApps();
		assertTrue(moreApps.isShowing());
		// nextLevel reads false while more apps shows.
		assertFalse(view.nextLevel);
		// The test ends only once the progress bar hides, so the fetch's background work has
		// finished first.
		waitFor(() -> !shown(moreApps.findViewById(R.id.progressBar1)));
	}

	@Test
	public void helpPopupTurnsItsPageThenCloses() {
		launch();
		Dialog help = popup();
		assertTrue(shown(help.findViewById(R.id.expl1)));
		assertFalse(shown(help.findViewById(R.id.expl2)));

		// The arrow swaps page one for page two; a press on the last page closes help and clears
		// dialog_open.
		click(help, R.id.flechasig);
		assertFalse(shown(help.findViewById(R.id.expl1)));
		assertTrue(shown(help.findViewById(R.id.expl2)));

		click(help, R.id.flechasig);
		assertFalse(help.isShowing());
		assertFalse(activity.dialog_open);
	}

	@Test
	public void helpPopupClosedWithBackLeavesTheMenuButtonsWorking() {
		launch();
		Dialog help = popup();
		// Closing by back must also clear what blocks the menu buttons, since btnConfg then opens
		// a new, different popup.
		help.onBackPressed();
		idle();
		assertFalse(help.isShowing());
		activity.findViewById(R.id.btnConfg).performClick();
		assertNotSame(help, popup());
		assertTrue(popup().isShowing());
	}

	@Test
	public void moreAppsShowsTheStoredListThenTheRefreshedOne() throws Exception {
		// The list is served on this machine; each request waits for the list the test hands it.
		BlockingQueue<String> lists = new LinkedBlockingQueue<String>();
		// Port 0 lets the system pick a free port on the loopback address. Each request blocks on
		// lists.take, so a response is sent only when the test adds a list.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/apps", exchange -> {
			try {
				byte[] body = lists.take().getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} catch (InterruptedException e) {
				// An interrupted wait answers 500 with no body.
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		server.start();
		System.setProperty(Utils.MORE_APPS_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/apps");
		try {
			savedProgress(1, 1, 1);
			launch();
			// The first list is queued before opening, so the first fetch gets it at once. The
			// title row shows green and the description white.
			lists.add(appList("First"));
			Dialog moreApps = openMoreApps();
			waitFor(() -> shown(moreApps.findViewById(R.id.listView1)));
			assertFalse(shown(moreApps.findViewById(R.id.progressBar1)));
			assertEquals(Color.parseColor("#9cdd92"), ((TextView) rowText(moreApps, "First").get(0)).getCurrentTextColor());
			assertEquals(Color.WHITE, ((TextView) rowText(moreApps, "First description").get(0)).getCurrentTextColor());
			moreApps.cancel();

			// On reopening, the stored "First" list shows before any new response arrives. Queuing
			// "Second" then replaces it.
			Dialog again = openMoreApps();
			waitFor(() -> shown(again.findViewById(R.id.listView1)));
			assertFalse(rowText(again, "First").isEmpty());
			lists.add(appList("Second"));
			waitFor(() -> !rowText(again, "Second").isEmpty());
			assertTrue(rowText(again, "First").isEmpty());
		} finally {
			// An extra empty list releases any request still waiting in take, so that stop(0) does
			// not leave a handler blocked.
			lists.add("[]");
			server.stop(0);
		}
	}

	@Test
	public void moreAppsFetchFailureClosesThePopup() throws Exception {
		// A file URI to a file that does not exist makes the fetch fail, which closes the popup
		// and shows the error toast.
		System.setProperty(Utils.MORE_APPS_URL, new File("target/no-such-list.json").toURI().toString());
		savedProgress(1, 1, 1);
		launch();
		Dialog moreApps = openMoreApps();
		waitFor(() -> !moreApps.isShowing());
		assertEquals(activity.getString(R.string.get_more_apps_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playGamesPopupTogglesSignInAndOpensItsScreens() {
		savedProgress(1, 1, 1);
		launch();
		activity.findViewById(R.id.btnPlayGames).performClick();
		Dialog playGames = popup();
		assertTrue(view.nextLevel);
		// The client is connected from launch, and in that state btoON is the button shown.
		assertTrue(shown(playGames.findViewById(R.id.btoON)));
		assertFalse(shown(playGames.findViewById(R.id.btoff)));

		// This click disconnects the client and swaps in btoff. Achievements and leaderboards then
		// only show not-available alerts.
		click(playGames, R.id.btoON);
		assertFalse(client().isConnected());
		assertTrue(shown(playGames.findViewById(R.id.btoff)));
		click(playGames, R.id.btnLogros);
		assertEquals(activity.getString(R.string.achievements_not_available), alertMessage());
		click(playGames, R.id.btnplay);
		assertEquals(activity.getString(R.string.leaderboards_not_available), alertMessage());

		// btoff reconnects, and the two buttons then start the Games screens for a result.
		click(playGames, R.id.btoff);
		assertTrue(client().isConnected());
		assertTrue(shown(playGames.findViewById(R.id.btoON)));
		click(playGames, R.id.btnLogros);
		assertEquals(Games.Achievements.ACTION_SHOW, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		click(playGames, R.id.btnplay);
		assertEquals(Games.Leaderboards.ACTION_SHOW, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		click(playGames, R.id.btnClose);
		assertFalse(playGames.isShowing());
		assertFalse(view.nextLevel);
		assertFalse(activity.dialog_open);
	}
}
