/*
 * Checks the three share buttons through real touches on the activity's window. When a button's
 * app package is installed, the activity sends an ACTION_SEND intent addressed to that package.
 * The WhatsApp and Facebook intents carry an image written to external storage; Twitter gets text
 * only. When the package is missing, an alert offers the download, and its positive button opens a
 * chooser over the store page for that package.
 */
package com.telvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanvedor.game.free.plus.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class ShareTest extends GameHost {

	private static final String STORE = "https://play.google.com/store/apps/details?id=";

	/**
	 * A finger down and up on the activity's window, at the centre of where the button shows.
	 */
	private void touch(int buttonId) {
		View button = activity.findViewById(buttonId);
		int[] at = new int[2];
		// The window location gives the top-left corner, so adding half the size reaches the
		// centre. A button at (10, 700) sized 40x40 is touched at (30, 720). The touch goes
		// through activity.dispatchTouchEvent, so the activity's own touch handling runs before
		// the button's.
		button.getLocationInWindow(at);
		float x = at[0] + button.getWidth() / 2f;
		float y = at[1] + button.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private Intent share(int buttonId, int packageNameId) {
		touch(buttonId);
		// Returns the intent the tap started, after checking it is a send addressed to the
		// expected app.
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(activity.getString(packageNameId), share.getPackage());
		return share;
	}

	@Test
	public void sharesGoToInstalledApps() {
		// Best level 4 is the number formatted into the WhatsApp and Twitter text. Installing all
		// three packages makes every share go straight to its app.
		savedProgress(4, 4, 4);
		launch();
		for (int packageNameId : new int[] {R.string.package_name_wa, R.string.package_name_fb, R.string.package_name_tt}) {
			PackageInfo info = new PackageInfo();
			info.packageName = activity.getString(packageNameId);
			shadowOf(activity.getPackageManager()).installPackage(info);
		}
		String text = activity.getString(R.string.whatsapp_share_text, 4) + "\n" + STORE + "com.lanvedor.game.free.plus";
		Uri image = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "imagen.jpg"));

		Intent whatsApp = share(R.id.whatsapp, R.string.package_name_wa);
		assertEquals(text, whatsApp.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(image, whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
		// The shared image file has been written and is not empty.
		assertTrue(new File(image.getPath()).length() > 0);

		Intent facebook = share(R.id.btnFB, R.string.package_name_fb);
		// Facebook gets only the store link as text, plus the image.
		assertEquals(STORE + "com.lanvedor.game.free.plus", facebook.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(image, facebook.getParcelableExtra(Intent.EXTRA_STREAM));

		Intent twitter = share(R.id.btnTT, R.string.package_name_tt);
		assertEquals(text, twitter.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(twitter.hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void missingAppsOfferTheirDownload() {
		savedProgress(1, 1, 1);
		launch();
		// Each row holds the button, the package the store page is for, and the offer's title.
		int[][] apps = {{R.id.whatsapp, R.string.package_name_wa, R.string.download_whatsapp_title},
				{R.id.btnFB, R.string.package_name_fb, R.string.download_fb_title},
				{R.id.btnTT, R.string.package_name_tt, R.string.download_tt_title}};
		for (int[] app : apps) {
			touch(app[0]);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(app[2]), shadowOf(offer).getTitle().toString());
			// The positive button opens a chooser wrapping the store page of the missing app.
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent store = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(STORE + activity.getString(app[1]), store.getDataString());
		}

		touch(R.id.btnFB);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button closes the offer and starts nothing.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(offer.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
