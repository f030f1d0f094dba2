/*
 * Checkout screen for the cart items passed in the launching intent under "order", with the total
 * under "price". onCreate builds the views and item list, onStart shows the total rounded to two
 * decimals, and onResume fetches the delivery address over HTTP. If the city or street comes back
 * as the text "null", the user is sent to the address screen instead. A tap on the pay text packs
 * the items and address into a PaymentRequest, which PaymentTask serializes with Gson and posts
 * off the main thread. The returned charge goes to Pingpp.createPayment, and onActivityResult
 * reads the outcome and moves on to the orders screen.
 */
package com.zalmerix.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerix.adapter.ShopAdapter;
import com.zalmerix.azhigou.MyApp;
import com.zalmerix.azhigou.MyOrder;
import com.zalmerix.azhigou.R;
import com.zalmerix.user.Adress;
import com.zalmerix.utils.PayData;
import com.zalmerix.utils.ShopCarData;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PingppLog;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay extends Activity implements View.OnClickListener {
    private ListView mListView;
    private ImageView exit_img;
    private TextView user_name, user_phone, user_adress, money_txt;
    HttpUtils httpUtils;
    MyApp myApp;
    /**
     * Cart items from the intent. The same list backs the adapter and is the source that shop_id
     * is rebuilt from on each pay tap.
     */
    List<ShopCarData> datas;
    ShopAdapter adapter;
    /**
     * Address fields are filled by the address request in onResume and later joined into the
     * payment request, so they stay null until that request succeeds. order_no is taken from the
     * charge response.
     */
    String userName, city, stree, phone, order_no;
    /**
     * Re-read from the intent on every onStart. The unrounded value is what is sent as the amount;
     * only the displayed copy is rounded.
     */
    double totalPrice;
    /**
     * Rebuilt from datas on each pay tap. The PaymentRequest keeps this same list object as its id
     * field, so Gson serializes whatever it holds when the task runs.
     */
    List<Map<String, Object>> shop_id;
    private CheckBox zhifubao, weixin;
    private TextView pay_txt;
    /**
     * Channel strings placed verbatim in the request's channel field.
     */
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wx";
    /**
     * Spinner dismissed when the charge response arrives and again when the payment result
     * returns; dismissing a dialog that is not showing has no effect.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);
        PingppLog.DEBUG = true;
        initView();
    }

    private void initView() {
        user_name = (TextView) findViewById(R.id.user_name1);
        user_phone = (TextView) findViewById(R.id.user_phone1);
        user_adress = (TextView) findViewById(R.id.user_adress1);
        mListView = (ListView) findViewById(R.id.order_list);
        money_txt = (TextView) findViewById(R.id.money);
        exit_img = (ImageView) findViewById(R.id.tuichu_img);
        exit_img.setOnClickListener(this);
        httpUtils = new HttpUtils();
        myApp = (MyApp) getApplication();
        // Unchecked cast: the caller must put a serializable List of ShopCarData under "order". A
        // launch without extras throws here.
        datas = (List<ShopCarData>) getIntent().getExtras().getSerializable("order");
        adapter = new ShopAdapter(this, datas);
        mListView.setAdapter(adapter);
        // Must come after setAdapter, because setListViewHeight reads the adapter back from the
        // list and returns without sizing when there is none.
        setListViewHeight(mListView);
        zhifubao = (CheckBox) findViewById(R.id.zhifubao_box);
        weixin = (CheckBox) findViewById(R.id.weixin_box);
        zhifubao.setOnClickListener(this);
        weixin.setOnClickListener(this);
        pay_txt = (TextView) findViewById(R.id.paymoney_txt);
        pay_txt.setOnClickListener(this);
        // Allocated once and then cleared and refilled on each pay tap, rather than replaced.
        shop_id = new ArrayList<Map<String, Object>>();
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("支付跳转中");
        dialog.setCancelable(true);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read here rather than in onCreate, so the value is refreshed each time the screen
        // becomes visible; a missing "price" yields 0.0.
        totalPrice = getIntent().getExtras().getDouble("price");
        //四舍五入保留两位小数
        BigDecimal bd = BigDecimal.valueOf(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
        money_txt.setText("¥" + bd);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user id of 0 means no logged-in user. The address is then not fetched and the header
        // fields stay empty.
        if (myApp.getUser_id() != 0) {
            // Limits how long xUtils may reuse a cached GET response to 500 ms, so each resume
            // effectively fetches the current address.
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/shop/getUserAddressJson.action?userId=" + myApp.getUser_id(), new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    Pay.this.finish();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A null body is ignored, which leaves the header blank.
                    if (responseInfo.result != null) {
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            int code = object.getInt("code");
                            // All four fields are read before code is checked. A missing key makes
                            // getString throw, which ends in the catch below and closes the
                            // screen.
                            userName = object.getString("userName");
                            phone = object.getString("phone");
                            city = object.getString("city");
                            stree = object.getString("stree");
                            if (code == 0) {
                                // Android's JSONObject.getString turns a JSON null into the text
                                // "null", so both parts must differ from that text for the address
                                // to count as filled in.
                                if (!"null".equals(city) && !"null".equals(stree)) {
                                    user_name.setText(userName);
                                    user_phone.setText(phone);
                                    user_adress.setText(city + "\r" + stree);
                                } else {
                                    Toast.makeText(getApplicationContext(), "请先填写收货地址", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(Pay.this, Adress.class);
                                    startActivity(intent);
                                    Pay.this.finish();
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                            Pay.this.finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sizes the list to the sum of its rows' heights plus dividers, so it shows every row without
     * scrolling itself. Each row is built fresh through getView and measured with spec 0, which is
     * UNSPECIFIED.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px, since
        // dividers sit only between rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tuichu_img:
                this.finish();
                break;
            case R.id.zhifubao_box:
                // The box has already toggled when the click arrives, so isChecked reports its new
                // state. Checking one box clears the other, so at most one channel is chosen,
                // while both may still be unchecked.
                if (zhifubao.isChecked()) {
                    zhifubao.setChecked(true);
                    weixin.setChecked(false);
                } else {
                    zhifubao.setChecked(false);
                }
                break;
            case R.id.weixin_box:
                if (weixin.isChecked()) {
                    weixin.setChecked(true);
                    zhifubao.setChecked(false);
                } else {
                    weixin.setChecked(false);
                }
                break;
            case R.id.paymoney_txt:
                // A channel must be chosen first; otherwise a toast asks for a payment method.
                if (zhifubao.isChecked() || weixin.isChecked()) {
                    // Cleared first so repeated taps do not append the same items again.
                    shop_id.clear();
                    for (int i = 0; i < datas.size(); i++) {
                        // One map per item, carrying the cart entry id, product id, title, unit
                        // price and sale count as the server receives them.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("id", datas.get(i).getId());
                        map.put("pro_id", datas.get(i).getProductId());
                        map.put("title", datas.get(i).getTitle());
                        map.put("price", datas.get(i).getPrice());
                        map.put("num", datas.get(i).getSaleNum());
                        shop_id.add(map);
                    }
                    if (zhifubao.isChecked()) {
                        // The amount is the intent's total, not a sum over the items. The address
                        // is sent as city and street joined by "-".
                        new PaymentTask().execute(new PaymentRequest(CHANNEL_ALIPAY, totalPrice, myApp.getUser_id(), shop_id, userName, phone, city + "-" + stree));
                    } else if (weixin.isChecked()) {
                        dialog.show();
                        new PaymentTask().execute(new PaymentRequest(CHANNEL_WECHAT, totalPrice, myApp.getUser_id(), shop_id, userName, phone, city + "-" + stree));
                    }
                } else {
                    Toast.makeText(this, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Gson uses the field names as JSON keys, so renaming any field changes what the charge
     * endpoint receives.
     */
    class PaymentRequest {

        String channel;
        double amount;
        int user_id;
        List<Map<String, Object>> id;
        String user_name;
        String user_phone;
        String user_adress;


        public PaymentRequest(String channel,
                              double amount, int user_id, List<Map<String, Object>> id, String user_name, String user_phone, String user_adress) {
            this.channel = channel;
            this.amount = amount;
            this.user_id = user_id;
            this.id = id;
            this.user_name = user_name;
            this.user_phone = user_phone;
            this.user_adress = user_adress;
        }
    }

    /**
     * Posts the request on a background thread and returns the raw body, or null when the post
     * throws. onPostExecute then handles the result on the main thread.
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            PaymentRequest data = pr[0];
            String json = new Gson().toJson(data);
            String rsp = null;
            try {
                rsp = postJson("http://203.0.113.10/shop/getChargeJson.action", json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rsp;
        }

        @Override
        protected void onPostExecute(String data) {
            dialog.dismiss();
            if (data != null) {
                // The same body is parsed twice: here into PayData for code and order_no, and
                // again by Pingpp as the charge.
                PayData payData = new Gson().fromJson(data, PayData.class);
                order_no = payData.getOrder_no();
                int code = payData.getCode();
                // A code of -1 means, per the toast, that an earlier order is still unhandled, so
                // the user is sent to the orders screen. Any other code is treated as a charge.
                if (code == -1) {
                    Toast.makeText(getApplicationContext(), "无法支付，您尚有订单未处理", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Pay.this, MyOrder.class);
                    startActivity(intent);
                    Pay.this.finish();
                } else {
                    // Starts the payment flow. Its result comes back through onActivityResult
                    // under Pingpp.REQUEST_CODE_PAYMENT.
                    Pingpp.createPayment(Pay.this, data);
                }

            } else {
                Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. For each of the four pay_result values the screen shows a
        // toast, opens the orders screen, empties shop_id and closes itself.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                dialog.dismiss();
                String result = data.getExtras().getString("pay_result");
                if (result.equals("success")) {
                    Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, MyOrder.class);
                    startActivity(intent);
                    shop_id.clear();
                    this.finish();
                } else if (result.equals("fail")) {
                    Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, MyOrder.class);
                    startActivity(intent);
                    shop_id.clear();
                    this.finish();
                } else if (result.equals("cancel")) {
                    Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, MyOrder.class);
                    startActivity(intent);
                    shop_id.clear();
                    this.finish();
                } else if (result.equals("invalid")) {
                    Toast.makeText(getApplicationContext(), "未安装支付应用", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, MyOrder.class);
                    startActivity(intent);
                    shop_id.clear();
                    this.finish();
                }
            }
        }

    }

    /**
     * Blocking OkHttp POST of a UTF-8 JSON body, so it must run off the main thread, as it does
     * from doInBackground. A new client is made per call, and any non-2xx status becomes an
     * IOException.
     */
    private static String postJson(String url, String json) throws IOException {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        return response.body().string();
    }

}
