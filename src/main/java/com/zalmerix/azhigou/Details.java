/*
 * Shows one product's detail screen: onCreate reads the "id" extra, binds the views, then loadData
 * fetches the product as JSON, fills the shared DetailsData and video list, shows image, title and
 * price, and opens the video tab if there are videos. The video, store and quality tabs swap
 * fragments in details_fram and keep exactly one tab selected and unclickable. The cart and buy
 * actions both open the quantity popup first, because showPopwindow creates the num_edt and
 * submit_btn that their submit listeners then use. Cart posts the item to the server, buy hands a
 * one-item order and total to Pay, and the share icon sends a web page message through the WeChat
 * SDK.
 */
package com.zalmerix.azhigou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.fragment.QualityFragment;
import com.zalmerix.fragment.StoreDetailsFragment;
import com.zalmerix.fragment.VideoFragment;
import com.zalmerix.pay.Pay;
import com.zalmerix.utils.DetailsData;
import com.zalmerix.utils.ShopCarData;
import com.zalmerix.utils.VideoData;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情界面
 */
public class Details extends FragmentActivity implements OnClickListener{
	private ImageView exit_img,details_img,putCar_img,share;
	private TextView exit_txt,details_title,details_price;
	private TextView video_txt,store_txt,qua_txt,putCar_txt,qidai_txt,buy_txt;
	LinearLayout li_layout;
	
	FragmentManager manager;
	FragmentTransaction transaction;
	HttpUtils httpUtils;
	BitmapUtils bUtils;	
	MyApp myApp;
	
	/**
	 * id is the product id from the launching intent, used for the request and the store and
	 * quality tabs; num is the last quantity set by the minus and plus buttons, starting at 1, and
	 * becomes the default text each time the popup opens, while typed values do not update it.
	 */
	int id,num=1;
	private final String APP_ID = "YOUR_WX_APP_ID";
	/**
	 * 弹出框按键
	 */
	private TextView sub_txt,add_txt;
	/**
	 * 弹出窗体
	 */
	PopupWindow window;
	/**
	 * 弹出框中商品数量
	 */
	private EditText num_edt;
	/**
	 *弹出框确认按钮 
	 */
	Button submit_btn;
	/**
	 * 对应商品的实体类
	 */
	private DetailsData data;
	/**
	 * 视频实体类
	 */
	private VideoData vData;
	/**
	 * Filled by loadData and handed whole to VideoFragment; the video tab checks it to decide
	 * whether there is anything to show.
	 */
	private List<VideoData> video_data;
	/**
	 * Holds the single item of a purchase only while the bundle for Pay is built, and is cleared
	 * right after.
	 */
	List<ShopCarData> order;
	/**
	 * One instance reused by every purchase, so each buy overwrites the previous title, price and
	 * quantity.
	 */
	ShopCarData order_data;
	/**
	 * 是否显示购物车和购买按钮
	 */
	boolean flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		initView();
		//获取传递的id值
		Bundle bundle = getIntent().getExtras();
		id = bundle.getInt("id");
		loadData();
	}
	@Override
	protected void onStart() {
		super.onStart();
		//获取对应的标志
		flag = getIntent().getExtras().getBoolean("flag");
		if(flag){
			qidai_txt.setVisibility(View.GONE);
			putCar_img.setVisibility(View.VISIBLE);
			putCar_txt.setVisibility(View.VISIBLE);
			buy_txt.setVisibility(View.VISIBLE);	
		}else{
			qidai_txt.setVisibility(View.VISIBLE);
			putCar_img.setVisibility(View.GONE);
			putCar_txt.setVisibility(View.GONE);
			buy_txt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends an asynchronous GET with the product id; a repeat request within the configured cache
	 * expiry may be answered from the cache, and nothing is shown if the request fails.
	 */
	private void loadData() {	
		httpUtils.configCurrentHttpCacheExpiry(5000);
		
		httpUtils.send(HttpMethod.GET, "http://203.0.113.1/DmgShoping/getProductInfoJson.action?Id="+id,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						try {
							if(responseInfo.result!=null){
								// Each getX call throws if its key is missing or has the wrong
								// type, so one bad field stops parsing at that point; the catch
								// below only prints, leaving later fields unset and the views
								// unchanged.
								JSONObject obj = new JSONObject(responseInfo.result);
								
								boolean hot = obj.getBoolean("hot");
								data.setHot(hot);
								
								String hot_time = obj.getString("hotTime");
								data.setHot_time(hot_time);
								
								// This local id hides the field, so data holds the server's id
								// (used by the cart request) while the field keeps the intent
								// value (used by the store and quality tabs).
								int id = obj.getInt("id");
								data.setId(id);
								
								double price = obj.getDouble("price");
								data.setPrice(price);
								
								int salesNumber = obj.getInt("salesNumber");
								data.setSalesNumber(salesNumber);
								
								int state = obj.getInt("state");
								data.setState(state);
								
								int surplus = obj.getInt("surplus");
								data.setSurplus(surplus);
								
								String title = obj.getString("title");
								data.setTitle(title);
								
								String url = obj.getString("url");
								data.setUrl(url);
								JSONArray array= obj.getJSONArray("list");
								
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj2= (JSONObject)array.get(i);
									
									// A new VideoData per entry keeps list elements distinct;
									// reusing one object would leave every entry equal to the
									// last.
									vData = new VideoData();
									
									String dtime = obj2.getString("dateTime");
									vData.setDatatime(dtime);
									
									String video_img = obj2.getString("img");
									vData.setVideo_img(video_img);
									
									int video_id = obj2.getInt("id");
									vData.setVideo_id(video_id);
									
									String video_url = obj2.getString("url");
									vData.setVideo_url(video_url);
									
									video_data.add(vData);
								}
								
								// The JSON url is a path relative to the server base, so it is
								// appended to it to form the image address.
								bUtils.display(details_img, "http://203.0.113.1/DmgShoping"+data.getUrl());
								details_title.setText(data.getTitle());
								// The double is concatenated as is, so 12.5 shows as "¥12.5" and
								// 12.0 as "¥12.0".
								details_price.setText("¥"+data.getPrice());
								
								// Sets the initial tab state only when there are videos; the
								// selected tab is made unclickable so tapping the current tab does
								// not replace its fragment again.
								if(video_data!=null && !video_data.isEmpty()){
									//显示视屏界面
									VideoFragment vFragment = new VideoFragment();
									Bundle bundle = new Bundle();
									bundle.putSerializable("video", (Serializable)video_data);
									vFragment.setArguments(bundle);
									manager =getSupportFragmentManager();
									transaction = manager.beginTransaction();
									transaction.replace(R.id.details_fram, vFragment);
	
									video_txt.setSelected(true);
									store_txt.setSelected(false);
									qua_txt.setSelected(false);
									
									video_txt.setClickable(false);
									store_txt.setClickable(true);
									qua_txt.setClickable(true);
									
									transaction.commit();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * 初始化组件
	 */
	private void initView() {		
		// Creates the containers and views before any click or network callback can touch them.
		li_layout = (LinearLayout)findViewById(R.id.below_layout);
		
		order = new ArrayList<>();
		order_data = new ShopCarData();
		data = new DetailsData();
		video_data = new ArrayList<VideoData>();
		
		exit_img = (ImageView)findViewById(R.id.details_return);
		exit_img.setOnClickListener(this);
		exit_txt = (TextView)findViewById(R.id.details_txt_return);
		exit_txt.setOnClickListener(this);
		
		details_img = (ImageView)findViewById(R.id.details_img);
		details_img.setOnClickListener(this);
		
		share = (ImageView)findViewById(R.id.share);
		
		details_title = (TextView)findViewById(R.id.details_title);
		details_price = (TextView)findViewById(R.id.details_price);

		httpUtils = new HttpUtils();
		bUtils = new BitmapUtils(this);
		
		video_txt  = (TextView)findViewById(R.id.details_video);
		store_txt = (TextView)findViewById(R.id.details_store);
		qua_txt = (TextView)findViewById(R.id.details_quality);
		video_txt.setOnClickListener(this);
		store_txt.setOnClickListener(this);
		qua_txt.setOnClickListener(this);
		
		qidai_txt = (TextView)findViewById(R.id.qidai_txt);
		
		putCar_img = (ImageView)findViewById(R.id.details_shopcar_img);
		putCar_txt = (TextView)findViewById(R.id.details_shopcar_txt);
		buy_txt =(TextView)findViewById(R.id.details_buy_txt);
		putCar_img.setOnClickListener(this);
		putCar_txt.setOnClickListener(this);
		buy_txt.setOnClickListener(this);
		
		myApp = (MyApp)getApplication();
		//创建WXAPIFactory实例
		final IWXAPI api=WXAPIFactory.createWXAPI(getApplicationContext(), APP_ID, true);
		//微信API注册到微信
		api.registerApp(APP_ID);
		share.setOnClickListener(new OnClickListener() {		
			//分享到微信
			@Override
			public void onClick(View v) {
				// 判断当前是否有可用网络
				if (!isNetworkAvailable(Details.this)) {
					Toast.makeText(Details.this, "当前没有可用网络", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 初始化一个WXWebpageObject对象
					WXWebpageObject webpage = new WXWebpageObject();
					// The shared link is fixed and does not depend on the product shown.
					webpage.webpageUrl = "http://203.0.113.1/DmgShoping/product/1.apk";
					// 用WXWebpageObject对象初始化一个WXMediaMessage对象
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "开启新的购物模式,还等什么,加入我们吧";

					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.message = msg;
					// 调用api接口发送数据到微信
					api.sendReq(req);
				}
			}
		});
	}
	/**
	 * 判断当前网络是否可用
	 * 
	 * @param activity
	 * @return
	 */
	public boolean isNetworkAvailable(Activity activity) {
		// Returns true as soon as any network reports CONNECTED; a missing manager or a null or
		// empty list gives false.
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		// A transaction with zoom animations is started on every click, but only the three tab
		// cases commit it; the other cases simply leave it uncommitted.
		manager =getSupportFragmentManager();
		transaction= manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.zoomin, R.anim.zoomout);
		
		switch (v.getId()) {
		case R.id.details_return:
			finish();
			break;
		case R.id.details_txt_return:
			finish();
			break;
		case R.id.details_video:
			
			if (!isNetworkAvailable(Details.this)) {
				Toast.makeText(Details.this, "当前没有可用网络", Toast.LENGTH_SHORT)
						.show();
			} else {
			
			// With no videos loaded, tapping the video tab closes the whole screen instead of
			// showing an empty fragment.
			if(video_data==null || video_data.isEmpty()){
				finish();
			}else{
				//显示视屏的界面
				VideoFragment vFragment = new VideoFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("video", (Serializable)video_data);
				vFragment.setArguments(bundle);
				
				transaction.replace(R.id.details_fram, vFragment);
				
				transaction.commit();
				
				video_txt.setClickable(false);
				store_txt.setClickable(true);
				qua_txt.setClickable(true);
				
				video_txt.setSelected(true);
				store_txt.setSelected(false);
				qua_txt.setSelected(false);
			
			}
				
			}
			break;
		case R.id.details_store:
			if (!isNetworkAvailable(Details.this)) {
				Toast.makeText(Details.this, "当前没有可用网络", Toast.LENGTH_SHORT)
						.show();
			} else {
			// 显示商家详情的界面
			
			StoreDetailsFragment sFragment = new StoreDetailsFragment();
			
			Bundle bundle = new Bundle();
			// The store fragment receives the intent's product id, not the one parsed from the
			// response.
			bundle.putInt("product_id", id);
			sFragment.setArguments(bundle);
			
			transaction.replace(R.id.details_fram, sFragment);
		
			store_txt.setClickable(false);
			video_txt.setClickable(true);
			qua_txt.setClickable(true);
			
			store_txt.setSelected(true);
			video_txt.setSelected(false);
			qua_txt.setSelected(false);
			
			transaction.commit();
			
			}
			break;
		case R.id.details_quality:
			if (!isNetworkAvailable(Details.this)) {
				Toast.makeText(Details.this, "当前没有可用网络", Toast.LENGTH_SHORT)
						.show();
			} else {
			//显示当前商品质量的界面
			QualityFragment qFragment = new QualityFragment();
			
			Bundle bundle = new Bundle();
			// The quality fragment likewise receives the intent's product id.
			bundle.putInt("product_id", id);
			qFragment.setArguments(bundle);
			
			transaction.replace(R.id.details_fram, qFragment);

			qua_txt.setClickable(false);
			store_txt.setClickable(true);
			video_txt.setClickable(true);
			
			qua_txt.setSelected(true);
			store_txt.setSelected(false);
			video_txt.setSelected(false);
			
			transaction.commit();
			
			}
			break;
		case R.id.details_shopcar_txt:
			if (!isNetworkAvailable(Details.this)) {
				Toast.makeText(Details.this, "当前没有可用网络", Toast.LENGTH_SHORT)
						.show();
			} else {
			//添加商品到购物车
				
				//弹出popwindow
				showPopwindow();
				
				//添加购物车的监听
				submit_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						 //添加时间信息  
				         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
						 // The add time is sent in the local "yyyy-MM-dd HH:mm:ss" format.
						 Date curDate = new Date(System.currentTimeMillis());  
						  
						RequestParams params = new RequestParams();
						String productId = String.valueOf(data.getId());
						params.addBodyParameter("productId", productId);
						
						//用户id
						if(myApp.getUser_id()!=0){
							String user_id = String.valueOf(myApp.getUser_id());
							params.addBodyParameter("Id", user_id);
						}else{
							Toast.makeText(Details.this, "您尚未登录，无法加入购物车", Toast.LENGTH_SHORT).show();
							return;
						}
						
						//获取输入框中的数量
						params.addBodyParameter("Num", num_edt.getText().toString());
						
						//商品添加时间
						params.addBodyParameter("dateTime", formatter.format(curDate));
						httpUtils.send(HttpMethod.POST, "http://203.0.113.1/DmgShoping/insertShoppingCarJson.action", params,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException error,
											String msg) {

									}

									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										if(responseInfo.result!=null){
										
											try {
												JSONObject obj = new JSONObject(responseInfo.result);
												int statu = obj.getInt("code");
												// Only code 0 counts as success and closes the
												// popup; any other code or a failed request leaves
												// it open without a message.
												if(statu == 0){
													Toast.makeText(Details.this, "添加购物车成功", Toast.LENGTH_SHORT).show();
													//添加成功后关闭PopWindow弹出窗体
													window.dismiss();				        
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}				
									}
						});
					}
				});
			}
			break;
		case R.id.details_buy_txt:
			if (!isNetworkAvailable(Details.this)) {
				Toast.makeText(Details.this, "当前没有可用网络", Toast.LENGTH_SHORT)
						.show();
			} else {
			//立即购买
				//弹出popwindow
				showPopwindow();
				
				submit_btn.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Same login rule as the cart: user id 0 blocks the purchase.
						if(myApp.getUser_id()!=0){
							order_data.setId(0);
							order_data.setPrice(data.getPrice());
							order_data.setProductId(data.getId());
							
							//获取订单中商品数量，为空时置为1
							if(num_edt.getText().length()==0){
								num_edt.setText("1");
								return;
							}
							// The field accepts only digits, so the text parses to an int; the
							// total is that count times the unit price, for example 3 × 12.5 =
							// 37.5.
							int sale_num = Integer.parseInt(num_edt.getText().toString());
							order_data.setSaleNum(sale_num);
							
							order_data.setTitle(data.getTitle());
							order_data.setUrl(data.getUrl());
							
							order.add(order_data);
							double price=sale_num*data.getPrice();
							
							Intent intent = new Intent(Details.this,Pay.class);
							Bundle bundle = new Bundle();
							// Pay receives a new list, so clearing order afterwards does not empty
							// the list already placed in the bundle.
							bundle.putSerializable("order", new ArrayList<>(order));
							bundle.putDouble("price", price);
							intent.putExtras(bundle);
							startActivity(intent);
							
							//清空列表
							order.clear();
							window.dismiss();
							
						}else{
							Toast.makeText(Details.this, "您尚未登录，无法购买商品", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			break;
			
		// Closes whichever popup was last shown through the window field.
		case R.id.pop_del:	//点击控制弹出窗口关闭
			window.dismiss();
			break;
		default:
			break;
		}	
	}
	/**
	 * 显示选择购买数量的弹出框
	 */
	private void showPopwindow() {
		
		// A new view and a new window are built on every call, replacing the previous window,
		// num_edt and submit_btn fields.
		View view =LayoutInflater.from(this).inflate(R.layout.popwindow, null);
		
		//获取屏幕高度
		 WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);  
	     int height = wm.getDefaultDisplay().getHeight();
		//弹出框高度为屏幕高度的2/3
		window = new PopupWindow(view, LayoutParams.FILL_PARENT, height*2/3);
		// While focused, the popup takes touches and key events, so the screen behind cannot be
		// used until it is dismissed.
		window.setFocusable(true);	//获取焦点，点击屏幕时其它控件不可用
		//要为popWindow设置一个背景才有效
		ColorDrawable dw = new ColorDrawable(0xB0000000);
        window.setBackgroundDrawable(dw);
        
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        //显示在界面最下方
		window.showAtLocation((View) findViewById(R.id.below_layout), Gravity.BOTTOM, 0, 0);
		
		ImageView pop_img= (ImageView)view.findViewById(R.id.popwindow_img);
		
		bUtils.display(pop_img, "http://203.0.113.1/DmgShoping"+data.getUrl());

		TextView pop_price = (TextView)view.findViewById(R.id.pop_price);
		TextView pop_title = (TextView)view.findViewById(R.id.pop_title);
		TextView pop_amount= (TextView) view.findViewById(R.id.pop_amount);
		pop_price.setText("¥"+data.getPrice());
		pop_title.setText(data.getTitle());
		// Shows the remaining stock from the last successful load; it stays 0 if loading failed.
		pop_amount.setText("库存"+data.getSurplus()+"件");
		
		sub_txt = (TextView)view.findViewById(R.id.sub_txt);
		add_txt = (TextView)view.findViewById(R.id.add_txt);
		num_edt = (EditText)view.findViewById(R.id.num_edt);
		
		// The tags let the one shared listener class tell minus from plus.
		sub_txt.setTag("-");
		add_txt.setTag("+");
		//设置EditText只能输入数字
		num_edt.setInputType(InputType.TYPE_CLASS_NUMBER);
		//附上默认
		num_edt.setText(String.valueOf(num));
		
		setViewListener();
		//为弹出窗口popWindow设置消失监听
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            	
            }
        });
		// Assigned last, after the window is already showing; callers attach their submit listener
		// only after this method returns.
		submit_btn= (Button)view.findViewById(R.id.submit_btn);		
	}
	
	/**
	 * 数量减和+按钮监听
	 */
	private void setViewListener(){
		sub_txt.setOnClickListener(new OnButtonClickListener());
		add_txt.setOnClickListener(new OnButtonClickListener());
	}
	
	/**
	 * Reads the current text on every tap, so a typed value is the starting point: empty text
	 * resets to 1, minus from 1 goes to 0, is undone and leaves "1" shown, and plus from 4 shows
	 * 5.
	 */
	class OnButtonClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			String numsString = num_edt.getText().toString();
			if(numsString==null||numsString.equals("")){
    			num=1;
    			num_edt.setText("1");
    			return;
    		}
			// num is updated even when the text is left unchanged, so it always matches the last
			// value parsed from the field.
			num = Integer.parseInt(numsString);
			if (v.getTag().equals("-")) {
				num--;
				if (num < 1) {
					num++;
				}else
					num_edt.setText(String.valueOf(num));
			} else if (v.getTag().equals("+")) {
				num++;
				if (num < 1) {
					num--;
				}else
					num_edt.setText(String.valueOf(num));
			}
			
		}
		
	}
}
