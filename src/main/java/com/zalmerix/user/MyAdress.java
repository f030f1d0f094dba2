/*
 * Shows the user's saved address. Each resume fetches it by user id with a GET, and a JSON answer
 * with code 0 fills the four text views. Because the fetch runs in onResume, returning from Adress
 * after a save shows the new values. The edit view opens Adress, and any other view this listener
 * is set on closes the screen.
 */
package com.zalmerix.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zalmerix.azhigou.Constant;
import com.zalmerix.azhigou.MyApp;
import com.zalmerix.azhigou.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的地址: shows the saved address; Adress changes it.
 */
public class MyAdress extends Activity implements OnClickListener {
	private TextView name_txt, phone_txt, city_txt, stree_txt;
	HttpUtils httpUtils;
	MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_adress);
		myApp = (MyApp) getApplication();
		httpUtils = new HttpUtils();
		name_txt = (TextView) findViewById(R.id.adress_name);
		phone_txt = (TextView) findViewById(R.id.adress_phone);
		city_txt = (TextView) findViewById(R.id.adress_city);
		stree_txt = (TextView) findViewById(R.id.adress_stree);
		findViewById(R.id.adress_edit).setOnClickListener(this);
		findViewById(R.id.adress_return).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cached answers last only 500 ms, so the fetch after an edit is not served the old
		// address.
		httpUtils.configCurrentHttpCacheExpiry(500);
		httpUtils.send(HttpMethod.GET, Constant.GETADRESS_URL + "userId=" + myApp.getUser_id(), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Any other code leaves the views unchanged.
					if (object.getInt("code") == 0) {
						// Null JSON values show as empty text instead of the word null, which
						// getString would return for them.
						name_txt.setText(object.isNull("userName") ? "" : object.getString("userName"));
						phone_txt.setText(object.getString("phone"));
						city_txt.setText(object.isNull("city") ? "" : object.getString("city"));
						stree_txt.setText(object.isNull("stree") ? "" : object.getString("stree"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.adress_edit) {
			startActivity(new Intent(this, Adress.class));
		} else {
			finish();
		}
	}
}
