/*
 * A web view whose load ignores the url it is passed and always opens Config.getActUrl(), while
 * load_push opens exactly the url it is given.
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
public class LanveriaWebView extends BaseWebView {

	/**
	 * Delegates with null attributes, as when the view is created from code rather than a layout.
	 */
	public LanveriaWebView(Context context) {
		this(context, null);
	}

	public LanveriaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void load(String url) {
		L.i("网页地址1", Config.getActUrl());
		this.loadUrl(Config.getActUrl());
	}

	@Override
	public void load_push(String url) {
		L.i("网页地址2", url);
		this.loadUrl(url);
	}


}
