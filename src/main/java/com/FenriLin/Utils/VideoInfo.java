/*
 * Holds one file-list entry (name, path, directory flag, optional thumbnail and view) and picks
 * its list icon from those fields.
 */
package com.FenriLin.Utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.FenriLin.R;

public class VideoInfo {
	 public String Name;
     public String Path;
     public String type;
     public boolean IsDirectory = false;
     public Bitmap mBitmap;
     public int icon;
     public ImageView mImageView = null;
     
     public VideoInfo(){}
     public VideoInfo(String _Name, String _Path, boolean _IsDirectory)
     {
         this.Name = _Name;
         this.Path = _Path;
         this.IsDirectory = _IsDirectory;
     }
     public int getIcon()
     {
     if (IsDirectory) return R.drawable.folder; // folder icon
         else // file icon
         {
         String fileType = FileUtils.getMIMEType(Name);     
         if ( fileType.equals("video/*")) {
        	 if(Name.toLowerCase().endsWith("mp4")){
        		 return R.drawable.vedio_icon_mp4;
        	 }
        	 if(Name.toLowerCase().endsWith("avi")){
        		 return R.drawable.vedio_icon_avi;
        	 }
        	 if(Name.toLowerCase().endsWith("flv")){
        		 return R.drawable.vedio_icon_flv;
        	 }
        	 if(Name.toLowerCase().endsWith("mov")){
        		 return R.drawable.vedio_icon_mov;
        	 }
        	 if(Name.toLowerCase().endsWith("wma")){
        		 return R.drawable.vedio_icon_wma;
        	 }
        	 return R.drawable.vedio_icon;
         }
             else
                 return R.drawable.doc;
         }
     }
	 
}
