/*
 * Shows activity screens inside a host Activity by building views from named JSON layouts through
 * ViewUtil and placing them in a FullDialog or LanveriaDialog. Each public entry point first
 * stores the Activity in mContext and BaseOnClickListener.context, and most size the window
 * through init_screen. Network results come back on other threads and are posted to the static
 * handler, which calls loaddingStartSDK for list data or actOnClick for one activity's template.
 * enter also fills NetWorkUtil.recordUrl_new_or_old and StaticParameter.json_path/CDN from the
 * fetched activity list, so all shared state lives in static fields of Main, StaticParameter,
 * Config and NetWorkUtil.
 */
package com.lanveria.jsontoview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.event.click.ActOnClickListener;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.util.NetWorkUtil;
import com.lanveria.jsontoview.window.LanveriaDialog;
import com.lanveria.jsontoview.window.LanveriaProgressDialog;
import com.lanveria.jsontoview.window.FullDialog;
import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main {

	private static final String TAG = "Main";
	
	/**
	 * Message codes read by handler: JSON_VIEW_URL carries a template string in obj and the
	 * activity id in arg1; LIST_DATA carries the list JSON in obj.
	 */
	public static final int JSON_VIEW_URL = 0;
	public static final int LIST_DATA = 1;

	/**
	 * Overwritten by every entry point; loaddingStartSDK and the back-key toasts read it, so an
	 * entry point must have run first.
	 */
	static Activity mContext;

	
	/***
	 * 初始化方法，调用跟窗口活动相关的方法，点击查看详情执行的也是这个方法
	 * @param context
	 */
	public static void startSDK(Activity context){
		
		mContext = context;
		BaseOnClickListener.context = context;
		// A size of -1 sizes the window at 100% of the display.
		init_screen(context, -1);
		LanveriaProgressDialog.show();
		// With both json_path and CDN known, the list view is built straight from the list URL;
		// otherwise home data is fetched first and the JSON is handed to handler.
		if(StaticParameter.json_path != null && StaticParameter.CDN != null){
		String jsonFileName = "activity_listview.json";
		String huodong_data_url = Config.getAct_list_url();
		ViewUtil viewUtil = new ViewUtil();
		viewUtil.createView(mContext,jsonFileName, huodong_data_url, DialogViewHolder.class, 
				new ViewUtil.LoadViewOnListener() {

			@Override
			public void loadSuccess(ViewUtil viewUtil,View view, HashMap<String, View> mapData) {
				if(StaticParameter.processDialog != null)
					StaticParameter.processDialog.dismiss();
				
				FullDialog fullDialog = new FullDialog(context, view, mapData, viewUtil);
				fullDialog.show();
				fullDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								// Worked example: with keyTime 0, a press at t=10000 stores 10000
								// and shows the toast, a second press at 11500 (1500 ms later)
								// calls Constants.close, and one at 12500 instead would toast
								// again. When is_close_huodong is true a single press closes.
								if (!StaticParameter.is_close_huodong) {
									if(System.currentTimeMillis() - StaticParameter.keyTime > 2000){
										StaticParameter.keyTime = System.currentTimeMillis();
										Toast.makeText(mContext, StaticParameter.close_webview_toast, Toast.LENGTH_SHORT).show();
									}else{
										Constants.close();
									}
								} else {
									Constants.close();
								}
								// Back presses are consumed so the dialog's default dismissal
								// never runs; all other keys return false and get default
								// handling.
								return true;
							}
						}
						return false;
					}
				});
			}
			@Override
			public void loadFailure(String error) {
				L.i("异常日志："+error);
				if(StaticParameter.processDialog != null)
					StaticParameter.processDialog.dismiss();
			}
		});
		}else{
			NetWorkUtil.getHomeData(new NetworkCallBack(){

				@Override
				public void loadJsonDataSuccess(String jsonData) {
					// The JSON is routed through handler so loaddingStartSDK runs on the handler's
					// thread, not the network callback's.
					Message message = handler.obtainMessage();
					message.what = LIST_DATA;
					message.obj = jsonData;
					handler.sendMessage(message);
				}
				
				@Override
				public void loadJsonDataFailure() {
					if(StaticParameter.processDialog != null)
						StaticParameter.processDialog.dismiss();
					// Failure is reported to StaticParameter.handler as code 3 with the
					// network_bad_toast text.
					Message message = StaticParameter.handler.obtainMessage();
					message.what = 3;
					message.obj = StaticParameter.network_bad_toast;
					StaticParameter.handler.sendMessage(message);
				}
			});
		}
	}
	
	

	/**
	 * Builds the same list dialog as startSDK from an already fetched JSON string via
	 * createView_Data, using mContext as set by the earlier startSDK call.
	 */
	public static void loaddingStartSDK(String list_data){
		
		String jsonFileName = "activity_listview.json";
	
		ViewUtil viewUtil = new ViewUtil();
		viewUtil.createView_Data(mContext,jsonFileName, list_data, DialogViewHolder.class, 
				new ViewUtil.LoadViewOnListener() {

			@Override
			public void loadSuccess(ViewUtil viewUtil,View view, HashMap<String, View> mapData) {
				if(StaticParameter.processDialog != null)
					StaticParameter.processDialog.dismiss();
				
				FullDialog fullDialog = new FullDialog(mContext, view, mapData, viewUtil);
				fullDialog.show();
				fullDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Same back-key rule as in startSDK: outside the is_close_huodong case,
						// two presses within 2000 ms close, one press only shows the toast.
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								if (!StaticParameter.is_close_huodong) {
									if(System.currentTimeMillis() - StaticParameter.keyTime > 2000){
										StaticParameter.keyTime = System.currentTimeMillis();
										Toast.makeText(mContext, StaticParameter.close_webview_toast, Toast.LENGTH_SHORT).show();
									}else{
										Constants.close();
									}
								} else {
									Constants.close();
								}
								return true;
							}
						}
						return false;
					}
				});
			}
			@Override
			public void loadFailure(String error) {
				L.i("异常日志："+error);
				if(StaticParameter.processDialog != null)
					StaticParameter.processDialog.dismiss();
			}
		});
	}
	

	/**
	 * 窗口动态呈现窗口大小的方法 多种窗口大小 可以单独调用该方法 <br>
	 * 设置一个值可以得到传入的设置值得窗口大小 <br>
	 * 0 窗口大小为屏幕的 60 % <br>
	 * 1 窗口大小为屏幕的 70 % <br>
	 * 2 窗口大小为屏幕的 80 % <br>
	 * 3 窗口大小为屏幕的 90 % <br>
	 * -1 窗口默认最大值 <br>
	 * @param size
	 */
	public static void init_screen(Context context , int size) {
		// Any value outside 0..3 falls back to full size; for example 7 or -5 both give 100%, so
		// the default branch below is never reached.
		if (size < 0 || size > 3) {
			size = -1;
		}
		if (size == -1) {
			set_screen(context , 100);
		} else {
			switch (size) {
			case 0:
				set_screen(context , 60);
				break;
			case 1:
				set_screen(context , 70);
				break;
			case 2:
				set_screen(context , 80);
				break;
			case 3:
				set_screen(context , 90);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Scales display width and height by percent with integer division, for example a 1080-pixel
	 * width at 70 gives 756, and scales a fresh Paint's default text size the same way in float.
	 */
	private static void set_screen(Context context ,int percent) {
		Paint p = new Paint();
		WindowManager wm = (WindowManager) context
				.getSystemService(context.WINDOW_SERVICE);
		StaticParameter.screen_width = (wm.getDefaultDisplay().getWidth() * percent) / 100;
		StaticParameter.screen_height = (wm.getDefaultDisplay().getHeight() * percent) / 100;
		
		
		StaticParameter.default_textsize = (p.getTextSize() * percent) / 100.0f;
	}


	/***
	 * 初始化方法 自动跳转跟推送相关活动的方法
	 * @param context
	 * @param size 
	 */
	public static void abs_pushSDK(final Activity context , int size) {

		
		
		// A non-blank poster URL takes priority and always uses full size; otherwise a push
		// activity opens only when both related_url and push_actid are non-blank, and with neither
		// nothing happens.
		if(StaticParameter.abs_act_poster != null && !StaticParameter.abs_act_poster.trim().equalsIgnoreCase("")){
			
			init_screen(context,-1);
			
			mContext = context;
			BaseOnClickListener.context = context;
			
			String jsonViewName_abs_window = "abs_window.json";
			ViewUtil viewUtil = new ViewUtil();
			viewUtil.createView(context, jsonViewName_abs_window, null, DialogViewHolder.class, new ViewUtil.LoadViewOnListener() {

						@Override
						public void loadSuccess(ViewUtil viewUtil, View view,
								HashMap<String, View> mapData) {
							final LanveriaDialog lanveriaDialog = new LanveriaDialog(context, view, mapData);
							lanveriaDialog.show();
							
							// If the abs_window layout has no view tagged abs_poster, the dialog
							// still shows but with no image and no click handling.
							ImageView IV_abs_poster = (ImageView) view.findViewWithTag("abs_poster");
							
							if(IV_abs_poster != null){
								
								ImageLoader imageLoader = ImageLoader.getInstance();
								imageLoader.displayImage(StaticParameter.abs_act_poster, IV_abs_poster);
								
								IV_abs_poster.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
										// Tapping the poster loads the push activity through
										// enter, then closes the poster dialog.
										Main.enter(context, StaticParameter.push_actid);
										if(lanveriaDialog != null)
											lanveriaDialog.dismiss();
									}
								});
							}
						}

						@Override
						public void loadFailure(String error) {

						}
					});
		}else if(StaticParameter.related_url != null && !StaticParameter.related_url.trim().equalsIgnoreCase("") &&
				StaticParameter.push_actid != null && !StaticParameter.push_actid.trim().equalsIgnoreCase("")){
			
			// Only this branch honours the caller's size; the poster branch ignores it.
			init_screen(context,size);
			pushSDK(context,StaticParameter.push_actid);
		}
	}

	public static void pushSDK(final Activity context,String act_id){
		mContext = context;
		BaseOnClickListener.context = context;
		String jsonViewName_window = "push_window.json";
						
		// Config.act_id is set before the view is requested.
		Config.act_id = act_id;						
						
		ViewUtil viewUtil = new ViewUtil();
        viewUtil.createView(context, jsonViewName_window, null, DialogViewHolder.class, new ViewUtil.LoadViewOnListener() {

            public void loadSuccess(ViewUtil viewUtil, View view, HashMap<String, View> mapData) {
				new FullDialog(context,view, mapData, viewUtil).show();
			}

			public void loadFailure(String error) {
				if(StaticParameter.processDialog != null)
					StaticParameter.processDialog.dismiss();
				
				// Only non-empty errors are posted to StaticParameter.handler as code 3; an empty
				// error just dismisses the progress dialog.
				if(error != null && !TextUtils.isEmpty(error)){
					Message message = StaticParameter.handler.obtainMessage();
					message.what = 3;
					message.obj = error;
					StaticParameter.handler.sendMessage(message);
				}
			}
        });
	}
	
    /**
     * Messages with any code other than JSON_VIEW_URL or LIST_DATA fall through with no action.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JSON_VIEW_URL:
                	String sdktpl = (String)msg.obj;
                	int act_id = msg.arg1;
                	actOnClick(sdktpl,act_id);
                    break;
                case LIST_DATA:
                	String list_data = (String)msg.obj;
                	loaddingStartSDK(list_data);
                	break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
      
	public static void actOnClick(String sdktpl,int act_id){
		ActOnClickListener actOnClickListener = new ActOnClickListener();
		actOnClickListener.showAct(sdktpl, act_id);
	}
	
	/**
	 * Context and screen size are set even when act_id is null or blank and the method returns
	 * early.
	 */
	public static void enter(Activity context,String act_id){
		mContext = context;
		BaseOnClickListener.context = context;
		init_screen(context, -1);
		if(act_id == null){
			return;
		}
		if(act_id.trim().equals("")){
			return;
		}
		
		// 联网 请求
		String url = Config.getAct_list_url();
		// The activity list is fetched on a pool thread; results reach the UI only through handler
		// messages.
		Runnable task = new NetWrokRunnable(url,new NetworkCallBack() {
			
			@Override
			public void loadJsonDataSuccess(String jsonData) {
				if (jsonData != null) {
					JSONObject data = null;
					try {
						data = new JSONObject(jsonData);
						if (data != null) {

							// 获取 json_path
							if(data.has("json_path")){
								// json_path and CDN are updated before actList is read, so they
								// stay set even if a later parse step throws.
								StaticParameter.json_path = data.optString("json_path");
							}
							
							// 获取 cdn
							if(data.has("cdn")){
								StaticParameter.CDN = data.optString("cdn");
							}
							
							JSONArray actList = data.optJSONArray("actList");
							if (actList != null) {
								int len = actList.length();
								// Cleared before refilling so ids from an earlier list do not
								// linger.
								NetWorkUtil.recordUrl_new_or_old.clear();
								for (int i = 0; i < len; i++) {
									JSONObject act = actList.optJSONObject(i);
									
									if (act != null) {
										if(act.has("id")){
											String id = act.optString("id");
											String tpl = act.optString("tpl");
											
											// The whole tpl must match: "abc_def2tpl" gives true,
											// while "abctpl" (no underscore) or "abc_def.tpl" give
											// false; missing tpl is an empty string and gives
											// false.
											boolean matchesUrl = tpl.matches("[a-zA-Z0-9]*_[a-zA-Z0-9]*tpl");
											NetWorkUtil.recordUrl_new_or_old.put(id, matchesUrl);
												
											// Trimmed, case-insensitive id match; the loop keeps
											// going after a match so the map covers the whole
											// list, and duplicate ids post one message each.
											if(act_id.trim().equalsIgnoreCase(id)){
												String sdktpl = act.optString("sdktpl");
												if(sdktpl != null){
													Message message = handler.obtainMessage();
													message.what = JSON_VIEW_URL;
													// The activity id travels as an int in arg1 and the
													// template text in obj, as handler's JSON_VIEW_URL
													// case expects.
													message.arg1 = Integer.parseInt(act_id.trim());
													message.obj = sdktpl;
													handler.sendMessage(message);
												}
											}
										}
									}
								}
							}
						}
					} catch (JSONException e1) {
						// Logs the raw response; no message is posted, so no activity opens.
						L.e(TAG, "活动列表数据解析失败：" + jsonData);
					}
				}
			}
			
			@Override
			public void loadJsonDataFailure() {
			}
		});
		ThreadPoolFactory.getThreadPool().execute(task);       
	}	
	
	
	/**
	 * Requests home data only when json_path or CDN is still unknown; both callbacks ignore the
	 * result.
	 */
	public static void initGetUrl(){
		if(StaticParameter.json_path == null || StaticParameter.CDN == null){
			NetWorkUtil.getHomeData(new NetworkCallBack(){

				@Override
				public void loadJsonDataSuccess(String jsonData) {
				}

				@Override
				public void loadJsonDataFailure() {
				}
			});
		}
		
	}
}
