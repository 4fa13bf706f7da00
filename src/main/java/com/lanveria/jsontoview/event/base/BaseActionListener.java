/*
 * Contract for actions that receive a start callback, a parameter string and an animation tag
 * string before they run.
 */
package com.lanveria.jsontoview.event.base;

import com.lanveria.jsontoview.event.BaseCallBack;

public interface BaseActionListener {

	public interface CallBack extends BaseCallBack {
		public void start();
	}

	public void setCallBack(CallBack callBack);

	/** 设置点击事件中的参数 */
	public void setParam(String p);

	/** 设置点击事件中的动画 */
	public void setAnim(String p);

}
