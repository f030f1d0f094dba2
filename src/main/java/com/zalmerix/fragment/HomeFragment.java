/*
 * Builds the home tab. On view creation it fires two independent GET requests: one gets a JSON
 * list of banner image URLs that fills the pager, and one gets a JSON list of products that fills
 * the list. The two answers arrive in either order, and each sets only its own adapter. Tapping a
 * product opens Details with its id and flag true, reading the id from the adapter that the list
 * request built.
 */
package com.zalmerix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.zalmerix.adapter.ListViewAdapter;
import com.zalmerix.adapter.MyPagerAdapter;
import com.zalmerix.azhigou.Constant;
import com.zalmerix.azhigou.Details;
import com.zalmerix.azhigou.R;
import com.zalmerix.utils.ListData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 首页: a banner pager over the title images and the product list.
 */
public class HomeFragment extends Fragment {
	private ViewPager home_pager;
	private ListView home_list;
	HttpUtils httpUtils;
	ListViewAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment, null);
		home_pager = (ViewPager) view.findViewById(R.id.home_pager);
		home_list = (ListView) view.findViewById(R.id.home_list);
		httpUtils = new HttpUtils();
		// loadData runs on every view creation, so rebuilding the tab's view refetches both lists.
		loadData();
		return view;
	}

	private void loadData() {
		httpUtils.send(HttpRequest.HttpMethod.GET, Constant.HOME_URL, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The body must be a JSON array of strings; the TypeToken keeps the List<String>
				// element type that erasure would lose.
				List<String> urls = new Gson().fromJson(responseInfo.result, new TypeToken<List<String>>() {}.getType());
				home_pager.setAdapter(new MyPagerAdapter(getActivity(), urls));
			}

			// Failures are ignored, leaving the pager without an adapter.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		httpUtils.send(HttpRequest.HttpMethod.GET, Constant.LIST_URL, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<ListData> datas = new Gson().fromJson(responseInfo.result, new TypeToken<List<ListData>>() {}.getType());
				adapter = new ListViewAdapter(datas, getActivity());
				home_list.setAdapter(adapter);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		home_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), Details.class);
				// The position indexes the adapter's list, which the list request replaced as a
				// whole.
				intent.putExtra("id", adapter.getList().get(position).getId());
				// Home products always pass true, the value HotSaleFragment passes only once a
				// product's hotTime has come.
				intent.putExtra("flag", true);
				startActivity(intent);
			}
		});
	}
}
