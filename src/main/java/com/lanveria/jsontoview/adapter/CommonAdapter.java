/*
 * Adapts a JSONArray to list rows that are all built from one JSON view template. Each row view is
 * created once through DynamicView and then recycled. getView reads the row's key-to-view map from
 * a view tag and fills each mapped child from the matching item value. When that value is itself
 * an object, its action, enable, visible and value fields are applied. setDataStringType chooses
 * how a string is shown from the child's view type, and refreshData swaps in a new array and
 * notifies the list.
 */
package com.lanveria.jsontoview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.jsontoview.R;
import com.lanveria.jsontoview.action.BaseAction;
import com.lanveria.jsontoview.action.BaseActionHelper;
import com.lanveria.jsontoview.tool.DynamicView;
import com.lanveria.jsontoview.util.L;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonAdapter extends BaseAdapter {

	Context context;
	/**
	 * Null until refreshData is first called, and getCount reports zero rows until then.
	 */
	JSONArray data_arr;
	/**
	 * Template passed to DynamicView.createView for every new row, so all rows share its layout.
	 */
	JSONObject jsonItem;
	private static final String TAG = "CommonAdapter";

	public CommonAdapter(Context context, JSONObject jsonItem) {
		this.context = context;
		this.jsonItem = jsonItem;
	}

	@Override
	public int getCount() {
		if (data_arr != null) {
			return data_arr.length();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		try {
			// Returns the raw element, which may be an object, an array, a string or another JSON
			// value. An out-of-range index is caught and yields null.
			return data_arr.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 配置item设置方案：
	 * 
	 * 方案一：jsonarray的每一项为json，按字段名匹配item中相同id的view来显示内容
	 * 
	 * 方案二：jsonarray的每一项为jsonarray，以view的id作为下标匹配数据
	 * 
	 * 每一项为字符串时，所有view都显示该字符串
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object jsonChaoItem = null;
		JSONObject action;
		HashMap<String, View> map_view = null;
		View mDynamicView;
		// The item type is found by trying object, then array, then string, with each failed read
		// caught. The first read that succeeds decides how keys are matched below.
		try {
			jsonChaoItem = data_arr.getJSONObject(position);
		} catch (JSONException e) {
			jsonChaoItem = null;
		}
		if (null == jsonChaoItem) {
			try {
				jsonChaoItem = data_arr.getJSONArray(position);
			} catch (JSONException e) {
				jsonChaoItem = null;
			}
		}
		if (null == jsonChaoItem) {
			try {
				jsonChaoItem = data_arr.getString(position);
			} catch (JSONException e) {
				jsonChaoItem = null;
			}
		}

		// Only a fresh row is built from the template. A recycled convertView already carries the
		// view map tag from when it was first built.
		if (convertView == null) {
			if (jsonItem != null) {
				convertView = DynamicView.createView(null, context, jsonItem);
				// List rows take AbsListView.LayoutParams, and here both width and height wrap
				// their content.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(params);
			} else {
				Log.e(TAG, "json to view  json转view失败");
			}

		}
		mDynamicView = convertView;
		// The tag maps each template key to its child view. Keys are looked up as item field names
		// or, for array items, parsed as indexes.
		map_view = (HashMap) mDynamicView.getTag(R.id.dynamic_view_map);
		Set<Map.Entry<String, View>> set_view = map_view.entrySet();
		// 设置数据
		if (jsonChaoItem != null) {

			Iterator<Map.Entry<String, View>> iterator = set_view.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, View> map_ele = iterator.next();
				String data_k = map_ele.getKey();
				View data_v = map_ele.getValue();
				Object obj_v = null;
				if (jsonChaoItem instanceof JSONObject) {
					if ((((JSONObject) jsonChaoItem).has(data_k))) {
						try {
							obj_v = ((JSONObject) jsonChaoItem).get(data_k);
						} catch (JSONException e) {
							obj_v = null;
							e.printStackTrace();
						}
					}
				} else if (jsonChaoItem instanceof JSONArray) {
					try {
						// Example: key "2" reads element 2 of the item array. A non-numeric key,
						// or an index past the end, is caught and leaves that view unchanged.
						int index = Integer.parseInt(data_k);
						obj_v = ((JSONArray) jsonChaoItem).get(index);
					} catch (Exception e) {
						obj_v = null;
						e.printStackTrace();
					}
				}else {
					// A plain string item is shown in every mapped view.
					obj_v = jsonChaoItem;
				}
				if (obj_v != null) {
					// Example: {"icon":{"value":"a.png","visible":false}} hides the icon view and,
					// if it is an ImageView, loads StaticParameter.CDN + "a.png" into it.
					if (obj_v instanceof JSONObject) {
						JSONObject obj_json = (JSONObject) obj_v;
						if (obj_json != null) {
							if (obj_json.has("action")) {
								L.d("设置动作：" + data_k + " value:" + obj_json.toString());
								action = obj_json.optJSONObject("action");
								if (action != null) {
									BaseAction act = new BaseAction(action);
									BaseActionHelper.applyAction(data_v, act);
								}
							}

							if (obj_json.has("enable")) {
								Boolean enable = obj_json.optBoolean("enable");
								data_v.setEnabled(enable);
							}

							if (obj_json.has("visible")) {
								Boolean visible = obj_json.optBoolean("visible");
								data_v.setVisibility(visible ? View.VISIBLE : View.GONE);
							}

							if (obj_json.has("value")) {
								String v = obj_json.optString("value");
								setDataStringType(data_v, v);
							}
						}
					} else {
						// Numbers, booleans and other non-object values are shown through their
						// string form.
						setDataStringType(data_v, obj_v.toString());
					}

				}
			}
			// Clears any listener an earlier item left on a recycled row, before this item's row
			// action, if any, is applied.
			mDynamicView.setOnClickListener(null);
			try {
				if (jsonChaoItem instanceof JSONObject) {
					action = (JSONObject) jsonChaoItem;
				} else {
					// For array and string items action is null, so the next call throws. The
					// catch then leaves the row without a click listener, and an object item with
					// no "action" key ends the same way.
					action = null;
				}
				action = action.getJSONObject("action");
				if (action != null) {
					BaseAction act = new BaseAction(action);
					BaseActionHelper.applyAction(mDynamicView, act);
				}
			} catch (Exception e1) {
				mDynamicView.setOnClickListener(null);
			}
		}

		return mDynamicView;
	}

	/**
	 *更新数据，代替setAdapter
	 * 
	 */
	public void refreshData(JSONArray newdata) {
		// After the reference is replaced, the notify call makes the list query getCount and
		// getView again against the new array.
		this.data_arr = newdata;
		notifyDataSetChanged();
	}
	/**
	 * 根据类型设置数据
	 * @param mView
	 * @param jsonDataString
	 * @return void
	 */
	public void setDataStringType(View mView,String jsonDataString) {
		// A null string returns at once and leaves the view as it was.
		if (jsonDataString == null) {
			return;
		}
		if (mView instanceof ImageView) {
			if (!TextUtils.isEmpty(jsonDataString.trim())) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				if (jsonDataString.startsWith("http://") || jsonDataString.startsWith("https://") || jsonDataString.startsWith("assets://")) {
					imageLoader.displayImage(jsonDataString, (ImageView) mView);
				}
				else if(jsonDataString.startsWith("drawable://")){
					int index = jsonDataString.indexOf("//");
					String iamgeName = jsonDataString.substring(index+2, jsonDataString.length());
					int drawableId = mView.getResources().getIdentifier(iamgeName, "drawable", mView.getContext().getPackageName());
					imageLoader.displayImage("drawable://" + drawableId, (ImageView) mView);
				}
				else {
					imageLoader.displayImage(StaticParameter.CDN + jsonDataString,
							(ImageView) mView);
				}
			}

		} else if (mView instanceof TextView) {

			// An empty string keeps the text the view already has, which on a recycled row is the
			// earlier item's text.
			if (!TextUtils.isEmpty(jsonDataString)) {
				((TextView) mView).setText(jsonDataString);
			}

		} else if (mView instanceof WebView) {

			LanveriaAPI.LanveriaData lanveria = LanveriaAPI.getInstance(StaticParameter._context)
					.getLanveriaData(StaticParameter._context);
			// This suffix is appended to the page URL, and only strings starting with http or
			// https are loaded.
			String serializeUrl = lanveria.getAPIUrl() + lanveria.getSerializeUrl();
			if (!TextUtils.isEmpty(jsonDataString)) {
				if (jsonDataString.startsWith("http://") || jsonDataString.startsWith("https://")) {
					String url = jsonDataString + serializeUrl;
					((WebView) mView).loadUrl(url);
				}
			}

		}
	}

}
