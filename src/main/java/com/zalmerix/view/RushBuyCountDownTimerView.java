/*
 * setTime keeps the remaining time as total seconds and renders it, while start and run form a
 * self-rescheduling one-second loop on the view's own handler.
 */
package com.zalmerix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 抢购倒计时: shows the time left as HH:MM:SS and counts down once a second until 00:00:00.
 */
public class RushBuyCountDownTimerView extends TextView implements Runnable {
	private long seconds;

	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTime(long hour, long min, long sec) {
		// Hours are not capped at 24: 90061 s renders as 25:01:01.
		seconds = hour * 3600 + min * 60 + sec;
		setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
	}

	public void start() {
		// Dropping the pending tick first keeps repeated start calls from running two loops, and
		// at zero nothing is posted, so the loop ends at 00:00:00.
		removeCallbacks(this);
		if (seconds > 0) {
			postDelayed(this, 1000);
		}
	}

	@Override
	public void run() {
		setTime(0, 0, seconds - 1);
		start();
	}
}
