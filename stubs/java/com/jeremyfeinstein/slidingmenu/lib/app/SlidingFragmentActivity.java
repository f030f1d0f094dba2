/* Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served): puts the menu
 * layout into a SlidingMenu that lies closed behind the content. */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu menu;

	public void setBehindContentView(int layoutResID) {
		menu = new SlidingMenu(this);
		getLayoutInflater().inflate(layoutResID, menu, true);
		((ViewGroup) findViewById(android.R.id.content)).addView(menu, 0);
	}

	public SlidingMenu getSlidingMenu() {
		return menu;
	}
}
