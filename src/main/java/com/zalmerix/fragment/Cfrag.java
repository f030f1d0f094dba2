/*
 * Lists the current user's orders in state 2 and opens OrderDetails for a tapped row. onCreateView
 * inflates the list and creates the HTTP and bitmap helpers, which onStart needs, since it runs
 * after it. Each onStart fetches all orders for the user id in MyApp, keeps those in state 2, and
 * installs a new OrderListAdapter and click listener. Row positions index deliver_datas, the list
 * the adapter shows.
 */
package com.zalmerix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.zalmerix.adapter.OrderListAdapter;
import com.zalmerix.azhigou.MyApp;
import com.zalmerix.azhigou.OrderDetails;
import com.zalmerix.azhigou.R;
import com.zalmerix.utils.Orderdata;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class Cfrag extends Fragment{
	HttpUtils httpUtils;
	BitmapUtils bUtils;
	private ListView order_lv;
	MyApp myApp;
	List<Orderdata> datas;
	/**
	 * Holds only the state 2 orders from datas and is rebuilt on each reply.
	 */
	List<Orderdata> deliver_datas;
	OrderListAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.order_lv_frag, null);
		order_lv=(ListView)view.findViewById(R.id.order_lv);
		myApp=(MyApp) getActivity().getApplication();
		httpUtils=new HttpUtils();
		bUtils=new BitmapUtils(getActivity());
		return view;
		
	}
	/**
	 * Returns true as soon as any network reported by ConnectivityManager is CONNECTED; it returns
	 * false for a missing manager, an empty list or no connected network.
	 */
	public boolean isNetworkAvailable(Activity activity)  
    {  
        Context context = activity.getApplicationContext();  
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）  
        ConnectivityManager connectivityManager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
  
        if (connectivityManager == null)  
        {  
            return false;  
        }  
        else  
        {  
            // 获取NetworkInfo对象  
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();  
  
            if (networkInfo != null && networkInfo.length > 0)  
            {  
                for (int i = 0; i < networkInfo.length; i++)  
                {  
                    // 判断当前网络状态是否为连接状态  
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)  
                    {  
                        return true;  
                    }  
                }  
            }  
        }  
        return false;  
    }
	@Override
	public void onStart() {
		super.onStart();
		int user_id=myApp.getUser_id();
		// Cached GET replies may be reused for 1000 ms.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/DmgShoping/getOrderJson.action?Id="+user_id, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getActivity(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A new list per reply keeps the listener's positions in step with the adapter
				// that shows it.
				deliver_datas=new ArrayList<Orderdata>();
				if(responseInfo.result!=null){
				    Gson gson=new Gson();
				    TypeToken<List<Orderdata>> token=new TypeToken<List<Orderdata>>(){};
					// The TypeToken gives Gson the List<Orderdata> type so entries are typed
					// objects.
					datas=gson.fromJson(responseInfo.result, token.getType());
					// Example: states [2, 2, 0] keep the first two orders, so row 1 opens the
					// second.
					for(int i=0;i<datas.size();i++){
						int orderState=datas.get(i).getOrderState();
						if(orderState==2){
							deliver_datas.add(datas.get(i));
						}
					}
					adapter=new OrderListAdapter(getActivity(),deliver_datas,bUtils);
				order_lv.setAdapter(adapter);
				order_lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// With no connection only a toast appears and no screen opens.
						if(!isNetworkAvailable(getActivity())){
							Toast.makeText(getActivity(), "当前没有可用网络", Toast.LENGTH_SHORT).show();
						}else{
						Intent intent=new Intent(getActivity(),OrderDetails.class);
						// The same "Id" and "orderId" keys the other order lists pass to their
						// detail screens.
						intent.putExtra("Id", deliver_datas.get(position).getId());
						intent.putExtra("orderId", deliver_datas.get(position).getOrderId());
						
						startActivity(intent);
						}
					}
				});
				}
			}
		});
		
	}

}
