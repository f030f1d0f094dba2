/*
 * Drives the cart tab of MainActivity against the seeded cart and checks how row selection,
 * quantity buttons, the two select-all boxes, edit-mode deletion and checkout change the total and
 * count labels and the cart the server keeps. cart(rows) logs user 1 in, opens the cart tab and
 * waits for the list. checked reads a checkbox from the same main activity, so cart must run
 * before it.
 */
package com.zalmerix.azhigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zalmerix.pay.Pay;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Seeded cart of user 1: 有机大米 ×2 at 59.9 and 土鸡蛋 ×1 at 36.5. */
public class CartTest extends ShopCase {
	MainActivity main;

	ListView cart(int rows) {
		login(1, "12345678901");
		main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.shopcar_layout);
		return list(main, R.id.shopcar_list, rows);
	}

	boolean checked(int id) {
		return ((CheckBox) main.findViewById(id)).isChecked();
	}

	@Test
	public void selectsKeepsTotalSyncsQuantityAndChecksOut() throws Exception {
		ListView list = cart(2);
		tap(list, 0);
		// Only row 0 is selected: 59.9 × 2 = 119.80.
		assertEquals("￥119.80", text(main, R.id.tv_cart_total));
		assertEquals("已选1件商品", text(main, R.id.tv_cart_select_num));
		// One of two rows is selected, so the bottom select-all box stays clear.
		assertFalse(checked(R.id.bottom_check_box));
		click(list.getChildAt(0), R.id.tv_add);
		// One more unit gives 59.9 × 3 = 179.70, which shows at once while the saved quantity is
		// awaited below.
		assertEquals("￥179.70", text(main, R.id.tv_cart_total));
		waitFor(() -> text(list.getChildAt(0).findViewById(R.id.tv_num)).equals("3"));
		waitFor(() -> {
			try {
				// Polls the server's cart until quantity 3 is saved, and an I/O error counts as
				// not yet.
				return ask("getShoppingCarJson.action?Id=1").contains("\"id\":1,\"productId\":1,\"saleNum\":3");
			} catch (Exception e) {
				return false;
			}
		});
		// With no network, checkout is refused with a toast.
		network(false);
		click(main, R.id.tv_cart_buy_or_del);
		waitForToast("当前没有可用网络");
		network(true);
		click(main, R.id.tv_cart_buy_or_del);
		Intent pay = shadowOf(main).getNextStartedActivity();
		assertEquals(Pay.class.getName(), pay.getComponent().getClassName());
		// The price extra carries the selected total and the order extra carries the one selected
		// line, and the selection is cleared afterwards.
		assertEquals(179.7, pay.getDoubleExtra("price", 0), 0.001);
		assertEquals(1, ((java.util.List<?>) pay.getSerializableExtra("order")).size());
		assertEquals("已选0件商品", text(main, R.id.tv_cart_select_num));
	}

	@Test
	public void editModeDeletesSelectedRows() throws Exception {
		ListView list = cart(2);
		click(main, R.id.edit_txt);
		assertEquals("删除", text(main, R.id.tv_cart_buy_or_del));
		// Edit mode turns the action button into delete and hides the total area.
		assertEquals(View.GONE, main.findViewById(R.id.cart_rl_allprie_total).getVisibility());
		tap(list, 1);
		click(main, R.id.tv_cart_buy_or_del);
		// The row leaves the adapter at once, before the server's reply toast.
		assertEquals(1, list.getAdapter().getCount());
		waitForToast("删除成功");
		// Product 2 is gone from the server's cart as well.
		assertFalse(ask("getShoppingCarJson.action?Id=1").contains("\"productId\":2"));
		click(main, R.id.edit_txt);
		assertEquals("结算", text(main, R.id.tv_cart_buy_or_del));
	}

	@Test
	public void selectAllBoxesAndQuantityFloorKeepTotals() {
		ListView list = cart(2);
		click(main, R.id.all_commodity);
		assertTrue(checked(R.id.bottom_check_box));
		assertEquals("已选2件商品", text(main, R.id.tv_cart_select_num));
		// Both rows are selected: 119.80 + 36.5 = 156.3.
		assertEquals("￥156.3", text(main, R.id.tv_cart_total));
		// Row 1 starts at quantity 1, so reduce keeps it at 1 and the total is unchanged.
		click(list.getChildAt(1), R.id.tv_reduce);
		assertEquals("1", text(list.getChildAt(1).findViewById(R.id.tv_num)));
		assertEquals("￥156.3", text(main, R.id.tv_cart_total));
		tap(list, 1);
		assertFalse(checked(R.id.all_commodity));
		// Deselecting row 1 drops its 36.5 and clears the top select-all box, and reselecting it
		// sets the box again.
		assertEquals("￥119.80", text(main, R.id.tv_cart_total));
		tap(list, 1);
		assertTrue(checked(R.id.all_commodity));
		click(main, R.id.bottom_check_box);
		// The two select-all boxes stay in step, and clearing one empties the selection to ￥0.0.
		assertFalse(checked(R.id.all_commodity));
		assertEquals("￥0.0", text(main, R.id.tv_cart_total));
		click(main, R.id.bottom_check_box);
		assertEquals("￥156.30", text(main, R.id.tv_cart_total));
	}
}
