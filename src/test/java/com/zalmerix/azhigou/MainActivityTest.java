/*
 * Exercises MainActivity: the four bottom tabs with their selected icon, text and single visible
 * fragment, exit on a second back press, recreation, and the sliding menu. The menu checks cover
 * the masked phone, logout, customer, about, modify phone and cache cleaning. The test also covers
 * the mine tab, whose entries depend on the login state that login() writes and that pause/resume
 * rereads.
 */
package com.zalmerix.azhigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.zalmerix.fragment.HomeFragment;
import com.zalmerix.fragment.HotSaleFragment;
import com.zalmerix.fragment.MineFragment;
import com.zalmerix.fragment.ShopCartFragment;
import com.zalmerix.user.Login;
import com.zalmerix.user.MyAdress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends ShopCase {
	static MainActivity main() {
		return Robolectric.setupActivity(MainActivity.class);
	}

	@Test
	public void startsOnHomeAndQuitsOnSecondBackWithinTwoSeconds() {
		MainActivity main = main();
		list(main, R.id.home_list, 3);
		assertTrue(main.findViewById(R.id.home_img).isSelected());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed and only toasts, and a second one soon after finishes
		// the activity.
		assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		waitForToast("再按一次退出程序");
		assertFalse(main.isFinishing());
		main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());

		// Starting with no network shows the network warning toast.
		network(false);
		main();
		waitForToast("请检查网络连接");
	}

	@Test
	public void tabsSwitchThroughDoButton() {
		MainActivity main = main();
		int[] layouts = { R.id.hotsale_layout, R.id.shopcar_layout, R.id.mine_layout, R.id.home_layout };
		int[] images = { R.id.hotsale_img, R.id.shopcar_img, R.id.mine_img, R.id.home_img };
		int[] texts = { R.id.hotsale_txt, R.id.shopcar_txt, R.id.mine_txt, R.id.home_txt };
		Class<?>[] shown = { HotSaleFragment.class, ShopCartFragment.class, MineFragment.class, HomeFragment.class };
		for (int i = 0; i < 4; i++) {
			click(main, layouts[i]);
			// Tab switches commit on the main looper, so the test idles before checking
			// visibility.
			idle();
			for (int j = 0; j < 4; j++) {
				// Exactly the clicked tab's icon and text are selected.
				assertEquals(i == j, main.findViewById(images[j]).isSelected());
				assertEquals(i == j, main.findViewById(texts[j]).isSelected());
			}
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				// Every attached fragment except the clicked tab's is hidden.
				assertEquals(f.getClass() == shown[i], f.isVisible());
			}
		}
	}

	@Test
	public void recreationShowsOnlyTheNewHome() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		list(controller.get(), R.id.home_list, 3);
		MainActivity again = controller.recreate().get();
		list(again, R.id.home_list, 3);
		// After recreate, restored fragments may be attached alongside the new home, but only one
		// may be visible. The filter skips null entries.
		assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(f -> f != null && f.isVisible()).count());
	}

	@Test
	public void menuShowsMaskedPhoneAndLogsOut() {
		login(1, "12345678901");
		MainActivity main = main();
		// The middle four digits of the 11-digit phone are masked.
		assertEquals("123****8901", text(main.getSlidingMenu().findViewById(R.id.left_login)));
		click(main.getSlidingMenu(), R.id.left_order);
		next(main, MyOrder.class);
		click(main.getSlidingMenu(), R.id.exit_btn);
		// Logout clears the id in MyApp, removes user_id from the user preferences and opens
		// Login.
		assertEquals(0, app().getUser_id());
		assertFalse(app().getSharedPreferences("user", 0).contains("user_id"));
		next(main, Login.class);
		// onResume refreshes the menu header to the logged-out label.
		main.onResume();
		assertEquals("登录/注册", text(main.getSlidingMenu().findViewById(R.id.left_login)));
		click(main.getSlidingMenu(), R.id.left_adress);
		// Once logged out, the address entry is refused with a toast.
		waitForToast("您尚未登录，无法进行此操作");
		click(main.getSlidingMenu(), R.id.left_login_img);
		next(main, Login.class);
	}

	@Test
	public void menuOpensCustomerAboutAndCleansCache() {
		MainActivity main = main();
		click(main.getSlidingMenu(), R.id.left_customer);
		Customer customer = next(main, Customer.class);
		click(customer, R.id.info_return);
		assertTrue(customer.isFinishing());
		click(main.getSlidingMenu(), R.id.left_about);
		next(main, About.class);
		click(main.getSlidingMenu(), R.id.left_modify);
		next(main, com.zalmerix.user.ModifyPhone.class);
		click(main.getSlidingMenu(), R.id.left_clean);
		waitForToast("已清除缓存,请放心使用");
	}

	@Test
	public void mineTabShowsPhoneAndEntries() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		click(main, R.id.mine_layout);
		waitFor(() -> main.findViewById(R.id.mine_phone) != null);
		assertEquals("登录/注册", text(main, R.id.mine_phone));
		click(main, R.id.mine_order);
		waitForToast("您尚未登录，无法进行此操作");
		// Tapping the phone label while logged out opens Login.
		click(main, R.id.mine_phone);
		next(main, Login.class);
		login(2, "13900001111");
		// Pause and resume make the mine tab reread the login that changed while it was open.
		controller.pause().resume();
		waitFor(() -> text(main, R.id.mine_phone).equals("13900001111"));
		click(main, R.id.mine_order);
		next(main, MyOrder.class);
		click(main, R.id.mine_adress);
		next(main, MyAdress.class);
		click(main, R.id.mine_setting);
		next(main, Setting.class);
	}
}
