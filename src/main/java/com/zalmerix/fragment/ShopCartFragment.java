/*
 * Shows the signed-in user's shopping cart as a list. The user can select rows, change quantities,
 * delete the selected rows on the server, or send the selected rows and their total to the Pay
 * activity. Each start fetches the cart again as JSON into datas, and the inner ShopAdapter draws
 * datas and toggles selection when a row is clicked. Selection lives in mSelectState, keyed by
 * item id. totalPrice is a running sum of quantity times price over the selected rows, so every
 * path that changes selection or quantity updates both, and the two select-all boxes mirror each
 * other.
 */
package com.zalmerix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.azhigou.MyApp;
import com.zalmerix.azhigou.R;
import com.zalmerix.pay.Pay;
import com.zalmerix.utils.ShopCarData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartFragment extends Fragment implements View.OnClickListener {
	private TextView edit_txt;
	private TextView pay_txt;
	private TextView allprice_txt;
	private TextView back_txt;
	private ListView shopcar_list;
	private CheckBox mCheckAll;
	private CheckBox topBox;
	/**
	 * Running sum of saleNum times price over the selected rows. It is adjusted step by step
	 * rather than recomputed, so every selection or quantity change has to go through the handlers
	 * below to keep it right.
	 */
	private double totalPrice = 0.00;
	/**
	 * Keys are cart item ids, not list positions, and each value is true; deselected ids are
	 * deleted or the whole map is cleared, so size() is the selected count.
	 */
	private SparseArray<Boolean> mSelectState = new SparseArray<Boolean>();
	private TextView mSelectNum;
	private RelativeLayout mBottonLayout;
	/**
	 * True while the edit toggle is on; it decides whether the bottom button deletes or checks
	 * out.
	 */
	private boolean isBatchModel;
	ShopAdapter mListAdapter;
	/**
	 * Null until the first cart response arrives; the adapter reads this field directly on every
	 * call.
	 */
	List<ShopCarData> datas;
	MyApp myApp;
	HttpUtils httpUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_cart_fragment, null);
		initView(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so listeners are set again and the cart is fetched again each time
		// the fragment becomes visible.
		initListenner();
		initListView();
	}

	private void initListenner() {
		edit_txt.setOnClickListener(this);
		pay_txt.setOnClickListener(this);
		back_txt.setOnClickListener(this);
		mCheckAll.setOnClickListener(this);
		topBox.setOnClickListener(this);
	}

	private void initView(View view) {
		httpUtils = new HttpUtils();
		topBox = (CheckBox) view.findViewById(R.id.all_commodity);
		mCheckAll = (CheckBox) view.findViewById(R.id.bottom_check_box);
		edit_txt = (TextView) view.findViewById(R.id.edit_txt);
		pay_txt = (TextView) view.findViewById(R.id.tv_cart_buy_or_del);
		allprice_txt = (TextView) view.findViewById(R.id.tv_cart_total);
		back_txt = (TextView) view.findViewById(R.id.back_txt);
		shopcar_list = (ListView) view.findViewById(R.id.shopcar_list);
		mSelectNum = (TextView) view.findViewById(R.id.tv_cart_select_num);
		mBottonLayout = (RelativeLayout) view.findViewById(R.id.cart_rl_allprie_total);
	}

	/*
	 * 刷新购物车列表数据
	 */
	private void refreshListView() {
		// The adapter is created once, on the first successful load; later loads replace datas,
		// and since the adapter reads that field, a notify is enough.
		if (mListAdapter == null) {
			mListAdapter = new ShopAdapter(getActivity()); //申请新的Adapter
			shopcar_list.setAdapter(mListAdapter);
			shopcar_list.setOnItemClickListener(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();//刷新
		}
	}

	/**
	 * 获取ListView对应的数据并显示出来
	 */
	private void initListView() {
		myApp = (MyApp) getActivity().getApplication();
		int user_id = myApp.getUser_id();
		// A 500 millisecond cache expiry means a GET repeated within that window may be answered
		// from the cache.
		httpUtils.configCurrentHttpCacheExpiry(500);
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/DmgShoping/DmgShoping/getShoppingCarJson.action?Id="+user_id , new RequestCallBack<String>() {


			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result != null) {
					Gson gson = new Gson();
					TypeToken<List<ShopCarData>> token = new TypeToken<List<ShopCarData>>() {};
					// The TypeToken keeps the generic element type that erasure would lose, so
					// Gson builds ShopCarData objects rather than plain maps.
					datas = gson.fromJson(responseInfo.result, token.getType());
					// With an empty cart, both select-all boxes are made unclickable.
					if(datas.size() == 0){
						topBox.setClickable(false);
						mCheckAll.setClickable(false);
					}
					refreshListView();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getActivity(), "系统繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/*
	 * 获取选中的所有Id
	 */
	private final List<Integer> getSelectedIds() {
		ArrayList<Integer> selectedIds = new ArrayList<Integer>();
		// SparseArray is walked by index; keyAt gives the item id stored for that slot.
		for (int i = 0; i < mSelectState.size(); i++) {
			boolean value = mSelectState.valueAt(i);
			if (value) {
				int key = mSelectState.keyAt(i);
				selectedIds.add(key);
			}
		}
		return selectedIds;
	}


	/*
	 * 删除选中的所有数据
	 */
	private void doDelete(List<Integer> ids ) {
		// For each cart row every id is checked; on a match the row is removed and i stepped back
		// so the row shifted into slot i is still visited, and the id is removed from the caller's
		// list with j stepped back the same way.
		for(int i = 0;i < datas .size();i++){
			long dataId = datas.get(i).getId();
			for(int j = 0;j < ids.size();j++){
				int deleteId = ids.get(j);
				if(dataId == deleteId){
					datas.remove(i);
					i--;
					ids.remove(j); 
					j--; 
					// One GET per matched row, sent after the local removal; the local list does
					// not wait for the server's answer.
					httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/DmgShoping/deleteShoppingCarJson.action?Id="+dataId , new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo != null) {
								int code = -1;
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									code = jsonObject.getInt("code");
									// A JSON code of 0 means the server accepted the deletion; any
									// other code shows the busy message.
									if(code == 0){
										Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(getActivity(), "系统繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getActivity(), "系统繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}  
		// After the loop the list is redrawn and the selection, total, count label and both
		// select-all boxes are reset.
		refreshListView();
		mSelectState.clear();  
		totalPrice = 0.00;
		mSelectNum.setText("已选0件商品");
		allprice_txt.setText("￥0.0");
		mCheckAll.setChecked(false);
		topBox.setChecked(false);
	}


	/**
	 * Returns true as soon as any network reported by ConnectivityManager is CONNECTED; a null
	 * manager or an empty array gives false.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_txt:
			Toast.makeText(getActivity(), "返回", Toast.LENGTH_SHORT).show();
			break;
		case R.id.all_commodity: //顶部框里的全选
			// The top box selects every row and recomputes the total from scratch, e.g. rows 2 ×
			// 9.5 and 1 × 3.0 give 22.0 and a count of 2; this path prints the raw double.
			if (topBox.isChecked()) {
				mCheckAll.setChecked(true);
				totalPrice = 0.00;
				if( datas != null){
					mSelectState.clear();
					int size = datas.size();
					if(size != 0){
						for(int i = 0;i < size;i++){
							int _id = datas.get(i).getId();
							mSelectState.put(_id, true);
							totalPrice += datas.get(i).getSaleNum()*datas.get(i).getPrice();
						}
						refreshListView();
						allprice_txt.setText("￥" + totalPrice);
						mSelectNum.setText("已选" + mSelectState.size() + "件商品");
					}
				}
			} else {
				// Unchecking resets things only once the adapter exists, that is, once the cart
				// has loaded.
				mCheckAll.setChecked(false);
				if(mListAdapter != null)
				{
					totalPrice = 0.00;
					mSelectState.clear();
					refreshListView();
					allprice_txt.setText("￥" + 0.0);
					mSelectNum.setText("已选0件商品");
				}
			}
			break;
		case R.id.edit_txt:
			// In batch mode the bottom total bar is hidden and the button's label switches to
			// delete.
			isBatchModel = !isBatchModel;
			if(isBatchModel) 
			{
				edit_txt.setText("完成");
				pay_txt.setText("删除");
				mBottonLayout.setVisibility(View.GONE);  

			}else 
			{
				// The labels are put back only if the edit label currently shows the batch-mode
				// text.
				if(edit_txt.getText().equals("完成"))
				{
					edit_txt.setText("编辑");
					pay_txt.setText("结算");
					mBottonLayout.setVisibility(View.VISIBLE);  
				}

			}

			break;
		case R.id.bottom_check_box: 
			if (mCheckAll.isChecked()) 
			{
				topBox.setChecked(true);
				totalPrice = 0.00;
				if( datas != null){
					mSelectState.clear();
					int size = datas.size();
					if(size != 0){
						for(int i = 0;i < size;i++){
							int _id = datas.get(i).getId();
							mSelectState.put(_id, true);
							totalPrice += datas.get(i).getSaleNum()*datas.get(i).getPrice();
						}
						refreshListView();
						// The double is rounded half-up to two places for display, e.g. 0.1 + 0.2
						// = 0.30000000000000004 shows as 0.30.
						BigDecimal bd = new BigDecimal(totalPrice).setScale(2,BigDecimal.ROUND_HALF_UP);
						allprice_txt.setText("￥" + bd);
						mSelectNum.setText("已选" + mSelectState.size() + "件商品");
					}
				}

			} else 
			{
				topBox.setChecked(false);
				if(mListAdapter != null)
				{
					totalPrice = 0.00;
					mSelectState.clear();
					refreshListView();
					allprice_txt.setText("￥" + 0.0);
					mSelectNum.setText("已选0件商品");
				}
			}

			break;
		case R.id.tv_cart_buy_or_del:
			// Both delete and checkout need a connected network.
			if (!isNetworkAvailable(getActivity())) 
			{
				Toast.makeText(getActivity(), "当前没有可用网络", Toast.LENGTH_SHORT).show();
			} else 
			{
				if (isBatchModel) //删除操作
				{
					List<Integer> ids = getSelectedIds();
					if (ids.size() != 0) 
					{
						doDelete(ids);
					}
				} else //结算操作
				{
					// Checkout gathers the selected rows in datas order by matching each row's id
					// against the selected ids.
					List<ShopCarData> select = new ArrayList<ShopCarData>();
					List<Integer> ids = getSelectedIds();
					if(datas != null && datas.size() != 0)
					{
						for(int i = 0;i < datas.size();i++){
							for(int j = 0;j < ids.size();j++){
								if(datas.get(i).getId() == ids.get(j))
								{
									select.add(datas.get(i));
								}
							}
						}
						if(select.size() != 0){
							Intent intent = new Intent(getActivity(),Pay.class);
							Bundle bundle = new Bundle();
							// The cast holds because select is an ArrayList; the price sent is
							// totalPrice before the reset below.
							bundle.putSerializable("order", (Serializable) select);
							bundle.putDouble("price", totalPrice);
							intent.putExtras(bundle);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
							// Once Pay is launched, the selection, total, count label and both
							// select-all boxes are cleared.
							mSelectState.clear();
							totalPrice = 0.00;
							BigDecimal bd = new BigDecimal(totalPrice).setScale(2,BigDecimal.ROUND_HALF_UP);
							allprice_txt.setText("￥" + bd);
							mSelectNum.setText("已选0件商品");
							mCheckAll.setChecked(false);
							topBox.setChecked(false);
						}
					}
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Holds one row's child views; it is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder{
		CheckBox checkBox;
		ImageView image;
		TextView content;
		TextView carNum;
		TextView price;
		TextView add;
		TextView reduce;
		public ViewHolder(View view){
			checkBox = (CheckBox) view.findViewById(R.id.check_box);
			image = (ImageView) view.findViewById(R.id.iv_adapter_list_pic);
			content = (TextView) view.findViewById(R.id.tv_intro);
			carNum = (TextView) view.findViewById(R.id.tv_num);
			price = (TextView) view.findViewById(R.id.tv_price);
			add = (TextView) view.findViewById(R.id.tv_add);
			reduce = (TextView) view.findViewById(R.id.tv_reduce);
		}
	}

	/**
	 * 购物车列表的Adapter
	 */
	class ShopAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		LayoutInflater inflater;
		private Context mContext;
		BitmapUtils bUtils;
		public ShopAdapter(Context context) {
			this.mContext = context;
			bUtils = new BitmapUtils(context);
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Reads datas directly; the adapter is only created after a response has set datas.
			return datas.size();
		}
		@Override
		public Object getItem(int position) {
			return datas.get(position); //返回一个ShopCarData实体
		}
		@Override
		public long getItemId(int position) {
			// The item id is just the position; selection uses the cart id from getId instead.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			if(view == null){
				view = inflater.inflate(R.layout.shop_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}
			else{
				holder = (ViewHolder) view.getTag();
			}

			ShopCarData data = datas.get(position);
			bindListItem(holder, data);

			// Listeners are set again on every bind so they capture this bind's position.
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int _id = datas.get(position).getId();
					boolean selected = mSelectState.get(_id, false);
					// Adds one to the quantity; if the row is selected, the total grows by one
					// unit price, e.g. price 9.5 with quantity 2 going to 3 adds 9.5.
					datas.get(position).setSaleNum(datas.get(position).getSaleNum()+1);
					notifyDataSetChanged();
					if (selected) 
					{
						totalPrice = totalPrice+datas.get(position).getPrice();
						BigDecimal bd = new BigDecimal(totalPrice).setScale(2,BigDecimal.ROUND_HALF_UP);
						allprice_txt.setText("￥" + bd);
					}

				}
			});
			holder.reduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The quantity never drops below 1; at 1 the reduce button does nothing.
					if(datas.get(position).getSaleNum() != 1)
					{
						int _id = datas.get(position).getId();
						boolean selected = mSelectState.get(_id, false);
						datas.get(position).setSaleNum(datas.get(position).getSaleNum()-1);
						notifyDataSetChanged();
						if (selected==true) 
						{
							totalPrice = totalPrice-datas.get(position).getPrice();
							BigDecimal bd = new BigDecimal(totalPrice).setScale(2,BigDecimal.ROUND_HALF_UP);
							allprice_txt.setText("￥" + bd);
						}
					}

				}
			});

			// Reads the quantity bindListItem just wrote, so every bind sends the row's current
			// quantity to the server; this is how add and reduce changes reach it, since
			// notifyDataSetChanged binds visible rows again.
			String num = holder.carNum.getText().toString();
			int id = datas.get(position).getId();
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/DmgShoping/updateShoppingCarJson.action?Id="+id+"&Num="+num , new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (responseInfo.result != null) {
						int code = -1;
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							code = jsonObject.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});

			return view;
		}
		private void bindListItem(ViewHolder holder, ShopCarData data) {
			holder.content.setText(data.getTitle());
			bUtils.display(holder.image,"http://203.0.113.10/DmgShoping"+data.getUrl());
			holder.price.setText("￥" + data.getPrice());
			holder.carNum.setText(data.getSaleNum() + "");
			int _id = data.getId();
			// The checkbox state comes from mSelectState, so a recycled row shows the selection of
			// the item now bound to it.
			boolean selected = mSelectState.get(_id, false);
			holder.checkBox.setChecked(selected);
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ShopCarData bean = datas.get(position);
			ViewHolder holder = (ViewHolder) view.getTag();
			int _id = bean.getId(); 
			boolean selected = mSelectState.get(_id, false);
			selected = !selected;
			// The checkbox is toggled by hand while the map and total change together; deselecting
			// subtracts the same quantity times price that selecting added.
			holder.checkBox.toggle();
			if (selected) {
				mSelectState.put(_id, true);
				totalPrice += bean.getSaleNum()*bean.getPrice();
			} else {
				mSelectState.delete(_id);
				totalPrice -= bean.getSaleNum()*bean.getPrice();
			}

			mSelectNum.setText("已选" + mSelectState.size() + "件商品");
			BigDecimal bd = new BigDecimal(totalPrice).setScale(2,BigDecimal.ROUND_HALF_UP);
			allprice_txt.setText("￥" + bd);
			// Both select-all boxes are checked only when the selected count equals the number of
			// rows.
			if (mSelectState.size() == datas.size()) 
			{
				mCheckAll.setChecked(true);
				topBox.setChecked(true);
			}
			else
			{
				mCheckAll.setChecked(false);
				topBox.setChecked(false);
			}

		}
	}
}
