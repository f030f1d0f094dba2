/*
 * Saves a delivery address. The save click reads the four fields and refuses when the user is
 * logged out or any field is empty; otherwise it sends the fields with the user id as query
 * parameters of one GET. A JSON answer with code 0 confirms and closes the screen. Any other code
 * shows a busy message and keeps the form open for another try.
 */
package com.zalmerix.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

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
 * 收货地址表单: saves the name, phone, city and street.
 */
public class Adress extends Activity implements OnClickListener {
	private EditText name_edt, phone_edt, city_edt, stree_edt;
	HttpUtils httpUtils;
	MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adress);
		myApp = (MyApp) getApplication();
		httpUtils = new HttpUtils();
		name_edt = (EditText) findViewById(R.id.adress_name_edt);
		phone_edt = (EditText) findViewById(R.id.adress_phone_edt);
		city_edt = (EditText) findViewById(R.id.adress_city_edt);
		stree_edt = (EditText) findViewById(R.id.adress_stree_edt);
		findViewById(R.id.adress_save).setOnClickListener(this);
		findViewById(R.id.adress_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this handler; return closes the screen without reading the form.
		if (v.getId() == R.id.adress_return) {
			finish();
			return;
		}
		String name = name_edt.getText().toString();
		String phone = phone_edt.getText().toString();
		String city = city_edt.getText().toString();
		String stree = stree_edt.getText().toString();
		// Login is checked before completeness, so a logged-out user sees the login message even
		// with an empty form.
		if (myApp.getUser_id() == 0) {
			Toast.makeText(this, "您尚未登录，无法进行此操作", Toast.LENGTH_SHORT).show();
		} else if (name.length() == 0 || phone.length() == 0 || city.length() == 0 || stree.length() == 0) {
			Toast.makeText(this, "请填写完整的收货地址", Toast.LENGTH_SHORT).show();
		} else {
			// Example: user 7 entering name A, phone 1, city B and street C yields ADRESS_URL +
			// userId=7&userName=A&phone=1&city=B&stree=C, with the values added as typed.
			String url = Constant.ADRESS_URL + "userId=" + myApp.getUser_id() + "&userName=" + name
					+ "&phone=" + phone + "&city=" + city + "&stree=" + stree;
			httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
				// Network failures are ignored, leaving the form open.
				@Override
				public void onFailure(HttpException error, String msg) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						if (new JSONObject(responseInfo.result).getInt("code") == 0) {
							Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
