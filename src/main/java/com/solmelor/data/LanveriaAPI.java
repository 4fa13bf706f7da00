/*
 * Configures and drives an in-app activity SDK whose pop-up content ("huodong") is fetched over
 * HTTP. A caller gets the LanveriaAPI singleton with an Activity, fills LanveriaData through its
 * setters, and then calls finish(), which checks the required fields, builds the query strings and
 * starts background requests for the pushed activity and the activity count. Nearly all state sits
 * in static fields of StaticParameter and LanveriaData, so the setters, the raw worker threads and
 * the UI Handler share data through those fields rather than through return values. Results go
 * back through callback interfaces or through a reflective call to the class and method set by
 * set_lua_class and set_lua_method.
 */
package com.solmelor.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanveria.jsontoview.Main;
import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.tool.DynamicView;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.util.NetWorkUtil;
import com.solmelor.base.LanveriaCallBack;
import com.solmelor.base.LanveriaHuodongCountUpdateCallBack;
import com.solmelor.base.CloseCallBack;
import com.solmelor.base.JSONHelper;
import com.solmelor.base.PushCallBack;
import com.solmelor.window.HuodongPopuWindow;
import com.solmelor.window.LeftHuodongPopuWindow;
import com.solmelor.window.LeftRelatedHuodongPopuWindow;
import com.solmelor.window.PopupwindowManager;
import com.solmelor.window.SubHuodongPopuWindow;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Singleton entry point. Its constructor runs init_sdk2, and its display methods post to the
 * Handler or hand off to Main to open pop-up windows.
 */
public class LanveriaAPI {
	/**
	 * Every field except _context is static, so all LanveriaData objects share one configuration. The
	 * throwaway instances created in display() and the handler read the same values that the
	 * setters wrote.
	 */
	public static class LanveriaData{
		private static String appid;
		private static String  secret_key; //密钥
		private static String url; //正式地址
		private static String mid; //游戏id
		private static String api; //请求类型  android ios
		private static String version; //请求版本号
		private static String channeID; //渠道号
		private static String sitemid; //金币场id
		private static String usertype; //用户类型
		private static String deviceno;
		/**
		 * _context is the only per-instance field. The query builders read the device number and
		 * network state through it, so each throwaway LanveriaData must be given a live context.
		 */
		Context _context;
		/**
		 * Holds the JSON fragment built by setHashMap. The fragment ends with a comma, so the
		 * builders can append their next field right after it. It starts empty, so the builders
		 * add nothing until setHashMap has run.
		 */
		private static String  token = "";
		private static String lang;

		private String getDeviceno() {
			return deviceno;
		}
		public void setDeviceno(String devicenoa) {
			deviceno = devicenoa;
		}
		/**
		 * Stores the numeric type in StaticParameter and switches language at once. finish() and
		 * getPushActivity call init_language again, which applies the same stored type.
		 */
		public void set_language(int type){
			StaticParameter.language_type = type;
			lang = type + "";
			StaticParameter.CutLanguge(StaticParameter.language_type);
		}
		
		private String getAppid() {
			return appid;
		}
		/**
		 * Writes both this class's copy and StaticParameter.appid. finish() checks the local copy,
		 * while getMd5 and InitAllUrl read StaticParameter's copy. set_huodong_appid changes only
		 * StaticParameter's copy, so the two can differ.
		 */
		public void setAppid(String appidc) {
			appid = appidc;
			StaticParameter.appid = appidc;
		}
		private String getUrl() {
			return url;
		}
		public void setUrl(String urla) {
			url = urla;
			StaticParameter.url = urla;
		}
		private String getSecret_key() {
			return secret_key;
		}
		/**
		 * getSerializeUrl hashes StaticParameter.secret_key rather than the local field.
		 * set_huodong_secret_key can therefore change the signature without changing what finish()
		 * checks.
		 */
		public void setSecret_key(String secret_keya) {
			StaticParameter.secret_key = secret_keya;
			secret_key = secret_keya;
		}
		private String getMid() {
			return mid;
		}
		public void setMid(String mida) {
			mid = mida;
		}
		private String getApi() {
			return api;
		}
		public void setApi(String apia) {
			api = apia;
		}
		private String getVersion() {
			return version;
		}
		public void setVersion(String versiona) {
			version = versiona;
		}
		private String getChanneID() {
			return channeID;
		}
		public void setChanneID(String channeIDa) {
			channeID = channeIDa;
		}
		private String getSitemid() {
			return sitemid;
		}
		public void setSitemid(String sitemida) {
			sitemid = sitemida;
		}
		private String getUsertype() {
			return usertype;
		}

		public void setUsertype(String usertypea) {
			usertype = usertypea;
		}

		/**
		 * Each entry becomes "key":"value" plus a trailing comma. For example, {uid=7} gives
		 * "uid":"7",. A null map leaves the previous token unchanged, and an empty map resets it
		 * to an empty string. Key order follows HashMap iteration, so it is not fixed.
		 */
		public void setHashMap(HashMap<String, String> hashmap){
			if(hashmap != null){
				 Iterator iter = hashmap.entrySet().iterator(); 
				  token = "";
				  while (iter.hasNext()) { 
				   Map.Entry entry = (Map.Entry) iter.next(); 
				   String key = entry.getKey().toString(); 
				   String val = entry.getValue().toString(); 
				   token = token + "\"" + key + "\":" + "\"" + val + "\"" +"," ;
				  } 
				  // Removes every space in the whole fragment, including spaces inside values. For
				  // example, a value "a b" is sent as "ab".
				  token = token.replaceAll(" ", "");
			}
		}

		public void set_lua_class(String name){
			StaticParameter.call_lua = name;
		}
		public void set_lua_method(String name){
			StaticParameter.call_lua_method = name;
		}
		public void set_current_lua_type(String type){
			StaticParameter.current_calllua_type = type;
		}

		public void set_wx_app_id(String id){
			StaticParameter.WX_APP_ID = id;
		}
		public void set_qq_app_id(String id){
			StaticParameter.QQ_API_ID = id;
		}

		public void set_wb_app_id(String id){
			StaticParameter.WB_APP_ID = id;
		}

		public void set_product_id(String id){
			StaticParameter.PRO_ID = id;
		}

		public void set_user_ip(String ip){
			StaticParameter.USER_IP = ip;
		}

		/**
		 * Produces "partner=P&seller_id=S" exactly as given, with no escaping of either value.
		 */
		public void set_alipay_info(String partner,String seller_id){
			StaticParameter.ALIPAY_INFO = "partner=" + partner + "&seller_id=" + seller_id;
		}

		public void set_qqshare_callback(boolean isOrnot){
			StaticParameter.is_need_qqshare_callback = isOrnot;
		}

		public void cut_service(int type){
			StaticParameter.CutService(type);
		}

		/**
		 * Sets both the toast flag and the L logger's debug flag. init_sdk2 forces L.isDebug to
		 * true, so this call only takes effect if it comes after getInstance.
		 */
		public void set_debug_toast_show(boolean is_show){
			StaticParameter.is_toast_show = is_show;
			L.isDebug = is_show;
		}
		public void set_huodong_appid(String appid){
			StaticParameter.appid = appid;
		}
		public void set_huodong_secret_key(String secret_key){
			StaticParameter.secret_key = secret_key;
		}
		/**
		 * On a new thread, calls StaticParameter.init, fetches the address list for the appid and
		 * copies each "default" entry into StaticParameter. The callback runs on that worker
		 * thread. It gets onSuccess(0x88) after parsing, even if a JSON key was missing. It gets
		 * onDataFailed(0x99) on a non-200 status or on any exception other than JSONException.
		 */
		public void InitAllUrl(final LanveriaCallBack callback){
			new Thread() {
				@Override
				public void run() {
					StaticParameter.init(_context);
		        	URL httpUrl = null;
		 			try {
		 				// If the URL is malformed, httpUrl stays null, and openConnection then
		 				// throws NullPointerException. The outer catch turns that into
		 				// onDataFailed(0x99).
		 				httpUrl = new URL(StaticParameter.url_redirect + "appid=" + StaticParameter.appid);
		 			} catch (MalformedURLException e1) {
		 				e1.printStackTrace();
		 			}
		 		    HttpURLConnection conn;
					try {
						conn = (HttpURLConnection)httpUrl.openConnection();
						conn.setRequestMethod("GET");
						if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
			            	InputStream json_in = conn.getInputStream();
			            	// If the stream is null, neither callback is invoked.
			            	if(json_in != null){
				            	String jsonData = new String(convertIsToByteArray(json_in));
				            	json_in.close();
				            	JSONObject jsonobject = new JSONObject(jsonData);
							    try {
							    	JSONObject address_obj = jsonobject.getJSONObject("address_list");
							    	JSONObject domain = address_obj.getJSONObject("domain");
							    	boolean is_http = true;
							    	if(domain.getString("default").length()>0){
							    		StaticParameter.FirstUrl = domain.getString("default");
							    		if(StaticParameter.FirstUrl.contains("https")){

							    		}else{
							    			is_http = false;
							    		}
							    	}
							    	if(is_http){
								    	// get() throws JSONException when a key is absent. That
								    	// jumps to the catch below, skips every later key and
								    	// still reports onSuccess.
								    	if(address_obj.get("hall").toString().length() > 0 ){
								    		JSONObject json_obj = address_obj.getJSONObject("hall");
								    		if(json_obj.getString("default").length()>0){
								    			// Splitting on double quotes makes elements 1 and 3
								    			// the first and second quoted substrings. For
								    			// example, f("a","b") splits into [f(, a, ",", b,
								    			// )], giving "a" and "b". Fewer than two quoted
								    			// parts throws ArrayIndexOutOfBoundsException, which
								    			// the inner catch does not take, so the outer catch
								    			// reports 0x99.
								    			String hall = json_obj.getString("default").replace("()", "");
								    			String[] hall_array = hall.split("\"");	
												StaticParameter.hall_api[0] = hall_array[1];
												StaticParameter.hall_api[1] = hall_array[3];
								    		}
								    	}
								    	if(address_obj.get("parser").toString().length() > 0){
								    		JSONObject json_obj = address_obj.getJSONObject("parser");
								    		StaticParameter.SendPHPUrl = json_obj.getString("default");
								    	}
								    	if(address_obj.get("property").toString().length() > 0){
								    		JSONObject json_obj = address_obj.getJSONObject("property");
								    		StaticParameter.CountUrl = json_obj.getString("default");
								    	}
								    	if(address_obj.get("staticFile").toString().length() > 0){
								    		JSONObject json_obj = address_obj.getJSONObject("staticFile");
								    		StaticParameter.CDN = json_obj.getString("default");
								    	}
								    	if(address_obj.get("message").toString().length() > 0){
								    		JSONObject json_obj = address_obj.getJSONObject("message");
								    		StaticParameter.Message = json_obj.getString("default");
								    	}
								    	if(address_obj.get("webpay").toString().length() > 0){
								    		JSONObject json_obj = address_obj.getJSONObject("webpay");
								    		StaticParameter.WEBPAY = json_obj.getString("default");
								    	}


								    	if(address_obj.get("activity").toString().length() > 0){
								    		JSONObject json_obj = address_obj.getJSONObject("activity");
								    		if(json_obj.getString("default").length() > 0){
								    			StaticParameter.ACTIVITY_URL = json_obj.getString("default");
					 						    // Builds ACTIVITY_URL + abs_api +
					 						    // "&appid=<appid>&callback=ActivitySDKcallback", a
					 						    // second request made only when the activity address
					 						    // is non-empty.
					 						    StringBuilder config_url = new StringBuilder();
					 						    config_url.append(StaticParameter.ACTIVITY_URL);
					 				    		config_url.append(StaticParameter.abs_api);
					 				    		config_url.append("&appid=");
					 				    		config_url.append(StaticParameter.appid);
					 				    		config_url.append("&callback=");
					 				    		config_url.append("ActivitySDKcallback");
					 				    		URL httpUrl2 = new URL(config_url.toString());
					 				    		HttpURLConnection conn2 = (HttpURLConnection)httpUrl2.openConnection();
					 							conn2.setRequestMethod("GET");
					 			    			if(conn2.getResponseCode() == HttpURLConnection.HTTP_OK){
					 				    			InputStream config_in = conn2.getInputStream();
					 				    			if(config_in != null){
					 					    			String config_data = new String(convertIsToByteArray(config_in));
					 					    			L.d("配置2" + config_data);
				 				    					// The reply is wrapped as ActivitySDKcallback(...);.
				 				    					// Removing that wrapper leaves JSON. Every "//"
				 				    					// anywhere in the body is removed as well.
				 				    					JSONObject obj2 = new JSONObject(config_data.replace("//", "").replace("ActivitySDKcallback(", "").replace(");", ""));
					 				    				if(obj2.get("service_name").toString().length()> 0){
				 					    					StaticParameter.new_wx_server_name = obj2.getString("service_name");
				 					    				}
					 					    			// wx_list may hold several comma-separated entries.
					 					    			// Scheme prefixes are stripped before the length
					 					    			// test.
					 					    			if(obj2.get("wx_list").toString().length() > 0){
				    						    			String wx_num= obj2.getString("wx_list");
				    						    			if(wx_num.contains("http://")){
								    							wx_num = wx_num.replace("http://", "");
								    						}
								    						if(wx_num.contains("https://")){
								    							wx_num = wx_num.replace("https://", "");
								    						}
								    						if(wx_num.contains("ssl://")){
								    							wx_num = wx_num.replace("ssl://", "");
								    						}
				    						    			// Values longer than 10 characters are split on
				    						    			// commas and only the first entry is kept. Shorter
				    						    			// values are kept whole. For example,
				    						    			// "a.b.com:80,c.d.com:80" keeps "a.b.com:80".
				    						    			if(wx_num.length() > 10){
				    						    				String[] sArray=wx_num.split(",");  
					 					    		    		StaticParameter.new_wx_default = sArray[0];
					 					    	    		}else{
					 					    	    			StaticParameter.new_wx_default = wx_num; 
					 					    	    		}
				    						    		}
					 					       			// data comes from the first response, jsonobject,
					 					       			// not from obj2. It is read only on this activity
					 					       			// path, and a missing key is ignored.
					 					       			try{
					 					    				StaticParameter.data = jsonobject.getString("data");
					 					    	    	}catch (Exception e) {
					 					    	    	}
			 				    					}
					 				    		}
				            		    	}
				    			    	}
						    		}else{
						    			if(address_obj.get("property").toString().length() > 0){
							    			JSONObject json_obj = address_obj.getJSONObject("property");
							    			StaticParameter.CountUrl = json_obj.getString("default");
							    		}
							    		if(address_obj.get("staticFile").toString().length() > 0){
							    			JSONObject json_obj = address_obj.getJSONObject("staticFile");
							    			StaticParameter.CDN = json_obj.getString("default");
							    		}
							    		if(address_obj.get("message").toString().length() > 0){
							    			JSONObject json_obj = address_obj.getJSONObject("message");
							    			StaticParameter.Message = json_obj.getString("default");
							    		}
							    		if(address_obj.get("webpay").toString().length() > 0){
							    			JSONObject json_obj = address_obj.getJSONObject("webpay");
							    			StaticParameter.WEBPAY = json_obj.getString("default");
							    		}
						    		}
						    		// When PHPUrl is set, the service switch and context are
						    		// applied again before Main.initGetUrl, so it runs with the
						    		// addresses just loaded.
						    		if(StaticParameter.PHPUrl != null){
							    		StaticParameter.CutService(StaticParameter.service_cut);
							    		StaticParameter._context = _context;
							    		Main.initGetUrl();
						    		}
							    } catch (JSONException e) {
									e.printStackTrace();
								}
								// Reached whenever the stream was non-null and the parse either
								// finished or stopped at a JSONException.
								callback.onSuccess(0x88);
			            	}
			            }else{
			    			callback.onDataFailed(0x99);
			    		}
					}catch (Exception e) {
						callback.onDataFailed(0x99);
					}     	
				}
		    }.start();
		}
		
		/**
		 * Package-private constructor. Outside code gets the shared instance through
		 * getLanveriaData. Internal code creates short-lived instances only to call the builders.
		 */
		LanveriaData(Context context){
			this._context = context;
		}

		public String getHuodongUrl(){
			return StaticParameter.FirstUrl;
		}

		private String getHuodongCountUrl(){
			return StaticParameter.CountUrl;
		}

		final  String getPHPUrl(){
			return StaticParameter.SendPHPUrl;
		}
		
		/**
		 * Throws on the first null among nine required fields, checked in the order listed. Empty
		 * strings pass. After the checks it rebuilds SecondUrl, reapplies the language, starts the
		 * one-time pushed-activity request and starts counting.
		 */
		public void finish() throws Exception{
			if(appid == null ){
				throw new  Exception("appid不能为空");
			}
			if(secret_key == null ){
				throw new  Exception("secret_key不能为空");
			}
			if(url == null ){
				throw new  Exception("url正式地址不能为空");
			}
			if(mid == null ){
				throw new  Exception("mid不能为空");
			}
			if(api == null ){
				throw new  Exception("api不能为空");
			}
			if(version == null ){
				throw new  Exception("version不能为空");
			}
			if(sitemid == null ){
				throw new  Exception("sitemid不能为空");
			}
			if(channeID == null ){
				throw new  Exception("channeID不能为空");
			}
			if(usertype == null ){
				throw new  Exception("usertype不能为空");
			}
			// Order matters. The service is switched first so that the URLs built next point at
			// it. getSecondUrl replaces the param block that an earlier finish appended.
			StaticParameter.CutService(StaticParameter.service_cut);
			getSecondUrl();
			LanveriaAPI.init_language();
			Main.initGetUrl();
			// has_get_related becomes true only after a 200 reply, so a failed request lets the
			// next finish() try again. Two finish() calls made before the first reply can each
			// start a request.
			if(!StaticParameter.has_get_related){
				new Thread() {
					@Override
					public void run() {
						try{
				            	HttpURLConnection conn;
				            	// The full address is get_related, then newapi={...}, then
				            	// &identify=<md5>&sdkversion=<value>.
				            	URL httpUrl = new URL(StaticParameter.get_related + getAPIUrl() + getSerializeUrl());
				            	conn = (HttpURLConnection)httpUrl.openConnection();
				            	conn.setRequestMethod("GET");
				            	Log.i("强推地址：",StaticParameter.get_related + getAPIUrl() + getSerializeUrl());
				            	if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				            		StaticParameter.has_get_related = true;
					            	InputStream json_in = conn.getInputStream();
					            	byte[] b = convertIsToByteArray(json_in);
					            	String jsonData = new String(b);
					            	JSONObject obj = new JSONObject(jsonData);
					            	try{
					            		// Skipped when the appid equals "9300", ignoring case. If
					            		// act_push is absent, get() throws and control jumps to
					            		// that block's catch. The act_cmpush block below has its
					            		// own try, so it still runs.
					            		if(obj.get("act_push").toString().length() > 0 && !"9300".equalsIgnoreCase(StaticParameter.appid)){
					            			JSONObject act_push = obj.getJSONObject("act_push");
					            			Log.i("强推数据",act_push.toString());
					            			if(act_push.has("url")){
					            				//只有一个链接：
					            				StaticParameter.related_url = act_push.getString("url") + "&appid=" + StaticParameter.appid + "&";
					            			}
					            			if(act_push.has("act_poster")){
					            				try{
					            					String act_poster = act_push.getString("act_poster");
						            				// A blank or whitespace-only poster leaves the
						            				// previous abs_act_poster unchanged. Only an
						            				// exception while reading clears it to null.
						            				if(act_poster != null && !act_poster.trim().equals("")){
						            					StaticParameter.abs_act_poster = act_poster;
						            					L.i("地方棋牌广告强推");
						            				}
					            				}catch(Exception e){
					            					StaticParameter.abs_act_poster = null;
					            				}				            				
					            			}
					            			if(act_push.has("act_image")){
					            				// Sends {"target":"act_image","src":...} through the
					            				// reflective bridge. The class named by call_lua
					            				// must have a public no-argument constructor and a
					            				// public method taking (String, String). Any failure
					            				// is only printed.
					            				JSONObject image_obj = new JSONObject();
					            				image_obj.put("target", "act_image");
					            				image_obj.put("src", act_push.getString("act_image"));
					            				try{
					            				    String currentCall_LUA_TYPE = StaticParameter.current_calllua_type;
					            					Class handMachine = Class.forName(StaticParameter.call_lua);
					            					Method method = handMachine.getMethod(StaticParameter.call_lua_method, String.class, String.class);
											    	method.invoke(handMachine.newInstance(), currentCall_LUA_TYPE, image_obj.toString());
					            				}catch(Exception e){
					            					e.printStackTrace();
					            				}
					            			}
					            			// getString throws when actid is missing. By then
					            			// related_url and the poster may already be set, and
					            			// the catch below only logs.
					            			StaticParameter.push_actid = act_push.getString("actid");
					            		}
					            	}catch (Exception e) {
					            		Log.i("act_push强推异常日志","");
										e.printStackTrace();
									}
					            	try{
					            		if(obj.get("act_cmpush").toString().length() > 0){
					            			JSONObject act_cmpush = obj.getJSONObject("act_cmpush");
					            			Log.i("四川麻将强推",act_cmpush.toString());
					            			if(act_cmpush.has("url")){
					            				//只有一个链接：
					            				StaticParameter.related_url = act_cmpush.getString("url") + "&appid=" + StaticParameter.appid + "&";
					            			}
					            			// Forwards the whole act_cmpush object as JSON text to
					            			// the same reflective method, with
					            			// current_calllua_type as the first argument.
					            			try{//通知LUA强推数据：
					            			    String currentCall_LUA_TYPE = StaticParameter.current_calllua_type;
				            					Class handMachine = Class.forName(StaticParameter.call_lua);
				            					Method method = handMachine.getMethod(StaticParameter.call_lua_method, String.class, String.class);
										    	method.invoke(handMachine.newInstance(), currentCall_LUA_TYPE, act_cmpush.toString());
				            				}catch(Exception e){
				            					e.printStackTrace();
				            				}
					            			// optString yields an empty string when "act" is
					            			// absent, so related_act is never set to null here.
					            			StaticParameter.related_act = act_cmpush.optString("act");
					            		}
					            	}catch (Exception e) {
					            		Log.i("act_cmpush强推异常日志","");
										e.printStackTrace();
									}
					            	
					            	
					            }
					            
				            } catch (Exception e) {
				            	Log.i("强推异常日志","");
				            	e.printStackTrace();
	        			}
						
					}
			    }.start();
			}
			// Runs on every finish(), including after the related request has already succeeded.
			// Each call starts another count request and calls AutoHuodongCountCheck again.
			getHuodongCount();
		}

		/**
		 * The callback runs on the worker thread. onSuccess gets the count only when it is above
		 * zero. A zero or negative count, an unparsable count, a non-200 status or a network error
		 * all call onFailed. For example, "count":"3" gives onSuccess(3), and "count":"0" gives
		 * onFailed().
		 */
		public void getPushActivity(final PushCallBack callback){
			new Thread() {
				@Override
				public void run() {
					LanveriaAPI.init_language();
	            	HttpURLConnection conn;
					try{
		            	URL httpUrl = new URL(StaticParameter.new_push_url + getAPIUrl() + getSerializeUrl());
		            	conn = (HttpURLConnection)httpUrl.openConnection();
		            	conn.setRequestMethod("GET");
		            	L.d("请求活动的路径  ： " + StaticParameter.new_push_url + getAPIUrl() + getSerializeUrl());
		            	if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
			            	InputStream json_in = conn.getInputStream();
			            	byte[] b = convertIsToByteArray(json_in);
			            	String jsonData = new String(b);
			            	try {
			            		JSONObject obj = new JSONObject(jsonData);
			            		int activityNumber = Integer.parseInt(obj.getString("count"));
			            		if(activityNumber > 0 ){
				            	 	callback.onSuccess(activityNumber);
				                }else{
				                	callback.onFailed();
				                }
							} catch (Exception e) {
								callback.onFailed();
							}		                
		                }else{
		                	callback.onFailed();
		                }
	            } catch (Exception e) {
					callback.onFailed();
	        	}					
				}
		    }.start();
		}
		
		/**
		 * Builds newapi={...} from the static fields, skipping nulls. channeID is sent under
		 * "appid" and usertype under "sid". Every field ends with a comma, and the always-present
		 * osversion guarantees one to trim. For example, with only mid=5 and api=android set and
		 * an empty token, the result is
		 * newapi={"mid":"5","api":"android","deviceno":..,"lang":..,"networkstate":..,"osversion":..}.
		 */
		public String getAPIUrl(){
			String url = "";
			url = url + "newapi={";
	    	if(mid != null)
	    		url = url + "\"mid\":\"" + mid + "\",";
	    	if(api != null)
	    		url = url + "\"api\":\"" + api + "\",";
	    	if(version != null)
	    		url = url + "\"version\":\"" + version + "\",";
	    	if(sitemid != null)
	    		url = url + "\"sitemid\":\"" + sitemid + "\",";
	    	if(channeID != null)
	    		url = url + "\"appid\":\"" + channeID + "\",";
	    	if(usertype != null)
	    		url = url + "\"sid\":\"" + usertype + "\",";
	    	url = url + "\"deviceno\":\""+StaticParameter.getDeviceNo(_context)+"\",";
	    	url = url + "\"lang\":\"" + Lang.getLang() + "\",";
	    	if(token != null)
	    		url = url + token;	
	    	url = url + "\"networkstate\":\"" +StaticParameter.getNetWorkAccess(_context)+ "\",";
			url = url + "\"osversion\":\"" +android.os.Build.VERSION.RELEASE + "\",";
	    	url = url.substring(0, url.length() - 1);
	    	url = url + "}";
	    	return url;
		}
		
		
		/**
		 * Returns the plain pre-image, not a hash. getSerializeUrl appends the secret key and
		 * hashes it. Null fields appear as the text "null", and appid here is
		 * StaticParameter.appid, not channeID.
		 */
		public String getMd5(){
			  return "appid="+StaticParameter.appid
						 + "&mid="+mid
						 + "&api="+api
						 + "&version="+version
						 + "&sitemid="+sitemid
						 + "&sid="+usertype
						 + "&deviceno="+StaticParameter.getDeviceNo(_context);
		}
		
		/**
		 * Same fields and order as getAPIUrl but with the prefix param=. The result is stored in
		 * StaticParameter.SecondUrl instead of being returned.
		 */
		private void getSecondUrl(){
			String url = "";
			url = url + "param={";
		    	if(mid != null)
		    		url = url + "\"mid\":\"" + mid + "\",";
		    	if(api != null)
		    		url = url + "\"api\":\"" + api + "\",";
		    	if(version != null)
		    		url = url + "\"version\":\"" + version + "\",";
		    	if(sitemid != null)
		    		url = url + "\"sitemid\":\"" + sitemid + "\",";
		    	if(channeID != null)
		    		url = url + "\"appid\":\"" + channeID + "\",";
		    	if(usertype != null)
		    		url = url + "\"sid\":\"" + usertype + "\",";
		    	url = url + "\"deviceno\":\""+StaticParameter.getDeviceNo(_context)+"\",";
		    	url = url + "\"lang\":\"" + Lang.getLang() + "\",";
		    	if(token != null)
		    		url = url + token;	
		    	url = url + "\"networkstate\":\"" +StaticParameter.getNetWorkAccess(_context)+ "\",";
				url = url + "\"osversion\":\"" +android.os.Build.VERSION.RELEASE + "\",";
		    	url = url.substring(0, url.length() - 1);
		    	url = url + "}";
		    // Keeps the text before the first "param=" and appends the new block, so repeated
		    // finish() calls replace the block instead of stacking it. If "param=" is absent, the
		    // block is appended to the whole string.
		    StaticParameter.SecondUrl = StaticParameter.SecondUrl.split("param=")[0] + url;
		}
		/**
		 * identify is JSONHelper.md5 of getMd5() followed by StaticParameter.secret_key. The
		 * sdkversion parameter sent is StaticParameter.sdkversion.
		 */
		public String getSerializeUrl(){
			 String md5 = getMd5();
			 md5 = md5 + StaticParameter.secret_key;
			 md5 = JSONHelper.md5(md5);
			 Log.i("MD5",md5);
			 String sdkversion = "";
			 try {
				 PackageManager pm = StaticParameter._context.getPackageManager();
				 PackageInfo pi;					
			  	 pi = pm.getPackageInfo(StaticParameter._context.getPackageName(), 0);
			  	 sdkversion = pi.versionName;
			} catch (Exception e) {
			}
			 return "&identify="+md5
					+"&sdkversion="+StaticParameter.sdkversion;
		}
		
		/**
		 * Same as getSecondUrl except that api is sent under "client". It is returned for
		 * HuodongCount to append to the PHP address.
		 */
		final  String getSendPHPUrl(){
			String url = "";
			url = url + "param={";
	    	if(mid != null)
	    		url = url + "\"mid\":\"" + mid + "\",";
	    	if(api != null)
	    		url = url + "\"client\":\"" + api + "\",";
	    	if(version != null)
	    		url = url + "\"version\":\"" + version + "\",";
	    	if(sitemid != null)
	    		url = url + "\"sitemid\":\"" + sitemid + "\",";
	    	if(channeID != null)
	    		url = url + "\"appid\":\"" + channeID + "\",";
	    	if(usertype != null)
	    		url = url + "\"sid\":\"" + usertype + "\",";
	    	url = url + "\"deviceno\":\"" +StaticParameter.getDeviceNo(_context) +"\",";
	    	url = url + "\"lang\":\"" + Lang.getLang() + "\",";
	    	if(token != null)
	    		url = url + token;	
	    	url = url + "\"networkstate\":\""+StaticParameter.getNetWorkAccess(_context)+"\",";
	    	url = url + "\"osversion\":\"" +android.os.Build.VERSION.RELEASE + "\",";
	    	url = url.substring(0, url.length() - 1);
	    	url = url + "}";
	    	return url;
		}
				
		/**
		 * Publishes the count address and newapi string to StaticParameter. It then fires one
		 * immediate count request and passes AutoHuodongCountCheck a callback that repeats the
		 * request on each update.
		 */
		private void getHuodongCount() {
			LanveriaAPI.LanveriaData lanveria_data = new LanveriaAPI.LanveriaData(_context);
			StaticParameter.huodongCountUrl = lanveria_data.getHuodongCountUrl();
			StaticParameter.huodongAPI = lanveria_data.getAPIUrl();
 			SendPHPMessage();
 			StaticParameter.AutoHuodongCountCheck(new LanveriaHuodongCountUpdateCallBack() {
 				@Override
 				public void onUpdate() {
 					HuodongCount();
 				}
 			});
     	}
		
		/**
		 * Wraps HuodongCount in another thread. HuodongCount starts its own thread as well, so
		 * this outer thread only spawns the inner one and exits.
		 */
		private void SendPHPMessage() {
			new Thread() {
				@Override
				public void run() {
 					HuodongCount();
				}
		    }.start();
		}
		
		/**
		 * Requests getPHPUrl() + getSendPHPUrl() with 5-second connect and read timeouts. The body
		 * "no opening activity" or an empty body counts as 0. A JSON body gives the length of its
		 * "list", and an unparsable body counts as 0. A non-200 reply sends nothing, and an
		 * exception sends 0. For example, {"list":[{},{}]} stores page_num 2 and calls SendLua(2).
		 */
		final void HuodongCount(){
        	new Thread(
           	 new Runnable() {
           	 public void run() { 
           		try{
            	HttpURLConnection conn;
            	String back_json = "";
            	URL httpUrl = new URL(getPHPUrl() + getSendPHPUrl());
            	conn = (HttpURLConnection)httpUrl.openConnection();    
            	conn.setReadTimeout(5*1000);// 5s
            	conn.setConnectTimeout(5*1000);// 5s
            	conn.setRequestMethod("GET");
            	if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){	
	            	InputStream list_in = conn.getInputStream();
	            	byte[] b = convertIsToByteArray(list_in);
                    back_json = new String(b);
                    if(back_json  != null){
             			if(back_json.equals("no opening activity") || back_json.equals("")){
             				StaticParameter.page_num= 0;
             			}else{
                			try {
 								JSONObject jsonobject = new JSONObject(back_json);
 								JSONArray jsonArray = jsonobject.getJSONArray("list");
 								StaticParameter.page_num = jsonArray.length(); //有几个活动
 							} catch (JSONException e) {
 								StaticParameter.page_num = 0;
 							}
                		}
                    }
                    list_in.close();
                    SendLua(StaticParameter.page_num);
            	}  
           		}catch (Exception e) {
           			SendLua(0);
				}
           	 } 
           }).start();
        }
		
		/**
		 * Reads in 1024-byte chunks until read returns -1. On an IOException it returns the bytes
		 * read so far. The finally block closes the stream in every case, so a later close() by
		 * the caller is redundant.
		 */
		final byte[] convertIsToByteArray(InputStream inputStream) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = 0;
			try {
				while ((length = inputStream.read(buffer)) != -1) {
					baos.write(buffer, 0, length);
				}
				baos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			return baos.toByteArray();
		}
		
		/**
		 * Sends {"target":"activityNumber","count":N} through the reflective bridge, for example
		 * {"target":"activityNumber","count":2}. Errors are only printed, so a wrong class or
		 * method name fails silently.
		 */
		final void SendLua(int count){
			try {
				JSONStringer json = new JSONStringer();
			    json.object().key("target").value("activityNumber").key("count").value(count).endObject();
			    String currentCall_LUA_TYPE = StaticParameter.current_calllua_type;
				Class handMachine = Class.forName(StaticParameter.call_lua);
				Method method = handMachine.getMethod(StaticParameter.call_lua_method, String.class, String.class);
		    	method.invoke(handMachine.newInstance(), currentCall_LUA_TYPE, json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}    
		}
		
		/**
		 * Overrides the design size chosen in init_sdk2, so it must be called after the first
		 * getInstance or it will be overwritten.
		 */
		public void set_standard_screen(int width,int height){
			StaticParameter.standard_width = width;
			StaticParameter.standard_height = height;
		}
	}
	/**
	 * Refreshed from LanveriaData at the start of each handled message and passed to every pop-up
	 * window.
	 */
	String mid = "";
	Context _context;
	/**
	 * Casts the context to Activity, so the first getInstance call must pass an Activity or it
	 * throws ClassCastException. It also sets up the image loader and screen values through
	 * init_sdk2.
	 */
	private LanveriaAPI(Context context) {
		_context = context;
		StaticParameter._context = context;
		init_sdk2((Activity)_context);
	}	
	private static LanveriaAPI instance = null;
	private LanveriaData lanveria_data = null;
	/**
	 * Lazily creates one shared LanveriaData under a class lock. The context from the first call
	 * is kept, and contexts passed later are ignored.
	 */
	public LanveriaData getLanveriaData(Context mContext){
		if(lanveria_data == null)
			synchronized(LanveriaData.class){
			   if(lanveria_data == null){ 
				   lanveria_data = new LanveriaData(mContext);
				   StaticParameter._context = mContext;
			      }
			}
		return lanveria_data;
	}

	public static void init_language(){
		StaticParameter.CutLanguge(StaticParameter.language_type);
	}

	/**
	 * Only the call that finds instance null records the screen size again. Later calls return the
	 * existing instance and ignore mContext.
	 */
	public static LanveriaAPI getInstance(Context mContext) {
		if (instance == null){
			synchronized(LanveriaAPI.class){
			   if(instance == null){ 
			      instance = new LanveriaAPI(mContext);
				  StaticParameter._context = mContext;
			      }
			}
			// Reads StaticParameter._context, which the constructor has just set.
			WindowManager wm = (WindowManager)StaticParameter._context.getSystemService(Context.WINDOW_SERVICE);
	       	 int width = wm.getDefaultDisplay().getWidth();   
	       	 int height = wm.getDefaultDisplay().getHeight();
 			 StaticParameter.screen_width = width;
 			 StaticParameter.screen_height = height;
 			 DisplayMetrics dm = new DisplayMetrics();
 			 wm.getDefaultDisplay().getMetrics(dm);
 			 System.out.println("屏幕的宽是"+width + ",屏幕的高是" + height+"屏幕的dpi密度是"+dm.densityDpi);
		}
		return instance;
	}
	
	public void set_webview_timeout(long timeout){
		StaticParameter.Timeout = timeout;
	}
	public void set_close_webview_toast(String msg){
		StaticParameter.close_webview_toast = msg;
	};
	public void set_network_bad_toast(String msg){
		StaticParameter.network_bad_toast = msg;
	};
	public void set_check_network_toast(String msg){
		StaticParameter.check_network = msg;
	};
	public void set_network_error_toast(String msg){
		StaticParameter.network_error_toast = msg;
	};
	public void set_refresh_webview_toast(String msg){
		StaticParameter.refresh_webview_toast = msg;
	};
	public void set_loading_toast(String msg){
		StaticParameter.loading = msg;
	};
	public void set_get_act_count_fail_toast(String msg){
		StaticParameter.get_act_count_fail = msg;
	};
	public void set_loading_cancel_show(boolean is_show){
		StaticParameter.is_show_loading_cancel = is_show;
	}
	public void set_loading(int loading_bg,int loading_show,int loading_show_anim,int loading_button_bg){
		StaticParameter.loading_dialog_bg = loading_bg;
		StaticParameter.loading_dialog_show = loading_show;
		StaticParameter.loading_dialog_show_anim = loading_show_anim;
		StaticParameter.loading_button_bg = loading_button_bg;
	}
	
	public void set_loading_dialog_bg(int loading_bg){
		StaticParameter.loading_dialog_bg = loading_bg;
	}
	
	public void set_loading_dialog_show(int loading_show){
		StaticParameter.loading_dialog_show = loading_show;
	}
	
	public void set_loading_dialog_show_anim(int loading_show_anim){
		StaticParameter.loading_dialog_show_anim = loading_show_anim;
	}
	
	public void set_loading_button_bg(int loading_button_bg){
		StaticParameter.loading_button_bg = loading_button_bg;
	}
	
	public void set_huodong(int huodongbg,int sub_huodongbg,int anim_in,int anim_out){
		StaticParameter.huodonglayoutbg = huodongbg;
		StaticParameter.sub_huodonglayoutbg = sub_huodongbg;
		StaticParameter.huodong_anim_in = anim_in;
		StaticParameter.huodong_anim_out = anim_out;
	}
	
	public void set_huodong_layout_bg(int huodongbg){
		StaticParameter.huodonglayoutbg = huodongbg;
	}

	public void set_sub_huodong_layout_bg(int sub_huodongbg){
		StaticParameter.sub_huodonglayoutbg = sub_huodongbg;
	}
	
	public void set_huodong_anim_in(int anim_in){
		StaticParameter.huodong_anim_in = anim_in;
	}
	
	public void set_huodong_anim_out(int anim_out){
		StaticParameter.huodong_anim_out = anim_out;
	}
	public void set_huodong_isSDK_back(boolean is_sdk_back){
		StaticParameter.is_sdk_back_button = is_sdk_back;
	}
	public void set_huodong_params(ViewGroup.LayoutParams layoutparams){
		StaticParameter.layoutparams = layoutparams;
	}
	/**
	 * Chooses the window to close from StaticParameter flags: isHuodongWindow picks id 11,
	 * otherwise isLeftHuodongWindow picks 14, isLeftRelatedHuodongWindow picks 13, and the
	 * remaining case picks 12. These ids match the ones the Handler opens. Constants.close() runs
	 * even when no window is shown.
	 */
	public void dismiss(int type){
		if(StaticParameter.has_show_huodong){
			if(StaticParameter.isHuodongWindow){
				HuodongPopuWindow window = (HuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(11);
				if(window != null)
				window.close(type);
			}else{
				if(StaticParameter.isLeftHuodongWindow){
					LeftHuodongPopuWindow window = (LeftHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(14);
					if(window != null)
					window.close(type);
				}else if(StaticParameter.isLeftRelatedHuodongWindow){
					LeftRelatedHuodongPopuWindow window = (LeftRelatedHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(13);
					if(window != null)
					window.close(type);
				}else{
					SubHuodongPopuWindow window = (SubHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(12);
					if(window != null)
					window.close(type);
				}
			}
		}
		
		Constants.close();
	}
	
	public void set_close_by_oneClick(boolean times){
		StaticParameter.is_close_huodong = times;
	}
	/**
	 * Passed unchanged into every showPopupWindow call made by the Handler.
	 */
	HashMap<String,HashMap<String,Integer>> _huodong_hashmap;
	
	/**
	 * Clears any previous activity id, checks the network, switches the service and posts message
	 * 1. The window opens only while isShowHuodong is false, and the flag is set true here, so
	 * repeated calls do nothing until something clears it.
	 */
	public void display(){
		StaticParameter.need_time = System.currentTimeMillis();
		StaticParameter.act_id = null;
		StaticParameter.is_act_id = false;
			if (!StaticParameter.checkNetWorkInfo(_context)) {
				Toast.makeText(_context, StaticParameter.check_network,Toast.LENGTH_LONG).show();
			    return;
			}
		StaticParameter.CutService(StaticParameter.service_cut);
	   	 if (!StaticParameter.isShowHuodong){
	   		 StaticParameter.isShowHuodong = true;
	   		 LanveriaData lanveria_data = new LanveriaData(_context);
	   		 StaticParameter.huodongUrl = lanveria_data.getHuodongUrl(); //获取参数
	   		 StaticParameter.huodongAPI = lanveria_data.getAPIUrl();
	   		 Message message = new Message();
	   		 message.what = 1;
			 handler.sendMessage(message);
	   	 }
		}
	
	/**
	 * 新接口内部使用
	 */
	public void display(Activity context){
		// Unlike display(), it has no isShowHuodong guard and bypasses the Handler by calling
		// Main.startSDK directly.
		StaticParameter.need_time = System.currentTimeMillis();
		StaticParameter.act_id = null;
		StaticParameter.is_act_id = false;
			if (!StaticParameter.checkNetWorkInfo(_context)) {
				Toast.makeText(_context, StaticParameter.check_network,Toast.LENGTH_LONG).show();
			    return;
			}
		StaticParameter.CutService(StaticParameter.service_cut);
	   		 LanveriaData lanveria_data = new LanveriaData(_context);
	   		 StaticParameter.huodongUrl = lanveria_data.getHuodongUrl(); //获取参数
	   		 StaticParameter.huodongAPI = lanveria_data.getAPIUrl();
	   		 Main.startSDK(context);
		}
	/**
	 * 单独活动接口-只传入activityId 
	 */
	public void displayAct(Context context,String actID){
		// Switches the service before the network check, so the switch happens even when the call
		// returns early. The context must be an Activity.
		StaticParameter.CutService(StaticParameter.service_cut);
			if (!StaticParameter.checkNetWorkInfo(_context)) {
				Toast.makeText(_context, StaticParameter.check_network,Toast.LENGTH_LONG).show();
			    return;
			}
		Main.enter((Activity) context, actID);
	}
	/**
	 * 强推
	 */
	public void related(final int size,final Activity context){
		StaticParameter.CutService(StaticParameter.service_cut);
			if (!StaticParameter.checkNetWorkInfo(context)) {
				Toast.makeText(context, StaticParameter.check_network,Toast.LENGTH_LONG).show();
			    return;
			}
		if(StaticParameter.CDN == null ||"".equals(StaticParameter.CDN)){
			NetworkCallBack mNetworkCallBack= new NetworkCallBack() {
				@Override
				public void loadJsonDataSuccess(String jsonData) {
					//请求数据成功
					Main.abs_pushSDK(context, size);
				}

				@Override
				public void loadJsonDataFailure() {
					//请求数据失败
				}
			};
			NetWorkUtil.getHomeData(mNetworkCallBack);
		}else{
			Main.abs_pushSDK(context, size);
		}
	}
	//初始化方法：
	public void init_sdk2(Activity context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		StaticParameter.screen_width = width;
		StaticParameter.screen_height = height;
		Paint paint = new Paint();
		StaticParameter.default_textsize = paint.getTextSize();
		System.out.println("系统默认字体大小是" + StaticParameter.default_textsize);
		System.out.println("屏幕宽度是" + width);
		System.out.println("屏幕高度是" + height);
		L.isDebug = true;
		DynamicView.context = context;
		if (width > height) {
			StaticParameter.standard_width = 1280;
			StaticParameter.standard_height = 800;
		} else {
			StaticParameter.standard_width = 480;
			StaticParameter.standard_height = 800;
		}
		// 初始化图片下载器
		File cacheDir = StorageUtils.getCacheDirectory(context);
		// Images are cached in memory and on disk, EXIF orientation is applied, and images are
		// stretched to fill their view.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).build();
		// Uses three loader threads at priority NORM_PRIORITY - 2, a 2 MiB frequency-limited
		// memory cache and LIFO task order, so the newest request loads first. The downloader has
		// a 5-second connect timeout and a 30-second read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()// 内存缓存
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 内存最大缓存
				.memoryCacheSize(2 * 1024 * 1024)// 内存最大缓存
				.discCacheSize(50 * 1024 * 1024) // 磁盘缓存
				.diskCache(new UnlimitedDiskCache(cacheDir)) // SD卡缓存
				.discCacheFileNameGenerator(new Md5FileNameGenerator())// 文件命名
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 缓存图片数量
				.defaultDisplayImageOptions(options).imageDownloader( // 超时时间
						new BaseImageDownloader(context, 5 * 1000,
								30 * 1000)).writeDebugLogs()
				.build();// 开始构建
		ImageLoader.getInstance().init(config);
		com.nostra13.universalimageloader.utils.L.disableLogging();
	}
	
	/**
	 * is_full_screen maps to arg1 0, which opens window 14, and false maps to arg1 1, which opens
	 * window 13. Unlike display(), it leaves act_id untouched.
	 */
	public void SingleDisplay(String url,boolean is_full_screen){
		StaticParameter.CutService(StaticParameter.service_cut);
		StaticParameter.need_time = System.currentTimeMillis();
		if (!StaticParameter.checkNetWorkInfo(_context)) {
			Toast.makeText(_context, StaticParameter.check_network,Toast.LENGTH_LONG)
					.show();
			return;
		}
		Message message = new Message();
	   	message.what = 3;
	   	message.obj = url;
	   	message.arg1 = is_full_screen ? 0 : 1;
		handler.sendMessage(message);
	}

	/**
	 * Handler() binds to the Looper of the thread that constructs LanveriaAPI, so getInstance must
	 * first run on a thread that has one, normally the main thread.
	 */
	private Handler handler = new Handler() {
		// Runs on the Looper thread. Case 1 checks the network again because connectivity can
		// change between posting and handling. isfullscreen is set before each window opens. For
		// case 3, msg.obj + "" turns a null url into "null".
		public void handleMessage(android.os.Message msg)  {
			LanveriaAPI.LanveriaData lanveria_data = new LanveriaAPI.LanveriaData(
					_context);
			mid = lanveria_data.getMid();
			switch (msg.what) {
			case 1:
				if (!StaticParameter.checkNetWorkInfo(_context)) {
					Toast.makeText(_context, StaticParameter.check_network,Toast.LENGTH_LONG)
							.show();
				    break;
				}
				StaticParameter.isfullscreen = true;
				PopupwindowManager.getInstance().showPopupWindow((Activity)_context, 11,StaticParameter.huodongAPI, mid,0, _huodong_hashmap);
				break;
			case 2:
				StaticParameter.isfullscreen = false;
				PopupwindowManager.getInstance().showPopupWindow((Activity)_context, 12,lanveria_data.getAPIUrl(), mid, msg.arg1, _huodong_hashmap);
				break;
			case 3:
				if(msg.arg1 == 1){
					StaticParameter.isfullscreen = false;
					PopupwindowManager.getInstance().showPopupWindow((Activity)_context, 13,msg.obj+"", mid, 0, _huodong_hashmap);
				}else{
					StaticParameter.isfullscreen = true;
					PopupwindowManager.getInstance().showPopupWindow((Activity)_context, 14,msg.obj+"", mid, 0, _huodong_hashmap);
				}
				break;	
				
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Stores the callback in StaticParameter, so only the most recently registered close callback
	 * is kept.
	 */
	public void getCloseCallBack(CloseCallBack callback) {
		StaticParameter.close = callback;
	}
	/**
	 * Same single-slot storage as above, in the separate single_close slot.
	 */
	public void getRelatedCloseCallBack(CloseCallBack callback) {
		StaticParameter.single_close = callback;
	}

	/**
	 * Returns "CH" for every type.
	 */
	public String getLangeType(int type){
		return "CH";
	}
}
