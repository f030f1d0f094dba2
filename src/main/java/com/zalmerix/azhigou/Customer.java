/*
 * Shows the page returned by layout(), which subclasses such as About override. onCreate needs
 * that layout to contain info_return, whose click finishes the screen.
 */
package com.zalmerix.azhigou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 客服电话: a page of text with a way back.
 */
public class Customer extends Activity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		findViewById(R.id.info_return).setOnClickListener(this);
	}

	int layout() {
		return R.layout.customer;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
