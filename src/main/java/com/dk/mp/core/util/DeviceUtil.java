/*
 * Checks for an active, connected network, either silently or with the net_no2 toast when there is
 * none.
 */
package com.dk.mp.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.dialog.MsgDialog;

public class DeviceUtil {
	/**
	 * 是否有网络，没有时提示net_no2
	 */
	public static boolean checkNet(Context context) {
		if (checkNet2(context)) {
			return true;
		}
		MsgDialog.showOrgin(context, context.getString(R.string.net_no2));
		return false;
	}

	/**
	 * 是否有网络，不提示
	 */
	public static boolean checkNet2(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no default network, which counts as offline.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
