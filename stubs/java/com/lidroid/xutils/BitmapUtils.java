/* Stand-in for xUtils 2's BitmapUtils (the library is not served): shows the loading image, then
 * fetches the picture over HTTP off the main thread and sets it on the main looper. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class BitmapUtils {
	private int loadingImage;

	public BitmapUtils(Context context) {
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public void display(final ImageView view, final String url) {
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		HttpUtils.POOL.execute(new Runnable() {
			public void run() {
				try {
					byte[] data = HttpUtils.request(HttpMethod.GET, url, null);
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						HttpUtils.main().post(new Runnable() {
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					// the loading image stays
				}
			}
		});
	}
}
