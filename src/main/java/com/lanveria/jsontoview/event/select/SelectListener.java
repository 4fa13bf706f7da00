/*
 * Compound-button listener that works as a tab switcher. When a button becomes checked, it
 * searches the button's whole view tree for the view tagged with param, hides every child of that
 * view's parent, and then shows only that view. Unchecking does nothing, and param is supplied
 * through setParam.
 */
package com.lanveria.jsontoview.event.select;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.tool.DynamicView;

public class SelectListener implements CompoundButton.OnCheckedChangeListener,
		BaseActionListener {

	private static final String TAG = "SelectListener";
	public String param;
	/**
	 * Copied from DynamicView.context when this class is initialised, so it holds whatever that
	 * field referred to at that moment.
	 */
	public static Activity context = DynamicView.context;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			ViewGroup mViewParent = null;

			View rel_view = buttonView.getRootView();
			// A null or blank param skips the search, so no visibility changes.
			if (rel_view != null && param != null
					&& !param.trim().equalsIgnoreCase("")) {

				View relative = rel_view.findViewWithTag(param);
				if (relative != null) {
					mViewParent = (ViewGroup) relative.getParent();
					if (mViewParent != null) {
						// hide every sibling, then show only the selected view
						int childCount = mViewParent.getChildCount();

						for (int i = 0; i < childCount; i++) {
							View childAt = mViewParent.getChildAt(i);
							childAt.setVisibility(View.GONE);
						}
					}
					// Set after the loop because the loop hid this view too; a view with no parent
					// is simply shown without hiding anything.
					relative.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@Override
	public void setCallBack(CallBack back) {

	}

	@Override
	public void setParam(String param) {
		this.param = param;
	}

	@Override
	public void setAnim(String anim) {

	}

}
