/*
 * Opens the url extra in a WebView with JavaScript on, under the title from the title extra.
 */
package com.dk.mp.core.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dk.mp.core.R;

/**
 * 网页：extras title, url（相对地址加在rootUrl后）
 */
public class HttpWebActivity extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_web);
		setTitle(getIntent().getStringExtra("title"));
		String url = getIntent().getStringExtra("url");
		// A url that does not start with http, such as "apps/page.html", gets rootUrl added in
		// front. https addresses also start with http, so they pass unchanged.
		if (!url.startsWith("http")) {
			url = getString(R.string.rootUrl) + url;
		}
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links load inside this view instead of going to an outside
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
