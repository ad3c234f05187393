/*
 * Shows short toasts, either centred on the screen or at the system's usual place. showOrgin is
 * the one MyActivity.showMessage uses.
 */
package com.dk.mp.core.activity.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 短时提示
 */
public class MsgDialog {
	/**
	 * 屏幕中间的提示
	 */
	public static void show(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 系统默认位置的提示
	 */
	public static void showOrgin(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
