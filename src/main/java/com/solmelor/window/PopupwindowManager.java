/*
 * A lazily created singleton that holds at most one window per number. Every method synchronizes
 * on it, so the main thread and callback threads see one map. showPopupWindow registers a window
 * before it loads, and the window's close removes it, which frees the number for the next open.
 */
package com.solmelor.window;

import android.app.Activity;

import java.util.HashMap;

/**
 * 活动窗口管理：按编号打开窗口，记住正在显示的窗口。
 * 11 活动中心（全屏），12 子活动窗口，13 单独活动（非全屏），14 单独活动（全屏）
 */
public class PopupwindowManager {

	private static PopupwindowManager instance;
	/**
	 * Keyed by window number, each entry exists from creation until that window's close.
	 */
	private HashMap<Integer, HuodongPopuWindow> windows = new HashMap<Integer, HuodongPopuWindow>();

	public static synchronized PopupwindowManager getInstance() {
		if (instance == null)
			instance = new PopupwindowManager();
		return instance;
	}

	/**
	 * 该编号下正在显示的窗口，没有时为 null
	 */
	public synchronized Object getPopupWindow(int id) {
		return windows.get(id);
	}

	/**
	 * 在主线程上调用。11、12 的 api 是接在 huodongUrl 后面的活动参数，13、14 的 api 是游戏给的地址。
	 * 该编号的窗口已在显示时什么也不做。
	 */
	public synchronized void showPopupWindow(Activity context, int id, String api, String mid, int type,
			HashMap<String, HashMap<String, Integer>> huodong_hashmap) {
		// A repeated request for an open number is ignored, so repeated taps make no second
		// dialog.
		if (windows.get(id) != null)
			return;
		HuodongPopuWindow window;
		if (id == 11) {
			window = new HuodongPopuWindow(context, id);
		} else if (id == 12) {
			window = new SubHuodongPopuWindow(context);
		} else if (id == 13) {
			window = new LeftRelatedHuodongPopuWindow(context);
		} else if (id == 14) {
			window = new LeftHuodongPopuWindow(context);
		} else {
			return;
		}
		// The window is registered before loading, so a close during the address check still finds
		// and removes it.
		windows.put(id, window);
		// Numbers 11 and 12 go through the address check, while 13 and 14 load the given address
		// directly.
		if (id < 13) {
			window.loadHuodong(api);
		} else {
			window.load(api);
		}
	}

	/**
	 * 窗口关闭时调用；该编号下不是这个窗口时返回 false
	 */
	synchronized boolean remove(int id, HuodongPopuWindow window) {
		// This is an identity check, so a late close from an older window of the same number
		// cannot remove a newer one.
		if (windows.get(id) != window)
			return false;
		windows.remove(id);
		return true;
	}
}
