/* Stand-in for xUtils 2's HttpUtils (the library is not served): sends GET and POST requests off the
 * main thread through java.net.HttpURLConnection and calls the callback on the main looper. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	static final ExecutorService POOL = Executors.newCachedThreadPool();
	private long cacheExpiry;

	/**
	 * Only stores the expiry; this stub keeps no response cache and sends every request, unlike
	 * xUtils 2, where this setting lets repeated GET results be answered from its cache.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		cacheExpiry = expiry;
		return this;
	}

	/**
	 * xUtils 2's send returns an HttpHandler that can cancel the request; this stub returns
	 * nothing.
	 */
	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	@SuppressWarnings("unchecked")
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		POOL.execute(new Runnable() {
			public void run() {
				try {
					final String body = new String(request(method, url,
							params == null ? null : params.toForm()), StandardCharsets.UTF_8);
					main().post(new Runnable() {
						public void run() {
							ResponseInfo<T> info = new ResponseInfo<T>();
							info.result = (T) body;
							callBack.onSuccess(info);
						}
					});
				} catch (final Exception e) {
					main().post(new Runnable() {
						public void run() {
							callBack.onFailure(new HttpException(e), e.toString());
						}
					});
				}
			}
		});
	}

	static Handler main() {
		return new Handler(Looper.getMainLooper());
	}

	/** Reads the whole answer; a non-2xx status throws. */
	static byte[] request(HttpMethod method, String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(encode(url)).openConnection();
		c.setRequestMethod(method.name());
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		int status = c.getResponseCode();
		if (status / 100 != 2) {
			throw new HttpException("HTTP " + status + " for " + url);
		}
		InputStream in = c.getInputStream();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			all.write(buf, 0, n);
		}
		in.close();
		return all.toByteArray();
	}

	/** Percent-encodes in UTF-8 what a URL can't hold as it is: spaces, controls and non-ASCII text. */
	static String encode(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c <= ' ' || c >= 0x7f || c == '"' || c == '<' || c == '>') {
				sb.append(String.format("%%%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
