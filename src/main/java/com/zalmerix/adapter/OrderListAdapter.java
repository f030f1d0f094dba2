/*
 * Supplies order history rows showing order time, image, order number, amount and a status label.
 * Rows are recycled through a ViewHolder in each view's tag, and the image loader is passed in by
 * the caller rather than created here. The status label comes from two state fields checked in a
 * fixed order.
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
import com.zalmerix.utils.Orderdata;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Orderdata> datas;
	/**
	 * Supplied by the caller; no default loading image is configured in this class.
	 */
	BitmapUtils bUtils;

	public OrderListAdapter(Context mContext,List<Orderdata> datas, BitmapUtils bUtils) {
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

	public class ViewHolder {
		private TextView txt_time;
		private ImageView img_order;
		private TextView txt_num;
		private TextView txt_money;
		private TextView txt_state;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The inflater is looked up for each new row, since none is kept as a field.
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.order_lv_item, null);
			holder.txt_time = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.img_order = (ImageView) convertView
					.findViewById(R.id.order_img);
			holder.txt_num = (TextView) convertView
					.findViewById(R.id.order_num);
			holder.txt_money = (TextView) convertView
					.findViewById(R.id.order_money);
			holder.txt_state = (TextView) convertView
					.findViewById(R.id.order_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt_time.setText(datas.get(position).getOrderTime());
		bUtils.display(holder.img_order,"http://203.0.113.10/shop" + datas.get(position).getUrl());
		holder.txt_num.setText(datas.get(position).getOrderId());
		holder.txt_money.setText("¥" + datas.get(position).getOrderMoney());
		// getOrderState is checked first, so its values 0, 1 and 2 decide the label whatever
		// getOrderState_3 holds; only other values fall through to getOrderState_3, whose 4, 5,
		// -1, 2 and 3 map to refund and closed labels. For example, state 3 with state_3 4 shows
		// 退款中, while state 1 with state_3 4 shows 商品已付款.
		if (datas.get(position).getOrderState() == 0) {
			holder.txt_state.setText("商品未付款");
		}else if (datas.get(position).getOrderState() == 1) {
			holder.txt_state.setText("商品已付款");
		} else if(datas.get(position).getOrderState() == 2){
			holder.txt_state.setText("商品已发货");
		} else if(datas.get(position).getOrderState_3() == 4){
			holder.txt_state.setText("退款中");
		} else if(datas.get(position).getOrderState_3() == 5){
			holder.txt_state.setText("交易关闭");
		}else if(datas.get(position).getOrderState_3() == -1){
			holder.txt_state.setText("交易关闭");
		}else if(datas.get(position).getOrderState_3() == 2){
			holder.txt_state.setText("退款审核中");
		}else if(datas.get(position).getOrderState_3() == 3){
			holder.txt_state.setText("退款审核通过");
		}
		else {
			// Any combination not matched above, such as state 3 with state_3 0, is shown as
			// completed.
			holder.txt_state.setText("交易完成");
		}
		return convertView;
	}

}
