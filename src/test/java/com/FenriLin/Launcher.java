package com.FenriLin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, Android's host here: BrowserActivity as the launcher does, or
 * PlayerActivity on -Dplay=FILE, with storage mounted at -Dsdcard=DIR. The screen is written to
 * target/screen.png. Not part of the test run: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Host.mount(new File(System.getProperty("sdcard", "target/sdcard")).getAbsoluteFile());
		String play = System.getProperty("play");
		Activity activity;
		View popup = null;
		if (play == null) {
			BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
			Host.settle(() -> browser.mDialog == null || !browser.mDialog.isShowing());
			activity = browser;
		} else {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
					.setData(Uri.fromFile(new File(play).getAbsoluteFile()));
			PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
			Host.surfaceReady(player);
			activity = player;
			if (player.mMediaController.isShowing())
				popup = player.mMediaController.getRootView();
		}
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		decor.draw(canvas);
		if (popup != null) {
			// The player's controls are a popup window of their own, below the video; the window
			// manager keeps it on the screen.
			int[] at = new int[2];
			popup.getLocationOnScreen(at);
			canvas.translate(at[0], Math.min(at[1], screen.getHeight() - popup.getHeight()));
			popup.draw(canvas);
		}
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
