/*
 * Shows a notice's title and time as text and its body in a WebView. The "url" extra decides
 * whether a page is loaded or HTML is rendered.
 */
package com.dk.mp.apps.notice;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.framework.R;

/**
 * 通知公告详情：extras title, contenttitle, time, url。标题和时间下显示url中的内容；
 * 缓存的通知公告在url中带的是网址（NoticeDBHelper的content列存的是url），这时打开网址。
 */
public class NoticeHttpWebActivity extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_notice_web);
		setTitle(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.notice_web_title)).setText(getIntent().getStringExtra("contenttitle"));
		((TextView) findViewById(R.id.notice_web_time)).setText(getIntent().getStringExtra("time"));
		String content = getIntent().getStringExtra("url");
		WebView webView = (WebView) findViewById(R.id.notice_webview);
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		// A value starting with "http" is loaded as a page. Anything else is rendered as HTML,
		// with null treated as an empty string, and relative links resolve against rootUrl.
		if (content != null && content.startsWith("http")) {
			webView.loadUrl(content);
		} else {
			webView.loadDataWithBaseURL(getString(R.string.rootUrl), content == null ? "" : content, "text/html", "utf-8", null);
		}
	}
}
