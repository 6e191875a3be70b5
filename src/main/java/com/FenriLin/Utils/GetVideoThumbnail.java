/*
 * Tries ThumbnailUtils_1 first and calls VideoInterface.getThumbnail_2 only when that gives null,
 * so kind and frame matter only for the fallback.
 */
package com.FenriLin.Utils;

import android.content.Context;
import android.graphics.Bitmap;

public class GetVideoThumbnail {
	public static Bitmap getThumbnail(Context context, String filePath,
			int kind, long frame) {
		Bitmap bitmap = ThumbnailUtils_1.getVideoThumbnail(context, filePath);
		if (bitmap == null) {

			bitmap = VideoInterface.getThumbnail_2(
					context, filePath, kind, frame);

		}

		return bitmap;

	}

}
