package com.FenriLin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part under Robolectric: mounted storage, a media decoder that plays any file for
 * DURATION ms at VIDEO_WIDTH x VIDEO_HEIGHT and gives each video a frame, and the surface that the window system makes.
 */
public class Host {
	public static final int DURATION = 60000, VIDEO_WIDTH = 160, VIDEO_HEIGHT = 90;

	public static File mount(File dir) {
		dir.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", VIDEO_WIDTH);
			ReflectionHelpers.setField(shadow, "videoHeight", VIDEO_HEIGHT);
		});
		serveFrames(dir);
		return dir;
	}

	/** Each file under dir gets a frame of its own colour, as a decoder would give. */
	public static void serveFrames(File dir) {
		File[] files = dir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.isDirectory()) {
				serveFrames(f);
			} else {
				Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
				frame.eraseColor(Color.rgb(f.getName().hashCode() & 0xff, 120, 200));
				ShadowMediaMetadataRetriever.addFrame(f.getAbsolutePath(), -1, frame);
			}
		}
	}

	public static File file(File dir, String name) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[16]);
		}
		serveFrames(f.getParentFile());
		return f;
	}

	/** Runs the main looper until done holds, while background threads go on. */
	public static void settle(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("did not settle");
	}

	/** The window system makes the player's surface; the file then opens and plays. */
	public static void surfaceReady(PlayerActivity player) {
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(player.mVideoView_)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
			callback.surfaceCreated(holder);
		shadowOf(getMainLooper()).idle();
	}
}
