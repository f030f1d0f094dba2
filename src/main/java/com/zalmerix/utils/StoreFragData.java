/*
 * Holds a single url string, readable only through its getter.
 */
package com.zalmerix.utils;

public class StoreFragData {
	private String url;

	public String getUrl() {
		return url;
	}
}
