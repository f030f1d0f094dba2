/*
 * Supplies list rows for hot-sale items, each showing an image, unit price, sales count and either
 * a countdown to the item's start time or a started label. Rows are inflated once and then
 * recycled through a ViewHolder stored as the view's tag. Each getView call compares the item's
 * start-time string with the current clock and picks which of the two states the row shows.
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
import com.zalmerix.utils.HotData;
import com.zalmerix.view.RushBuyCountDownTimerView;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HotListAdapter extends BaseAdapter {

	private Context mContext;
	private List<HotData> dList;
	private LayoutInflater inflater;
	/**
	 * Loads row images asynchronously, showing the default picture until each download completes.
	 */
	BitmapUtils bUtils;

	public HotListAdapter(Context mContext, List<HotData> dList) {

		this.mContext = mContext;
		this.dList = dList;
		inflater = LayoutInflater.from(mContext);
		bUtils = new BitmapUtils(mContext);
		bUtils.configDefaultLoadingImage(R.drawable.default_pic);
	}

	 

	@Override
	public int getCount() {

		return dList.size();
	}

	@Override
	public Object getItem(int position) {
		return dList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		private ImageView img;// 商品图片
		private TextView price;// 商品单价
		private TextView amount;// 销售量
		private RushBuyCountDownTimerView timerView;// 倒计时控件 开卖
		private TextView txt;// 开卖旁边的文本
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.hot_list_item, null);
			mHolder.img = (ImageView) convertView.findViewById(R.id.hot_img);
			mHolder.price = (TextView) convertView.findViewById(R.id.price);
			mHolder.amount = (TextView) convertView.findViewById(R.id.amount);
			mHolder.timerView = (RushBuyCountDownTimerView) convertView
					.findViewById(R.id.clock);
			mHolder.txt = (TextView) convertView.findViewById(R.id.kaimai_txt);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Image paths in the data are relative and are appended to a fixed server base URL.
		bUtils.display(mHolder.img,
				"http://203.0.113.10/shop" + dList.get(position).getUrl());
		mHolder.price.setText("单价:¥" + dList.get(position).getPrice());
		mHolder.amount.setText("销售量:" + dList.get(position).getSalesNumber()
				+ "件");

		// 获取当前系统时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// new Date()为获取当前系统时间
		//获取当前系统时间
		String cur = df.format(new Date(System.currentTimeMillis()));
		//获取目标时间
		String str = dList.get(position).getHotTime();
		
		Date d1 = null;
		Date d2 = null;
		try {
			// Formatting the current time and parsing it back drops the milliseconds, so both
			// dates are whole seconds and their difference stays a multiple of 1000.
			d1 = df.parse(cur);
			d2 = df.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			// An unreadable start time counts as not started, as in HotSaleFragment, with no countdown.
			mHolder.timerView.setVisibility(View.GONE);
			mHolder.txt.setText("距开抢");
			return convertView;
		}
 
		// 毫秒ms
		long diff = d2.getTime() - d1.getTime();
 
		// Splits the millisecond difference into whole days, then the remaining hours, minutes and
		// seconds; for example 90,061,000 ms gives day 1, hour 25 - 24 = 1, min 1501 - 1440 - 60 =
		// 1 and sec 1.
		long day = diff / (1000 * 60 * 60 * 24);
 
		long hour = (diff / (60 * 60 * 1000) - day * 24);
		long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		
		
		// A start time at or before now means the sale has begun, so the countdown is hidden.
		if(diff <= 0){
			mHolder.timerView.setVisibility(View.GONE);
			mHolder.txt.setText("--火爆开抢--");
		}else{
			mHolder.timerView.setVisibility(View.VISIBLE);
			mHolder.txt.setText("距开抢");
			// Days are folded back into hours, so the example above starts the timer at 25:01:01.
			mHolder.timerView.setTime(hour + 24 * day, min, sec);// 设置倒计时时间
			mHolder.timerView.start();// 开始
		
		}

		return convertView;
	}
}
