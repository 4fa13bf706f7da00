/*
 * Adapts a View to Universal Image Loader's ViewAware while leaving both image setters empty, so a
 * finished load changes nothing on the view through this class; a BgCallBack for a Drawable can be
 * stored.
 */
package com.lanveria.jsontoview.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public class DrawableViewAware extends ViewAware {
    public interface BgCallBack {
        void getDrawable(Drawable drawable);
    }

    private BgCallBack callBack;

    public DrawableViewAware(View view) {
        super(view);
    }

    public DrawableViewAware(View view, boolean checkActualViewSize) {
        super(view, checkActualViewSize);
    }

    /**
     * Left empty, so neither drawable nor bitmap results reach the view here.
     */
    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {

    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {

    }

    public void setCallBack(BgCallBack callBack) {
        this.callBack = callBack;
    }
}
