package com.welrarix.unicom.SmartHome.img;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.welrarix.unicom.SmartHome.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片显示：通过AsyncBitmapLoader取图（内存、本地文件、网络），取到后设置到ImageView
 */
public class ImageLoader {
	private AsyncBitmapLoader asyncBitmapLoader;
	/** The URL each view shows last, so a late download does not land on a recycled row. */
	private Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context context) {
		asyncBitmapLoader = new AsyncBitmapLoader();
	}

	/**
	 * Must be called on the UI thread: a download's result is posted back to the calling thread.
	 * Until it arrives, and when it fails, the default icon is shown.
	 */
	public void DisplayImage(final String url, Activity activity, ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = asyncBitmapLoader.loadBitmap(imageView, url,
				new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView view, Bitmap bitmap) {
						if (bitmap != null && url.equals(imageViews.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.shome_defult_ico);
		}
	}
}
