/*
 * Shows a product's quality images. The product id comes from the fragment arguments, a GET
 * appends it to the quality URL, and the JSON list of StoreFragData in the answer fills a
 * StoreAdapter. The fragment needs arguments holding product_id, since getInt yields 0 for a
 * missing key and 0 is then requested.
 */
package com.zalmerix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalmerix.adapter.StoreAdapter;
import com.zalmerix.azhigou.Constant;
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

/**
 * 质量认证: the product's quality images.
 */
public class QualityFragment extends Fragment {
	private ListView store_lv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.store_details_frag, null);
		store_lv = (ListView) view.findViewById(R.id.store_lv);
		// Made once per view and captured by the callback, so every row shares one bitmap loader
		// and its cache.
		final BitmapUtils bUtils = new BitmapUtils(getActivity());
		int productId = getArguments().getInt("product_id");
		new HttpUtils().send(HttpRequest.HttpMethod.GET, Constant.QUALITY_URL + productId, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<StoreFragData> datas = new Gson().fromJson(responseInfo.result,
						new TypeToken<List<StoreFragData>>() {}.getType());
				store_lv.setAdapter(new StoreAdapter(getActivity(), datas, bUtils));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		return view;
	}
}
