/*
 * Collects a refund request for a shipped order and submits it. onStart reads the order key, order
 * number and order amount passed by OrderDetails and shows the amount as the field hint.
 * Submitting checks the reason, then the amount, then the explanation, and stops at the first
 * failure with a toast. A valid form is sent as a GET query, and on code 0 the user is taken back
 * to MyOrder.
 */
package com.zalmerix.azhigou;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class Refund extends Activity implements OnClickListener {
	private ImageView exit_img;
	private EditText reason,price,explain;
	private Button comit_btn;
	String rea,pri,plain;
	int id;
    String orderId;
    /**
     * Upper limit for the refund amount, taken from the "price" extra.
     */
    double refund_price;
    HttpUtils httpUtils;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund);
		initView();
	}
	private void initView() {
		httpUtils=new HttpUtils();
		exit_img=(ImageView)findViewById(R.id.exit_img2);
		reason=(EditText)findViewById(R.id.refund_reason);
		price=(EditText)findViewById(R.id.refund_price);
		explain=(EditText)findViewById(R.id.refund_explain);
		comit_btn=(Button)findViewById(R.id.comit_btn);
		exit_img.setOnClickListener(this);
		comit_btn.setOnClickListener(this);	
	}
	@Override
	protected void onStart() {
		super.onStart();
		id=getIntent().getExtras().getInt("id");
		orderId=getIntent().getExtras().getString("orderId");
		refund_price=getIntent().getExtras().getDouble("price");
		price.setHint("¥"+refund_price);
	}
	@Override
	public void onClick(View v) {
		// Field text is re-read on every click, so submit always validates what is currently
		// typed.
		rea=reason.getText().toString();
		pri=price.getText().toString();
		plain=explain.getText().toString();
		switch (v.getId()) {
		case R.id.exit_img2:
			finish();
			break;
		case R.id.comit_btn:
			if(rea.length()==0){
				Toast.makeText(
						getApplicationContext(), "退款理由不能为空",
						Toast.LENGTH_SHORT).show();
			}else if(pri.length()==0){
				Toast.makeText(
						getApplicationContext(), "退款金额不能为空",
						Toast.LENGTH_SHORT).show();
			}else if(".".equals(pri)||Double.valueOf(pri)>refund_price||Double.valueOf(pri)<0.01){
				Toast.makeText(
						getApplicationContext(), "退款金额超出指定范围",
						Toast.LENGTH_SHORT).show();
			}else if(plain.length()==0){
				Toast.makeText(
						getApplicationContext(), "退款说明不能为空",
						Toast.LENGTH_SHORT).show();
			}else{
			// Reason and explanation are free text and are passed through Uri.encode, so spaces,
			// ampersands or Chinese characters cannot break the query string.
			String carUrl="http://203.0.113.10/DmgShoping/insertAfterSaleCarJson.action?reMoney="+pri+"&reMark="+Uri.encode(plain)+
					"&reOrderNo="+orderId+"&reBecause="+Uri.encode(rea)+"&Id="+id;
			httpUtils.send(HttpMethod.GET, carUrl, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
				String str=responseInfo.result;
				if(str!=null){
					try {
						JSONObject json=new JSONObject(str);
						int code=json.getInt("code");
						if(code==0){
							
							Toast.makeText(
									getApplicationContext(), "提交退款申请成功",
									Toast.LENGTH_SHORT).show();
							Intent intent=new Intent(Refund.this,MyOrder.class);
					    	// CLEAR_TOP finishes every activity above an existing MyOrder in the
					    	// back stack, including this form and OrderDetails, and brings MyOrder
					    	// back instead of stacking a new copy.
					    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    	startActivity(intent);
							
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
