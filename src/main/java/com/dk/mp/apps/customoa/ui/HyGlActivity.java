/*
 * Shows a day's schedule as a web page. It reads the stored login, loads the apps/oa/hysap page
 * for the date held in rq, and updates the title and page when HcglDatePickActivity returns a new
 * date. The page is requested by POST: the Base64 form of the stored password goes in the body,
 * while the uid and date go in the query string. The WebViewClient records each page's URL in
 * mUrl. The back button and the hardware back key both use mUrl to step back through web history,
 * but only while a detail page is shown.
 */
package com.dk.mp.apps.customoa.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dk.mp.apps.customoa.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.core.util.encrypt.Base64Utils;

import java.util.Date;

public class HyGlActivity extends MyActivity {
	/**
	 * These stay empty strings when no login is stored, and the request is still sent.
	 */
	private String uid = "";
	private String pwd = "";
	private String mUrl = "";

	private WebView mWebView;

	private Context mContext;
	private CoreSharedPreferencesHelper helper;
	private LoginMsg loginMsg;
	private String rq;
	private LinearLayout date_linear;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_hygl);
		mContext = this;

		helper = new CoreSharedPreferencesHelper(mContext);
		loginMsg = helper.getLoginMsg();
		if (loginMsg != null) {
			uid = loginMsg.getUid();
			pwd = Base64Utils.getBase64(loginMsg.getPsw());
		}
		// rq starts as today; it is the date sent in the URL and also the picker's starting value.
		rq = TimeUtils.getToday();
		setTitle(TimeUtils.getWeekDayByDate(rq));
		initView();
		if (DeviceUtil.checkNet2(mContext)) {
			mWebView.setVisibility(View.VISIBLE);
			getData();
		} else {
			mWebView.setVisibility(View.GONE);
			setNoWorkNet();
		}
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.webview);
		date_linear = (LinearLayout) findViewById(R.id.date_linear);
		
		date_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,HcglDatePickActivity.class );
				intent.putExtra("rq", rq);
				// Lets the picker range two years either side of the current year; the picker's
				// confirm step relies on this offset of two.
				intent.putExtra("bef", 2);
				intent.putExtra("aft", 2);
				intent.putExtra("isCheckDate", false);
				startActivityForResult(intent,1);
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
		});
		
		Button mback = (Button) findViewById(R.id.mback);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes back inside the WebView only when the current page's URL contains
				// "hysapDetail"; otherwise the whole screen closes.
				if (mWebView.canGoBack() && mUrl.indexOf("hysapDetail") != -1) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the picker carries a date; cancelling just finishes the picker,
		// so nothing reloads.
		switch (resultCode) {
		case 1:
			String date = data.getStringExtra("date");
			rq = date;
			setTitle(TimeUtils.getWeekDayByDate(date));
			if (DeviceUtil.checkNet2(mContext)) {
				mWebView.setVisibility(View.VISIBLE);
				getData();
			} else {
				mWebView.setVisibility(View.GONE);
				setNoWorkNet();
			}
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()
				&& mUrl.indexOf("hysapDetail") != -1) {
			mWebView.goBack();
			return true;
		}
		// Any back key not consumed above closes the screen, and the event then also reaches the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getData() {
		this.showProgressDialog();
		// The current time in milliseconds is appended, so each request URL differs from the last.
		String url = getUrl(mContext, "apps/oa/hysap?date="+rq+"&uid=" + uid
				+ "&timesp=" + new Date().getTime());
		loadurl(url);
	}

	public class HttpWebViewClient extends WebViewClient {
		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			hideProgressDialog();
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Keeps the latest URL for the back-navigation checks in the button handler and
			// onKeyDown.
			mUrl = url;
			// the password is masked before logging
			Logger.info("url########:" + (mUrl == null ? null : mUrl.replaceAll("pwd=[^&]*", "pwd=***")));
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideProgressDialog();
			super.onPageFinished(view, url);
		}

	}

	private void loadurl(final String url) {
		if (DeviceUtil.checkNet(mContext)) {
			this.showProgressDialog();

			Logger.info("url:" + url.replaceAll("pwd=[^&]*", "pwd=***"));

			WebSettings webSetting = mWebView.getSettings();
			webSetting.setJavaScriptEnabled(true);
			webSetting.setBuiltInZoomControls(false);
			webSetting.setLightTouchEnabled(true);
			webSetting.setSupportZoom(false);
			mWebView.setHapticFeedbackEnabled(false);
			// Exposes this activity to page scripts under the name "android".
			mWebView.addJavascriptInterface(this, "android");
			mWebView.setVisibility(View.VISIBLE);
			mWebView.requestFocus();
			// The password is sent in the POST body as "pwd=" followed by its Base64 form, not in
			// the URL.
			mWebView.postUrl(url, ("pwd=" + pwd).getBytes());
			mWebView.setWebViewClient(new HttpWebViewClient());
			// Downloads are not handled inside the WebView; each one is handed to whichever app
			// handles ACTION_VIEW for that URL.
			mWebView.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
			hideProgressDialog();
		} else {
			mWebView.setVisibility(View.GONE);
		}
	}

	public static String getUrl(Context context, String url) {
		if (!url.startsWith("http://")) {
			url = context.getResources().getString(R.string.rootUrl) + url;
		}
		return url;
	}
}
