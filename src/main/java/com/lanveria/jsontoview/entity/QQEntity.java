/*
 * Parses a JSON object string into five public string fields. A missing key yields an empty string
 * through optString. Unparseable input prints the stack trace and leaves all five fields null.
 */
package com.lanveria.jsontoview.entity;

import org.json.JSONObject;

public class QQEntity {
	public String type;
	public String title;
	public String summary;
	public String url;
	public String image_json;

	public QQEntity(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			type = jsonObject.optString("type");
			title = jsonObject.optString("title");
			summary = jsonObject.optString("summary");
			url = jsonObject.optString("url");
			image_json = jsonObject.optString("image_json");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
