/*
 * Radio-group listener that, whenever the checked button changes, logs the new checked id and, if
 * that id resolves to a view inside the group, logs that view's tag as well. setParam and setAnim
 * only store their values in fields.
 */
package com.lanveria.jsontoview.event.select;

import android.view.View;
import android.widget.RadioGroup;

import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.util.L;

public class ChooesCheckedListener implements RadioGroup.OnCheckedChangeListener,
		BaseActionListener {

	private String param;

	private static final String TAG = "ChooesCheckedListener";

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		L.i(TAG, "选着了：" + checkedId);

		View checkedView = group.findViewById(checkedId);

		if (checkedView != null) {
			// The cast assumes the checked view's tag is a String or null; a tag of any other type
			// throws ClassCastException here.
			String viewTag = (String) checkedView.getTag();
			L.i(TAG, "选着了：" + viewTag);
		}

	}

	@Override
	public void setCallBack(CallBack back) {

	}

	@Override
	public void setParam(String param) {
		this.param = param;
	}

	private String anim;

	@Override
	public void setAnim(String anim) {
		this.anim = anim;
	}

}
