/*
 * Writes info logs under the tag "mp". String.valueOf lets a null message log as "null".
 */
package com.dk.mp.core.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "mp";

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
