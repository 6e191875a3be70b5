/*
 * Stand-in for the soft decoder library Vitamio, which no registry serves here. It has no
 * native decoders to unpack, so it always answers that they are ready.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	public static boolean isInitialized(Context context) {
		return true;
	}

	public static boolean initialize(Context context) {
		return true;
	}
}
