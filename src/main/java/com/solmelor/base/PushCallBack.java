/*
 * onSuccess carries the positive count, and onFailed carries nothing.
 */
package com.solmelor.base;

/**
 * getPushActivity 的结果：活动数量大于 0 时 onSuccess，否则 onFailed
 */
public interface PushCallBack {
	void onSuccess(int count);
	void onFailed();
}
