/*
 * Parses one action description from JSON into an action name, a callback kind, a parameter string
 * and an animation string. A missing or unrecognised field falls back to NO_VALID or null instead
 * of throwing, so any JSONObject can be passed in.
 */
package com.lanveria.jsontoview.action;

import org.json.JSONObject;

public class BaseAction {

	public enum NAME {
		NEW,
		NEW_VIEW,
		COLSE,
		SHOW_DIALOG,
		DIALOG,
		HAND_VIEW,
		HAND,
		CHECK_ID,
		GOTO,
		CHOOSE,
		ENTER,
		SUBMIT,
		SUB,
		TOGGLE,
		DOWNLOAD,
		DISMISS,
		SELECT,
		LOTTERY,
		LUCKY,
		GOBACK,
		SHARED,
		NO_VALID,
	}

	public enum CALL {
		NETWORK_CALL,
		NO_VALID,
	}

	public NAME name;
	public CALL call;
	public String param;
	public String anim;

	private static final String TAG = "BaseAction";

	public BaseAction(JSONObject json) {

		try {
			// Upper-casing and then trimming lets " goto " match GOTO. An absent key, or a name
			// outside the enum, throws and is caught below.
			name = NAME.valueOf(json.getString("name").toUpperCase().trim());
		} catch (Exception e) {
			name = NAME.NO_VALID;
		}
		try {
			JSONObject call_j = json.getJSONObject("callback");
			call = CALL.valueOf(call_j.getString("name").toUpperCase().trim());
		} catch (Exception e) {
			call = CALL.NO_VALID;
		}
		try {
			param = json.getString("param");
			// 此行代码，用于判断param是否有值 没有时会抛出异常
			json.get("param");
		} catch (Exception e) {
			param = null;
		}
		try {
			anim = json.getString("anim");
		} catch (Exception e) {
			anim = null;
		}
	}

}
