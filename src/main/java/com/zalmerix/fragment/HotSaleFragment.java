/*
 * Builds the flash-sale tab. A GET fetches a JSON list of HotData into the datas field and shows
 * it through HotListAdapter. A tap compares the item's hotTime with the device clock and opens
 * Details with the item's id, passing whether that time has been reached as flag. The tap handler
 * reads the same datas list that the request filled.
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

import com.zalmerix.adapter.HotListAdapter;
import com.zalmerix.azhigou.Constant;
import com.zalmerix.azhigou.Details;
import com.zalmerix.azhigou.R;
import com.zalmerix.utils.HotData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 限时抢购: a product can be bought only once its hotTime has come.
 */
public class HotSaleFragment extends Fragment {
	private ListView hot_list;
	HttpUtils httpUtils;
	List<HotData> datas;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hot_sale_fragment, null);
		hot_list = (ListView) view.findViewById(R.id.hot_list);
		httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, Constant.HOTSALE_URL, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				datas = new Gson().fromJson(responseInfo.result, new TypeToken<List<HotData>>() {}.getType());
				hot_list.setAdapter(new HotListAdapter(getActivity(), datas));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		hot_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stays false when hotTime can't be parsed, so an unreadable time is treated as
				// not started.
				boolean started = false;
				try {
					// The pattern is 24-hour year-month-day hour:minute:second, parsed in the
					// device's default time zone.
					Date hotTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datas.get(position).getHotTime());
					// Not after now means started, so a time equal to the current instant counts
					// as started.
					started = !hotTime.after(new Date());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(getActivity(), Details.class);
				intent.putExtra("id", datas.get(position).getId());
				intent.putExtra("flag", started);
				startActivity(intent);
			}
		});
		return view;
	}
}
