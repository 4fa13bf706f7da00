/*
 * Wraps android.util.Log and forwards only while the static isDebug flag is true; the one-argument
 * forms use the tag LanveriaSDK.
 */
package com.lanveria.jsontoview.util;

import android.util.Log;

/**
 * 日志工具，isDebug 为 false 时不输出
 */
public class L {

	private static final String TAG = "LanveriaSDK";

	public static boolean isDebug = false;

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}
}
