/*
 * Starts Pay with a one-line order of product 1, 2 × 59.9 = 119.8, for different seeded users. It
 * checks channel choice, a failed charge, a retry after a server failure, a refusal caused by a
 * pending unpaid order, and a redirect for a missing address. pay(user, phone) logs that user in
 * and passes the order and price as extras.
 */
package com.zalmerix.azhigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.zalmerix.pay.Pay;
import com.zalmerix.user.Adress;
import com.zalmerix.utils.ShopCarData;

import java.util.ArrayList;

import org.junit.Test;

public class PayTest extends ShopCase {
	static Pay pay(int user, String phone) {
		login(user, phone);
		ShopCarData item = new ShopCarData();
		item.setId(1);
		item.setProductId(1);
		item.setSaleNum(2);
		item.setPrice(59.9);
		ArrayList<ShopCarData> order = new ArrayList<ShopCarData>();
		order.add(item);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		bundle.putDouble("price", 119.8);
		return start(Pay.class, new Intent().putExtras(bundle));
	}

	@Test
	public void paysWithAPickedChannelAndOpensOrders() throws Exception {
		Pay pay = pay(2, "13900001111");
		waitFor(() -> text(pay, R.id.user_name1).equals("李四"));
		// 119.8 is shown with two decimals.
		assertEquals("¥119.80", text(pay, R.id.money));
		click(pay, R.id.paymoney_txt);
		// Paying with no channel picked is refused.
		waitForToast("请先选择支付方式");
		click(pay, R.id.zhifubao_box);
		click(pay, R.id.paymoney_txt);
		pay(pay);
		waitForToast("支付失败");
		next(pay, MyOrder.class);
		assertTrue(pay.isFinishing());
		// A new unpaid order of 119.8 is saved for user 2.
		assertTrue(ask("getOrderJson.action?Id=2"), ask("getOrderJson.action?Id=2").contains("\"orderMoney\":119.8,\"orderState\":0"));
	}

	@Test
	public void payingAgainAfterAFailedChargeSendsEachItemOnce() throws Exception {
		Pay pay = pay(2, "13900001111");
		waitFor(() -> text(pay, R.id.user_name1).equals("李四"));
		click(pay, R.id.zhifubao_box);
		// Saved so the working server can be restored after breakServer has redirected the proxy
		// port.
		String port = System.getProperty("http.proxyPort");
		breakServer();
		click(pay, R.id.paymoney_txt);
		waitForToast("系统繁忙，请稍后再试");
		System.setProperty("http.proxyPort", port);
		click(pay, R.id.paymoney_txt);
		pay(pay);
		waitForToast("支付失败");
		// After one failed attempt and a retry, user 2 has exactly one order.
		assertEquals(1, new Gson().fromJson(ask("getOrderJson.action?Id=2"), JsonArray.class).size());
	}

	@Test
	public void pendingUnpaidOrderSendsToMyOrder() {
		Pay pay = pay(1, "12345678901");
		waitFor(() -> text(pay, R.id.user_name1).equals("张三"));
		click(pay, R.id.weixin_box);
		click(pay, R.id.paymoney_txt);
		// User 1 already has an unpaid order, so paying is refused and MyOrder opens.
		waitForToast("无法支付，您尚有订单未处理");
		next(pay, MyOrder.class);
	}

	@Test
	public void missingAddressSendsToAdress() {
		Pay pay = pay(3, "13700002222");
		// User 3 has no address, so Pay sends the user to Adress as soon as it loads.
		waitForToast("请先填写收货地址");
		next(pay, Adress.class);
	}
}
