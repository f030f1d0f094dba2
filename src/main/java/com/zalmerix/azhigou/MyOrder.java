/*
 * Shows the user's orders with four filter tabs above a fragment area. initView fills the area
 * with an OrderFragment and leaves every tab clickable and unselected. Each tab click replaces the
 * area with a new fragment for that tab and marks only that tab's icon and label selected. It also
 * makes only that tab unclickable, so tapping the active tab again does nothing. Both the return
 * icon and the return text close the screen.
 */
package com.zalmerix.azhigou;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmerix.fragment.Afrag;
import com.zalmerix.fragment.Bfrag;
import com.zalmerix.fragment.Cfrag;
import com.zalmerix.fragment.Dfrag;
import com.zalmerix.fragment.OrderFragment;
import com.zalmerix.utils.Orderdata;
import com.lidroid.xutils.HttpUtils;

import java.util.List;

public class MyOrder extends FragmentActivity implements View.OnClickListener{
	private LinearLayout waitpay_layout,yetpay_layout,deliver_layout,aftersale_layout;
	private ImageView exit_img,a_img,b_img,c_img,d_img;
	private TextView exit_txt,a_txt,b_txt,c_txt,d_txt;
	FragmentManager manager;
	FragmentTransaction transaction;
	OrderFragment fragment;
	MyApp myApp;
	HttpUtils httpUtils;
	List<Orderdata> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_layout);
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	/**
	 * Needs setContentView to have run first, because every view here is looked up in
	 * my_order_layout.
	 */
	private void initView(){
		httpUtils=new HttpUtils();
		exit_img = (ImageView) findViewById(R.id.order_return);
		exit_img.setOnClickListener(this);
		exit_txt = (TextView) findViewById(R.id.order_return1);
		exit_txt.setOnClickListener(this);
		waitpay_layout=(LinearLayout) findViewById(R.id.waitpay_layout);
		yetpay_layout=(LinearLayout) findViewById(R.id.yetpay_layout);
		deliver_layout=(LinearLayout) findViewById(R.id.deliver_layout);
		aftersale_layout=(LinearLayout) findViewById(R.id.aftersale_layout);
		
		waitpay_layout.setOnClickListener(this);
		yetpay_layout.setOnClickListener(this);
		deliver_layout.setOnClickListener(this);
		aftersale_layout.setOnClickListener(this);
		
		// This first transaction only places the default OrderFragment; a committed transaction
		// cannot be committed again, so onClick begins a new one for each click.
		manager=getSupportFragmentManager();
		transaction=manager.beginTransaction();
		
		a_img=(ImageView) findViewById(R.id.a_img);
		b_img=(ImageView) findViewById(R.id.b_img);
		c_img=(ImageView) findViewById(R.id.c_img);
		d_img=(ImageView) findViewById(R.id.d_img);
		a_txt=(TextView) findViewById(R.id.a_txt);
		b_txt=(TextView) findViewById(R.id.b_txt);
		c_txt=(TextView) findViewById(R.id.c_txt);
		d_txt=(TextView) findViewById(R.id.d_txt);
		
		// Shown before any tab is chosen, which is why no tab starts out selected.
		fragment=new OrderFragment();
		transaction.replace(R.id.order_frame, fragment);
		transaction.commit();
	}
	@Override
	public void onClick(View v) {
		manager=getSupportFragmentManager();
		transaction=manager.beginTransaction();
		switch(v.getId()){
		case R.id.order_return:
			finish();
			break;
		case R.id.order_return1:
			finish();
			break;
		// The four tab branches follow one pattern: disable this tab's click, re-enable the
		// others, select its icon and text, deselect the rest, and replace the frame with a new
		// fragment instance, so the previous tab's fragment is dropped rather than kept.
		case R.id.waitpay_layout:
			waitpay_layout.setClickable(false);
			yetpay_layout.setClickable(true);
			deliver_layout.setClickable(true);
			aftersale_layout.setClickable(true);			
			a_img.setSelected(true);
			a_txt.setSelected(true);
			b_img.setSelected(false);
			b_txt.setSelected(false);
			c_img.setSelected(false);
			c_txt.setSelected(false);
			d_img.setSelected(false);
			d_txt.setSelected(false);
			// A new Afrag is created on every visit, so returning to this tab rebuilds its content
			// from scratch.
			Afrag afrag=new Afrag();
		    transaction.replace(R.id.order_frame, afrag);
		    transaction.commit();
			break;
		case R.id.yetpay_layout:
			waitpay_layout.setClickable(true);
			yetpay_layout.setClickable(false);
			deliver_layout.setClickable(true);
			aftersale_layout.setClickable(true);			
			b_img.setSelected(true);
			b_txt.setSelected(true);
			a_img.setSelected(false);
			a_txt.setSelected(false);
			c_img.setSelected(false);
			c_txt.setSelected(false);
			d_img.setSelected(false);
			d_txt.setSelected(false);
			Bfrag bfrag=new Bfrag();
		    transaction.replace(R.id.order_frame, bfrag);
		    transaction.commit();
			break;
		case R.id.deliver_layout:
			waitpay_layout.setClickable(true);
			yetpay_layout.setClickable(true);
			deliver_layout.setClickable(false);
			aftersale_layout.setClickable(true);			
			c_img.setSelected(true);
			c_txt.setSelected(true);
			a_img.setSelected(false);
			a_txt.setSelected(false);
			b_img.setSelected(false);
			b_txt.setSelected(false);
			d_img.setSelected(false);
			d_txt.setSelected(false);
			Cfrag cfrag=new Cfrag();
		    transaction.replace(R.id.order_frame, cfrag);
		    transaction.commit();
			break;
		// After this branch, as after each tab branch, every tab is clickable except the one being
		// shown.
		case R.id.aftersale_layout:
			waitpay_layout.setClickable(true);
			yetpay_layout.setClickable(true);
			deliver_layout.setClickable(true);
			aftersale_layout.setClickable(false);			
			d_img.setSelected(true);
			d_txt.setSelected(true);
			a_img.setSelected(false);
			a_txt.setSelected(false);
			c_img.setSelected(false);
			c_txt.setSelected(false);
			b_img.setSelected(false);
			b_txt.setSelected(false);
			Dfrag dfrag=new Dfrag();
		    transaction.replace(R.id.order_frame, dfrag);
		    transaction.commit();
			break;
		}
	}
}
