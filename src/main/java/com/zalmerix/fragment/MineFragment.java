/*
 * Builds the account tab around MyApp's login state, where user_id 0 means logged out. The phone
 * label is refreshed on every resume, so it updates after Login finishes. A single click handler
 * routes the four entries by view id.
 */
package com.zalmerix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.azhigou.MyApp;
import com.zalmerix.azhigou.MyOrder;
import com.zalmerix.azhigou.R;
import com.zalmerix.azhigou.Setting;
import com.zalmerix.user.Login;
import com.zalmerix.user.MyAdress;

/**
 * 我的: the user's phone or a way to log in, and entries to orders, address and settings.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
	private TextView phone_txt;
	MyApp myApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_fragment, null);
		myApp = (MyApp) getActivity().getApplication();
		phone_txt = (TextView) view.findViewById(R.id.mine_phone);
		phone_txt.setOnClickListener(this);
		view.findViewById(R.id.mine_order).setOnClickListener(this);
		view.findViewById(R.id.mine_adress).setOnClickListener(this);
		view.findViewById(R.id.mine_setting).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged-out users see the login prompt text in place of a phone number.
		phone_txt.setText(myApp.getUser_id() != 0 ? myApp.getUser_phone() : "登录/注册");
	}

	@Override
	public void onClick(View v) {
		// Read on each click, so a login or logout elsewhere takes effect without rebuilding the
		// view.
		boolean loggedIn = myApp.getUser_id() != 0;
		if (v.getId() == R.id.mine_setting) {
			startActivity(new Intent(getActivity(), Setting.class));
		} else if (v.getId() == R.id.mine_phone) {
			// A tap on the phone while logged in does nothing.
			if (!loggedIn) {
				startActivity(new Intent(getActivity(), Login.class));
			}
		} else if (!loggedIn) {
			Toast.makeText(getActivity(), "您尚未登录，无法进行此操作", Toast.LENGTH_SHORT).show();
		} else {
			// Only mine_order and mine_adress reach here, so any id other than mine_order opens
			// MyAdress.
			startActivity(new Intent(getActivity(), v.getId() == R.id.mine_order ? MyOrder.class : MyAdress.class));
		}
	}
}
