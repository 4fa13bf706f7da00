/*
 * Debounces clicks through one shared timestamp, which starts at 0, so the first click always
 * passes.
 */
package com.lanveria.jsontoview.util;

/**
 * Click timing.
 */
public class TimeUtil {
	private static final long MIN_CLICK_DELAY = 500;
	private static long lastClickTime;

	/**
	 * True when this click comes within 500 ms of the last one that was let through.
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		// A rejected click does not move lastClickTime, so clicks every 300 ms pass at 0, 600 and
		// 1200 ms.
		if (time - lastClickTime < MIN_CLICK_DELAY) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
