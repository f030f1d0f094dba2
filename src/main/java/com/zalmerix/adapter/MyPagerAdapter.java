/*
 * Backs an image carousel: each page is a new ImageView that loads one URL from the list. The page
 * view itself is the key the pager tracks, which isViewFromObject checks by identity and
 * destroyItem removes from the container.
 */
package com.zalmerix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalmerix.azhigou.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/** 图片轮播的Pager 适配器 **/
public class MyPagerAdapter extends PagerAdapter{
	
	private Context mContext;
	private List<String> imageUrl;
	BitmapUtils bUtils;
	
	public MyPagerAdapter(Context mContext,List<String> imageUrl){
		
		this.mContext = mContext;
		this.imageUrl = imageUrl;
		bUtils = new BitmapUtils(mContext);
		bUtils.configDefaultLoadingImage(R.drawable.default_pic);
		
	}
	
	@Override
	public int getCount() {
		
		return imageUrl.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return (view == object);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		
		container.removeView((View)object);		
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		ImageView mView = new ImageView(mContext);
		
		 // The placeholder is set first so the page shows something before the asynchronous load
		 // finishes.
		 mView.setImageResource(R.drawable.default_pic);  
		 mView.setScaleType(ImageView.ScaleType.FIT_XY); 
		 // URLs are used as given, with no base URL prefix.
		 bUtils.display(mView, imageUrl.get(position));
		 container.addView(mView);  
		 
		 return mView;  
		 
		 
	}

}
