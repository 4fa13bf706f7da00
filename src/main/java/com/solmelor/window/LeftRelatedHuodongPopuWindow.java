/*
 * Window 13: only the number differs, and its flag is isLeftRelatedHuodongWindow.
 */
package com.solmelor.window;

import android.app.Activity;

/**
 * 单独活动窗口（编号 13），非全屏，载入游戏给的地址；关闭时通知 single_close
 */
public class LeftRelatedHuodongPopuWindow extends HuodongPopuWindow {

	LeftRelatedHuodongPopuWindow(Activity context) {
		super(context, 13);
	}
}
