/*
 * Parses a JSON object string into four public string fields. Missing keys become empty strings
 * through optString. Unparseable input prints the stack trace and leaves every field null.
 */
package com.lanveria.jsontoview.entity;

import org.json.JSONObject;

public class FBEntity {
	public String title;
	public String contentDes;
	public String contentUrl;
	public String ImageUrl;

	public FBEntity(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			title = jsonObject.optString("title");
			contentDes = jsonObject.optString("contentDes");
			contentUrl = jsonObject.optString("contentUrl");
			ImageUrl = jsonObject.optString("ImageUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
