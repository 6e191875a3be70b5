/*
 * Static holders for the current video: its path, its subtitle, and a VideoContent whose playback
 * percent and shot count live in a SharedPreferences file named after the video's file name. The
 * constructor loads those values and save writes them back.
 */
package com.FenriLin.PlayUtil;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class Constant_V1 {
  
    public static VideoContent mVideoContent ;
    public static String mVideoPath = "";
    public static String mSubtitle = "";

    public static class VideoContent{
        Context mContext;
        public String mFileName;
        public long percent = 0;
        public int shotNum = 0;
        public VideoContent(Context context,String path){
            File mFile = new File(path);
            mFileName = mFile.getName();  
            mContext = context;
            // Two videos with the same file name in different folders read and write one
            // preference file.
            SharedPreferences mPreferences = mContext.getSharedPreferences(mFileName,
                    Context.MODE_PRIVATE);
            percent = mPreferences.getLong("percent", 0);
            shotNum = mPreferences.getInt("shotNum", 0);
        }
        
        public void save() {
            SharedPreferences mPreferences = mContext.getSharedPreferences(mFileName,
                    Context.MODE_PRIVATE);
            mPreferences.edit().putLong("percent", percent).commit();
            mPreferences.edit().putInt("shotNum", shotNum).commit();
        }
    }
    
}
