/*
 * Opens the Details screen for seeded products. It checks the title and price, the video list that
 * launches PlayLive, the store and quality tabs, the hidden cart and buy buttons for an item not
 * yet on sale, the quantity pop-up used for both add-to-cart and buy-now, and sharing. details(id,
 * flag) passes both extras and waits until the title is filled, because the product arrives
 * asynchronously.
 */
package com.zalmerix.azhigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zalmerix.azhigou.wxapi.WXEntryActivity;
import com.zalmerix.fragment.QualityFragment;
import com.zalmerix.fragment.StoreDetailsFragment;
import com.zalmerix.pay.Pay;
import com.zalmerix.utils.ShopCarData;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailsTest extends ShopCase {
	static Details details(int id, boolean flag) {
		// With flag false, which hot sale passes for a sale not yet started, the screen shows the
		// waiting text instead of the cart and buy buttons.
		Details details = start(Details.class, new Intent().putExtra("id", id).putExtra("flag", flag));
		waitFor(() -> text(details, R.id.details_title).length() > 0);
		return details;
	}

	@Test
	public void showsProductWithVideoStoreAndQualityTabs() {
		Details details = details(1, true);
		assertEquals("有机大米 5kg", text(details, R.id.details_title));
		assertEquals("¥59.9", text(details, R.id.details_price));
		tap(list(details, R.id.video_lv, 1), 0);
		Intent live = shadowOf(details).getNextStartedActivity();
		assertEquals(PlayLive.class.getName(), live.getComponent().getClassName());
		// The video row hands its path to PlayLive in the live extra.
		assertEquals("/video/1.mp4", live.getStringExtra("live"));
		int[] tabs = { R.id.details_store, R.id.details_quality };
		Class<?>[] frags = { StoreDetailsFragment.class, QualityFragment.class };
		for (int i = 0; i < 2; i++) {
			click(details, tabs[i]);
			Class<?> frag = frags[i];
			// Fragments attach asynchronously, so the test waits for an added instance of the
			// expected class before it looks up the list.
			waitFor(() -> details.getSupportFragmentManager().getFragments().stream().anyMatch(f -> frag.isInstance(f) && f.isAdded()));
			// Both tab fragments show their single row in a list with the same id, store_lv.
			list(details, R.id.store_lv, 1);
			assertTrue(details.findViewById(tabs[i]).isSelected());
		}
		// Offline, the video button only toasts.
		network(false);
		click(details, R.id.details_video);
		waitForToast("当前没有可用网络");
	}

	@Test
	public void waitingSaleShowsQidaiInsteadOfCartAndBuy() {
		Details details = details(3, false);
		assertEquals(View.VISIBLE, details.findViewById(R.id.qidai_txt).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.details_buy_txt).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.details_shopcar_txt).getVisibility());
	}

	@Test
	public void addsToCartWithQuantityNeverBelowOne() throws Exception {
		Details details = details(1, true);
		click(details, R.id.details_shopcar_txt);
		View pop = details.window.getContentView();
		// Reduce at quantity 1 stays at 1, so the quantity never drops below one.
		click(pop, R.id.sub_txt);
		assertEquals("1", text(pop.findViewById(R.id.num_edt)));
		click(pop, R.id.add_txt);
		click(pop, R.id.add_txt);
		// 1 + 2 gives quantity 3. The user is not logged in yet, so submit is refused, and the
		// same pop-up is reused after login.
		click(pop, R.id.submit_btn);
		waitForToast("您尚未登录，无法加入购物车");
		login(1, "12345678901");
		click(pop, R.id.submit_btn);
		waitForToast("添加购物车成功");
		assertFalse(details.window.isShowing());
		// The seeded cart already holds 2 of product 1, so adding 3 saves 5. On failure the
		// assertion message is the server's cart body.
		assertTrue(ask("getShoppingCarJson.action?Id=1"), ask("getShoppingCarJson.action?Id=1").contains("\"productId\":1,\"saleNum\":5"));
		click(details, R.id.details_shopcar_txt);
		// pop_del closes the pop-up without submitting.
		click(details.window.getContentView(), R.id.pop_del);
		assertFalse(details.window.isShowing());
	}

	@Test
	public void buysNowThroughPay() {
		Details details = details(1, true);
		click(details, R.id.details_buy_txt);
		View pop = details.window.getContentView();
		click(pop, R.id.add_txt);
		click(pop, R.id.submit_btn);
		waitForToast("您尚未登录，无法购买商品");
		login(1, "12345678901");
		click(pop, R.id.submit_btn);
		Intent intent = shadowOf(details).getNextStartedActivity();
		assertEquals(Pay.class.getName(), intent.getComponent().getClassName());
		// 1 + 1 gives quantity 2, and 2 × 59.9 = 119.8 is sent with a one-line order.
		assertEquals(119.8, intent.getDoubleExtra("price", 0), 0.001);
		List<ShopCarData> order = (List<ShopCarData>) intent.getSerializableExtra("order");
		assertEquals(1, order.size());
		assertEquals(1, order.get(0).getProductId());
		assertEquals(2, order.get(0).getSaleNum());
		click(details, R.id.details_buy_txt);
		pop = details.window.getContentView();
		((android.widget.EditText) pop.findViewById(R.id.num_edt)).setText("");
		// An emptied quantity field is reset to 1 on submit, and Pay is not started.
		click(pop, R.id.submit_btn);
		assertEquals("1", text(pop.findViewById(R.id.num_edt)));
		assertEquals(null, shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void sharesToWeChatAndPlaysVideo() {
		Details details = details(1, true);
		// The first share, made online, must not crash, and the second, made offline, only toasts.
		click(details, R.id.share);
		network(false);
		click(details, R.id.share);
		waitForToast("当前没有可用网络");
		PlayLive live = start(PlayLive.class, new Intent().putExtra("live", "/video/1.mp4"));
		click(live, R.id.fenxiang);
		click(live, R.id.tuichu);
		assertTrue(live.isFinishing());
		WXEntryActivity entry = Robolectric.setupActivity(WXEntryActivity.class);
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		// A user-cancel response shows the cancel toast and finishes WXEntryActivity.
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		entry.onResp(resp);
		waitForToast("取消分享");
		assertTrue(entry.isFinishing());
	}
}
