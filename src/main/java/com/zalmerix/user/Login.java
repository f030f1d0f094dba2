/*
 * Logs in or registers with one form. The clicked button picks the login or register URL, and both
 * send the phone and password as query parameters of a GET. On code 0, the answer's id and phone
 * become the session in MyApp and are stored in the user preferences; any other code shows the
 * server's msg.
 */
package com.zalmerix.user;

import android.app.Activity;
import android.content.SharedPreferences;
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
 * 登录/注册: either answer with code 0 logs the user in and closes the screen.
 */
public class Login extends Activity implements OnClickListener {
	private EditText phone_edt, pwd_edt;
	HttpUtils httpUtils;
	MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		myApp = (MyApp) getApplication();
		httpUtils = new HttpUtils();
		phone_edt = (EditText) findViewById(R.id.login_phone);
		pwd_edt = (EditText) findViewById(R.id.login_pwd);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.regist_btn).setOnClickListener(this);
		findViewById(R.id.login_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_return) {
			finish();
			return;
		}
		String phone = phone_edt.getText().toString();
		String pwd = pwd_edt.getText().toString();
		// Empty fields stop the click before any request, for both buttons.
		if (phone.length() == 0 || pwd.length() == 0) {
			Toast.makeText(this, "手机号和密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Any id other than login_btn, which here can only be regist_btn, uses the register URL.
		String url = v.getId() == R.id.login_btn ? Constant.LOGIN_URL : Constant.REGIST_URL;
		httpUtils.send(HttpMethod.GET, url + "phone=" + phone + "&password=" + pwd, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.getInt("code") == 0) {
						// MyApp is set first, and the preferences are then written from MyApp's
						// values, so both hold the same id and phone.
						myApp.setUser_id(json.getInt("id"));
						myApp.setUser_phone(json.getString("phone"));
						SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
						editor.putInt("user_id", myApp.getUser_id());
						editor.putString("user_phone", myApp.getUser_phone());
						// commit writes synchronously, so the stored login is on disk before the
						// screen closes.
						editor.commit();
						Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// On other codes the server's msg is shown; if msg is missing, the
						// exception is only logged.
						Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
