/*
 * Shows one order's details from the server and lets the user cancel it or go on to pay. onStart
 * reads the "Id" extra, requests that order, fills the views from the Gson-parsed OrderDetailsData
 * and copies the product fields into pay_data. onClick works only from that stored data, so cancel
 * and pay do nothing until a fetch has succeeded. initView, run from onCreate, must create
 * httpUtils, bUtils and pay_data before onStart uses them. Cancelling sends the loaded order's id
 * to a cancel endpoint and closes the screen when the JSON reply has code 0.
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

import com.zalmerix.pay.WaitPay;
import com.zalmerix.utils.OrderDetailsData;
import com.zalmerix.utils.ShopCarData;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitOrder extends Activity implements OnClickListener{

	private ImageView exit_img;
	private TextView exit_txt;
	private TextView user_info;
	private ImageView order_img;
	private TextView order_title;
	private TextView order_price;
	private TextView order_amount;
	private TextView order_totalprice;
	private TextView order_code;
	private TextView order_time;
	private TextView delete_order;
	private TextView pay_order;
	HttpUtils httpUtils;
	BitmapUtils bUtils;
	/**
	 * Stays null until the order-info request succeeds; the delete and pay branches test it, so a
	 * click before then is ignored.
	 */
	OrderDetailsData datas;//订单详情
	/**
	 * Created once in initView, then filled by each successful fetch with unit price, count, title
	 * and image path, and handed to the payment screen as a Serializable.
	 */
	ShopCarData pay_data;//去支付传的对象
	/**
	 * Both are read again from the launching Intent's extras on every onStart.
	 */
	int id;
	String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waitorder);
		initView();
	}
	private void initView() {
		
		exit_img=(ImageView)findViewById(R.id.return_img1);
		exit_txt=(TextView)findViewById(R.id.return_txt1);
		exit_img.setOnClickListener(this);
		exit_txt.setOnClickListener(this);
		delete_order=(TextView)findViewById(R.id.delete_order);
		pay_order=(TextView)findViewById(R.id.pay_order);
		delete_order.setOnClickListener(this);
		pay_order.setOnClickListener(this);
		
	httpUtils=new HttpUtils();
	bUtils=new BitmapUtils(this);
	   user_info=(TextView)findViewById(R.id.order_info1);
	   order_img=(ImageView)findViewById(R.id.order_details_img1);
	   order_title=(TextView)findViewById(R.id.order_details_title1);
	   order_price=(TextView)findViewById(R.id.order_details__price1);
	   order_amount=(TextView)findViewById(R.id.order_details_amount1);
	   order_totalprice=(TextView)findViewById(R.id.order_totalprice1);
	   order_code=(TextView)findViewById(R.id.order_code1);
	   order_time=(TextView)findViewById(R.id.order_time1);
	   // Must exist before onStart's success callback calls its setters.
	   pay_data=new ShopCarData();
	  
	}
	@Override
	public void onClick(View v) {

		switch(v.getId()) {
		case R.id.return_img1:
			finish();
			break;
		case R.id.return_txt1:
			finish();
			break;
		case R.id.delete_order:
			// No details loaded yet means no server id to cancel.
			if(datas==null) break;
			// Uses the id returned in the loaded details, not the "Id" extra, although both name
			// the same order when the fetch succeeded.
			httpUtils.send(HttpRequest.HttpMethod.GET,"http://203.0.113.10/DmgShoping/cancelOrderJson.action?Id="+datas.getId(), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(responseInfo.result!=null){
						JSONObject jobj;
						try {
							jobj = new JSONObject(responseInfo.result);
							// A missing "code" or "msg" key throws JSONException, which is only
							// printed, so the screen stays open; any code other than 0 also leaves
							// the screen open without a message.
							int code=jobj.getInt("code");
							String msg=jobj.getString("msg");
						if(code==0){
							Toast.makeText(getApplicationContext(), "取消订单成功", Toast.LENGTH_SHORT).show();
							finish();
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
			break;
		case R.id.pay_order:
			if(datas==null) break;
			//跳转到支付界面
			Intent intent=new Intent(this,WaitPay.class);
			//将订单数据传到下一个activity
			Bundle bundle=new Bundle();
			// The payment screen gets the product summary under "order", the order total under
			// "price", the order number under "code" and the numeric id under "id".
			bundle.putSerializable("order", pay_data);
			bundle.putDouble("price", datas.getOrderMoney());
			bundle.putString("code", datas.getOrderId());
			bundle.putInt("id", datas.getId());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back from the payment screen reloads the order; the
		// launching list puts an int "Id" and a string "orderId" into the Intent.
		orderId=getIntent().getExtras().getString("orderId");
		id=getIntent().getExtras().getInt("Id");
		// GET replies to the same URL may be served from xUtils' cache for 2000 ms.
		httpUtils.configCurrentHttpCacheExpiry(2000);
		httpUtils.send(HttpRequest.HttpMethod.GET,"http://203.0.113.10/DmgShoping/getOrderInfoJson.action?Id="+id, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(responseInfo.result!=null){
					Gson gson=new Gson();
					datas=gson.fromJson(responseInfo.result, OrderDetailsData.class);
					// The run of "\r" characters spaces the phone number away from the name;
					// "\n\n" puts the address on its own line below.
					user_info.setText("收货人:"+datas.getUserName()+"\r\r\r\r\r\r\r"+datas.getUserPhone()
							+"\n\n收货地址:"+datas.getUserAddress());
					// The server returns a relative image path, which is appended to the site base
					// before BitmapUtils loads it.
					bUtils.display(order_img, "http://203.0.113.10/DmgShoping"+datas.getUrl());
					order_title.setText(datas.getProductTitle());
					order_price.setText("¥"+datas.getProductMoney());
					order_amount.setText("×"+datas.getProductNum());
					order_totalprice.setText(datas.getOrderMoney()+"¥");
					order_code.setText("订单编号:"+datas.getOrderId());
					order_time.setText("创建时间:"+datas.getOrderTime());
					// Keeps the payment summary in step with what is displayed.
					pay_data.setPrice(datas.getProductMoney());
					pay_data.setSaleNum(datas.getProductNum());
					pay_data.setTitle(datas.getProductTitle());
					pay_data.setUrl(datas.getUrl());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the views keep their previous text, and datas keeps its last value,
				// which is null on the first start.
				Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	}
