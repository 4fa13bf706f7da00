/*
 * Fetches the activity list on a pool thread and hands the result to every waiting callback on the
 * handler's thread. getHomeData queues the caller in networkListener and runs a NetWrokRunnable;
 * its callback records each activity's template style through recordNewOrOld and posts HOME_DATA,
 * and the handler then notifies and clears the queued callbacks. isNewUrl reads that record when
 * Config chooses a page URL.
 */
package com.lanveria.jsontoview.util;

import android.os.Handler;
import android.os.Message;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.solmelor.data.StaticParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 *
 */
public class NetWorkUtil {
	
	private final static String TAG ="NetWorkUtil";
	
	public static List<NetworkCallBack>  networkListener = new ArrayList<NetworkCallBack>();
	
	public static Map<String,Boolean> recordUrl_new_or_old = new HashMap<String, Boolean>();
	
	private static final int HOME_DATA = 1;

	/**
	 * Built with no Looper argument, so it binds to the thread that first loads this class, which
	 * must have a Looper, normally the main thread.
	 */
	public static Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HOME_DATA:
				if(networkListener != null){
					for(NetworkCallBack callback : networkListener){
						if(msg.obj != null){
							callback.loadJsonDataSuccess(msg.obj + "");
						}else{
							callback.loadJsonDataFailure();
						}
					}
					L.d(TAG,"移除监听者  ");
					// Clearing after notifying means overlapping getHomeData calls are all
					// answered by the first reply; a later reply finds no listeners.
					networkListener.clear();
				}
						
		
				break;
			}
		};
	};
	
	/**
	 * 获取首页数据
	 * @param networkCallBack
	 */
	public static void getHomeData(final NetworkCallBack networkCallBack){
		if(networkListener != null){
			networkListener.add(networkCallBack);
		}
		NetWrokRunnable task = new NetWrokRunnable(Config.getAct_list_url(),new NetworkCallBack() {
			
			@Override
			public void loadJsonDataSuccess(String jsonData) {
				//缓存数据
				recordNewOrOld(jsonData);
				Message msg = handler.obtainMessage();
				msg.what = HOME_DATA;
				msg.obj = jsonData;
				handler.sendMessage(msg);
			}
			
			@Override
			public void loadJsonDataFailure() {
				Message msg = handler.obtainMessage();
				msg.what = HOME_DATA;
				handler.sendMessage(msg);
			}
		});
		ThreadPoolFactory.getThreadPool().execute(task);
	}

	public static void recordNewOrOld(String jsonData) {
		if(jsonData != null){
			JSONObject object = null;
			try {
				object = new JSONObject(jsonData);
				if(object == null){
					return;
				}
				if(object.has("json_path")){
					StaticParameter.json_path = object.optString("json_path");
				}
				if(object.has("cdn")){
					StaticParameter.CDN = object.optString("cdn");
				}
				if(!object.has("actList")){
					return;
				}
				JSONArray array = object.optJSONArray("actList");
				if(array != null){
					// The record is replaced only when the reply holds an "actList" array;
					// unparsable text changes neither it nor the static paths.
					recordUrl_new_or_old.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.optJSONObject(i);
						String id = item.optString("id");
						String tpl = item.optString("tpl");
						// True for templates like "game_newtpl": letters or digits, an underscore,
						// more letters or digits, then "tpl"; "newtpl" without an underscore gives
						// false.
						boolean matchesUrl = tpl.matches("[a-zA-Z0-9]*_[a-zA-Z0-9]*tpl");
						recordUrl_new_or_old.put(id , matchesUrl);
					}
				}
			} catch (JSONException e) {
			}
		}
	}
	
	public static boolean isNewUrl(String id){
		if(recordUrl_new_or_old.containsKey(id)){
			return recordUrl_new_or_old.get(id);
		}else{
			L.d(TAG,"这是空的  ");
		}
		// Unknown ids default to true, so the new-style URL is chosen.
		return true;
	}
}
