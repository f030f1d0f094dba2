/*
 * Lists the logged-in user's orders. A GET by user id returns every order, and the success
 * callback keeps those matching state(), which is -1 here for all and is overridden by subclasses
 * to pick one state. The kept orders go into the datas field, which both the adapter and the click
 * handler read, so a list position indexes it directly. A tap opens WaitOrder, OrderDetails or
 * AfterSale according to the order's state.
 */
package com.zalmerix.fragment;

import android.content.Intent;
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
import com.zalmerix.azhigou.AfterSale;
import com.zalmerix.azhigou.Constant;
import com.zalmerix.azhigou.MyApp;
import com.zalmerix.azhigou.OrderDetails;
import com.zalmerix.azhigou.R;
import com.zalmerix.azhigou.WaitOrder;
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

/**
 * All the user's orders, or those in one state (Dfrag); a tap opens the screen of the order's state.
 */
public class OrderFragment extends Fragment {
	private ListView order_lv;
	List<Orderdata> datas = new ArrayList<Orderdata>();

	/** The orderState shown, or -1 for all. */
	int state() {
		return -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_lv_frag, null);
		order_lv = (ListView) view.findViewById(R.id.order_lv);
		// Read once per view creation; with user id 0 the request still goes out with 0 appended.
		int user_id = ((MyApp) getActivity().getApplication()).getUser_id();
		HttpUtils httpUtils = new HttpUtils();
		// Cached GET answers last only 1000 ms, so reopening the screen fetches fresh order
		// states.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, Constant.ORDER_URL + user_id, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<Orderdata> all = new Gson().fromJson(responseInfo.result, new TypeToken<List<Orderdata>>() {}.getType());
				for (Orderdata data : all) {
					// Example: with state() 3, orders in states 0, 3, 1, 3 keep only the second
					// and fourth.
					if (state() == -1 || data.getOrderState() == state()) {
						datas.add(data);
					}
				}
				order_lv.setAdapter(new OrderListAdapter(getActivity(), datas, new BitmapUtils(getActivity())));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure shows a busy message and leaves the list without an adapter.
				Toast.makeText(getActivity(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
		order_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int orderState = datas.get(position).getOrderState();
				// State 0 maps to WaitOrder, 1 and 2 map to OrderDetails, and every other value, 3
				// included, maps to AfterSale.
				Class<?> target = orderState == 0 ? WaitOrder.class
						: orderState == 1 || orderState == 2 ? OrderDetails.class : AfterSale.class;
				Intent intent = new Intent(getActivity(), target);
				// The row id travels under the key Id and the order number under orderId.
				intent.putExtra("Id", datas.get(position).getId());
				intent.putExtra("orderId", datas.get(position).getOrderId());
				startActivity(intent);
			}
		});
		return view;
	}
}
