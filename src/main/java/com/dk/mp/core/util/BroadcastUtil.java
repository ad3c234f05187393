/*
 * Sends and receives broadcasts within this app. Sent broadcasts carry the package name, and on
 * newer Android versions receivers are registered as not exported.
 */
package com.dk.mp.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 应用内广播
 */
public class BroadcastUtil {
	public static void sendBroadcast(Context context, String action) {
		// setPackage limits delivery to receivers in this app's package.
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
	}

	public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		// API 33 and later accept the RECEIVER_NOT_EXPORTED flag, which keeps broadcasts from
		// other apps out. Older levels use the plain call.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
}
