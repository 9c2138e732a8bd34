/*
 * Drives MainActivity and its JuegoView through GameHost to check the render loop's pixels, how
 * taps play a round, the level counts and labels, the interstitial and video-offer counts, saved
 * progress, the sound toggle, and how pause, resume and destroy act on the render thread. Most
 * tests call savedProgress before launch so that no help popup opens. Tests that need the render
 * thread call createSurface. Tests that move the pointer by hand hold view.mySurfaceHolder so the
 * loop cannot move ang between taps. One tap starts a round; a second tap wins with ang set to
 * ang1 and loses with ang set opposite.
 */
package com.telvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.lanvedor.game.free.plus.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

public class GameScreenTest extends GameHost {

	/**
	 * The colour of the frame at an angle and a distance from its centre, as JuegoView places
	 * things on the ring.
	 */
	private static int colourAt(Bitmap frame, double angle, double radius) {
		// Sine gives x and cosine gives y, so angle 0 lies straight below the centre, because
		// bitmap y grows downward, and 90 lies to the right. The int cast truncates toward zero.
		// For example, angle 90 and radius 100 on a 400x600 frame gives x = 100 + 200 = 300 and y
		// = 0 + 300 = 300.
		int x = (int) (Math.sin(Math.toRadians(angle)) * radius) + frame.getWidth() / 2;
		int y = (int) (Math.cos(Math.toRadians(angle)) * radius) + frame.getHeight() / 2;
		return frame.getPixel(x, y);
	}

	/**
	 * shown is true only for VISIBLE, so a button that is INVISIBLE or GONE counts as hidden.
	 */
	private void assertShareButtonsShown(boolean shown) {
		for (int id : new int[] {R.id.btnFB, R.id.btnTT, R.id.whatsapp}) {
			assertEquals(shown, shown(activity.findViewById(id)));
		}
	}

	/**
	 * Loses four rounds, then taps, which opens the video offer.
	 */
	private Dialog videoOffer() {
		// Each loseRound call is a start tap and a miss tap, so four losses take eight taps; the
		// ninth tap brings up the offer instead of starting a round.
		for (int i = 0; i < 4; i++) {
			loseRound();
		}
		tap();
		return popup();
	}

	@Test
	public void renderLoopScalesAndDrawsTheFrame() throws Exception {
		savedProgress(1, 1, 1);
		launch();
		createSurface();
		// The render thread's first pass has scaled the background to the view; before
		// createSurface it still has its loaded width (StartTest sees 180).
		assertEquals(view.getWidth(), view.backgroundImg.getWidth());
		assertEquals(view.getHeight(), view.backgroundImg.getHeight());

		int width = view.getWidth();
		Bitmap frame = frame();
		// The corner pixel shows the background. Each colourAt call samples one ring element on
		// its own radius: the target at ang1, the pointer at ang, a third element 90 degrees ahead
		// of the pointer, and the centre.
		assertEquals(Color.rgb(20, 30, 60), frame.getPixel(2, 2));
		assertEquals(Color.rgb(255, 200, 40), colourAt(frame, view.ang1, width / 2.7));
		assertEquals(Color.parseColor("#9beee2"), colourAt(frame, view.ang, width / 3.2));
		assertEquals(Color.rgb(0, 155, 132), colourAt(frame, view.ang + 90, width / 4.8));
		assertEquals(Color.rgb(40, 76, 79), colourAt(frame, 0, 0));

		synchronized (view.mySurfaceHolder) {
			// A lock is taken so that the loss happens between two render passes rather than
			// during one; the next frame then shows the background and centre colours a lost round
			// switches to.
			loseRound();
		}
		frame = frame();
		assertEquals(Color.rgb(90, 20, 30), frame.getPixel(2, 2));
		assertEquals(Color.rgb(251, 93, 93), colourAt(frame, 0, 0));
	}

	@Test
	public void tapsPlayARound() throws Exception {
		savedProgress(1, 1, 1);
		launch();
		createSurface();
		ShadowSoundPool sounds = shadowOf(view.sounds);
		// Holding the lock of the render loop keeps the pointer still between taps.
		synchronized (view.mySurfaceHolder) {
			// The first tap sets comenzo and hides the share buttons. Placing the pointer on the
			// target makes the second tap a hit, which at level 1 completes the level.
			tap();
			assertTrue(view.comenzo);
			assertShareButtonsShown(false);
			view.ang = view.ang1;
			tap();
		}
		// One win moves both the general and the best level from 1 to 2 and refreshes both labels.
		assertEquals(2, view.levelgeneral);
		assertEquals(2, view.levelmejor);
		assertEquals("Level 2", text(R.id.LevelSup));
		assertEquals("2", text(R.id.LevelCentro));
		assertShareButtonsShown(true);
		assertTrue(sounds.wasResourcePlayed(R.raw.lock));
		assertTrue(sounds.wasResourcePlayed(R.raw.moonbeam));
		// No interstitial follows this first completed level.
		assertEquals(0, adsShown(R.string.INTERSTITIAL_UNIT_ID));

		synchronized (view.mySurfaceHolder) {
			tap();
			double target = view.ang1;
			view.ang = target;
			tap();
			// At level 2 one hit only drops view.level from 2 to 1 and moves the target, so ang is
			// set to the new ang1 before the last tap.
			assertEquals(1, view.level);
			assertNotEquals(target, view.ang1, 0);
			view.ang = view.ang1;
			tap();
		}
		assertEquals(3, view.levelmejor);
		// The first interstitial comes with completing level 2. The later count of 2 after two
		// more wins shows that not every win brings one.
		assertEquals(1, adsShown(R.string.INTERSTITIAL_UNIT_ID));

		synchronized (view.mySurfaceHolder) {
			tap();
			view.ang = view.ang1;
			tap();
			assertEquals(2, view.level);
			// One hit at level 3 leaves level at 2. The miss then ends the round, puts level back
			// to 3, flags the background change and takes activity.video from 4 to 3.
			view.ang = (view.ang1 + 180) % 360;
			tap();
		}
		assertFalse(view.comenzo);
		assertEquals(3, view.level);
		assertTrue(view.cambiafondo);
		assertEquals(3, activity.video);
		assertTrue(sounds.wasResourcePlayed(R.raw.missesc));

		for (int win = 0; win < 2; win++) {
			synchronized (view.mySurfaceHolder) {
				tap();
				// Keeps hitting the target until the level is done, whatever its number of hits.
				while (view.comenzo) {
					view.ang = view.ang1;
					tap();
				}
			}
		}
		assertEquals(2, adsShown(R.string.INTERSTITIAL_UNIT_ID));
	}

	@Test
	public void untappedPointerLosesTheRound() throws Exception {
		// With a round started and no second tap, the render loop carries the pointer past the
		// target, which ends the round by itself. Each such loss takes one from activity.video, so
		// it reads 3 and then 2.
		savedProgress(2, 2, 2);
		launch();
		createSurface();
		Set<Boolean> directions = new HashSet<Boolean>();
		for (int round = 1; round <= 2; round++) {
			directions.add(view.horario);
			tap();
			waitFor(() -> !view.comenzo);
			assertTrue(view.cambiafondo);
			assertEquals(2, view.level);
			assertEquals(4 - round, activity.video);
		}
		// horario is read at the start of each round; two distinct values mean the direction flips
		// between the two rounds.
		assertEquals(2, directions.size());
	}

	@Test
	public void fourLossesOfferTheVideo() throws Exception {
		// There is no createSurface call here, so only taps end rounds. The offer leaves the round
		// unstarted. Yes shows the video-unit ad; No closes without one. Each further offer takes
		// four more losses.
		savedProgress(1, 1, 1);
		launch();
		Dialog offer = videoOffer();
		assertTrue(offer.isShowing());
		assertFalse(view.comenzo);
		click(offer, R.id.btYESv);
		assertFalse(offer.isShowing());
		assertEquals(1, adsShown(R.string.INTERSTITIAL_UNIT_ID_V));

		offer = videoOffer();
		click(offer, R.id.btNOv);
		assertFalse(offer.isShowing());
		assertEquals(1, adsShown(R.string.INTERSTITIAL_UNIT_ID_V));

		click(videoOffer(), R.id.btYESv);
		assertEquals(2, adsShown(R.string.INTERSTITIAL_UNIT_ID_V));
	}

	@Test
	public void progressIsSavedAndRestored() throws Exception {
		// Without savedProgress this is a first launch, so the help popup opens. Winning the first
		// round writes all three levels as 2 and primera_vez as false.
		launch();
		tap();
		view.ang = view.ang1;
		tap();
		SharedPreferences prefs = activity.getSharedPreferences("ConfJuego", Context.MODE_PRIVATE);
		assertEquals(2, prefs.getInt("level", 0));
		assertEquals(2, prefs.getInt("levelg", 0));
		assertEquals(2, prefs.getInt("levelg_m", 0));
		assertFalse(prefs.getBoolean("primera_vez", true));
		controller.pause().stop().destroy();

		// The relaunch restores the labels from ConfJuego and adds no dialog, because primera_vez
		// is now false.
		int popups = ShadowDialog.getShownDialogs().size();
		launch();
		assertEquals("Level 2", text(R.id.LevelSup));
		assertEquals("2", text(R.id.LevelCentro));
		assertEquals(popups, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void soundToggleSilencesTheGame() {
		savedProgress(1, 1, 1);
		launch();
		Menu menu = new RoboMenu(activity);
		// Builds the options menu into a RoboMenu by the same call the framework makes; item 0 is
		// the sound toggle.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		MenuItem toggle = menu.getItem(0);

		// The first selection turns sound off, so a won round plays neither of its two sounds. The
		// second selection turns it back on.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, toggle);
		assertEquals("Sound Off", ShadowToast.getTextOfLatestToast());
		tap();
		view.ang = view.ang1;
		tap();
		assertEquals(2, view.levelgeneral);
		assertFalse(shadowOf(view.sounds).wasResourcePlayed(R.raw.lock));
		assertFalse(shadowOf(view.sounds).wasResourcePlayed(R.raw.moonbeam));

		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, toggle);
		assertEquals("Sound On", ShadowToast.getTextOfLatestToast());
		assertTrue(view.soundOn);
	}

	@Test
	public void pauseFreezesResumeMovesDestroyStops() throws Exception {
		savedProgress(1, 1, 1);
		launch();
		createSurface();
		double angle;
		synchronized (view.mySurfaceHolder) {
			// ang is read while the lock is still held and after pause. The 100 ms sleep then
			// shows that the paused loop leaves the pointer still and the round started.
			tap();
			controller.pause();
			angle = view.ang;
		}
		Thread.sleep(100);
		assertEquals(angle, view.ang, 0);
		assertTrue(view.comenzo);

		controller.resume();
		// After resume, either the pointer moves again or the loop carries it past the target and
		// ends the round; either outcome proves the loop runs.
		waitFor(() -> view.ang != angle || !view.comenzo);

		controller.pause().stop().destroy();
		view.thread.join(2000);
		assertFalse(view.thread.isAlive());
	}

	@Test
	public void bitmapFromViewIsWhiteWithoutBackground() {
		// A plain 30x20 view with no background yields a bitmap of the view's size that is white
		// at its centre.
		View plain = new View(RuntimeEnvironment.getApplication());
		plain.layout(0, 0, 30, 20);
		Bitmap bitmap = MainActivity.getBitmapFromView(plain);
		assertEquals(30, bitmap.getWidth());
		assertEquals(20, bitmap.getHeight());
		assertEquals(Color.WHITE, bitmap.getPixel(15, 10));
	}
}
