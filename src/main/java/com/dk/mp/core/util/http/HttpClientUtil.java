/*
 * Sends form-encoded GET and POST requests on a shared thread pool and hands each answer to the
 * caller's RequestCallBack. post and get both go through send, which builds the parameter string
 * and the full address and queues the work; request does the blocking HttpURLConnection exchange
 * on a pool thread. A 200 body comes back through onSuccess as a ResponseInfo; a non-200 status or
 * a network error comes back through onFailure. getJSONObject parses a delivered body for callers.
 */
package com.dk.mp.core.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dk.mp.core.R;
import com.dk.mp.core.application.MyApplication;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Requests run on a background thread and answer on the main thread. A relative url is put after
 * rootUrl, and the saved userIdDes goes with every request.
 */
public class HttpClientUtil {
	/**
	 * A cached pool gives each request an idle or new thread, so a slow request does not hold up
	 * the ones after it.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public static void post(String url, Map<String, String> map, RequestCallBack<String> callBack) {
		send("POST", url, map, callBack);
	}

	public static void get(String url, RequestCallBack<String> callBack) {
		send("GET", url, null, callBack);
	}

	/**
	 * 返回内容的JSON，不是JSON时为null
	 */
	public static JSONObject getJSONObject(ResponseInfo<String> responseInfo) {
		// Any parse failure yields null instead of an exception, including a body that is plain
		// text or a JSON array.
		try {
			return new JSONObject(responseInfo.result);
		} catch (Exception e) {
			return null;
		}
	}

	private static void send(final String method, String url, Map<String, String> map, final RequestCallBack<String> callBack) {
		Context context = MyApplication.getContext();
		// The caller's map is copied, so adding userIdDes never changes it.
		Map<String, String> params = new HashMap<String, String>();
		if (map != null) {
			params.putAll(map);
		}
		String userIdDes = new CoreSharedPreferencesHelper(context).getValue("userIdDes");
		// This comes after putAll, so a saved userIdDes replaces any entry the caller passed under
		// the same key.
		if (userIdDes != null) {
			params.put("userIdDes", userIdDes);
		}
		final String body = encode(params);
		// Anything starting with "http", https included, is used as given; any other url is
		// appended to rootUrl with no separator added.
		String fullUrl = url.startsWith("http") ? url : context.getString(R.string.rootUrl) + url;
		if ("GET".equals(method)) {
			// For GET the parameters go into the query string: "a?x=1" with body "userIdDes=u"
			// becomes "a?x=1&userIdDes=u". POST keeps the url unchanged and writes the body
			// instead.
			fullUrl += (fullUrl.contains("?") ? "&" : "?") + body;
		}
		final String address = fullUrl;
		// The handler is bound to the main looper, so both callbacks run on the UI thread whatever
		// thread called send.
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final ResponseInfo<String> responseInfo = request(method, address, body);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(responseInfo);
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
						}
					});
				}
			}
		});
	}

	/**
	 * Blocking; send calls it only from a pool thread.
	 */
	private static ResponseInfo<String> request(String method, String address, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			// A connect or read timeout surfaces as an IOException, so the caller sees it through
			// onFailure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod(method);
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			// getResponseCode sends the request and reads the status. Only 200 is accepted; a 404,
			// for example, becomes IOException("HTTP 404"), and that message is passed to
			// onFailure.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The whole body is collected in 4 KB chunks before decoding, so a UTF-8 character
			// split across two chunks still decodes intact.
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new ResponseInfo<String>(code, new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		} finally {
			// Runs on success and on failure alike.
			conn.disconnect();
		}
	}

	/**
	 * Joins key=value pairs with '&', URL-encoding both sides as UTF-8; a null value is sent as an
	 * empty string, and an empty map gives "". Pairs follow HashMap order, so their order is not
	 * fixed.
	 */
	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			// UTF-8 is always supported, so this branch exists only to satisfy the checked
			// exception.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
