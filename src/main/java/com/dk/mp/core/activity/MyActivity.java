/*
 * The base screen for the activities here. setContentView nests the screen's own layout inside
 * core_frame and finds the bar and overlay views. The dialog, toast and overlay helpers then use
 * those views. Call setContentView first, because setNoDate, setErrorDate, setNoWorkNet and
 * setRightText use fields that stay null until it has run.
 */
package com.dk.mp.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.dialog.MsgDialog;

/**
 * Base screen: the title bar (back, title, right text) above the screen's layout, and the
 * no-data view (zwsj) over it. The bar's back works as the Back key, which calls back().
 */
public class MyActivity extends Activity {
	/**
	 * Created on first use and then reused, so later calls only change its message.
	 */
	private ProgressDialog progressDialog;
	private TextView titleText, rightText;
	private LinearLayout zwsj;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.core_frame);
		// Inflates the screen's layout straight into the frame's content container, so
		// findViewById in a subclass finds views from both layouts.
		LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) findViewById(R.id.content), true);
		titleText = (TextView) findViewById(R.id.title);
		// A setTitle call made later goes through onTitleChanged. This line only copies the title
		// that was set before the bar existed.
		titleText.setText(getTitle());
		rightText = (TextView) findViewById(R.id.right_text);
		zwsj = (LinearLayout) findViewById(R.id.zwsj);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the bar's back is the Back key, also for screens that handle the key themselves
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		});
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// onTitleChanged can run before setContentView has found the bar, which is why the null
		// check is needed.
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	public void back() {
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	public void showProgressDialog() {
		showProgressDialog("正在加载...");
	}

	public void showProgressDialog(String msg) {
		if (progressDialog == null) {
			// When the screen is embedded in a parent activity, the dialog is built on the parent.
			progressDialog = new ProgressDialog(getParent() == null ? this : getParent());
			// The dialog cannot be cancelled, so only hideProgressDialog closes it.
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void hideProgressDialog() {
		// Does nothing when no dialog was made or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showMessage(String msg) {
		MsgDialog.showOrgin(this, msg);
	}

	public void showMessage(int resId) {
		showMessage(getString(resId));
	}

	/**
	 * 显示暂无数据，msg为null时显示nodata
	 */
	public void setNoDate(String msg) {
		showZwsj(msg == null ? getString(R.string.nodata) : msg);
	}

	/**
	 * 显示获取失败，msg为null时显示data_fail
	 */
	public void setErrorDate(String msg) {
		showZwsj(msg == null ? getString(R.string.data_fail) : msg);
	}

	public void setNoWorkNet() {
		showZwsj(getString(R.string.net_no2));
	}

	private void showZwsj(String msg) {
		((TextView) zwsj.findViewById(R.id.zwsj_text)).setText(msg);
		// The overlay stays visible until a caller hides it; nothing in this class hides it.
		zwsj.setVisibility(View.VISIBLE);
	}

	public void setRightText(String text, int color, View.OnClickListener listener) {
		rightText.setText(text);
		rightText.setTextColor(color);
		rightText.setOnClickListener(listener);
	}

	public void setRightTextColor(int color) {
		rightText.setTextColor(color);
	}
}
