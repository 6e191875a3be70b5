/*
 * Static pass-throughs: the library check goes to CheckLibs_V1 and thumbnail creation goes to
 * ThumbnailUtils_2, with arguments and results passed unchanged.
 */
package com.FenriLin.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

public class VideoInterface {
	public static boolean checkVideoLibs(final Activity ctx, final int msgID){  
		return CheckLibs_V1.checkVideoLibs(ctx, msgID);
	}	
	
	public static Bitmap getThumbnail_2(Context ctx, String filePath, int kind, long frame){
	return ThumbnailUtils_2.createVideoThumbnail(ctx, filePath, kind, frame);
		
	}
}
