/*
 * A dialog whose window, when shown normally, is sized from the inherited height and width fields;
 * showFull does nothing here.
 */
package com.lanveria.jsontoview.window;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.window.dialog.BaseLanveriaDialog;
import com.solmelor.data.StaticParameter;

import java.util.Map;

/**
 * Window的类，用来显示类似，Dialog，和PregressDialog
 * 
 */
public class LanveriaDialog extends BaseLanveriaDialog {
	private static final String TAG = "LanveriaDialog";

	public LanveriaDialog(Context context, View view, Map<String, View> mMapEdit) {
		super(context, view, mMapEdit);
	}

	@Override
	public void showNormal() {
		/* 改变窗口的属性 */
		Window window = this.getWindow();
		/* 得到WindowManager.LayoutParams对象 */
		WindowManager.LayoutParams wl = window.getAttributes();
		/* 宽高无效时使用默认值 */
		if (height < 0 || width < 0) {
			height = 480;
			width = 800;
		}
		wl.height = height;
		wl.width = width;

		window.setAttributes(wl);
		// The log shows the stored screen size, not the size just applied.
		L.i(TAG, "ContentDialog的宽高:" + StaticParameter.screen_height + " :  "
				+ StaticParameter.screen_width);
	}

	@Override
	public void showFull() {

	}

}
