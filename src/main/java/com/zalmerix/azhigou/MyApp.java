package com.zalmerix.azhigou;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Holds the logged-in user; user_id 0 means logged out. Login writes the "user" preferences and
 * MainActivity's logout clears them, so the user is restored from them at start.
 */
public class MyApp extends Application {
	private int user_id;
	private String user_phone = "";

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		user_phone = sp.getString("user_phone", "");
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
}
