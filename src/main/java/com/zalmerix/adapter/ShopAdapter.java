/*
 * Supplies cart item rows with image, title, quantity and price from a list of ShopCarData,
 * recycling inflated rows through a ViewHolder stored in each view's tag.
 */
package com.zalmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerix.azhigou.R;
import com.zalmerix.utils.ShopCarData;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ShopAdapter extends BaseAdapter {

	private Context mContext;

	private List<ShopCarData> datas;
	LayoutInflater inflater;
	BitmapUtils bUtils;

	public ShopAdapter(Context mContext, List<ShopCarData> datas) {
 
		this.mContext = mContext;
		this.datas = datas;
		// No default loading image is configured on this loader, unlike the other adapters.
		bUtils = new BitmapUtils(mContext);
		inflater = LayoutInflater.from(mContext);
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
		// Row ids are the positions themselves.
		return position;
	}

	/**
	 * Holds the row's child views so a recycled row reuses them instead of searching the layout
	 * again.
	 */
	public class ViewHolder {
		private ImageView pro_img;// 商品图片
		private TextView pro_title;
		private TextView pro_amount;// 数量
		private TextView pro_price;// 价格

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_list_item, null);
			holder.pro_img = (ImageView) convertView
					.findViewById(R.id.shangpin_img);
			holder.pro_title = (TextView) convertView
					.findViewById(R.id.shangpin_title);
			holder.pro_amount = (TextView) convertView
					.findViewById(R.id.shangpin_shuliang);
			holder.pro_price = (TextView) convertView
					.findViewById(R.id.shangpin_jiage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image path is relative and is prefixed with a fixed server base URL.
		bUtils.display(holder.pro_img,"http://203.0.113.10/shop" + datas.get(position).getUrl());
		holder.pro_title.setText(datas.get(position).getTitle());
		// The quantity is shown with a multiplication sign, so 3 becomes ×3, and the price gets a
		// yuan sign.
		holder.pro_amount.setText("×" + datas.get(position).getSaleNum());
		holder.pro_price.setText("¥" + datas.get(position).getPrice());
		return convertView;
	}
}
