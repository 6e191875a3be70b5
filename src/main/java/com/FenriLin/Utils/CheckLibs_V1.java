package com.FenriLin.Utils;

import android.app.Activity;
import android.app.ProgressDialog;

import io.vov.vitamio.Vitamio;

public class CheckLibs_V1 {

	/**
	 * True when the soft decoder library is ready. Otherwise msgID shows while the library
	 * readies its decoders, and the screen is created again once they are.
	 */
	public static boolean checkVideoLibs(final Activity ctx, int msgID) {
		if (Vitamio.isInitialized(ctx))
			return true;
		final ProgressDialog dialog = ProgressDialog.show(ctx, null, ctx.getString(msgID), true, false);
		new Thread() {
			public void run() {
				Vitamio.initialize(ctx);
				ctx.runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						ctx.recreate();
					}
				});
			}
		}.start();
		return false;
	}
}
