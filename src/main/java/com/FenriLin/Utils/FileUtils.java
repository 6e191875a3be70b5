/*
 * Sorts files into video or audio by the extension in their name, and walks a folder tree to
 * collect every video path, telling a Handler each folder it enters. Paths and VideoInfo items
 * convert both ways in the same order, so a list can be loaded, sorted by one of the four
 * comparators, and saved again. getVideoFile depends on getMIMEType, which depends on
 * getExtension, so changing either list changes what a scan finds. The size and date comparators
 * read the disk on every comparison.
 */
package com.FenriLin.Utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileUtils {

	/**
	 * All entries are lower case; getExtension lowercases its result, so "b.MKV" gives "mkv" and
	 * still matches.
	 */
	private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "avi", "flv", "mov",
			"wma", "3gp", "mkv", "rm", "rmvb", "wmv", "asf", "mpg", "mpeg", "m4v", "ts", "vob", "webm");
	private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "wav", "ogg", "aac",
			"m4a", "amr", "flac", "mid", "midi", "ape");

	/**
	 * Only the fully mounted state counts; the read-only mounted state gives false.
	 */
	public static boolean hasSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static String getExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
	}

	/**
	 * By the name's extension, in any case: "video/*", "audio/*", or any type for the rest.
	 */
	public static String getMIMEType(String fileName) {
		String end = getExtension(fileName);
		if (VIDEO_TYPES.contains(end))
			return "video/*";
		if (AUDIO_TYPES.contains(end))
			return "audio/*";
		return "*/*";
	}

	/**
	 * Adds the videos of dir and of its sub-folders to list. Each folder entered is told to
	 * handler as message 1 with the folder's name.
	 */
	public static ArrayList<String> getVideoFile(ArrayList<String> list, File dir, int level,
			Handler handler) {
		// Sent before listing, so every folder entered is reported, even an empty or unreadable
		// one; handler must not be null.
		handler.obtainMessage(1, dir.getName()).sendToTarget();
		// listFiles gives null for an unreadable folder or a plain file, and that folder is then
		// skipped.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// The recursion fills the same list, so its return value is not needed.
					getVideoFile(list, f, level + 1, handler);
				} else if (getMIMEType(f.getName()).equals("video/*")) {
					// Paths are appended in listFiles order, which is not sorted.
					list.add(f.getAbsolutePath());
				}
			}
		}
		return list;
	}

	public static ArrayList<VideoInfo> setFileInfoByPath(ArrayList<String> paths) {
		ArrayList<VideoInfo> infos = new ArrayList<VideoInfo>();
		for (String path : paths) {
			File f = new File(path);
			// A path that no longer exists gives false for isDirectory.
			infos.add(new VideoInfo(f.getName(), path, f.isDirectory()));
		}
		return infos;
	}

	public static ArrayList<String> setPathByFileInfo(ArrayList<VideoInfo> infos) {
		ArrayList<String> paths = new ArrayList<String>();
		for (VideoInfo info : infos) {
			// Order is kept, so a sorted VideoInfo list saves its sort order.
			paths.add(info.Path);
		}
		return paths;
	}

	/**
	 * Writes bitmap as a JPEG file; a null bitmap writes nothing.
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String path) {
		if (bitmap == null)
			return;
		// try-with-resources closes the stream even when compress throws; a missing parent folder
		// fails here as an IOException and is only logged.
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			MLog.v("thumbnail not saved: " + path);
		}
	}

	public static String getDetail(File file) {
		// A missing file reports length 0 and lastModified 0, so it shows 0 bytes and the epoch
		// date.
		return "Name: " + file.getName() + "\nFolder: " + file.getParent() + "\nSize: "
				+ file.length() + " bytes\nModified: " + new Date(file.lastModified());
	}

	public static class FileComparatorName implements Comparator<VideoInfo> {
		public int compare(VideoInfo a, VideoInfo b) {
			return a.Name.compareToIgnoreCase(b.Name);
		}
	}

	public static class FileComparatorSize implements Comparator<VideoInfo> {
		public int compare(VideoInfo a, VideoInfo b) {
			// Ascending by bytes; a missing file counts as 0 and sorts first.
			return Long.compare(new File(a.Path).length(), new File(b.Path).length());
		}
	}

	public static class FileComparatorDate implements Comparator<VideoInfo> {
		public int compare(VideoInfo a, VideoInfo b) {
			// Oldest first; a missing file has time 0 and sorts first.
			return Long.compare(new File(a.Path).lastModified(), new File(b.Path).lastModified());
		}
	}

	public static class FileComparatorFormat implements Comparator<VideoInfo> {
		public int compare(VideoInfo a, VideoInfo b) {
			// Compares lowercased extensions, so "A.MP4" and "b.mp4" tie.
			return getExtension(a.Name).compareTo(getExtension(b.Name));
		}
	}
}
