/*
 * A web view whose load always opens Config.getActUrl() and disregards its argument; load_push
 * does nothing, so push urls are never opened by this class.
 */
package com.lanveria.jsontoview.window;

import android.content.Context;
import android.util.AttributeSet;

import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.widget.BaseWebView;

/**
 * 内嵌浏览器
 * 
 */
public class PushLanveriaWebView extends BaseWebView {

	public PushLanveriaWebView(Context context) {
		super(context);
	}

	public PushLanveriaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void load(String url) {
		L.i("网页地址", Config.getActUrl());
		this.loadUrl(Config.getActUrl());
	}

	@Override
	public void load_push(String url) {

	}
}
