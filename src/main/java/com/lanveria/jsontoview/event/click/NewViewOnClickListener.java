/*
 * Opens a new full-screen view from a click. The param "viewName|dataUrl" is split, the data URL
 * is resolved through Config.get_submit, and both are passed with the callback to the base class's
 * showFullDialog.
 */
package com.lanveria.jsontoview.event.click;

import android.view.View;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;

public class NewViewOnClickListener extends BaseOnClickListener {
	private static final String TAG = "NewViewOnClickListener";
	private String jsonViewName;
	private String jsonDataUrl;

	@Override
	public void Click(View view) {
		// A null or blank param does nothing.
		if (param != null && !param.trim().equalsIgnoreCase("")) {
			String[] split = param.split("\\|");
			// If there is no '|', the catch logs the error and jsonDataUrl keeps whatever value it
			// held from an earlier click, or null.
			try {
				jsonViewName = split[0];
				jsonDataUrl = split[1];
				L.i(TAG, "切换页面 onClick-------" + jsonViewName + ":" + jsonDataUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonDataUrl = Config.get_submit(jsonDataUrl, null);
			showFullDialog(jsonViewName, jsonDataUrl, callBack);
		}
	}

	@Override
	public void setParam(String param) {
		this.param = param;
	}
}
