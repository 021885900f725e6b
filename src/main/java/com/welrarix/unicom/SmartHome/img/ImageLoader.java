package com.welrarix.unicom.SmartHome.img;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.welrarix.unicom.SmartHome.R;

/**
 * 图片显示：通过AsyncBitmapLoader取图（内存、本地文件、网络），取到后设置到ImageView
 */
public class ImageLoader {
	private AsyncBitmapLoader asyncBitmapLoader;

	public ImageLoader(Context context) {
		asyncBitmapLoader = new AsyncBitmapLoader();
	}

	/**
	 * Must be called on the UI thread: a download's result is posted back to the calling thread.
	 * Until it arrives, and when it fails, the default icon is shown.
	 */
	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		Bitmap bitmap = asyncBitmapLoader.loadBitmap(imageView, url,
				new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView view, Bitmap bitmap) {
						if (bitmap != null) {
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
