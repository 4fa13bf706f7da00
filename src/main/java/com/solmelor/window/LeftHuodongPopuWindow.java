/*
 * Window 14 behaves like its base class, with one addition: the page can reveal the dialog again
 * through display.
 */
package com.solmelor.window;

import android.app.Activity;

/**
 * 单独活动窗口（编号 14），全屏，载入游戏给的地址；关闭时通知 single_close
 */
public class LeftHuodongPopuWindow extends HuodongPopuWindow {

	LeftHuodongPopuWindow(Activity context) {
		super(context, 14);
	}

	/**
	 * 页面准备好时经桥调用：去掉加载框，显示窗口
	 */
	public void display() {
		// Posted because the page's bridge call arrives off the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				loading.dismiss();
				dialog.show();
			}
		});
	}
}
