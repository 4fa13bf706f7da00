/*
 * JavaScript bridge that web pages in the popup windows call to reach a Lua entry point found by
 * reflection, to whichever popup StaticParameter flags as current, or to share and system intents.
 * Lua calls load the class named by StaticParameter.call_lua, create a fresh instance and invoke
 * call_lua_method with the current call type and the JSON text. Window actions fetch a popup from
 * PopupwindowManager by id 11, 14 or 13 according to isHuodongWindow, isLeftHuodongWindow and
 * isLeftRelatedHuodongWindow, tested in that order, and otherwise use id 12. Share targets are
 * loaded by class name, so when they are absent the failure is only logged.
 */
package com.solmelor.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanveria.jsontoview.util.Constants;
import com.solmelor.data.StaticParameter;
import com.solmelor.window.HuodongPopuWindow;
import com.solmelor.window.LeftHuodongPopuWindow;
import com.solmelor.window.LeftRelatedHuodongPopuWindow;
import com.solmelor.window.PopupwindowManager;
import com.solmelor.window.SubHuodongPopuWindow;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class Client {
	Activity _context;
	/**
	 * Created with the constructing thread's looper, so posted work runs on that thread.
	 */
	Handler mHandler = new Handler();

	public Client(Activity context) {
		_context = context;
	}

	/**
	 * For the native views' share buttons: the share methods use StaticParameter._context.
	 */
	public Client() {
	}

	/**
	 * 调用lua方法，然后关闭窗口
	 * 
	 * @param json_str
	 * @throws Exception
	 */
	@JavascriptInterface
	public void goTo(final String json_str) throws Exception {
		// Parsing first means malformed JSON throws before anything else runs, and Lua receives
		// the re-serialised json.toString(), not the raw text.
		JSONObject json = new JSONObject(json_str);
		if (StaticParameter.is_toast_show) {
			Toast.makeText(StaticParameter._context, json.toString(),
					Toast.LENGTH_LONG).show();
		}
		
		Log.i("调用lua方法", json_str);

		// Read at call time, so the Lua side sees whatever type the shared state holds at that
		// moment.
		String currentCall_LUA_TYPE = StaticParameter.current_calllua_type;
		
		Class handMachine = Class
				.forName(StaticParameter.call_lua);
		Method method = handMachine.getMethod(
				StaticParameter.call_lua_method, String.class, String.class);
		// newInstance needs a public no-argument constructor, and a new instance is created per
		// call, so nothing is kept between calls.
		method.invoke(handMachine.newInstance(), currentCall_LUA_TYPE,
				json.toString());

		// Runs only if the Lua call returned normally; an exception from invoke leaves the window
		// open.
		close(StaticParameter.huodong_anim_out);
	}

	/**
	 * 调用lua方法，不关闭窗口
	 * 
	 * @param json_str
	 * @throws Exception
	 */
	@JavascriptInterface
	public void popUp(final String json_str) throws Exception {
		// Same Lua dispatch as goTo, but the window stays open.
		JSONObject json = new JSONObject(json_str);
		if (StaticParameter.is_toast_show) {
			Toast.makeText(StaticParameter._context, json.toString(),
					Toast.LENGTH_LONG).show();
		}
		
		Log.i("调用lua方法", json_str);

		String currentCall_LUA_TYPE = StaticParameter.current_calllua_type;
		
		Class handMachine = Class
				.forName(StaticParameter.call_lua);
		Method method = handMachine.getMethod(
				StaticParameter.call_lua_method, String.class, String.class);
		method.invoke(handMachine.newInstance(), currentCall_LUA_TYPE,
				json.toString());
	}

	// 刷新
	@JavascriptInterface
	public void refresh() throws Exception {
		// The first true flag wins, so with both isHuodongWindow and isLeftHuodongWindow set,
		// window 11 is refreshed.
		if (StaticParameter.isHuodongWindow) {
			HuodongPopuWindow huodong = (HuodongPopuWindow) PopupwindowManager
					.getInstance().getPopupWindow(11);
			huodong.refresh();
		}else if(StaticParameter.isLeftHuodongWindow){
			LeftHuodongPopuWindow huodong = (LeftHuodongPopuWindow) PopupwindowManager
			.getInstance().getPopupWindow(14);
			huodong.refresh();
		}else if(StaticParameter.isLeftRelatedHuodongWindow){
			LeftRelatedHuodongPopuWindow huodong = (LeftRelatedHuodongPopuWindow) PopupwindowManager
			.getInstance().getPopupWindow(13);
			huodong.refresh();
		} else {
			// Any state with no flag set refreshes the window with id 12.
			SubHuodongPopuWindow sub_huodong = (SubHuodongPopuWindow) PopupwindowManager
					.getInstance().getPopupWindow(12);
			sub_huodong.refresh();
		}
	}

	// 获取用户信息
	@JavascriptInterface
	public void getUser(String json_str) throws Exception {
		JSONObject json = new JSONObject(json_str);
		// getString throws when "type" is missing, so no callback is posted.
		final String type = json.getString("type");
		final WebView web;
		// Only the 11/12 split applies here; the left-window flags are not consulted.
		if (StaticParameter.isHuodongWindow) {
			HuodongPopuWindow popup = (HuodongPopuWindow) PopupwindowManager
					.getInstance().getPopupWindow(11);
			web = popup.getHelpWebView();
		} else {
			SubHuodongPopuWindow sub_huodong = (SubHuodongPopuWindow) PopupwindowManager
					.getInstance().getPopupWindow(12);
			web = sub_huodong.getHelpWebView();
		}
		// The bridge runs on its own thread; the web view is called on the main thread.
		mHandler.post(new Runnable() {
			public void run() {
				// The page must define a global userInfo function; for type "12" this loads
				// javascript:userInfo(12).
				web.loadUrl("javascript:userInfo(" + jsArgument(type) + ")");
			}
		});

	}

	/**
	 * Numbers are passed bare and anything else as a JSON string literal: "42" gives 42, " 7 "
	 * gives 7 because parseDouble ignores surrounding spaces, and "vip" gives "vip" with quotes.
	 */
	private static String jsArgument(String value) {
		try {
			Double.parseDouble(value);
			if (!value.contains("(") && !value.contains(")")
					&& !value.contains(";")) {
				return value.trim();
			}
		} catch (NumberFormatException e) {
		}
		return JSONObject.quote(value);
	}

	// 打开浏览器
	@JavascriptInterface
	public void explorer(String url) {
		// A URL no installed app can open makes startActivity throw ActivityNotFoundException back
		// to the page.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		StaticParameter._context.startActivity(intent);
	}

	// 分享到QQ
	@JavascriptInterface
	public void shareToQQ(String type, String title, String summary,
			String url, String image_json) {
		// Without an app id nothing is shared and the page gets no error, only a log line.
		if (StaticParameter.QQ_API_ID != null) {
			try {
				Class clazz = Class
						.forName("com.solmelor.client.share.QQShared");
				Constructor constructor = clazz.getConstructor(String.class,
						String.class, String.class, String.class, String.class);
				// The share class must have a five-String constructor and implement Runnable; its
				// work runs later on the handler's thread, not inside this call.
				Runnable task = (Runnable) constructor.newInstance(type, title, summary,
						url, image_json);
				mHandler.post(task);
			} catch (ClassNotFoundException e) {
				Log.e("QQ空间分享失败", "找不到分享jar包");
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("QQ空间分享失败", "反射失败");
				e.printStackTrace();
			}
		} else {
			Log.e("QQ空间分享失败", "必须要先提供APP ID，才可以进行分享");
		}
	}

	// 分享到短信
	@JavascriptInterface
	public void shareToMessage(String content) {
		// smsto: with no number opens the messaging app with the body filled in and the recipient
		// left empty.
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", content);
		StaticParameter._context.startActivity(sendIntent);
	}

	// 分享到微信
	@JavascriptInterface
	public void shareToWX(String way, String title, String image, String url) {
		// Unlike QQ, the WeChat share is invoked directly on the calling thread.
		if (StaticParameter.WX_APP_ID != null) {
			try {
				Class clazz = Class
						.forName("com.solmelor.client.share.WXShared");
				Object instace = clazz.getConstructor().newInstance();
				Method method = clazz.getMethod("shared", String.class,
						String.class, String.class, String.class);
				method.invoke(instace, way, title, image, url);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Log.e("微信分享失败", "找不到分享jar包");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("微信分享失败", "反射失败");
			}
		} else {
			Log.e("微信分享失败", "必须要先提供APP ID，才可以进行分享");
		}
	}

	/**
	 * 分享到FB
	 * 
	 * @param title
	 * @param contentDes
	 * @param ContentUrl
	 * @param ImageUrl
	 */
	@JavascriptInterface
	public void shareToFB(String title, String contentDes, String ContentUrl,
			String ImageUrl) {
		try {
			// Set before reflection so the share class can find the activity; if
			// StaticParameter._context is not an Activity the cast fails and the generic catch
			// logs it.
			com.solmelor.client.share.ContextHandler.current_activity = (Activity) StaticParameter._context;
			Class clazz = Class
					.forName("com.solmelor.client.share.FBShared");
			Object instace = clazz.getConstructor().newInstance();
			Method method = clazz.getMethod("shared", String.class,
					String.class, String.class, String.class);
			// Arguments are reordered: the content URL goes first, then title, description and
			// image.
			method.invoke(instace, ContentUrl, title, contentDes, ImageUrl);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e("FB分享失败", "找不到分享jar包");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("FB享失败", "反射失败");
		}
	}

	// 调用lua方法
	@JavascriptInterface
	public void update(String json) {

		// Same Lua dispatch as popUp, but the text is passed without parsing and every failure,
		// including a null json, is only printed.
		try {
			String currentCall_LUA_TYPE = StaticParameter.current_calllua_type;
			Class handMachine = Class
					.forName(StaticParameter.call_lua);
			Method method = handMachine.getMethod(
					StaticParameter.call_lua_method, String.class, String.class);
			method.invoke(handMachine.newInstance(), currentCall_LUA_TYPE,
					json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Static, so every Client instance shares the last value any page set; it starts empty.
	 */
	public static String inputtype = "";
	@JavascriptInterface
	public void setInputType(String type) {
		inputtype = type;
	}
	// 关闭
	@JavascriptInterface
	public void close(int anim_out) {
		// Same window precedence as refresh, and Constants.close() runs whichever window was
		// closed.
		if (StaticParameter.isHuodongWindow) {
			HuodongPopuWindow huodong = (HuodongPopuWindow) PopupwindowManager
					.getInstance().getPopupWindow(11);
			huodong.close(anim_out);
		} else if(StaticParameter.isLeftHuodongWindow){
			LeftHuodongPopuWindow huodong = (LeftHuodongPopuWindow) PopupwindowManager
			.getInstance().getPopupWindow(14);
			huodong.close(anim_out);
		}else if(StaticParameter.isLeftRelatedHuodongWindow){
			LeftRelatedHuodongPopuWindow huodong = (LeftRelatedHuodongPopuWindow) PopupwindowManager
			.getInstance().getPopupWindow(13);
			huodong.close(anim_out);
		} else {
			SubHuodongPopuWindow sub_huodong = (SubHuodongPopuWindow) PopupwindowManager
					.getInstance().getPopupWindow(12);
			sub_huodong.close(anim_out);
		}
		Constants.close();
	}
	
	// 后退
	@JavascriptInterface
	public void goBack() {
		// Same window precedence as refresh and close.
		if (StaticParameter.isHuodongWindow) {
			HuodongPopuWindow huodong = (HuodongPopuWindow) PopupwindowManager
					.getInstance().getPopupWindow(11);
			huodong.goBack();
		} else if(StaticParameter.isLeftHuodongWindow){
			LeftHuodongPopuWindow huodong = (LeftHuodongPopuWindow) PopupwindowManager
			.getInstance().getPopupWindow(14);
			huodong.goBack();
		}else if(StaticParameter.isLeftRelatedHuodongWindow){
			LeftRelatedHuodongPopuWindow huodong = (LeftRelatedHuodongPopuWindow) PopupwindowManager
			.getInstance().getPopupWindow(13);
			huodong.goBack();
		} else {
			SubHuodongPopuWindow sub_huodong = (SubHuodongPopuWindow) PopupwindowManager
					.getInstance().getPopupWindow(12);
			sub_huodong.goBack();
		}
	}

	// 显示
	@JavascriptInterface
	public void display() {
		// Only the left window supports display; in any other state the call does nothing.
		if(StaticParameter.isLeftHuodongWindow){
			LeftHuodongPopuWindow huodong = (LeftHuodongPopuWindow) PopupwindowManager
			.getInstance().getPopupWindow(14);
			huodong.display();
		}
	}
}
