/*
 * Loads a bitmap for an image view from three places in turn: an in-memory map of soft references
 * keyed by URL, a file of the same name under the external storage picture directory, and finally
 * a background download. Cache hits return the bitmap at once. A download returns null and later
 * hands the bitmap to the ImageCallBack on the thread that called loadBitmap, then writes it to
 * disk as a JPEG for later calls. getPath reports the disk location for the last requested URL.
 */
package com.welrarix.unicom.SmartHome.img;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.welrarix.unicom.SmartHome.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncBitmapLoader {

	/**
	 * Soft references let the system reclaim cached bitmaps under memory pressure, and a cleared
	 * reference reads back as null.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = null;
	private String path;
	private String mImageURL;

	public AsyncBitmapLoader() {
		path = Environment.getExternalStorageDirectory().getPath() + Constants.BASE_PIC_DIR;
		imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	}

	@SuppressLint("HandlerLeak")
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack) {
		// Recorded for getPath, which therefore reflects only the most recent call.
		mImageURL = imageURL;
		// A key whose bitmap was reclaimed falls through to a new download without checking the
		// disk file.
		if (imageCache.containsKey(imageURL)) {
			SoftReference<Bitmap> reference = imageCache.get(imageURL);
			Bitmap bitmap = reference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}else {
			// The file name is the text after the last slash, so x/y/cat.jpg gives cat.jpg.
			String bitmapName = imageURL.substring(imageURL.lastIndexOf("/") + 1);
			// downloaded images are stored in the "image" subdirectory
			File cacheDir = new File(path + "/image");
			File[] cacheFiles = cacheDir.listFiles();
			int i = 0;
			if (cacheFiles != null) {
				for (; i < cacheFiles.length; ++i) {
					if (bitmapName.equals(cacheFiles[i].getName())) {
						break;
					}							
				}
				if (i < cacheFiles.length) {
					return BitmapFactory.decodeFile(path + "/image/" + bitmapName);
				}
			}
		}

		// Created on the calling thread, so that thread needs a Looper, and the callback runs
		// there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				imageCallBack.imageLoad(imageView, (Bitmap) msg.obj);
			}
		};

		new Thread() {
			@Override
			public void run() {
				try {
					InputStream is = HttpUtils.getStreamFromURL(imageURL);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));

					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
					File file = null;// 存到本地的file
					String fileName = imageURL.substring(imageURL.lastIndexOf("/") + 1);
					file = new File(path + "/image/" + fileName);

					boolean sdCardExist = Environment.getExternalStorageState()
							.equals(android.os.Environment.MEDIA_MOUNTED);
					if (sdCardExist) {
						File cacheDir = new File(path);
						File cacheSubDir = new File(path + "/image");
						if (!cacheDir.exists()) {
							cacheDir.mkdir();
						}
						if (!cacheSubDir.exists())
							cacheSubDir.mkdir();
						if (!file.exists())
							file.createNewFile();
					}

					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(file));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

					bos.flush();
					bos.close();
				} catch (Exception ex) {
					
				}		
			}
		}.start();
		return null;
	}
	
	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	public String getPath() {
		return path + "/image/" + mImageURL.substring(mImageURL.lastIndexOf("/") + 1);
	}
}
