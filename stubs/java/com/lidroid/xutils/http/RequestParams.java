/* Stand-in for xUtils 2's RequestParams (the library is not served): body parameters sent as a form. */
package com.lidroid.xutils.http;

import java.net.URLEncoder;

public class RequestParams {
	private final StringBuilder form = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		try {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"))
					.append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toForm() {
		return form.toString();
	}
}
