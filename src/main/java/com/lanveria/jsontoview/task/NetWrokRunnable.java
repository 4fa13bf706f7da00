/*
 * Makes a blocking GET request with the connect and read timeouts from Constants, then reports the
 * result to the NetworkCallBack on the calling thread. Only a 200 response counts as success;
 * every other outcome ends in the failure callback.
 */
package com.lanveria.jsontoview.task;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.L;
import com.solmelor.data.StaticParameter;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 请求 url，200 时把返回内容交给 loadJsonDataSuccess，否则 loadJsonDataFailure
 */
public class NetWrokRunnable implements Runnable {

	private static final String TAG = "NetWrokRunnable";

	private String url;
	private NetworkCallBack callBack;

	public NetWrokRunnable(String url, NetworkCallBack callBack) {
		this.url = url;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		String body = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Constants.JSON_LOAD_TIME_OUT);
			conn.setReadTimeout(Constants.JSON_LOAD_READ_OUT);
			conn.setRequestMethod("GET");
			// Any other status leaves body null; an empty 200 body still counts as success,
			// because "" is not null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				body = new String(StaticParameter.convertIsToByteArray(conn.getInputStream()), "UTF-8");
			}
		} catch (Exception e) {
			L.e(TAG, "请求失败：" + url + " " + e);
		}
		// callBack is used without a null check, so a callback must always be passed to the
		// constructor.
		if (body != null) {
			callBack.loadJsonDataSuccess(body);
		} else {
			callBack.loadJsonDataFailure();
		}
	}
}
