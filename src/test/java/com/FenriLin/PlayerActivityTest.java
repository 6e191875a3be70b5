/*
 * Drives PlayerActivity under Robolectric on storage that Host mounts, where every file decodes as
 * a 60000 ms, 160x90 clip. Each test opens the player, either from an intent or through a tap in
 * BrowserActivity, then presses its controls, sends keys and touch drags, and checks positions,
 * icons, layout, toasts and saved positions. open stores the controller in ctl and the activity in
 * p, and every helper below reads p, so open must come first. Host.surfaceReady has to follow each
 * start, because the file opens and plays only once the surface exists.
 */
package com.FenriLin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.FenriLin.PlayUtil.Constant_V1;
import com.FenriLin.Utils.MyPreferenceUtil;
import com.FenriLin.Utils.StaticInfos;
import com.FenriLin.View.MediaController_V1;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Context app = RuntimeEnvironment.getApplication();
	private File sd;
	private ActivityController<PlayerActivity> ctl;
	private PlayerActivity p;

	/**
	 * The player keeps its mode, change flag and playlist in static fields, which outlive one
	 * activity, so each test sets them back before it starts. A decodeMode of true selects the
	 * hard view mVideoView_hard, which softwarePathPlaysThroughTheSoftDecoder shows by setting it
	 * false and finding that view null.
	 */
	@Before
	public void reset() throws Exception {
		sd = Host.mount(tmp.newFolder("sd"));
		PlayerActivity.initData();
		PlayerActivity.decodeMode = true;
		PlayerActivity.change = false;
		StaticInfos.playId = 0;
		StaticInfos.playLists = new ArrayList<>();
	}

	private Intent intentFor(File f) {
		return new Intent(app, PlayerActivity.class).setData(Uri.fromFile(f));
	}

	/**
	 * setup runs create, start and resume; ctl is kept so that a test can later drive pause, stop
	 * and destroy itself.
	 */
	private PlayerActivity open(Intent intent) {
		ctl = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		p = ctl.get();
		Host.surfaceReady(p);
		return p;
	}

	/** Opens the player as the browser does on a tap on cell position of the stored files. */
	private PlayerActivity openFromBrowser(int position, File... files) {
		ArrayList<String> paths = new ArrayList<>();
		for (File f : files)
			paths.add(f.getAbsolutePath());
		// BrowserActivity lists what is stored under "allMediaList", so this list fixes the cells
		// and their order.
		new MyPreferenceUtil(app).saveArrayPreference("allMediaList", paths);
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		// Waits for the browser's dialog to close before the tap, so the grid holds the stored
		// files.
		Host.settle(() -> !browser.mDialog.isShowing());
		((android.widget.GridView) browser.findViewById(R.id.browser_lv)).performItemClick(null, position, position);
		// The intent that the tap started is replayed through open, so the player sees exactly
		// what the browser sent.
		return open(shadowOf(browser).getNextStartedActivity());
	}

	private MediaController_V1 controls() {
		return p.mMediaController;
	}

	private String text(int id) {
		return ((TextView) controls().findViewById(id)).getText().toString();
	}

	/**
	 * Idling the main looper runs the work the click posted before the test asserts on it.
	 */
	private void click(int id) {
		controls().findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private void key(int code) {
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Moves the looper's clock on by ms, which fires delayed messages such as the controls' hide
	 * and also lets the fake player's position run on.
	 */
	private void later(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Compares drawables by the resource id they were built from, which tells play from pause and
	 * one scale mode from another.
	 */
	private int icon(int id) {
		return shadowOf(((ImageButton) controls().findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The stored field holds a position in ms: saving 5000 in it makes the player start at 5000.
	 */
	private long savedPosition(File f) {
		return new Constant_V1.VideoContent(app, f.getPath()).percent;
	}

	/** Positions as the player reports them, which run on by a few ms while the looper turns. */
	private static void assertAbout(long expected, long actual) {
		assertEquals(expected, actual, 100);
	}

	/**
	 * Sends a down, five moves in equal steps and an up 60 ms after the down. From y 100 to y 50
	 * the moves land at 90, 80, 70, 60 and 50. A drag with the same start and end acts as a tap.
	 */
	private void drag(float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 5; i++)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void playsIntentDataFromTheSavedPosition() throws Exception {
		File a = Host.file(sd, "a.mp4");
		Constant_V1.VideoContent saved = new Constant_V1.VideoContent(app, a.getPath());
		saved.percent = 5000;
		saved.save();
		open(intentFor(a));
		assertTrue(p.mVideoView_hard.isPlaying());
		assertAbout(5000, p.mVideoView_hard.getCurrentPosition());
		assertEquals("a.mp4", text(R.id.cxv1_mediacontroller_file_name));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
	}

	/**
	 * The saved record holds 0, so a start at about 7000 shows that the time extra sets the start.
	 */
	@Test
	public void pathExtraPlaysFromTheTimeExtra() throws Exception {
		File a = Host.file(sd, "a.mp4");
		new Constant_V1.VideoContent(app, a.getPath()).save();
		open(new Intent(app, PlayerActivity.class).putExtra("path", a.getPath()).putExtra("time", 7000L));
		assertTrue(p.mVideoView_hard.isPlaying());
		assertAbout(7000, p.mVideoView_hard.getCurrentPosition());
	}

	/**
	 * With decodeMode false the soft view plays, and its duration still comes from Host's 60000 ms
	 * clip.
	 */
	@Test
	public void softwarePathPlaysThroughTheSoftDecoder() throws Exception {
		PlayerActivity.decodeMode = false;
		open(intentFor(Host.file(sd, "a.mp4")));
		assertNull(p.mVideoView_hard);
		assertTrue(p.mVideoView.isPlaying());
		assertEquals(Host.DURATION, p.mVideoView.getDuration());
	}

	/**
	 * Playback is paused first so the position stands still. One forward from 0 gives 10000; two
	 * forwards and one back also give 10000, so each step is 10 s. A progress of 250 landing at
	 * 15000 of 60000 means the bar runs to 1000. later(1000) lets the delayed seek and the time
	 * labels update. The headset key's down and up come as one press, which must pause only once
	 * and not toggle twice.
	 */
	@Test
	public void controlsPauseSeekAndShowTimes() throws Exception {
		open(intentFor(Host.file(sd, "a.mp4")));
		assertEquals(R.drawable.play_pause_img, icon(R.id.cxv1_mediacontroller_play_pause));
		click(R.id.cxv1_mediacontroller_play_pause);
		assertFalse(p.mVideoView_hard.isPlaying());
		assertEquals(R.drawable.play_play_img, icon(R.id.cxv1_mediacontroller_play_pause));
		click(R.id.cxv1_mediacontroller_forward_button);
		assertAbout(10000, p.mVideoView_hard.getCurrentPosition());
		click(R.id.cxv1_mediacontroller_forward_button);
		click(R.id.cxv1_mediacontroller_back_pause);
		assertAbout(10000, p.mVideoView_hard.getCurrentPosition());
		SeekBar bar = controls().findViewById(R.id.cxv1_mediacontroller_seekbar);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		bar.setProgress(250);
		seek.onStopTrackingTouch(bar);
		later(1000);
		assertAbout(15000, p.mVideoView_hard.getCurrentPosition());
		assertEquals("00:15", text(R.id.cxv1_mediacontroller_time_current));
		assertEquals("01:00", text(R.id.cxv1_mediacontroller_time_total));
		click(R.id.cxv1_mediacontroller_play_pause);
		assertTrue(p.mVideoView_hard.isPlaying());
		controls().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		controls().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		assertFalse("one press of the headset key pauses", p.mVideoView_hard.isPlaying());
	}

	/**
	 * later(0) delivers the battery broadcast; a level of 45 on a scale of 100 reads "45%". The
	 * controls hide by themselves within 3000 ms, the menu key shows them, and a click on the
	 * blank area hides them.
	 */
	@Test
	public void controlsShowClockAndBatteryAndHide() throws Exception {
		open(intentFor(Host.file(sd, "a.mp4")));
		assertTrue(controls().isShowing());
		assertTrue(text(R.id.time).matches("\\d\\d:\\d\\d"));
		p.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
		later(0);
		assertEquals("45%", text(R.id.power));
		later(3000);
		assertFalse(controls().isShowing());
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(controls().isShowing());
		click(R.id.blank_);
		assertFalse(controls().isShowing());
		// The inflater's form, as an XML layout that declares the controls builds them.
		assertTrue(LayoutInflater.from(p).createView(MediaController_V1.class.getName(), null, Robolectric.buildAttributeSet().build()) instanceof MediaController_V1);
	}

	/**
	 * The tap opens the first of three files. "Last" on the first file and "next" on the third
	 * only show a toast. Each change of file must leave exactly one battery receiver, and destroy
	 * must unregister it.
	 */
	@Test
	public void previousAndNextStepThroughThePlaylist() throws Exception {
		openFromBrowser(0, Host.file(sd, "a.mp4"), Host.file(sd, "b.mp4"), Host.file(sd, "c.mp4"));
		click(R.id.cxv1_mediacontroller_last);
		assertEquals(app.getString(R.string.firston), ShadowToast.getTextOfLatestToast());
		click(R.id.cxv1_mediacontroller_next);
		assertTrue(p.mPath.endsWith("b.mp4"));
		click(R.id.cxv1_mediacontroller_next);
		assertTrue(p.mPath.endsWith("c.mp4"));
		click(R.id.cxv1_mediacontroller_next);
		assertEquals(app.getString(R.string.laston), ShadowToast.getTextOfLatestToast());
		click(R.id.cxv1_mediacontroller_last);
		assertTrue(p.mPath.endsWith("b.mp4"));
		assertEquals("b.mp4", text(R.id.cxv1_mediacontroller_file_name));
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		assertEquals("each replay keeps one battery receiver", 1, shadowOf((Application) app).getReceiversForIntent(battery).size());
		ctl.destroy();
		assertEquals(0, shadowOf((Application) app).getReceiversForIntent(battery).size());
	}

	/**
	 * Running past a's 60000 ms end moves on to b. The new file needs its surface again, so
	 * surfaceReady is called before checking that b plays. The end of the last file finishes the
	 * activity, and pausing then stores 0 for b.
	 */
	@Test
	public void completionPlaysTheNextThenClosesAndResetsThePosition() throws Exception {
		File a = Host.file(sd, "a.mp4");
		File b = Host.file(sd, "b.mp4");
		openFromBrowser(0, a, b);
		later(Host.DURATION + 1000);
		assertTrue(p.mPath.endsWith("b.mp4"));
		Host.surfaceReady(p);
		assertTrue(p.mVideoView_hard.isPlaying());
		later(Host.DURATION + 1000);
		assertTrue(p.isFinishing());
		ctl.pause();
		assertEquals(0, savedPosition(b));
	}

	/**
	 * The first click gives the video's own 160x90 size. The second fills the screen width and
	 * keeps the aspect: a 480 px wide screen gives 480 * 90 / 160 = 270 px. Two more clicks
	 * stretch the video to MATCH_PARENT, and the fifth brings mLayout back to 0.
	 */
	@Test
	public void scaleButtonCyclesModesAndResizesTheVideo() throws Exception {
		open(intentFor(Host.file(sd, "a.mp4")));
		int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
		click(R.id.cxv1_bt2);
		assertEquals(R.drawable.play_normal_img, icon(R.id.cxv1_bt2));
		assertEquals(Host.VIDEO_WIDTH, p.mVideoView_hard.getLayoutParams().width);
		assertEquals(Host.VIDEO_HEIGHT, p.mVideoView_hard.getLayoutParams().height);
		click(R.id.cxv1_bt2);
		assertEquals(R.drawable.play_keepaspect_img, icon(R.id.cxv1_bt2));
		assertEquals(screenWidth, p.mVideoView_hard.getLayoutParams().width);
		assertEquals(screenWidth * Host.VIDEO_HEIGHT / Host.VIDEO_WIDTH, p.mVideoView_hard.getLayoutParams().height);
		click(R.id.cxv1_bt2);
		click(R.id.cxv1_bt2);
		assertEquals(R.drawable.play_overlookaspect_img, icon(R.id.cxv1_bt2));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, p.mVideoView_hard.getLayoutParams().width);
		click(R.id.cxv1_bt2);
		assertEquals(0, p.mLayout);
	}

	/**
	 * While the screen is locked, a tap leaves the controls hidden, volume down moves the paused
	 * clip forward from 0 to 10000, and volume up moves it back to 0.
	 */
	@Test
	public void lockKeepsControlsHiddenAndVolumeKeysSeek() throws Exception {
		open(intentFor(Host.file(sd, "a.mp4")));
		click(R.id.cxv1_mediacontroller_play_pause);
		click(R.id.cxv1_bt4);
		assertEquals(app.getString(R.string.cxv1_MC_lock), ShadowToast.getTextOfLatestToast());
		assertFalse(controls().isShowing());
		drag(160, 200, 160, 200);
		assertFalse(controls().isShowing());
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertAbout(10000, p.mVideoView_hard.getCurrentPosition());
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertAbout(0, p.mVideoView_hard.getCurrentPosition());
	}

	/**
	 * Paused, so the asserted positions stay fixed. A tap in the middle hides the controls that
	 * open showed. On the right edge, an upward drag raises the music volume and shows the
	 * overlay. On the left edge, an upward drag of a quarter of the screen height sets the
	 * brightness to 0.75. A 20 px drag to the right previews "00:10" and seeks there. The overlay
	 * and the preview are gone 500 ms after the drag.
	 */
	@Test
	public void gesturesToggleControlsAndSetVolumeBrightnessAndTime() throws Exception {
		open(intentFor(Host.file(sd, "a.mp4")));
		click(R.id.cxv1_mediacontroller_play_pause);
		int w = p.getWindowManager().getDefaultDisplay().getWidth();
		int h = p.getWindowManager().getDefaultDisplay().getHeight();
		drag(w / 2, h / 2, w / 2, h / 2);
		assertFalse(controls().isShowing());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		drag(w - 5, h * 3 / 4, w - 5, h / 4);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
		View overlay = p.findViewById(R.id.cxv1_gestureListener_volume_brightness);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		drag(5, h / 2, 5, h / 4);
		assertEquals(0.75f, p.getWindow().getAttributes().screenBrightness, 0.01f);
		drag(w / 2, h / 2, w / 2 + 20, h / 2);
		TextView preview = p.findViewById(R.id.willtime);
		assertEquals("00:10", preview.getText().toString());
		assertAbout(10000, p.mVideoView_hard.getCurrentPosition());
		later(500);
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(View.GONE, preview.getVisibility());
	}

	/**
	 * Full-height drags clamp the levels. From volume 7, an upward drag stops at the stream's
	 * maximum, where the percent bar is as wide as the full bar, and a downward drag stops at 0.
	 * Brightness bottoms out at 0.01, not 0. A 200 px drag, ten times the 20 px one above, is held
	 * at the 01:00 length, and a 200 px drag the other way is held at 00:00.
	 */
	@Test
	public void gestureLevelsAndPreviewStayInRange() throws Exception {
		open(intentFor(Host.file(sd, "a.mp4")));
		click(R.id.cxv1_mediacontroller_play_pause);
		int w = p.getWindowManager().getDefaultDisplay().getWidth();
		int h = p.getWindowManager().getDefaultDisplay().getHeight();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		drag(w - 5, h - 1, w - 5, 0);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		View full = p.findViewById(R.id.cxv1_gestureListener_full);
		assertEquals(full.getLayoutParams().width, p.findViewById(R.id.cxv1_gestureListener_percent).getLayoutParams().width);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		drag(w - 5, 0, w - 5, h - 1);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		drag(5, 0, 5, h - 1);
		assertEquals(0.01f, p.getWindow().getAttributes().screenBrightness, 0.0001f);
		drag(w / 2, h / 2, w / 2 + 200, h / 2);
		assertEquals("01:00", ((TextView) p.findViewById(R.id.willtime)).getText().toString());
		drag(w / 2 + 100, h / 2, w / 2 - 100, h / 2);
		assertEquals("00:00", ((TextView) p.findViewById(R.id.willtime)).getText().toString());
	}

	/**
	 * Leaving after 5000 ms stores about 5000. initData clears the statics again so that the
	 * second open starts like a fresh launch.
	 */
	@Test
	public void leavingSavesThePositionAndReopeningResumesThere() throws Exception {
		File a = Host.file(sd, "a.mp4");
		open(intentFor(a));
		later(5000);
		ctl.pause().stop().destroy();
		assertAbout(5000, savedPosition(a));
		PlayerActivity.initData();
		open(intentFor(a));
		assertAbout(5000, p.mVideoView_hard.getCurrentPosition());
	}

	/**
	 * A file with audio type opens in portrait. Without the lock, volume down leaves the position
	 * at about 5000, and pausing stores 0 for audio.
	 */
	@Test
	public void audioPlaysInPortraitAsTypeOne() throws Exception {
		File song = Host.file(sd, "song.mp3");
		open(intentFor(song));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
		assertTrue(p.mVideoView_hard.isPlaying());
		later(5000);
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertAbout(5000, p.mVideoView_hard.getCurrentPosition());
		ctl.pause();
		assertEquals(0, savedPosition(song));
	}
}
