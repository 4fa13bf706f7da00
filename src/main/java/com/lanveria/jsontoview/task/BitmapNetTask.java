/*
 * Loads one image synchronously through the shared Universal Image Loader instance and gives the
 * bitmap to a callback. The constructor resolves the path once. run() then does the blocking load
 * on whatever thread executes it, with an optional target decode size.
 */
package com.lanveria.jsontoview.task;

import android.graphics.Bitmap;

import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class BitmapNetTask implements Runnable {

	private String url;
	private BitmapCallBack callBack;
	private int width;
	private int height;

	public BitmapNetTask(String imgPath, BitmapCallBack callBack) {
		imgPath = imgPath.startsWith("http://") || imgPath.startsWith("https://") ? imgPath : StaticParameter.CDN + imgPath;
		this.url = imgPath;
		this.callBack = callBack;
	}

	public BitmapNetTask(int width, int height, String imgPath, BitmapCallBack callBack) {
		imgPath = imgPath.startsWith("http://") || imgPath.startsWith("https://") ? imgPath : StaticParameter.CDN + imgPath;
		this.url = imgPath;
		this.callBack = callBack;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		ImageSize imageSize = null;
		Bitmap bitmap = null;
		// Both sizes must be positive to get a target size; the two-argument constructor leaves
		// them at 0, so that form always loads without one.
		if (width > 0 && height > 0) {
			imageSize = new ImageSize(width, height);
		}
		if (imageSize != null) {
			bitmap = ImageLoader.getInstance().loadImageSync(url, imageSize);
		} else {
			bitmap = ImageLoader.getInstance().loadImageSync(url);
		}
		// A failed load gives no callback at all, and the callback runs on the thread that
		// executes run().
		if (bitmap != null) {
			if (callBack != null) {
				callBack.getBitmap(bitmap);
			}
		}
	}

	public interface BitmapCallBack {
		public void getBitmap(Bitmap btmp);
	}
}
