/*
 * Shows one order's after-sale state and lets the user collect an approved refund. Each time the
 * screen starts, it reads the order id and numeric id from the launching intent, fetches the order
 * details as JSON, parses them with Gson into a shared OrderDetailsData field and fills the views.
 * The numeric refund-state value picks the status text and whether courier details are shown. Only
 * in state 3 does tapping the status send the refund-collection request, which reuses the parsed
 * data and closes the screen when the server answers with code 0.
 */
package com.zalmerix.azhigou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterSale extends Activity implements View.OnClickListener {

	private ImageView exit_img;
	private TextView exit_txt;
	private ImageView order_img;
	private TextView order_title;
	private TextView order_price;
	private TextView order_amount;
	private TextView order_info;
	private TextView refund_txt;
	HttpUtils httpUtils;
	BitmapUtils bUtils;
	private TextView order_totalPrice;
	private TextView order_code;
	private TextView order_settime;
	private TextView order_state;

	/**
	 * Sent only with the refund request, while id keys the order-details query.
	 */
	String orderId;
	int id;
	/**
	 * Assigned in the details callback; refund_money reads it, which works because the tap
	 * listener that calls it is attached only after this is set.
	 */
	OrderDetailsData datas;
	private TextView order_num;
	private TextView order_wuliu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aftersale);
		initView();
	
	}

	private void initView() {
		exit_img = (ImageView)findViewById(R.id.return_img3);
		exit_img.setOnClickListener(this);
		exit_txt = (TextView)findViewById(R.id.return_txt3);
		exit_txt.setOnClickListener(this);
        order_info = (TextView)findViewById(R.id.order_info3);
        order_img = (ImageView)findViewById(R.id.order_details_img3);
        order_title = (TextView)findViewById(R.id.order_details_title3);
        order_price = (TextView)findViewById(R.id.order_details__price3);
        order_amount = (TextView)findViewById(R.id.order_details_amount3);
        refund_txt = (TextView)findViewById(R.id.Refund_txt3);
        refund_txt.setOnClickListener(this);
        httpUtils = new HttpUtils();
        bUtils = new BitmapUtils(this);
        order_totalPrice = (TextView)findViewById(R.id.order_totalprice3);
        order_code = (TextView)findViewById(R.id.order_code3);
        order_settime = (TextView)findViewById(R.id.order_settime3);
        order_state = (TextView)findViewById(R.id.orderstate_txt);
        order_num = (TextView)findViewById(R.id.order_oddnum3);
        order_wuliu = (TextView)findViewById(R.id.order_wuliu3);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Read here rather than in onCreate, so every return to the foreground refetches the
		// details and redraws the screen.
		orderId = getIntent().getExtras().getString("orderId");
		id = getIntent().getExtras().getInt("Id");
		
		// Sets the xUtils response cache expiry to 2000 ms, so a refetch of the same GET URL
		// within that window can reuse the cached body.
		httpUtils.configCurrentHttpCacheExpiry(2000);
		// ORDER_DETAILS_URL already ends in "?", so an id of 7 gives
		// "...getOrderInfoJson.action?Id=7".
		httpUtils.send(HttpRequest.HttpMethod.GET,Constant.ORDER_DETAILS_URL+"Id="+id, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(AfterSale.this, "系统繁忙，请稍候再试", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(responseInfo.result != null) {
					Gson gson = new Gson();
					datas = gson.fromJson(responseInfo.result,OrderDetailsData.class);
					// Eight carriage returns put spacing between name and phone, and the blank
					// line sets the address on its own line.
					order_info.setText("收货人:"+datas.getUserName()+"\r\r\r\r\r\r\r\r"+datas.getUserPhone()+"\n\n"+"收货地址:"+datas.getUserAddress());
			        // The server returns a relative image path, so the base URL is prefixed before
			        // loading.
			        bUtils.display(order_img,Constant.URL+datas.getUrl());
			        order_title.setText(datas.getProductTitle());
			        order_price.setText("¥"+datas.getProductMoney());
			        order_amount.setText("×"+datas.getProductNum());
			        order_totalPrice.setText("¥"+datas.getOrderMoney());
			        order_code.setText("订单编号:"+datas.getOrderId());
			        order_settime.setText("创建时间:"+datas.getOrderTime());
					// Values 5 and -1 both show a closed order; any value not matched below, such
					// as 0 or 1, falls to the completed branch, which also shows courier details.
					if(datas.getOrderState_3()==2) {
						order_state.setText("退款审核中");
						order_num.setVisibility(View.VISIBLE);
						order_wuliu.setVisibility(View.VISIBLE);
						order_num.setText("快递单号:"+datas.getCourierNumber());
						order_wuliu.setText("快递公司:"+datas.getCourierGs());
					}else if(datas.getOrderState_3()==3) {
						order_state.setText("退款审核通过,请点击收款");
						// Only this state makes the status text tappable, so the refund request is
						// only reachable once the details have loaded.
						order_state.setOnClickListener(new View.OnClickListener() {//收款

							@Override
							public void onClick(View v) {
								refund_money();
							}

							
						});
						
					}else if(datas.getOrderState_3()==4){
						order_state.setText("退款中");
					}else if(datas.getOrderState_3()==5) {
						order_state.setText("交易关闭");
					}else if(datas.getOrderState_3()==-1) {
						order_state.setText("交易关闭");
					}else {
						order_state.setText("交易完成");
						order_num.setVisibility(View.VISIBLE);
						order_wuliu.setVisibility(View.VISIBLE);
						order_num.setText("快递单号:"+datas.getCourierNumber());
						order_wuliu.setText("快递公司:"+datas.getCourierGs());
					}
				}
			}
		});
	}

	private void refund_money() {
		// Combines the intent's orderId with the id from the parsed details, for example
		// "...getRefunds1Json.action?orderId=A1&Id=7".
		httpUtils.send(HttpRequest.HttpMethod.GET,Constant.REFUND_URL1+"orderId="+orderId+"&Id="+datas.getId(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(AfterSale.this, "系统繁忙，请稍候再试", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(responseInfo.result != null) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						int code = json.getInt("code");
						json.getString("msg");
						// Code 0 closes the screen after the toast; code -1 shows the busy
						// message; any other code leaves the screen unchanged with no message.
						if(code==0) {
							Toast.makeText(AfterSale.this, "退款中", Toast.LENGTH_LONG).show();
							finish();
						}else if(code==-1) {
							Toast.makeText(AfterSale.this, "系统繁忙，请稍候再试", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.return_img3:
		   finish();
		   break;
		case R.id.return_txt3:
			finish();
			break;
		}
	}

}
