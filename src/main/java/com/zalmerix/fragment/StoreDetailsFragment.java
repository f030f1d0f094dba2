/*
 * Loads the images for one product, named by the product_id argument, and shows them in a ListView
 * stretched to the height of all its rows. onCreateView binds the views and starts the request;
 * the callback parses the JSON array into StoreFragData items, builds a StoreAdapter with the
 * shared BitmapUtils, then resizes the list.
 */
package com.zalmerix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalmerix.adapter.StoreAdapter;
import com.zalmerix.azhigou.R;
import com.zalmerix.utils.StoreFragData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class StoreDetailsFragment extends Fragment{
	private ListView store_lv;
	StoreAdapter adapter;
	Context mContext;
	BitmapUtils bUtils;
	List<StoreFragData> datas;
	HttpUtils httpUtils;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.store_details_frag, null);
		store_lv = (ListView) view.findViewById(R.id.store_lv);
		httpUtils = new HttpUtils();
		bUtils = new BitmapUtils(getActivity());
		mContext = getActivity();
		LoadData();
		return view;
	}
	private void LoadData() {
		// The caller must put product_id in the arguments; Bundle.getInt gives 0 when the key is
		// missing.
		int productId = getArguments().getInt("product_id");

		httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/DmgShoping/getProductImgJson.action?productId="+productId , new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result != null) {
					Gson gson = new Gson();
					TypeToken<List<StoreFragData>> token = new TypeToken<List<StoreFragData>>() {};
					datas = gson.fromJson(responseInfo.result, token.getType());
					adapter = new StoreAdapter(mContext, datas, bUtils);
					store_lv.setAdapter(adapter);
					// Sizing runs after the adapter is set because it measures the adapter's rows.
					setListViewHeight(store_lv);
				}
			}

			// A failure is ignored and the list stays empty.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Height is the sum of every row's measured height plus the divider height times (count − 1),
	 * e.g. 3 rows of 120 px with a 2 px divider give 364.
	 */
	public void setListViewHeight(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  

        int totalHeight = 0;  
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);  
            
            // measure(0, 0) passes UNSPECIFIED for width and height, so each row reports its
            // natural size.
            listItem.measure(0, 0);  // 计算子项View 的宽高  
            
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度  
        }  

        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符的高度  
        listView.setLayoutParams(params);  
    }  
}
