/*
 * Holder whose two View fields carry DynamicViewId annotations with the ids close_hudong and
 * new_json_view, plus a map from names to integers.
 */
package com.lanveria.jsontoview.holder;

import android.view.View;

import com.lanveria.jsontoview.tool.DynamicViewId;

import java.util.HashMap;

public class BaseViewHolder {

	public final static String CLOSE_HUDONG = "close_hudong";
	public final static String NEW_JSON_VIEW = "new_json_view";

	@DynamicViewId(id = CLOSE_HUDONG)
	public View close_hudong;

	@DynamicViewId(id = NEW_JSON_VIEW)
	public View new_json_view;

	public HashMap<String, Integer> ids;

}
