/* Stand-in for xUtils 2's ResponseInfo (the library is not served). */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public T result;
}
