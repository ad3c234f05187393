/*
 * Wraps android.app.AlertDialog.Builder. One show form has only an OK button. The other adds
 * Cancel and passes the OK press to a View.OnClickListener.
 */
package com.dk.mp.core.activity.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示框。构造时不使用context，可以在Activity的字段中创建。
 */
public class AlertDialog {
	private Context context;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public void show(String title, String msg) {
		// A null listener makes OK just close the dialog.
		new android.app.AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 带确定和取消，确定时调用okListener
	 */
	public void show(String title, String msg, final View.OnClickListener okListener) {
		new android.app.AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the positive button's id, so okListener receives that Button as
						// its View. Cancel closes the dialog without calling the listener.
						okListener.onClick(((android.app.AlertDialog) dialog).getButton(which));
					}
				}).setNegativeButton("取消", null).show();
	}
}
