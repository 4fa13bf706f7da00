/*
 * A dialog that can be stretched to the stored screen size and lets the Back key step back through
 * an embedded web view's history before it closes. showFull sizes the window from StaticParameter.
 * other looks up the web view tagged "sdk_webview" inside the supplied view and installs the key
 * listener. onWindowFocusChanged asks the ViewUtil to refresh each time focus comes back after the
 * first time. isFirst is the only state this class adds; viewUtil, context and view are inherited
 * fields.
 */
package com.lanveria.jsontoview.window;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.widget.BaseWebView;
import com.lanveria.jsontoview.window.dialog.BaseLanveriaDialog;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.util.Map;

/**
 * Window的类，用来显示类似，Dialog，和PregressDialog
 * 
 */
public class FullDialog extends BaseLanveriaDialog {
	private static final String TAG = "ContentDialog";

	/**
	 * Stays true until the first focus change, so the initial gain of focus does not trigger a
	 * refresh.
	 */
	private boolean isFirst = true;

	public FullDialog(Context context, View view, Map<String, View> mMapEdit,
			ViewUtil viewUtil) {
		super(context, view, mMapEdit);
		this.viewUtil = viewUtil;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Refresh only on later gains of focus, such as after another window over this one closes;
		// a null viewUtil skips it.
		if (hasFocus && isFirst == false && viewUtil != null) {
			viewUtil.refresh();
		}
		isFirst = false;
	}

	@Override
	public void showNormal() {

	}

	@Override
	public void showFull() {
		/* 改变窗口的属性 */
		Window window = this.getWindow();

		/* 得到WindowManager.LayoutParams对象 */
		WindowManager.LayoutParams wl = window.getAttributes();

		/* 设置全屏 */
		wl.height = StaticParameter.screen_height;
		wl.width = StaticParameter.screen_width;

		window.setAttributes(wl);
		L.i(TAG, "ContentDialog的宽高:" + StaticParameter.screen_height + " :  "
				+ StaticParameter.screen_width);
	}

	BaseWebView lanveriaWebView;

	@Override
	public void other() {
		LanveriaAPI.LanveriaData mLanveriaData = LanveriaAPI.getInstance(context)
				.getLanveriaData(context);
		String url = StaticParameter.related_url + mLanveriaData.getAPIUrl()
				+ mLanveriaData.getSerializeUrl();
		// findViewWithTag returns null when no view carries the tag, and then no key listener is
		// installed, so Back gets the dialog's default handling.
		lanveriaWebView = (BaseWebView) view.findViewWithTag("sdk_webview");
		
		if (null != lanveriaWebView) {
			L.i(TAG, "强退活动地址："+url);
			this.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (lanveriaWebView != null
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						L.i(TAG, "监听返回按键：1");
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& lanveriaWebView.canGoBack()) {
							L.i(TAG, "监听返回按键：2");
							lanveriaWebView.goBack(); // goBack()表示返回WebView的上一页面
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_BACK
								&& !lanveriaWebView.canGoBack()) {
							L.i(TAG, "监听返回按键：3");

							// At the first page, history, cache and the shown content are wiped
							// before dismissing, so the web view keeps none of them.
							lanveriaWebView.clearHistory();
							lanveriaWebView.clearCache(true);
							lanveriaWebView.clearView();
							FullDialog.this.dismiss();
							return true;
						}
					}
					// Key-up events and keys other than Back return false, leaving them to the
					// default handling.
					return false;
				}
			});
		}

	}

}
