/*
 * Loads an asset file as UTF-8 text on whatever thread runs it and hands the text to the optional
 * callback on that same thread. After an IOException the callback gets null instead of the text.
 */
package com.lanveria.jsontoview.task;

import android.content.Context;

import com.lanveria.jsontoview.util.L;
import com.solmelor.data.StaticParameter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a JSON file from the assets and passes it to callBask as a string, or as null when the
 * file can't be read.
 */
public class GetJsonTaskAssets implements Runnable {
	private static final String TAG = "GetJsonTaskAssets";
	private String jsonName;
	private Context mContext;
	private JsonFileCallBask callBask;

	public GetJsonTaskAssets(String jsonName, Context context, JsonFileCallBask callBask) {
		this.jsonName = jsonName;
		mContext = context;
		this.callBask = callBask;
	}

	@Override
	public void run() {
		String json = null;
		try {
			InputStream in = mContext.getAssets().open(jsonName);
			json = new String(StaticParameter.convertIsToByteArray(in), "UTF-8");
		} catch (IOException e) {
			// The failure is only logged through L, which prints nothing unless its debug flag is
			// on, so a null json is the only sign the caller gets.
			L.i(TAG, "assets中读取json失败：" + jsonName);
		}
		if (callBask != null) {
			callBask.call(json);
		}
	}

	public interface JsonFileCallBask {
		void call(String json);
	}
}
