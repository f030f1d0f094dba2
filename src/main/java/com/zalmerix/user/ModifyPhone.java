/*
 * Changes the phone or password of the logged-in user. The clicked button picks which one, and a
 * GET carries the user id with either the new phone or the old and new passwords; a JSON code of 0
 * means success. Only a phone change updates local state, in MyApp and in the user preferences, so
 * the shown phone stays in step. A password change touches nothing locally.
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
 * 用户设置: changes the logged-in user's phone and password.
 */
public class ModifyPhone extends Activity implements OnClickListener {
	private EditText phone_edt, old_pwd, new_pwd;
	HttpUtils httpUtils;
	MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_phone);
		myApp = (MyApp) getApplication();
		httpUtils = new HttpUtils();
		phone_edt = (EditText) findViewById(R.id.modify_phone_edt);
		old_pwd = (EditText) findViewById(R.id.modify_old_pwd);
		new_pwd = (EditText) findViewById(R.id.modify_new_pwd);
		findViewById(R.id.modify_phone_btn).setOnClickListener(this);
		findViewById(R.id.modify_pwd_btn).setOnClickListener(this);
		findViewById(R.id.modify_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.modify_return) {
			finish();
			return;
		}
		// Final so the callback can store the exact phone that was sent.
		final String phone = phone_edt.getText().toString();
		String url;
		// Login is checked first. After that, each button needs only its own fields, so empty
		// password boxes do not block a phone change.
		if (myApp.getUser_id() == 0) {
			Toast.makeText(this, "您尚未登录，无法进行此操作", Toast.LENGTH_SHORT).show();
			return;
		} else if (v.getId() == R.id.modify_phone_btn && phone.length() != 0) {
			url = Constant.UPDATA_PHONE_URL + "Id=" + myApp.getUser_id() + "&phone=" + phone;
		} else if (v.getId() == R.id.modify_pwd_btn && old_pwd.length() != 0 && new_pwd.length() != 0) {
			url = Constant.UPDATA_PSD_URL + "Id=" + myApp.getUser_id() + "&password=" + old_pwd.getText()
					+ "&newPassword=" + new_pwd.getText();
		} else {
			// Also reached when the clicked button's own fields are empty, for either button.
			Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Captured at click time so the callback knows which request it answers, since both
		// buttons share one handler.
		final boolean isPhone = v.getId() == R.id.modify_phone_btn;
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.getInt("code") != 0) {
						Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
						return;
					}
					if (isPhone) {
						myApp.setUser_phone(phone);
						// Only the phone key is rewritten; the user_id in the preferences stays as
						// Login left it.
						getSharedPreferences("user", MODE_PRIVATE).edit().putString("user_phone", phone).commit();
					}
					Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
