/*
 * Each test calls the helper classes directly and checks their answers on worked inputs. Host.file
 * makes 16-byte files whose frames the fake decoder serves. Only the walk test turns the main
 * looper, because the walk reports each folder as a Handler message.
 */
package com.FenriLin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.FenriLin.PlayUtil.Constant_V1;
import com.FenriLin.SysUtil.StringUtils_V1;
import com.FenriLin.Utils.FileUtils;
import com.FenriLin.Utils.MyPreferenceUtil;
import com.FenriLin.Utils.ThumbnailUtils_2;
import com.FenriLin.Utils.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The helpers that both screens rest on: file types, the storage walk, sorting, thumbnails,
 * times, stored lists and saved positions.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void typesGoByExtensionInAnyCase() {
		assertEquals("video/*", FileUtils.getMIMEType("A.MP4"));
		assertEquals("video/*", FileUtils.getMIMEType("trip.2024.Mkv"));
		assertEquals("audio/*", FileUtils.getMIMEType("song.mp3"));
		for (String other : new String[] {"notes.txt", "README", "mp4"}) {
			assertFalse(FileUtils.getMIMEType(other).startsWith("video"));
			assertFalse(FileUtils.getMIMEType(other).startsWith("audio"));
		}
	}

	@Test
	public void walkTellsEachFolderAndKeepsOnlyVideos() throws Exception {
		File root = tmp.newFolder("root");
		File a = Host.file(root, "a.mp4");
		File b = Host.file(root, "one/two/b.avi");
		Host.file(root, "one/c.txt");
		final List<Object> told = new ArrayList<>();
		Handler handler = new Handler(getMainLooper()) {
			public void handleMessage(Message msg) {
				if (msg.what == 1)
					told.add(msg.obj);
			}
		};
		ArrayList<String> found = FileUtils.getVideoFile(new ArrayList<String>(), root, 0, handler);
		shadowOf(getMainLooper()).idle();
		assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath())), new HashSet<>(found));
		assertEquals(new HashSet<Object>(Arrays.asList("root", "one", "two")), new HashSet<>(told));
	}

	@Test
	public void comparatorsOrderByNameDateAndFormat() throws Exception {
		File dir = tmp.newFolder();
		File b = Host.file(dir, "b.avi");
		File a = Host.file(dir, "A.mp4");
		b.setLastModified(2000000);
		a.setLastModified(1000000);
		ArrayList<VideoInfo> list = FileUtils.setFileInfoByPath(new ArrayList<>(Arrays.asList(b.getPath(), a.getPath())));
		Collections.sort(list, new FileUtils.FileComparatorName());
		assertEquals("A.mp4", list.get(0).Name);
		Collections.sort(list, new FileUtils.FileComparatorFormat());
		assertEquals("b.avi", list.get(0).Name);
		Collections.sort(list, new FileUtils.FileComparatorDate());
		assertEquals(Arrays.asList(a.getPath(), b.getPath()), FileUtils.setPathByFileInfo(list));
	}

	@Test
	public void thumbnailsAreScaledByKindAndMissingFramesGiveNone() throws Exception {
		File dir = tmp.newFolder();
		File big = Host.file(dir, "big.mp4");
		ShadowMediaMetadataRetriever.addFrame(big.getPath(), -1, Bitmap.createBitmap(1024, 576, Bitmap.Config.ARGB_8888));
		Bitmap mini = ThumbnailUtils_2.createVideoThumbnail(app, big.getPath(), 1, -1);
		assertEquals(512, mini.getWidth());
		assertEquals(288, mini.getHeight());
		Bitmap micro = ThumbnailUtils_2.createVideoThumbnail(app, big.getPath(), 3, -1);
		assertEquals(96, micro.getWidth());
		assertEquals(96, micro.getHeight());
		String none = new File(dir, "none.mp4").getPath();
		assertNull(ThumbnailUtils_2.createVideoThumbnail(app, none, 1, -1));
		FileUtils.saveBitmapToFile(null, none + ".jpg");
		assertFalse(new File(none + ".jpg").exists());
	}

	@Test
	public void timesShowMinutesSecondsAndHoursWhenThereAreAny() {
		assertEquals("00:00", StringUtils_V1.generateTime(0));
		assertEquals("00:59", StringUtils_V1.generateTime(59999));
		assertEquals("01:01", StringUtils_V1.generateTime(61000));
		assertEquals("01:02:03", StringUtils_V1.generateTime(3723000));
		assertTrue(StringUtils_V1.isBlank(" \t"));
		assertTrue(StringUtils_V1.isBlank(null));
		assertFalse(StringUtils_V1.isBlank(" a "));
	}

	@Test
	public void savedListsShrinkAndAddListKeepsMostRecentFirst() {
		MyPreferenceUtil prefs = new MyPreferenceUtil(app);
		prefs.saveArrayPreference("l", new ArrayList<>(Arrays.asList("a", "b", "c")));
		prefs.saveArrayPreference("l", new ArrayList<>(Arrays.asList("x")));
		assertEquals(Arrays.asList("x"), prefs.getArrayPreference("l"));
		prefs.addList("y", "l");
		prefs.addList("x", "l");
		assertEquals(Arrays.asList("x", "y"), prefs.getArrayPreference("l"));
		prefs.addList("first", "empty");
		assertEquals(Arrays.asList("first"), prefs.getArrayPreference("empty"));
		prefs.saveArrayPreference("f", new ArrayList<>(Arrays.asList("false", "a")));
		prefs.addList("z", "f");
		assertEquals(Arrays.asList("a"), prefs.getArrayPreference("f"));
	}

	@Test
	public void positionsAreKeptPerFileName() {
		Constant_V1.VideoContent first = new Constant_V1.VideoContent(app, "/sd/one/clip.mp4");
		first.percent = 4200;
		first.save();
		assertEquals(4200, new Constant_V1.VideoContent(app, "/sd/two/clip.mp4").percent);
		assertEquals(0, new Constant_V1.VideoContent(app, "/sd/one/other.mp4").percent);
	}
}
