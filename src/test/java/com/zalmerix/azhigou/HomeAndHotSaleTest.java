/*
 * Checks the home tab, which has a two-page banner pager and three product rows and opens Details
 * with flag true. It also checks the hot-sale tab and the countdown rows of HotListAdapter. The
 * adapter tests build HotData rows from JSON hotTime strings offset from now and attach the row
 * views to a shown activity so their posted ticks run. They then advance the main looper's clock,
 * and seconds turns a clock label back into a count.
 */
package com.zalmerix.azhigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmerix.adapter.HotListAdapter;
import com.zalmerix.utils.HotData;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeAndHotSaleTest extends ShopCase {
	@Test
	public void homeShowsBannerAndProductsAndOpensDetails() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView list = list(main, R.id.home_list, 3);
		ViewPager pager = main.findViewById(R.id.home_pager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("土鸡蛋 30 枚", text(list.getChildAt(1).findViewById(R.id.title)));
		assertEquals("单价:¥36.5", text(list.getChildAt(1).findViewById(R.id.price)));
		tap(list, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Details.class.getName(), intent.getComponent().getClassName());
		// Row 1 opens product id 2.
		assertEquals(2, intent.getIntExtra("id", 0));
		assertTrue(intent.getBooleanExtra("flag", false));
	}

	@Test
	public void hotSaleCountsDownAndOpensDetailsOnlyBuyableOnceStarted() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.hotsale_layout);
		ListView list = list(main, R.id.hot_list, 2);
		View started = list.getChildAt(0), coming = list.getChildAt(1);
		// A sale that has already started shows the started label and no clock.
		assertEquals("--火爆开抢--", text(started.findViewById(R.id.kaimai_txt)));
		assertEquals(View.GONE, started.findViewById(R.id.clock).getVisibility());
		String time = text(coming.findViewById(R.id.clock));
		// The seeded upcoming sale starts 1.5 h out, and a few seconds may already have ticked off
		// by the time the label is read.
		assertTrue(time, time.matches("01:(29:5\\d|30:00)"));
		tap(list, 0);
		// A started sale opens Details with flag true, while an upcoming one passes flag false so
		// Details hides buying.
		assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("flag", false));
		tap(list, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(3, intent.getIntExtra("id", 0));
		assertFalse(intent.getBooleanExtra("flag", true));
	}

	@Test
	public void countdownFoldsDaysIntoHoursAndTicksEachSecondToZero() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		// 90061000 ms is 1 day 1 h 1 min 1 s, which should render as 25:01:01.
		String soon = df.format(new Date(now + 90061000));
		String later = df.format(new Date(now + 30000));
		List<HotData> data = new Gson().fromJson("[{'hotTime':'" + soon + "'},{'hotTime':'" + later + "'}]",
				new TypeToken<List<HotData>>() {}.getType());
		HotListAdapter adapter = new HotListAdapter(app(), data);
		View day = adapter.getView(0, null, null);
		View secs = adapter.getView(1, null, null);
		LinearLayout rows = new LinearLayout(app());
		rows.addView(day);
		rows.addView(secs);
		// Attaching the rows to a shown activity lets their posted one-second ticks run on the
		// main looper.
		Robolectric.setupActivity(Activity.class).setContentView(rows);
		int start = seconds(day);
		// The range allows up to 30 s to pass between formatting the time and rendering the row.
		assertTrue(start > 90031 && start <= 90061);
		// idleFor advances the looper clock by one second, so exactly one tick fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(start - 1, seconds(day));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		// The row 30 s out stops at 00:00:00 and does not go negative.
		assertEquals("00:00:00", text(secs.findViewById(R.id.clock)));
	}

	@Test
	public void hotRowsTakeAnUnreadableTimeAndRecycleFromStartedToCountdown() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		List<HotData> data = new Gson().fromJson("[{'hotTime':'" + df.format(new Date(now - 60000)) + "'},{'hotTime':'"
				+ df.format(new Date(now + 60000)) + "'},{'hotTime':''}]", new TypeToken<List<HotData>>() {}.getType());
		HotListAdapter adapter = new HotListAdapter(app(), data);
		// Rebinding row 0's view, started with its clock hidden, to row 1, one minute ahead, must
		// show the clock and the coming label again.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.clock).getVisibility());
		assertEquals("距开抢", text(row.findViewById(R.id.kaimai_txt)));
		// An empty hotTime cannot be parsed, so the clock is hidden while the label keeps the
		// coming text.
		adapter.getView(2, row, null);
		assertEquals(View.GONE, row.findViewById(R.id.clock).getVisibility());
		assertEquals("距开抢", text(row.findViewById(R.id.kaimai_txt)));
	}

	/** The clock's HH:MM:SS in seconds; hours past 24 show that days are folded into them. */
	static int seconds(View row) {
		String[] hms = text(row.findViewById(R.id.clock)).split(":");
		// For 25:01:01 this gives 25 × 3600 + 1 × 60 + 1 = 90061.
		return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
	}

}
