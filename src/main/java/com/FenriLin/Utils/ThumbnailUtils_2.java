package com.FenriLin.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.IOException;

public class ThumbnailUtils_2 {
	private static final int MINI_SIZE = 512;
	private static final int MICRO_SIZE = 96;

	/**
	 * The frame at frame microseconds (-1: any frame), at most MINI_SIZE on its longer side for
	 * MINI_KIND and a MICRO_SIZE square for MICRO_KIND; null when the file gives none.
	 */
	public static Bitmap createVideoThumbnail(Context context, String filePath, int kind, long frame) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime(frame);
		} catch (RuntimeException e) {
			MLog.v("no frame: " + filePath);
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
			}
		}
		if (bitmap == null)
			return null;
		if (kind == MediaStore.Images.Thumbnails.MICRO_KIND)
			return ThumbnailUtils.extractThumbnail(bitmap, MICRO_SIZE, MICRO_SIZE,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (max > MINI_SIZE) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MINI_SIZE / max,
					bitmap.getHeight() * MINI_SIZE / max, true);
		}
		return bitmap;
	}
}
