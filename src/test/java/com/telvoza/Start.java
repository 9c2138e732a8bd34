package com.telvoza;

import android.graphics.Bitmap;

import com.lanvedor.game.free.plus.R;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * The program's start under Robolectric, its host here (run with -Dtest=Start): launches
 * MainActivity as a device would, creates the game surface so that the render thread runs, writes
 * the game view drawn into a bitmap to target/screen.png, prints the two level labels, then
 * destroys the activity.
 */
public class Start extends GameHost {

	@Test
	public void start() throws Exception {
		launch();
		createSurface();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			MainActivity.getBitmapFromView(view).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("LevelSup: " + text(R.id.LevelSup));
		System.out.println("LevelCentro: " + text(R.id.LevelCentro));
	}
}
