/*
 * Window 12: only the number differs, and it writes has_show_huodong but no flag of its own.
 */
package com.solmelor.window;

import android.app.Activity;

/**
 * 子活动窗口（编号 12），非全屏，载入 huodongUrl 上的活动页
 */
public class SubHuodongPopuWindow extends HuodongPopuWindow {

	SubHuodongPopuWindow(Activity context) {
		super(context, 12);
	}
}
