/*
 * Checks what launching MainActivity sets up: portrait fullscreen, labels and best level from
 * saved progress, a visible banner ad, loaded images and sound IDs, a ServerUtilities log entry,
 * and no popup once help has been seen. A first launch opens help on page one. The banner's ad
 * view stays GONE until the main looper runs the work posted during create.
 */
package com.telvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.lanvedor.game.free.plus.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;

public class StartTest extends GameHost {

	@Test
	public void savedProgressStartsTheGame() {
		savedProgress(3, 3, 4);
		launch();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("Level 3", text(R.id.LevelSup));
		assertEquals("3", text(R.id.LevelCentro));
		assertEquals(4, view.levelmejor);
		RelativeLayout banner = (RelativeLayout) activity.findViewById(R.id.rlBaner);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertTrue(shown(banner.getChildAt(0)));
		// Without createSurface the background is not yet scaled to the view and keeps a width of
		// 180.
		assertEquals(180, view.backgroundImg.getWidth());
		assertNotNull(view.backgroundImgP);
		assertNotNull(view.targetImg);
		// The three sound IDs are distinct.
		assertEquals(3, new HashSet<Integer>(Arrays.asList(view.whackSound, view.missSound, view.nuevolevel)).size());
		assertFalse(ShadowLog.getLogsForTag("ServerUtilities").isEmpty());
		assertNull(popup());
	}

	@Test
	public void firstLaunchOpensHelp() {
		launch();

		assertTrue(popup().isShowing());
		assertTrue(shown(popup().findViewById(R.id.expl1)));
	}

	@Test
	public void bannerShowsOnceItsAdLoads() {
		// Only create has run and the looper has not been idled, so posted work is still pending
		// and the ad view is GONE; running the looper makes it visible.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		View adView = ((RelativeLayout) activity.findViewById(R.id.rlBaner)).getChildAt(0);
		assertEquals(View.GONE, adView.getVisibility());

		idle();
		assertTrue(shown(adView));
	}
}
