/*
 * Holder with two View fields annotated by DynamicViewId as click_ok and dialog_cancel.
 */
package com.lanveria.jsontoview.holder;

import android.view.View;

import com.lanveria.jsontoview.tool.DynamicViewId;

public class DialogViewHolder{

	@DynamicViewId(id="click_ok")
	public View click_ok;
	
	@DynamicViewId(id="dialog_cancel")
	public View dialog_cancel;
	
}
