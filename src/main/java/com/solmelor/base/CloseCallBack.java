/*
 * A single-method listener, so the game can pass a lambda.
 */
package com.solmelor.base;

/**
 * 活动窗口关闭时通知游戏
 */
public interface CloseCallBack {
	void close();
}
