/*
 * Covers the order screens against the seeded orders. These include MyOrder's full list and four
 * state tabs, WaitOrder and WaitPay for the unpaid order, and OrderDetails for the paid and
 * shipped orders, with refund request, receipt and the refund form. It also covers AfterSale,
 * server failures through breakServer, and the status text of OrderListAdapter. order(id) logs
 * user 1 in and builds the Id and orderId extras these screens read. waitLoaded waits for the
 * order code label, which is only filled once the details arrive.
 */
package com.zalmerix.azhigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.zalmerix.adapter.OrderListAdapter;
import com.zalmerix.pay.WaitPay;
import com.zalmerix.utils.Orderdata;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Seeded orders of user 1: id 1 unpaid, 2 paid, 3 shipped, 4 after-sale with its refund approved. */
public class OrdersTest extends ShopCase {
	static Intent order(int id) {
		login(1, "12345678901");
		// orderId is the id appended to a fixed prefix.
		return new Intent().putExtra("Id", id).putExtra("orderId", "20260801000" + id);
	}

	static void waitLoaded(android.app.Activity a, int codeId) {
		waitFor(() -> text(a, codeId).startsWith("订单编号:2026"));
	}

	@Test
	public void myOrderListsAllThenEachStateTab() {
		login(1, "12345678901");
		MyOrder my = Robolectric.setupActivity(MyOrder.class);
		ListView all = list(my, R.id.order_lv, 4);
		// The full list follows the seed order: unpaid, paid, shipped, then refund approved.
		String[] states = { "商品未付款", "商品已付款", "商品已发货", "退款审核通过" };
		for (int i = 0; i < 4; i++) {
			assertEquals(states[i], text(all.getChildAt(i).findViewById(R.id.order_state)));
		}
		tap(all, 2);
		assertEquals(3, next(my, OrderDetails.class).getIntent().getIntExtra("Id", 0));
		int[] tabs = { R.id.waitpay_layout, R.id.yetpay_layout, R.id.deliver_layout, R.id.aftersale_layout };
		// Tab i lists only the order with state i, and each opens its own screen with Id i + 1:
		// WaitOrder, OrderDetails twice, then AfterSale.
		Class<?>[] screens = { WaitOrder.class, OrderDetails.class, OrderDetails.class, AfterSale.class };
		for (int i = 0; i < 4; i++) {
			click(my, tabs[i]);
			// The loop index is copied into a local so the lambda can capture it.
			int state = i;
			waitFor(() -> {
				ListView l = my.findViewById(R.id.order_lv);
				return l.getAdapter() != null && l.getAdapter().getCount() == 1
						&& ((Orderdata) l.getAdapter().getItem(0)).getOrderState() == state;
			});
			if (i == 0) {
				// Offline, opening the unpaid order only toasts.
				network(false);
				tap(list(my, R.id.order_lv, 1), 0);
				waitForToast("当前没有可用网络");
				network(true);
			}
			tap(list(my, R.id.order_lv, 1), 0);
			assertEquals(i + 1, next(my, (Class<? extends android.app.Activity>) screens[i]).getIntent().getIntExtra("Id", 0));
		}
	}

	@Test
	public void unpaidOrderPaysAgainThroughWaitPayOrCancels() throws Exception {
		WaitOrder wait = start(WaitOrder.class, order(1));
		waitLoaded(wait, R.id.order_code1);
		// The total label puts the currency sign after the amount.
		assertEquals("59.9¥", text(wait, R.id.order_totalprice1));
		click(wait, R.id.pay_order);
		WaitPay waitPay = next(wait, WaitPay.class);
		waitFor(() -> text(waitPay, R.id.user_name1).equals("张三"));
		click(waitPay, R.id.zhifubao_box);
		click(waitPay, R.id.paymoney_txt);
		// Hands PaymentActivity's result back to WaitPay, and the expected outcome is the failure
		// toast followed by MyOrder.
		pay(waitPay);
		waitForToast("支付失败");
		next(waitPay, MyOrder.class);
		click(wait, R.id.delete_order);
		waitForToast("取消订单成功");
		// Cancelling saves state 3 with sub-state -1, which the list adapter shows as closed.
		assertTrue(ask("getOrderInfoJson.action?Id=1").contains("\"orderState\":3,\"orderState_3\":-1"));
	}

	@Test
	public void waitPayReportsAFailedChargeAndLeavesOnAFailedAddress() throws Exception {
		WaitOrder wait = start(WaitOrder.class, order(1));
		waitLoaded(wait, R.id.order_code1);
		click(wait, R.id.pay_order);
		Intent toPay = shadowOf(wait).getNextStartedActivity();
		WaitPay waitPay = start(WaitPay.class, toPay);
		waitFor(() -> text(waitPay, R.id.user_name1).equals("张三"));
		click(waitPay, R.id.weixin_box);
		// From here on every request gets a malformed response, so the charge request fails.
		breakServer();
		click(waitPay, R.id.paymoney_txt);
		waitForToast("系统繁忙，请稍后再试");
		// The latest dialog is closed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A second WaitPay with the same intent cannot load the address while requests still fail,
		// so it finishes.
		WaitPay noAddress = start(WaitPay.class, toPay);
		waitFor(noAddress::isFinishing);
	}

	@Test
	public void orderScreensTakeTapsBeforeTheirDetailsLoad() throws Exception {
		// With every request failing the details never arrive, yet the four taps must not crash,
		// and exactly two toasts appear.
		breakServer();
		OrderDetails details = start(OrderDetails.class, order(2));
		click(details, R.id.Refund_txt);
		click(details, R.id.receive_txt);
		WaitOrder wait = start(WaitOrder.class, order(1));
		click(wait, R.id.pay_order);
		click(wait, R.id.delete_order);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
	}

	@Test
	public void paidOrderAsksForRefundAndWrongStateIsRefused() throws Exception {
		OrderDetails details = start(OrderDetails.class, order(2));
		// Two screens load the same paid order, and the stale one asks for a refund after the
		// first has already changed the state.
		OrderDetails stale = start(OrderDetails.class, order(2));
		waitLoaded(details, R.id.order_code);
		waitLoaded(stale, R.id.order_code);
		// A paid order's receive button shows the waiting-for-shipment text.
		assertEquals("等待发货", text(details, R.id.receive_txt));
		click(details, R.id.Refund_txt);
		waitForToast("退款审核中");
		// The refund request moves order 2 to state 3 with sub-state 2, the pending-approval
		// state.
		assertTrue(ask("getOrderInfoJson.action?Id=2").contains("\"orderState\":3,\"orderState_3\":2"));
		click(stale, R.id.Refund_txt);
		// The server refuses a second refund because the order is no longer in the paid state.
		waitForToast("系统繁忙，请稍候再试");
	}

	@Test
	public void shippedOrderConfirmsReceipt() throws Exception {
		OrderDetails details = start(OrderDetails.class, order(3));
		waitLoaded(details, R.id.order_code);
		assertEquals("快递单号:SF1234567890", text(details, R.id.order_oddnum));
		click(details, R.id.receive_txt);
		waitForToast("交易完成");
		// Confirming receipt finishes the screen and saves sub-state 0.
		assertTrue(details.isFinishing());
		assertTrue(ask("getOrderInfoJson.action?Id=3").contains("\"orderState\":3,\"orderState_3\":0"));
	}

	@Test
	public void shippedOrderRefundFormChecksAmountRange() throws Exception {
		OrderDetails details = start(OrderDetails.class, order(3));
		waitLoaded(details, R.id.order_code);
		click(details, R.id.Refund_txt);
		Refund refund = next(details, Refund.class);
		// Each row holds a reason, an amount, an explanation and the expected toast. Checks run as
		// reason, amount present, amount range, then explanation. The range for order 3 takes 0.01
		// through 88: 88.01, 0.009 and a lone dot are out of range, while 88 and 0.01 pass.
		String[][] forms = { { "", "1", "x", "退款理由不能为空" }, { "坏了", "", "x", "退款金额不能为空" },
				{ "坏了", "88.01", "x", "退款金额超出指定范围" }, { "坏了", "0.009", "x", "退款金额超出指定范围" },
				{ "坏了", ".", "x", "退款金额超出指定范围" }, { "坏了", "88", "", "退款说明不能为空" },
				{ "质量 问题&退货=是", "0.01", "瓶身 破损", "提交退款申请成功" } };
		for (String[] form : forms) {
			((android.widget.EditText) refund.findViewById(R.id.refund_reason)).setText(form[0]);
			((android.widget.EditText) refund.findViewById(R.id.refund_price)).setText(form[1]);
			((android.widget.EditText) refund.findViewById(R.id.refund_explain)).setText(form[2]);
			// Each submit toasts, and the final successful one then opens MyOrder.
			click(refund, R.id.comit_btn);
			waitForToast(form[3]);
		}
		next(refund, MyOrder.class);
		JsonObject order = new Gson().fromJson(ask("getOrderInfoJson.action?Id=3"), JsonObject.class);
		assertEquals(2, order.get("orderState_3").getAsInt());
		// The reason arrives unchanged despite its spaces, & and =, and the refund moves the order
		// to sub-state 2.
		assertEquals("质量 问题&退货=是", order.get("reBecause").getAsString());
	}

	@Test
	public void afterSaleCollectsApprovedRefund() throws Exception {
		AfterSale after = start(AfterSale.class, order(4));
		waitLoaded(after, R.id.order_code3);
		// An approved refund shows the collect prompt, and tapping it saves sub-state 4, shown as
		// refunding.
		assertEquals("退款审核通过,请点击收款", text(after, R.id.orderstate_txt));
		click(after, R.id.orderstate_txt);
		waitForToast("退款中");
		assertTrue(ask("getOrderInfoJson.action?Id=4").contains("\"orderState_3\":4"));
		String[] texts = { "退款中", "交易关闭" };
		// Cancels order 1 directly on the server so that AfterSale can be checked on a closed
		// order.
		ask("cancelOrderJson.action?Id=1");
		for (int i = 0; i < 2; i++) {
			// On reopening, order 4 reads refunding and order 1 reads closed.
			AfterSale again = start(AfterSale.class, order(i == 0 ? 4 : 1));
			waitLoaded(again, R.id.order_code3);
			assertEquals(texts[i], text(again, R.id.orderstate_txt));
		}
	}

	@Test
	public void orderStateTextsPutOrderStateFirst() {
		// State 2 shows shipped whatever the sub-state. With state 3 the sub-state decides: 5 and
		// -1 show closed, 2 pending approval, and 0 completed.
		List<Orderdata> rows = new Gson().fromJson("[{'orderState':2,'orderState_3':2},{'orderState':3,'orderState_3':5},"
				+ "{'orderState':3,'orderState_3':-1},{'orderState':3,'orderState_3':2},{'orderState':3,'orderState_3':0}]",
				new TypeToken<List<Orderdata>>() {}.getType());
		OrderListAdapter adapter = new OrderListAdapter(app(), rows, new BitmapUtils(app()));
		String[] texts = { "商品已发货", "交易关闭", "交易关闭", "退款审核中", "交易完成" };
		for (int i = 0; i < texts.length; i++) {
			assertEquals(texts[i], text(adapter.getView(i, null, null).findViewById(R.id.order_state)));
		}
	}
}
