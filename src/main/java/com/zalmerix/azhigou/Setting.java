/*
 * Settings screen whose items each react to a tap. The back icon closes the screen, the phone item
 * opens ModifyPhone and the about item opens About. The clear-cache item only shows a confirmation
 * toast; no other action is taken in this code.
 */
package com.zalmerix.azhigou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.user.ModifyPhone;

public class Setting extends Activity implements OnClickListener {
	private ImageView exit_img;
	private TextView updata_txt,about_txt,clean_txt;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initView();
	}
	@Override
	protected void onStart() {
		// Does nothing beyond the superclass call.
		super.onStart();	
	}
	private void initView() {
		
		exit_img=(ImageView)findViewById(R.id.exit_img);
		exit_img.setOnClickListener(this);
		updata_txt=(TextView)findViewById(R.id.updata_phone);
		updata_txt.setOnClickListener(this);
		about_txt=(TextView)findViewById(R.id.about_txt);
		about_txt.setOnClickListener(this);
	    clean_txt=(TextView)findViewById(R.id.clean_txt);
	    clean_txt.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// Declared once and assigned only in the branches that start another screen.
		Intent intent;
		switch (v.getId()) {
		case R.id.exit_img:
			finish();
			break;
		case R.id.updata_phone:
			intent=new Intent(Setting.this,ModifyPhone.class);
			startActivity(intent);
			break;
		case R.id.about_txt:
			intent=new Intent(Setting.this,About.class);
			startActivity(intent);
			break;
		case R.id.clean_txt:
			Toast.makeText(
					getApplicationContext(), "已清除缓存,请放心使用",
					Toast.LENGTH_SHORT).show();
			break;
		}

	}

}
