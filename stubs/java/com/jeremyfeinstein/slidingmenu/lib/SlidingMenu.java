/* Stand-in for the SlidingMenu library (not served): the menu panel that lies closed behind the
 * activity's content; its width leaves the behind offset of the screen uncovered. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public SlidingMenu(Context context) {
		super(context);
	}

	public void setBehindOffset(int offset) {
		int width = getResources().getDisplayMetrics().widthPixels - offset;
		setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
