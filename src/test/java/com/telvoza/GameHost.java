package com.telvoza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lanvedor.game.free.plus.R;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Runs MainActivity under Robolectric as a device would, and does the host's part: creating the
 * game surface and delivering touches to the game view. Every activity started is destroyed after
 * the test, which stops its render thread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameHost {

	ActivityController<MainActivity> controller;
	MainActivity activity;
	JuegoView view;

	/**
	 * Progress as an earlier run saves it, with the help popup already seen.
	 */
	static void savedProgress(int level, int generalLevel, int bestLevel) {
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("ConfJuego", Context.MODE_PRIVATE).edit();
		editor.putInt("level", level).putInt("levelg", generalLevel).putInt("levelg_m", bestLevel);
		editor.putBoolean("primera_vez", false).commit();
	}

	/**
	 * Creates, starts, resumes and shows MainActivity, then runs the work it posted.
	 */
	MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
		activity = controller.get();
		view = (JuegoView) activity.findViewById(R.id.mole);
		idle();
		return activity;
	}

	/**
	 * The host creates the game surface at the view's size, which starts the render thread; its
	 * first pass scales the bitmaps.
	 */
	void createSurface() throws InterruptedException {
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		waitFor(() -> !view.primera);
	}

	void tap() {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				view.getWidth() / 2f, view.getHeight() / 2f, 0));
	}

	/**
	 * Starts a round and taps with the pointer away from the target.
	 */
	void loseRound() {
		tap();
		view.ang = (view.ang1 + 180) % 360;
		tap();
	}

	/**
	 * The game view drawn into a bitmap, holding the lock the render loop draws under.
	 */
	Bitmap frame() {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		synchronized (view.mySurfaceHolder) {
			view.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * How many times the interstitial stand-in of this unit has been shown.
	 */
	int adsShown(int unitId) {
		String shown = "Showing the ad of unit " + activity.getString(unitId);
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
			if (item.msg.equals(shown)) {
				count++;
			}
		}
		return count;
	}

	GoogleApiClient client() {
		return ReflectionHelpers.getField(activity, "mGoogleApiClient");
	}

	static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static Dialog popup() {
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits for work on other threads, running what they post to the main thread.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@After
	public void destroyActivity() throws InterruptedException {
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		if (view != null && view.thread != null) {
			view.thread.join(2000);
		}
	}
}
