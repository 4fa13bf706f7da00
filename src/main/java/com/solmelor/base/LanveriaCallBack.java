/*
 * The same object can receive both kinds of result, and HuodongPopuWindow passes one instance to
 * two checks in a row.
 */
package com.solmelor.base;

/**
 * SDK 回调：execute 报告检查结果，onSuccess / onDataFailed 报告 InitAllUrl 的结果（0x88 / 0x99）。
 * 未重写的方法什么也不做。
 */
public abstract class LanveriaCallBack {

	public void execute(boolean isRight) {
	}

	public void onSuccess(int code) {
	}

	public void onDataFailed(int code) {
	}
}
