/*
 * Stand-in for the Airpush ad service, which is not rebuilt here: it shows no ad.
 */
package com.luQFbjMQ.uvmKTeXe132280;

import android.content.Context;

public class Airpush {

	public Airpush(Context context) {
	}

	public void startPushNotification(boolean testMode) {
	}

	public void startIconAd() {
	}

	public void startSmartWallAd() {
	}
}
