package com.zalmerix.azhigou;

/**
 * 关于阿芝购: what the app is and its version.
 */
public class About extends Customer {
	@Override
	int layout() {
		return R.layout.about;
	}
}
