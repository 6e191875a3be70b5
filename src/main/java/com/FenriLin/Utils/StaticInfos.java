/*
 * Process-wide static state: preference key names, the current play list, and playId, the index
 * MediaController_V1 uses to pick which playLists entry to play.
 */
package com.FenriLin.Utils;

import java.util.ArrayList;

public class StaticInfos {
	public static String SORT_BY = "sort by";
	public static String MESSAGE_SEND_PATH= "messagepath";
	public static String SAVE_NAME= "video";
	public static String SCAN_PATH= "scanpath";
	public static final String allMediaList = "allMediaList";
	public static final String subList = "subList";
	public static ArrayList<VideoInfo> playLists = new ArrayList<VideoInfo>();
	public static int playId = 0;
	public static boolean justSound = false;
	public static int i =0;
	public StaticInfos()
	{		
	}
}
