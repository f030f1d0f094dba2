/*
 * Shows one order's details and lets the user act on it. onCreate binds the views and builds the
 * HTTP and image helpers. onStart reads the order keys from the launching intent, fetches the
 * order as JSON, parses it with Gson into datas and fills the views; the layout then depends on
 * the order state (1 or 2). Click handling reads the shared datas: in state 2 the refund button
 * opens Refund and the receive button confirms delivery, while in state 1 the refund button sends
 * a refund request directly. Clicks that arrive before the first response do nothing because datas
 * is still null.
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

import com.zalmerix.utils.OrderDetailsData;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetails extends Activity implements OnClickListener {
	private TextView order_code,order_settime,order_totalPrice;
	private TextView order_title,order_price,order_amount;
	private ImageView order_img;
	/**
	 * Numeric key read from the intent extra "Id"; it selects the order to fetch and is forwarded
	 * to Refund as "id".
	 */
	int id;
	String orderId;
	HttpUtils httpUtils;
	BitmapUtils bUtils;
	private TextView order_info;
	private ImageView exit_img;
	private TextView exit_txt,receive,order_number,order_wuliu,refund_txt;
	/**
	 * Parsed server response; stays null until the first successful fetch, which is why both
	 * action buttons check it first.
	 */
	OrderDetailsData datas;
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		initView();
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so the order is fetched again when the user
		// comes back from Refund; the launching intent must carry extras or getExtras() returns
		// null here.
		orderId=getIntent().getExtras().getString("orderId");
	     id=getIntent().getExtras().getInt("Id");
		// Cached GET responses expire after 2000 ms, so a return to this screen within that window
		// may reuse the previous reply instead of hitting the server.
		httpUtils.configCurrentHttpCacheExpiry(2000);
		String url="http://203.0.113.10/DmgShoping/getOrderInfoJson.action?Id="+id;
		httpUtils.send(HttpMethod.GET,url,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseinfo) {
				String str=responseinfo.result;
				if(str!=null){
				Gson gson = new Gson();
			    datas = gson.fromJson(str, OrderDetailsData.class);
			     order_info.setText("收货人:"+datas.getUserName()+"\r"+"\r"+"\r"+"\r"+"\r"+"\r"+"\r"+"\r"+datas.getUserPhone()+"\n"+"\n"+"收货地址:"+datas.getUserAddress());
			     // The response holds only a relative image path, so the server base path is
			     // prepended before BitmapUtils loads it into the view.
			     bUtils.display(order_img,"http://203.0.113.10/DmgShoping"+datas.getUrl());
			     order_title.setText(datas.getProductTitle());
			     order_price.setText("¥"+datas.getProductMoney());
			     order_amount.setText("×"+datas.getProductNum());
			     order_totalPrice.setText("¥"+datas.getOrderMoney());
			     order_code.setText("订单编号:"+datas.getOrderId());
			     order_settime.setText("创建时间:"+datas.getOrderTime());
			     // State 1 means awaiting shipment: the action reads as refund and the courier
			     // rows are hidden. State 2 shows the courier number and company and turns the
			     // actions into after-sale and confirm receipt. Any other state leaves the layout
			     // defaults untouched.
			     if(datas.getOrderState()==1){
			    	 receive.setText("等待发货");
			    	 refund_txt.setText("退款");
			    	 order_number.setVisibility(View.GONE);
			    	 order_wuliu.setVisibility(View.GONE); 
			    	   
			     }else if(datas.getOrderState()==2){
			    	 receive.setText("确认收货");
			    	 refund_txt.setText("售后");
			    	 order_number.setText("快递单号:"+datas.getCourierNumber()); 
			    	 order_wuliu.setText("快递公司:"+datas.getCourierGs());
			     }
				}
			}
		});

	
}
	/**
	 * Must run before onStart, because onStart uses httpUtils and writes into these views.
	 */
	private void initView() {
		exit_img = (ImageView)findViewById(R.id.return_img);
		exit_img.setOnClickListener(this);
		exit_txt=(TextView)findViewById(R.id.return_txt);
		exit_txt.setOnClickListener(this);
		order_info = (TextView)findViewById(R.id.order_info);
		order_img=(ImageView)findViewById(R.id.order_details_img);
		order_title=(TextView)findViewById(R.id.order_details_title);
		order_price=(TextView)findViewById(R.id.order_details__price1);
		order_amount=(TextView)findViewById(R.id.order_details_amount);
		refund_txt=(TextView)findViewById(R.id.Refund_txt);
		refund_txt.setOnClickListener(this);
		httpUtils = new HttpUtils();
		bUtils = new BitmapUtils(this);	
		order_totalPrice=(TextView)findViewById(R.id.order_totalprice);	
		order_code=(TextView)findViewById(R.id.order_code);
		order_settime=(TextView)findViewById(R.id.order_settime);
		receive=(TextView)findViewById(R.id.receive_txt);
		receive.setOnClickListener(this);
		order_number=(TextView)findViewById(R.id.order_oddnum);
		order_wuliu=(TextView)findViewById(R.id.order_wuliu);		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_img:
			finish();
			break;
		case R.id.return_txt:			
			finish();
			break;
		case R.id.Refund_txt:
			// Guards against a tap before the order has loaded.
			if(datas==null) break;
			// A shipped order goes through the Refund form, which receives the order key, the
			// order number and the full order amount as the upper limit for the refund.
			if(datas.getOrderState()==2){
			Intent intent=new Intent(OrderDetails.this,Refund.class);
			intent.putExtra("id", id);
			intent.putExtra("orderId", orderId);
			intent.putExtra("price",datas.getOrderMoney());
			startActivity(intent);}
			else if(datas.getOrderState()==1){
				// Mixes the order number from the intent with the Id from the parsed response.
				String url="http://203.0.113.10/DmgShoping/getRefundsJson.action?"+
				"orderId="+orderId+"&"+"Id="+datas.getId()+"&"+"Money="+datas.getOrderMoney();
		                httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(OrderDetails.this, "系统繁忙，请稍候再试", Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String str=responseInfo.result;
								if(str!=null){
									try {
										JSONObject object=new JSONObject(str);
										int code=object.getInt("code");
										String msg=object.getString("msg");
										// Code 0 shows a refund-under-review toast and closes the
										// screen; -1 shows the busy toast; any other code gives no
										// feedback.
										if(code==0){
										Toast.makeText(OrderDetails.this, "退款审核中",Toast.LENGTH_LONG).show();	
										finish();
										}else if(code==-1){
											Toast.makeText(OrderDetails.this, "系统繁忙，请稍候再试", Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
			}
			break;
		case R.id.receive_txt:
			if(datas==null) break;
			// Confirming receipt is offered only for shipped orders and asks the server to move
			// the order to state 3, using the Id from the response as the orderId parameter.
			if(datas.getOrderState()==2){
		String url="http://203.0.113.10/DmgShoping/updateStateJson.action?orderId="+datas.getId()+"&state=3";
				httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str=responseInfo.result;
						if(str!=null){
							try {
								JSONObject json=new JSONObject(str);
								int code=json.getInt("code");
								// Code 0 closes the screen after the completion toast; every other
								// code keeps the user here with the busy toast.
								if(code==0){
									Toast.makeText(
											getApplicationContext(), "交易完成",
											Toast.LENGTH_SHORT).show();
									finish();
								}else{
									Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();	
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}
				});
			}
			break;
		}

	}


}
