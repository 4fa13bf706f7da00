/*
 * A plain shared static that stays null until something sets it, and the last write wins.
 */
package com.solmelor.client.share;

import android.app.Activity;

/**
 * 分享时用到的游戏 Activity，Client 在分享前设置
 */
public class ContextHandler {

	public static Activity current_activity;
}
