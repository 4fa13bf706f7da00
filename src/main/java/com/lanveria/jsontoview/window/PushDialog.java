/*
 * A dialog that fills the stored screen size when shown normally and hosts a web view tagged
 * "push_window" inside the supplied view. other builds a url from StaticParameter.related_url and
 * the API and serialize parts of the LanveriaAPI data, then loads it into that web view.
 * setOnKeyListener makes Back step back through the web view's history and close the dialog at the
 * first page.
 */
package com.lanveria.jsontoview.window;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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
public class PushDialog extends BaseLanveriaDialog {
	private static final String TAG = "PushDialog";

	public PushDialog(Context context, View view, Map<String, View> mMapEdit) {
		super(context, view, mMapEdit);
	}

	@Override
	public void showFull() {

	}

	BaseWebView lanveriaWebView;

	@Override
	public void other() {
		LanveriaAPI.LanveriaData mLanveriaData = LanveriaAPI.getInstance(context)
				.getLanveriaData(context);
		// Joined without separators: a related_url "a/", an API part "b" and a serialize part "c"
		// give "a/bc".
		String url = StaticParameter.related_url + mLanveriaData.getAPIUrl()
				+ mLanveriaData.getSerializeUrl();
		lanveriaWebView = (BaseWebView) view.findViewWithTag("push_window");
		L.i(TAG, "强退活动地址：" + url);
		// Without a view carrying that tag, nothing is loaded; the url is still logged.
		if (null != lanveriaWebView) {
			lanveriaWebView.loadUrl(url);
		}
	}

	@Override
	public void setOnKeyListener() {
		// Set regardless of other(); lanveriaWebView is checked on each key, so keys pass through
		// while it is null.
		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (lanveriaWebView != null
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& lanveriaWebView.canGoBack()) {
						lanveriaWebView.goBack(); // goBack()表示返回WebView的上一页面
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK
							&& !lanveriaWebView.canGoBack()) {

						// Before dismissing at the first page, history, cache and the shown page
						// are wiped, so the web view keeps none of them.
						lanveriaWebView.clearHistory();
						lanveriaWebView.clearCache(true);
						lanveriaWebView.clearView();
						PushDialog.this.dismiss();
						return true;
					}
				}
				// Key-up events and keys other than Back return false, so the dialog's default
				// handling still sees them.
				return false;
			}
		});
	}

	@Override
	public void showNormal() {
		/* 改变窗口的属性 */
		Window window = this.getWindow();

		/* 得到WindowManager.LayoutParams对象 */
		WindowManager.LayoutParams wl = window.getAttributes();

		/* 设置全屏 */
		wl.height = StaticParameter.screen_height;
		wl.width = StaticParameter.screen_width;
		L.i(TAG, "PushDialog的宽高:" + StaticParameter.screen_height + " :  "
				+ StaticParameter.screen_width);

		// The new width and height take effect only once the changed attributes are set back on
		// the window.
		window.setAttributes(wl);
	}

}
