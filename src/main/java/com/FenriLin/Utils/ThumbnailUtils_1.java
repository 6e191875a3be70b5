package com.FenriLin.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class ThumbnailUtils_1 {

	/**
	 * A small frame of the video from the platform's decoder, or null when it gives none.
	 */
	public static Bitmap getVideoThumbnail(Context context, String filePath) {
		try {
			return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
