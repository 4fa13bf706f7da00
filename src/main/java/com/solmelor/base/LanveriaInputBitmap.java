/*
 * Loads the asset once in whichever branch runs, rescales it with filtering if asked, and wraps it
 * with the context's resources.
 */
package com.solmelor.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * assets 里的一张图片做成的 Drawable；width、height 大于 0 时缩放到该大小，否则用图片原大小
 */
public class LanveriaInputBitmap extends BitmapDrawable {

	public LanveriaInputBitmap(Context context, int width, int height, String fileName) {
		// Scaling needs both sizes positive, so width 200 with height 0 keeps the image's own
		// size.
		super(context.getResources(), width > 0 && height > 0
				? Bitmap.createScaledBitmap(JSONParseLayout.getImageFromAssetsFile(context, fileName), width, height, true)
				: JSONParseLayout.getImageFromAssetsFile(context, fileName));
	}
}
