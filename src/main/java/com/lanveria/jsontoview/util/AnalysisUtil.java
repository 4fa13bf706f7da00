/*
 * Looks up a node in JSON text by a dot-separated path of keys and array indexes, such as
 * "list.0.name", and returns whatever Object sits there, or null. get only passes on what nalyse
 * finds; nalyse parses the text as an object, or as an array when that fails, then steps through
 * the path one segment at a time.
 */
package com.lanveria.jsontoview.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据解析 
 *
 */
public class AnalysisUtil {
	
	private static final String TAG = "AnalysisUtil";
	
	/**
	 * 获取对应id的Json数据
	 * @param ids  ADID(小标id.子4201.小标什么)
	 * @param jsonData  数据
	 * @return
	 */
	public static Object get(String ids,String jsonData){
		Object json = nalyse(ids, jsonData);
		if(json instanceof String){
			String str = (String) json;
		}else if(json instanceof JSONArray){
			JSONArray array = (JSONArray) json;
		}else if(json instanceof JSONObject){
			JSONObject ad =  (JSONObject) json;
		}
		return json;
	}

	/**
	 * 解析josn
	 * @param ids
	 * @param data
	 * @return
	 */
	private static Object nalyse(String ids, String data) {
		// Null, empty or blank text returns null before any parsing is tried.
		if(data == null || "".equalsIgnoreCase(data.trim())){
			return null;
		}
		String[] split = null;
		int size = 0;
		if(ids.contains(".")){
			split = ids.split("\\.");
			size = split.length;
		}else{
			split = new String[1];
			split[0] = ids;
			size = 1;
		}
		String temp_data = data;
		Object jsonData = null;
		
		try {
			jsonData = new JSONObject(temp_data);
		} catch (Exception e) {
			jsonData = null;
			try {
				jsonData = new JSONArray(temp_data);
			} catch (JSONException e1) {
				jsonData = null;
				L.i(TAG, "json数据格式错误");
				e.printStackTrace();
				return null;
			}
			e.printStackTrace();
		}
		// A missing key returns null, but a non-numeric or out-of-range index breaks out and
		// returns the array reached so far: "list.x" on {"list":[1]} gives [1]. Once a step lands
		// on a plain value, the remaining segments match neither branch and that value is
		// returned.
		for (int i=0;i<size;i++) {
			String id = split[i];
			try {
				if(jsonData instanceof JSONObject){
					// A missing key ends the walk with null.
					if(((JSONObject) jsonData).has(id)){
						jsonData = ((JSONObject) jsonData).get(id);
					}else{
						return null;
					}
				}else if(jsonData instanceof JSONArray){
					int index;
					try {
						index = Integer.parseInt(id);
						jsonData = ((JSONArray)jsonData).get(index);
					} catch (Exception e) {
						break;
					}
				}
			} catch (Exception e) {
				L.i(TAG, "json格式错误");
				return null;
			}
		}
		return jsonData;
	}
	
}
