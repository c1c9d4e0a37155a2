/*
 * Sends a form-encoded POST to the SDK or pay server on a new thread and hands either the body or
 * the error to a listener on the main thread. PostData picks the base URL from XqSDKManager, the
 * private post does the blocking request, and a main-looper Handler carries the result back.
 * Callers share one instance through getInstance.
 */
package com.example.xqgamesdk;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpPost {
	//请求结果监听，回调在主线程
	public interface OnActionListener {
		public abstract void getParse(String parse);
		public abstract void getError(String error);
	}

	private static HttpPost httpPost = null;
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posts
	 * them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static HttpPost getInstance() {
		if (httpPost == null) {
			httpPost = new HttpPost();
		}
		return httpPost;
	}

	//type 1: SDK请求地址, type 2: 支付校验地址
	public void PostData(int type, String query, final Map<String, String> params, final String charset,
			final OnActionListener listener) {
		XqSDKManager manager = XqSDKManager.getInstance();
		// Type 2 selects the pay URL and any other value selects the SDK URL; query is appended
		// unchanged, e.g. "c=mobile_app&a=doRegServer&v=json".
		final String url = (type == 2 ? manager.getPayUrl() : manager.getCurUrl()) + query;
		new Thread(new Runnable() {
			public void run() {
				try {
					final String body = post(url, params, charset);
					handler.post(new Runnable() {
						public void run() {
							listener.getParse(body);
						}
					});
				} catch (final Exception e) {
					// Any failure, including a non-200 status, reaches getError as e.toString(),
					// e.g. "java.lang.Exception: HTTP 404". Each call posts exactly one of the two
					// callbacks.
					handler.post(new Runnable() {
						public void run() {
							listener.getError(e.toString());
						}
					});
				}
			}
		}).start();
	}

	private static String post(String url, Map<String, String> params, String charset) throws Exception {
		StringBuilder form = new StringBuilder();
		// Keys and values are URL-encoded in charset and joined with '&', so {act=a b} becomes
		// "act=a+b". Pair order follows the map's iteration order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
					.append(URLEncoder.encode(entry.getValue(), charset));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes(charset));
			out.close();
			// Only 200 counts as success, and the body of any other status is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			in.close();
			// The response is decoded with the same charset that encoded the request.
			return bytes.toString(charset);
		} finally {
			// disconnect runs on success and on every exception thrown after the connection opens.
			conn.disconnect();
		}
	}
}
