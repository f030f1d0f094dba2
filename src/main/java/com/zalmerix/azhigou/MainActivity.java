/*
 * Hosts the main screen: four tab fragments switched under a bottom bar, plus a sliding left menu
 * for account actions. onCreate builds the menu and the fragments, shows the first tab and marks
 * its icon and label selected. doButton then swaps tabs by hiding and showing fragments that stay
 * alive, with currentPosition tracking the visible one. Each time the screen resumes, the menu's
 * login text is refreshed from the user held in MyApp. Menu clicks open the order and address
 * pages only for a nonzero user id, and back must be pressed twice within two seconds to leave.
 */
package com.zalmerix.azhigou;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.fragment.HomeFragment;
import com.zalmerix.fragment.HotSaleFragment;
import com.zalmerix.fragment.MineFragment;
import com.zalmerix.fragment.ShopCartFragment;
import com.zalmerix.user.Login;
import com.zalmerix.user.ModifyPhone;
import com.zalmerix.user.MyAdress;
import com.zalmerix.view.CustomImageView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener{
	MyApp myApp;
	/**
	 * Tab fragments indexed by position 0 to 3; the same index picks the icon and label ids in
	 * imageId and txtId, so all three must stay in the same order.
	 */
	private List<Fragment> fragList = new ArrayList<Fragment>();
	private int[] imageId = { R.id.home_img, R.id.hotsale_img,
			R.id.shopcar_img, R.id.mine_img };
	private int[] txtId = { R.id.home_txt, R.id.hotsale_txt,
			R.id.shopcar_txt, R.id.mine_txt };
	/**
	 * Index of the tab currently shown; setFragment and setTabState read it as the old tab, so
	 * callers update it only after both have run.
	 */
	private int currentPosition;
	
	//左侧按钮定义
	private CustomImageView login_img;
	private TextView left_login;
	private LinearLayout left_order,left_adress,left_customer,left_modify,
	left_about,left_clean;
	private Button left_btn;
	SlidingMenu slidingMenu;
	
	//引入SharePreference
	SharedPreferences.Editor editor;
	SharedPreferences sharedpreferences;
	
	boolean flag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// No saved fragments are restored: creatFragment below makes the tabs anew.
		super.onCreate(null);
		setContentView(R.layout.activity_main);	
		//查看网络
		if(!isNetworkAvailable(this)){
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
		}
		//设置左侧布局
		setBehindContentView(R.layout.left_menu);
		myApp=(MyApp)getApplication();
		// 获取屏幕宽度
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// 获取SlidingMenu
		slidingMenu = getSlidingMenu();
		// The offset is 30% of the screen width, e.g. a 1080-pixel-wide screen gives 324.
		slidingMenu.setBehindOffset((int) (width * 0.3));
		initSlidingMenu();
		creatFragment();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Only the home fragment is added here; setFragment adds each of the others on its first
		// visit.
		transaction.add(R.id.framelayout, fragList.get(0));
		transaction.commit();
		currentPosition = 0;
		((ImageView) findViewById(imageId[currentPosition])).setSelected(true);
		((TextView) findViewById(txtId[currentPosition])).setSelected(true);
	}

	/**
	 * Returns true as soon as any network reports CONNECTED; returns false when the connectivity
	 * service or its network list is null, or when none is connected.
	 */
	public  boolean isNetworkAvailable(Activity activity) {

		Context context = activity.getApplicationContext();

		// 获取手机所有连接管理对象，包括对wi-fi,net等连接的管理

		ConnectivityManager connectivity = (ConnectivityManager) context

		.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {

			return false;

		} else {

			// 获取网络连接管理的对象

			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			if (info == null) {

				return false;

			}

			for ( int i = 0; i < info.length; i++) {

				if (info[i].getState() == NetworkInfo.State.CONNECTED) {

					return true ;

				}

			}

		}

		return false ;

	}
	/**
	 * Time in milliseconds of the back press that last showed the exit prompt; starting at 0 makes
	 * the first press always prompt.
	 */
	long firstTime =0;
	@Override  
    public boolean onKeyUp(int keyCode,KeyEvent event){   
		boolean flag ;
	    switch(keyCode){   
	        case KeyEvent.KEYCODE_BACK:   
	            long secondTime = System.currentTimeMillis();   
	            // Presses more than 2000 ms apart only prompt and restart the window; e.g. presses
	            // at t and t+1500 exit, while presses at t and t+2500 prompt twice.
	            if(secondTime-firstTime>2000){
	            	Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
	            	firstTime=secondTime;
	            	  flag = true;   
	            }else{
	            	finish();
	            	flag = super.onKeyUp(keyCode, event);   
	            }
	            break;   
	        default:   
	            flag = super.onKeyUp(keyCode, event);   
	            break;   
	    }   
	    return flag;   
 }   
	@Override
	protected void onResume(){
		super.onResume();
		// Shows the logged-in phone masked, keeping its first three characters and everything from
		// index 7 on, so an 11-digit number shows 3 digits, four stars, then 4 digits; otherwise
		// shows the login/register label.
		if(myApp.getUser_id()!=0&&!"".equals(myApp.getUser_phone())){
			String username=myApp.getUser_phone().substring(0, 3)+"****"
			+myApp.getUser_phone().substring(7, myApp.getUser_phone().length());
			left_login.setText(username);
		}else{
			left_login.setText("登录/注册");
		}
	}
	// 切换界面
	public void doButton(View view) {
		// Bound to the bottom bar layouts; a tap on the tab already shown is ignored, which also
		// keeps setTabState from clearing the selection it has just set.
		FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
		switch (view.getId()) {
		case R.id.home_layout:
			if (currentPosition != 0) {
				setFragment(mTransaction, 0);
				setTabState(0);
				currentPosition = 0;
			}
			break;
		case R.id.hotsale_layout:
			if (currentPosition != 1) {
				setFragment(mTransaction, 1);
				setTabState(1);
				currentPosition = 1;
			}
			break;
		case R.id.shopcar_layout:
			if (currentPosition != 2) {
				setFragment(mTransaction, 2);
				setTabState(2);				
				currentPosition = 2;
			}
			break;
		case R.id.mine_layout:
			if (currentPosition != 3) {
				setFragment(mTransaction, 3);
				setTabState(3);
				currentPosition = 3;
			}
			break;
			default:
				break;
		}
	}

	/**
	 * The add order fixes each fragment's position: home 0, hot sale 1, cart 2, mine 3.
	 */
	public void creatFragment() {
		Fragment homeFragment = new HomeFragment();
		fragList.add(homeFragment);
		Fragment hotSaleFragment = new HotSaleFragment();
		fragList.add(hotSaleFragment);
		Fragment shopCartFragment = new ShopCartFragment();
		fragList.add(shopCartFragment);
		Fragment mineFragment = new MineFragment();
		fragList.add(mineFragment);
	}

	/**
	 * Fragments are hidden rather than replaced, so each keeps its view and state once added; e.g.
	 * the first move from 0 to 2 adds the cart fragment, hides home and shows the cart in one
	 * commit.
	 */
	private void setFragment(FragmentTransaction ft, int position) {
		// Checking the manager's list keeps a fragment from being added a second time on later
		// visits.
		if (!getSupportFragmentManager().getFragments().contains(
				fragList.get(position))) {
			ft.add(R.id.framelayout, fragList.get(position));
		}
		ft.hide(fragList.get(currentPosition));
		ft.show(fragList.get(position));		
		ft.commit();

	}

	/**
	 * Selects the new tab's icon and label, then clears the old tab's, relying on currentPosition
	 * still holding the old index.
	 */
	private void setTabState(int position) {
		((ImageView) findViewById(imageId[position]))
				.setSelected(true);
		((TextView) findViewById(txtId[position])).setSelected(true);
		((ImageView) findViewById(imageId[currentPosition]))
				.setSelected(false);
		((TextView) findViewById(txtId[currentPosition]))
				.setSelected(false);
	}
	private void initSlidingMenu() {
		login_img=(CustomImageView) slidingMenu.findViewById(R.id.left_login_img);
		left_login=(TextView) slidingMenu.findViewById(R.id.left_login);
		left_order=(LinearLayout) slidingMenu.findViewById(R.id.left_order);
		left_adress=(LinearLayout) slidingMenu.findViewById(R.id.left_adress);
		left_customer=(LinearLayout) slidingMenu.findViewById(R.id.left_customer);
		left_modify=(LinearLayout) slidingMenu.findViewById(R.id.left_modify);
		left_about=(LinearLayout) slidingMenu.findViewById(R.id.left_about);
		left_clean=(LinearLayout) slidingMenu.findViewById(R.id.left_clean);
		left_btn=(Button) slidingMenu.findViewById(R.id.exit_btn);
		login_img.setOnClickListener(this);
		left_login.setOnClickListener(this);
		left_order.setOnClickListener(this);
		left_adress.setOnClickListener(this);
		left_customer.setOnClickListener(this);
		left_modify.setOnClickListener(this);
		left_about.setOnClickListener(this);
		left_clean.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		// The "user" preferences file whose editor the logout branch clears.
		sharedpreferences = getSharedPreferences("user", MODE_PRIVATE);
		editor = sharedpreferences.edit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//我的订单
		case R.id.left_order:
			// Orders and addresses need a logged-in user, meaning a nonzero user id in MyApp;
			// otherwise only a toast is shown.
			if(myApp.getUser_id()!=0){
			Intent intent0=new Intent(this,MyOrder.class);
			startActivity(intent0);
			}else{
		     Toast.makeText(this, "您尚未登录，无法进行此操作", Toast.LENGTH_SHORT).show();
			}
			break;
		//我的地址
		case R.id.left_adress:
			if(myApp.getUser_id()!=0){
				Intent intent1=new Intent(this,MyAdress.class);
				startActivity(intent1);
				}else{
			     Toast.makeText(this, "您尚未登录，无法进行此操作", Toast.LENGTH_SHORT).show();
				}
			break;
		//客服电话
		case R.id.left_customer:
			Intent intent2=new Intent(this,Customer.class);
			startActivity(intent2);
			break;
		//用户设置
		case R.id.left_modify:
			
			Intent intent3=new Intent(this,ModifyPhone.class);
			startActivity(intent3);
			break;
		//关于阿芝购
		case R.id.left_about:
			Intent intent4=new Intent(this,About.class);
			startActivity(intent4);
			break;	
		//清除缓存
		case R.id.left_clean:
			Toast.makeText(getApplicationContext(), "已清除缓存,请放心使用", Toast.LENGTH_SHORT).show();
		break;
		//退出登录
		case R.id.exit_btn:
			// Logout resets the MyApp user to id 0 and an empty phone, wipes every key in the
			// "user" preferences, then opens Login; when no one is logged in the button does
			// nothing.
			if(myApp.getUser_id()!=0){
				myApp.setUser_id(0);
				myApp.setUser_phone("");
				editor.clear();
				editor.commit();
				Toast.makeText(getApplicationContext(), "退出登录", Toast.LENGTH_SHORT).show();
				Intent intent5=new Intent(this,Login.class);
				startActivity(intent5);
				}
		break;
		// The avatar and the login text both open Login, and only when nobody is logged in.
		case R.id.left_login_img:
			if(myApp.getUser_id()==0){
				Intent intent6=new Intent(this,Login.class);
				startActivity(intent6);
				}
			break;
		case R.id.left_login:
			if(myApp.getUser_id()==0){
				Intent intent7=new Intent(this,Login.class);
				startActivity(intent7);
				}
			break;
		}
	}
}
