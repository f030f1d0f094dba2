/*
 * Drives the user screens under Robolectric: login and registration, the delivery address, phone
 * and password changes, and the settings page. Each test fills fields with type, presses buttons
 * with click, then waits for the toast text the screen is expected to show, so each step depends
 * on the one before it. Outcomes are checked in the app's in-memory user fields, in its "user"
 * preferences, in a freshly created screen that reloads them, or by asking the backend directly
 * through ask.
 */
package com.zalmerix.azhigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.zalmerix.user.Adress;
import com.zalmerix.user.Login;
import com.zalmerix.user.ModifyPhone;
import com.zalmerix.user.MyAdress;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserTest extends ShopCase {
	/**
	 * Looks up the view by id and sets its text; it throws ClassCastException if that id is not an
	 * EditText.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void logsInOrRegistersAndIsRestoredAtStart() {
		// The test expects account 12345678901 with password 123456 to exist, with id 1.
		Login login = Robolectric.setupActivity(Login.class);
		click(login, R.id.login_btn);
		waitForToast("手机号和密码不能为空");
		type(login, R.id.login_phone, "12345678901");
		type(login, R.id.login_pwd, "wrong");
		click(login, R.id.login_btn);
		waitForToast("手机号或密码错误");
		type(login, R.id.login_pwd, "123456");
		click(login, R.id.login_btn);
		waitForToast("登录成功");
		assertTrue(login.isFinishing());
		// A successful login must also persist the id in the "user" preferences, not only in
		// memory.
		assertEquals(1, app().getSharedPreferences("user", 0).getInt("user_id", 0));
		// Clears the in-memory id and reruns onCreate, so the later assertions pass only if the
		// app restores the user from preferences at start.
		app().setUser_id(0);
		app().onCreate();
		assertEquals(1, app().getUser_id());
		assertEquals("12345678901", app().getUser_phone());

		Login regist = Robolectric.setupActivity(Login.class);
		type(regist, R.id.login_phone, "12345678901");
		type(regist, R.id.login_pwd, "abc");
		click(regist, R.id.regist_btn);
		waitForToast("该手机号已注册");
		// 12345678901 is taken, but a fresh number registers and is logged in at once, shown by
		// the same success toast and the updated phone.
		type(regist, R.id.login_phone, "15000000000");
		click(regist, R.id.regist_btn);
		waitForToast("登录成功");
		assertEquals("15000000000", app().getUser_phone());
	}

	@Test
	public void showsAndSavesTheAddress() {
		Adress loggedOut = Robolectric.setupActivity(Adress.class);
		click(loggedOut, R.id.adress_save);
		waitForToast("您尚未登录，无法进行此操作");
		// Account 3 has no saved name yet, so MyAdress shows its phone and an empty name.
		login(3, "13700002222");
		MyAdress my = Robolectric.setupActivity(MyAdress.class);
		waitFor(() -> text(my, R.id.adress_phone).equals("13700002222"));
		assertEquals("", text(my, R.id.adress_name));
		click(my, R.id.adress_edit);
		Adress adress = next(my, Adress.class);
		type(adress, R.id.adress_name_edt, "王五");
		click(adress, R.id.adress_save);
		// A name alone is rejected; phone, city and street are required as well.
		waitForToast("请填写完整的收货地址");
		type(adress, R.id.adress_phone_edt, "13911112222");
		type(adress, R.id.adress_city_edt, "南京市");
		type(adress, R.id.adress_stree_edt, "中山路 1 号");
		click(adress, R.id.adress_save);
		waitForToast("保存成功");
		assertTrue(adress.isFinishing());
		// A new MyAdress loads the address again, so this checks the saved values, not leftover
		// screen text.
		MyAdress again = Robolectric.setupActivity(MyAdress.class);
		waitFor(() -> text(again, R.id.adress_stree).equals("中山路 1 号"));
		assertEquals("王五", text(again, R.id.adress_name));
	}

	@Test
	public void changesPhoneAndPassword() throws Exception {
		login(1, "12345678901");
		ModifyPhone modify = Robolectric.setupActivity(ModifyPhone.class);
		click(modify, R.id.modify_phone_btn);
		waitForToast("输入不能为空");
		type(modify, R.id.modify_phone_edt, "13900001111");
		click(modify, R.id.modify_phone_btn);
		// 13900001111 is expected to belong to another account.
		waitForToast("该手机号已被使用");
		type(modify, R.id.modify_phone_edt, "13800000000");
		click(modify, R.id.modify_phone_btn);
		waitForToast("修改成功");
		assertEquals("13800000000", app().getUser_phone());
		assertEquals("13800000000", app().getSharedPreferences("user", 0).getString("user_phone", ""));
		type(modify, R.id.modify_old_pwd, "bad");
		type(modify, R.id.modify_new_pwd, "654321");
		click(modify, R.id.modify_pwd_btn);
		waitForToast("原密码错误");
		type(modify, R.id.modify_old_pwd, "123456");
		click(modify, R.id.modify_pwd_btn);
		// The password change is verified by logging in with the new password; any failed request
		// counts as "not yet" and the wait retries.
		waitFor(() -> {
			try {
				return ask("loginJson.action?phone=13800000000&password=654321").contains("\"code\":0");
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void settingOpensUserSettingsAboutAndCleansCache() {
		Setting setting = Robolectric.setupActivity(Setting.class);
		click(setting, R.id.updata_phone);
		next(setting, ModifyPhone.class);
		click(setting, R.id.about_txt);
		next(setting, About.class);
		click(setting, R.id.clean_txt);
		waitForToast("已清除缓存,请放心使用");
		click(setting, R.id.exit_img);
		assertTrue(setting.isFinishing());
	}
}
