/*
 * A failed check ends silently, and onSuccess and onDataFailed keep their empty defaults.
 */
package com.solmelor.base;

/**
 * 活动数量检查通过后调用 onUpdate 重新统计活动数量
 */
public abstract class LanveriaHuodongCountUpdateCallBack extends LanveriaCallBack {

	@Override
	public void execute(boolean isRight) {
		if (isRight)
			onUpdate();
	}

	public abstract void onUpdate();
}
