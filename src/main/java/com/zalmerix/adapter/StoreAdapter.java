/*
 * Shows each StoreFragData as a full-width image row in a list. The count and items come straight
 * from the list handed in, and getView reuses a recycled ImageView or makes one, then has the
 * shared BitmapUtils load the item's image into it.
 */
package com.zalmerix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalmerix.utils.StoreFragData;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Shows one store or quality image a row.
 */
public class StoreAdapter extends BaseAdapter {

	private Context mContext;
	private List<StoreFragData> datas;
	BitmapUtils bUtils;

	public StoreAdapter(Context mContext, List<StoreFragData> datas, BitmapUtils bUtils) {
		this.mContext = mContext;
		this.datas = datas;
		this.bUtils = bUtils;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter only ever hands out bare ImageViews, so any recycled
		// view is one.
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(mContext);
			img.setAdjustViewBounds(true);
		}
		// getUrl() is a relative path that gets the fixed host prefix.
		bUtils.display(img, "http://203.0.113.10/shop" + datas.get(position).getUrl());
		return img;
	}
}
