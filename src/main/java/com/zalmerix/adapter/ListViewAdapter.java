/*
 * Supplies product list rows with title, image, unit price and sales count from a list of
 * ListData, recycling inflated rows through a ViewHolder kept in each view's tag. The backing list
 * can be swapped with setList and read back with getList.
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
import com.zalmerix.utils.ListData;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	private List<ListData> data;
	private Context mContext;
	private LayoutInflater inflater;
	BitmapUtils bUtils;

	/**
	 * Only replaces the reference; the list view shows the new items once notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setList(List<ListData> list) {
		this.data = list;
	}

	public List<ListData> getList() {
		return data;
	}

	public ListViewAdapter(List<ListData> data, Context mContext) {
		this.data = data;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		bUtils = new BitmapUtils(mContext);
		bUtils.configDefaultLoadingImage(R.drawable.default_pic);
	}
 
	@Override
	public int getCount() {
 
		// Reads the current list on each call, so it reflects whatever setList last assigned; a
		// null list throws here.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when the list is reordered.
		return position;
	}

	public class ViewHolder {
		private TextView title; // 标题
		private ImageView contant;// 图片
		private TextView price;// 单价
		private TextView amount;// 销售量
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item, null);
			mHolder.title = (TextView) convertView.findViewById(R.id.title);
			mHolder.contant = (ImageView) convertView.findViewById(R.id.contant);
			mHolder.price = (TextView) convertView.findViewById(R.id.price);
			mHolder.amount = (TextView) convertView.findViewById(R.id.amount);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.title.setText(data.get(position).getTitle());
		// Image paths are relative to a fixed server base URL and load asynchronously with the
		// default picture as placeholder.
		bUtils.display(mHolder.contant, "http://203.0.113.10/shop" + data.get(position).getUrl());
		mHolder.price.setText("单价:¥" + data.get(position).getPrice());
		mHolder.amount.setText("销售量:" + data.get(position).getSalesNumber() + "件");

		return convertView;
	}

}
