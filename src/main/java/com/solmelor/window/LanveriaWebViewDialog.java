/*
 * A full-screen dialog that hosts a WebView for an activity page, handling back keys and sending
 * JavaScript calls through a Handler. The WebView must be set with setWebView before any key
 * arrives. setValue stores the timing values and raises the global flags that let
 * LanveriaProgressDialog close this kind of window. Back first walks the WebView history; after
 * that, unless is_close_huodong is set, a second press within two seconds dismisses the dialog and
 * asks Client to close. For app id 9802 the D-pad keys become JavaScript calls.
 */
package com.solmelor.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.solmelor.client.Client;
import com.solmelor.data.StaticParameter;

/**
 * 活动窗口管理对象
 * 
 *
 */
public class LanveriaWebViewDialog extends Dialog {

	public WebView helpWebView ;
	/**
	 * This is a millisecond timestamp of the last back press that showed the toast. setValue
	 * overwrites it, so a value within 2000 ms of now makes the next back press close at once.
	 */
	private long keyTime=0;
	public final static int HUODONG_CLOSE = 0;
	public final static int HUODONG_CALL_JS = 2;
	private Activity context;
	private Long webview_loading_time;
	
	public LanveriaWebViewDialog(Context context) {
		super(context,android.R.style.Theme);
		// The context must be an Activity; any other Context fails this cast.
		this.setOwnerActivity((Activity) context);
		this.context=(Activity)context;
	}
	
	/**
	 * @param webview
	 * @category 返回值:<br/>
			无<br/>
	 * @category 参数说明:<br/>
			webview:对话框显示内容
	 */
	public void setWebView(WebView webview){
		helpWebView=webview;
	}
	
	/**
	 * @param loading_time 后台请求超时时间
	 * @param keytime 再按一次退出小版控制时间间隔
	 */
	public void setValue(Long loading_time,Long keytime) {
		this.webview_loading_time = loading_time;
		this.keyTime=keytime;
		// These global flags make LanveriaProgressDialog.cancelRequest close this kind of window.
		StaticParameter.isHuodongWindow=true;
		StaticParameter.has_show_huodong=true;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode,
			KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			if (keyCode == KeyEvent.KEYCODE_BACK && helpWebView.canGoBack()){
				// While an input dialog is showing, back is consumed without navigating.
				if(!StaticParameter.isShowInputDialog){
					webview_loading_time=0l;
					helpWebView.goBack();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK && !helpWebView.canGoBack()){
				if(!StaticParameter.is_close_huodong){
					// For example, a first press at 10000 shows the toast and stores 10000. A
					// second press at 11500 is 1500 ms later and closes the window, while one at
					// 12500 only shows the toast again.
					if(System.currentTimeMillis()-keyTime>2000){
						keyTime=System.currentTimeMillis();
						Toast.makeText(context, StaticParameter.close_webview_toast, Toast.LENGTH_SHORT).show();
					}else{
						LanveriaWebViewDialog.this.dismiss();
						// The dialog is hidden first; close then posts HUODONG_CLOSE so that
						// Client closes with the exit animation on the handler's thread.
						close(StaticParameter.huodong_anim_out);
					}
				}else{
					LanveriaWebViewDialog.this.dismiss();
					close(StaticParameter.huodong_anim_out);
				}
				return true;
			}else{
				if (StaticParameter.appid.equalsIgnoreCase("9802")) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {//左键
						loadurl("left", "");
						return true;
					}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){//右键
						loadurl("right", "");
						return true;
					}else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {//上键
						loadurl("up", "");
						return true;
					}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){//下键
						loadurl("down", "");
						return true;
					}else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER||keyCode == KeyEvent.KEYCODE_ENTER){//确定键
						loadurl("ascertain", "");
						return true;
					}
				}
			}
		}
		// Key-up events, and keys not handled above, are returned as unhandled.
		return false;
	}
	
	public boolean close(int anim_out){
		Message message =new Message();
		message.what=HUODONG_CLOSE;
		message.arg1=anim_out;
		handler.sendMessage(message);
		return true;
	}
	
	public void loadurl(String method,String url){
		Message message = new Message();
		message.what = HUODONG_CALL_JS;
		// For example, loadurl("left", "") builds the string javascript:left('').
		message.obj = "javascript:"+method+"('"+url+"')";
		handler.sendMessage(message);
	}
	
	/**
	 * 线程通知UI消息
	 */
	public Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Exceptions from closing or from loading the URL are printed and swallowed, and
			// handleMessage returns normally.
			try{
				switch (msg.what) {
					case HUODONG_CLOSE://关闭activity
						new Client(context).close(msg.arg1);
						break;
					case HUODONG_CALL_JS:
						helpWebView.loadUrl(msg.obj.toString());
						break;
					default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
