/*
 * An ImageView with no added behaviour, built only through the layout-inflation constructor.
 */
package com.zalmerix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 侧边菜单的头像
 */
public class CustomImageView extends ImageView {
	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
