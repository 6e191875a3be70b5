package com.FenriLin.Utils;

import android.util.Log;

import com.FenriLin.BuildConfig;

/**
 * The app's log: verbose lines under one tag, written only in debug builds.
 */
public class MLog {
	private static final String TAG = "FenriLin";

	public static void v(String msg) {
		if (BuildConfig.DEBUG)
			Log.v(TAG, msg);
	}
}
