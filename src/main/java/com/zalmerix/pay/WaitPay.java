/*
 * Pay screen for one existing unpaid order, reusing the checkout layout. The launching intent
 * carries a single ShopCarData under "order", plus "price", the order number under "code" and an
 * int "id". The item is wrapped in a one-element list for the adapter, and onResume loads the
 * delivery address. A pay tap builds a PaymentRequest from the item's count, price and title and
 * the order number, and PaymentTask posts it off the main thread to the order charge endpoint and
 * hands the reply to Pingpp.createPayment. onActivityResult then opens the orders screen with
 * FLAG_ACTIVITY_CLEAR_TOP.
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitPay extends Activity implements View.OnClickListener {


    private ListView mListView;
    private ImageView exit_img;
    private TextView user_name, user_phone, user_adress, money_txt;
    HttpUtils httpUtils;
    MyApp myApp;
    /**
     * carDatas exists only because ShopAdapter takes a list. It holds datas, the single order
     * item.
     */
    List<ShopCarData> carDatas;
    ShopCarData datas;
    ShopAdapter adapter;
    /**
     * Address fields come from the address request in onResume; until it succeeds they are null
     * and go into the request as such. order_no comes from the intent's "code" extra.
     */
    String userName, city, stree, phone, order_no;
    double totalPrice;
    private CheckBox zhifubao, weixin;
    private TextView pay_txt;
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wx";
    ProgressDialog dialog;
    /**
     * Taken from the intent's "id" extra and sent unchanged as the request's id.
     */
    int id;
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
        carDatas = new ArrayList<ShopCarData>();
        // Unchecked cast: the caller must put one serializable ShopCarData under "order".
        datas = (ShopCarData)getIntent().getExtras().getSerializable("order");
        // Wrapped in a list so the same adapter and layout as the cart checkout can show it.
        carDatas.add(datas);
        adapter = new ShopAdapter(this, carDatas);
        mListView.setAdapter(adapter);
        // Must follow setAdapter, because setListViewHeight reads the adapter back from the list.
        setListViewHeight(mListView);
        zhifubao = (CheckBox) findViewById(R.id.zhifubao_box);
        weixin = (CheckBox) findViewById(R.id.weixin_box);
        zhifubao.setOnClickListener(this);
        weixin.setOnClickListener(this);
        pay_txt = (TextView) findViewById(R.id.paymoney_txt);
        pay_txt.setOnClickListener(this);
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("支付跳转中");
        dialog.setCancelable(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        totalPrice = getIntent().getExtras().getDouble("price");
        //四舍五入保留两位小数
        BigDecimal bd = BigDecimal.valueOf(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
        money_txt.setText("¥" + bd);
        // Read on every onStart together with the price. A missing "code" gives null and a missing
        // "id" gives 0.
        order_no = getIntent().getExtras().getString("code");
        id = getIntent().getExtras().getInt("id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user id of 0 means no logged-in user, so no address is fetched.
        if (myApp.getUser_id() != 0) {
            // Limits xUtils' reuse of a cached GET response to 1000 ms.
            httpUtils.configCurrentHttpCacheExpiry(1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/shop/getUserAddressJson.action?userId=" + myApp.getUser_id(), new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    WaitPay.this.finish();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A null body is ignored. A malformed body or a missing key ends in the catch,
                    // which closes the screen.
                    if (responseInfo.result != null) {
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            int code = object.getInt("code");
                            userName = object.getString("userName");
                            phone = object.getString("phone");
                            city = object.getString("city");
                            stree = object.getString("stree");
                            if (code == 0) {
                                // A JSON null reaches here as the text "null", so either part
                                // being that text sends the user to the address screen.
                                if (!"null".equals(city) && !"null".equals(stree)) {
                                    user_name.setText(userName);
                                    user_phone.setText(phone);
                                    user_adress.setText(city + "\r" + stree);
                                } else {
                                    Toast.makeText(getApplicationContext(), "请先填写收货地址", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(WaitPay.this, Adress.class);
                                    startActivity(intent);
                                    WaitPay.this.finish();
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                            WaitPay.this.finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Same sizing as the checkout screen. With the single item here the divider term is 0 *
     * divider, so the height is just that row's measured height.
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
                // The click arrives after the box toggles, so isChecked is its new state; checking
                // one box clears the other.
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
                    if (zhifubao.isChecked()) {
                        // The item's sale count, unit price and title are sent next to the
                        // intent's total, order number and id. The address is joined as
                        // city-street.
                        new PaymentTask().execute(new PaymentRequest(CHANNEL_ALIPAY, totalPrice, myApp.getUser_id(),id,order_no,datas.getSaleNum(),datas.getPrice(),datas.getTitle(),userName, phone, city + "-" + stree));
                    } else if (weixin.isChecked()) {
                        dialog.show();
                        new PaymentTask().execute(new PaymentRequest(CHANNEL_WECHAT, totalPrice, myApp.getUser_id(), id,order_no,datas.getSaleNum(),datas.getPrice(),datas.getTitle(),userName, phone, city + "-" + stree));
                    }
                } else {
                    Toast.makeText(this, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Gson uses these field names as JSON keys, so they must match what the order charge endpoint
     * reads: channel, amount, userId, id, orderNO, pro_num, pro_price, title and the three user
     * fields.
     */
    class PaymentRequest {

        String channel;
        double amount;
        int userId;
        int id;
        String orderNO;
        int pro_num;
        double pro_price;
        String title;
        String user_name, user_phone, user_adress;

        public PaymentRequest(String channel, double amount, int userId, int id, String orderNO, int pro_num, double pro_price, String title, String user_name, String user_phone, String user_adress) {
            this.channel = channel;
            this.amount = amount;
            this.userId = userId;
            this.id = id;
            this.orderNO = orderNO;
            this.pro_num = pro_num;
            this.pro_price = pro_price;
            this.title = title;
            this.user_name = user_name;
            this.user_phone=user_phone;
            this.user_adress=user_adress;
        }

    }

    /**
     * Posts the request on a background thread and returns the body, or null if the post throws.
     * The result is handled on the main thread.
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
        @Override
        protected String doInBackground(PaymentRequest... pr) {
            PaymentRequest data = pr[0];
            String json = new Gson().toJson(data);
            String rsp = null;
            try {
                // Posts to the order charge endpoint, which is separate from the one the cart
                // checkout uses.
                rsp = postJson("http://203.0.113.10/shop/getOrderChargeJson.action", json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rsp;
        }

        @Override
        protected void onPostExecute(String data) {
            dialog.dismiss();
            if (data != null) {
               // The whole reply is passed to Pingpp as the charge, with no code field read first.
               // The payment result returns through onActivityResult.
               Pingpp.createPayment(WaitPay.this, data);
            } else {
                Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Each outcome shows a toast and opens the orders screen with
        // CLEAR_TOP, which removes activities above an existing instance of that screen in the
        // task.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                dialog.dismiss();
                String result = data.getExtras().getString("pay_result");
                if (result.equals("success")) {
                    Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, MyOrder.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // The success branch also closes this screen.
                    this.finish();
                } else if (result.equals("fail")) {
                    Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, MyOrder.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (result.equals("cancel")) {
                    Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, MyOrder.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (result.equals("invalid")) {
                    Toast.makeText(getApplicationContext(), "未安装支付应用", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, MyOrder.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Blocking OkHttp POST of a UTF-8 JSON body, run from doInBackground. The body is returned for
     * any HTTP status; only transport errors throw, and the caller turns them into null.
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
        return response.body().string();
    }
}
