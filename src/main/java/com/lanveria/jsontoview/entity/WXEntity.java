/*
 * Parses a JSON object string into four string fields. Missing keys give empty strings.
 * Unparseable input prints the stack trace and leaves the fields null.
 */
package com.lanveria.jsontoview.entity;

import org.json.JSONObject;

public class WXEntity {
	public String way;
	public String title;
	public String image;
	public String url;

	public WXEntity(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			way = jsonObject.optString("way");
			title = jsonObject.optString("title");
			image = jsonObject.optString("image");
			url = jsonObject.optString("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
