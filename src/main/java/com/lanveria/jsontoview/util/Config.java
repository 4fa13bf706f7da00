/*
 * Builds server request URLs for activity pages and data from shared static state:
 * StaticParameter's base URL and appid, query fragments from the LanveriaData instance, and the
 * static act_id. getAct_conf_url stores act_id, and get_submit, getAct_id_WebView,
 * getAct_id_WebView_new and getActUrl read it, so it has to run first. context and lanveriaAPI are
 * taken from DynamicView.context when the class first loads, so that context must be set before
 * Config is touched.
 */
package com.lanveria.jsontoview.util;

import android.content.Context;

import com.lanveria.jsontoview.tool.DynamicView;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Config {
	//Context
	public static Context context = DynamicView.context;
	//数据
	public static Map<String, String> data = new HashMap<String, String> ();
	
	public static final int LIST_DATA = 1;

	
	private static final String TAG = "Config";
	/**
	 * 当前游戏活动id
	 */
	public static String act_id = "";
	
	public static LanveriaAPI lanveriaAPI = LanveriaAPI.getInstance(context);
	public static LanveriaAPI.LanveriaData lanveriaData = lanveriaAPI.getLanveriaData(context);
	
	

	/**
	 * Appended unencoded after "&p=data"; the pipe-separated list names the extra keys requested
	 * with the activity data.
	 */
	public static String conf = "&extra[keys]=conf|data_interface|rewardlistAll";
	public static String getRecord = "|rewardlistAll";
	
	
	/**
	 * 通过活动id获取json数据
	 * @param act_id
	 * @return String 生成url
	 */
	public static String getAct_conf_url(String act_id){
		// Overwrites the shared act_id that the later builders read.
		Config.act_id = act_id;
		StringBuffer act_conf = new StringBuffer();
		act_conf.append(StaticParameter.current_url);
		// Example: act_id "12" gives current_url, then "?m=activities&act_id=12&appid=" with
		// StaticParameter.appid and "&", then the API and serialize fragments, "&p=data" and conf.
		act_conf.append("?m=activities&act_id="+act_id+"&appid="+StaticParameter.appid+"&");
		act_conf.append(lanveriaData.getAPIUrl());
		act_conf.append(lanveriaData.getSerializeUrl());
		act_conf.append("&p=data");//相应的数据请求
		act_conf.append(conf);//数据请求的补充
		return act_conf.toString();
	}
	
	/**
	 * 
	 * 活动列表  最新   当前在线   选择
	 * @return String 生成url
	 */
	public static String getAct_list_url(){
		StringBuffer act_conf = new StringBuffer();
		act_conf.append(StaticParameter.current_url);
		act_conf.append("?m=activities&p=sdkonline&appid="+StaticParameter.appid+"&");
		act_conf.append(lanveriaData.getAPIUrl());
		act_conf.append(lanveriaData.getSerializeUrl());
		return act_conf.toString();
	}

	
	/**
	 * 提交活动数据      p=data  pss encrypter  reloadjson
	 * @param p
	 * @param dataMap
	 * @return String 生成url
	 */
	public static String get_submit(String p,Map<String, String> dataMap){
		StringBuffer act_conf = new StringBuffer();
		act_conf.append(StaticParameter.current_url);
		act_conf.append("?m=activities&act_id="+act_id+"&appid="+StaticParameter.appid+"&");
		act_conf.append(lanveriaData.getAPIUrl());
		act_conf.append(lanveriaData.getSerializeUrl());
		act_conf.append("&p="+p);//相应的数据请求
		
		// Only values are URL-encoded as UTF-8; keys go in raw, and parameters follow the map's
		// iteration order. UTF-8 is supported on every Java platform, so the catch is not reached.
		if(dataMap != null && !dataMap.isEmpty()){
			
			Iterator<Map.Entry<String, String>> daterator = dataMap.entrySet().iterator();
			while (daterator.hasNext()) {
				Map.Entry<String, String> next = daterator.next();
				String key = next.getKey();
				String values = next.getValue();
				try {
					act_conf.append("&"+key+"="+URLEncoder.encode(values,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		
		}
		return act_conf.toString();
	}
	
	
	/**
	 * 获取用户信息
	 * @param act_id  游戏活动id
	 * @return String 生成url
	 */
	public static String getUserInfo_url(String act_id){
		StringBuffer act_conf = new StringBuffer();
		act_conf.append(StaticParameter.current_url);
		act_conf.append("?m=activities&p=getUserInfo"+"&act_id="+act_id+"&appid="+StaticParameter.appid+"&");
		act_conf.append(lanveriaData.getAPIUrl());
		act_conf.append(lanveriaData.getSerializeUrl());
		return act_conf.toString();
	}
	
	/**
	 * 获取当前活动页面地址
	 * @return String 生成url
	 */
	public static String getAct_id_WebView(){
		StringBuffer act_conf = new StringBuffer();
		act_conf.append(StaticParameter.current_url);
		act_conf.append("?m=activities&p=show"+"&act_id="+act_id+"&appid="+StaticParameter.appid+"&");
		act_conf.append(lanveriaData.getAPIUrl());
		act_conf.append(lanveriaData.getSerializeUrl());
		return act_conf.toString();
	}
	
	/**
	 * 获取当前新活动页面地址
	 * @return String 生成url
	 */
	public static String getAct_id_WebView_new(){
		StringBuffer act_conf = new StringBuffer();
		act_conf.append(StaticParameter.current_url);
		act_conf.append("?m=activities&p=index&appid="+StaticParameter.appid+"&");
		act_conf.append(lanveriaData.getAPIUrl());
		act_conf.append(lanveriaData.getSerializeUrl());
		// The part after "#" is a client-side route naming the activity and is not sent to the
		// server with the request.
		act_conf.append("&#act/"+act_id);
		return act_conf.toString();
	}
	
	public static String getActUrl(){
		// Ids that NetWorkUtil never recorded count as new, so they get the hash-route page.
		if(NetWorkUtil.isNewUrl(act_id)){
			return getAct_id_WebView_new();
		}else{
			return getAct_id_WebView();
		}
	}
	
	
	/**
	 * 获取官网首页地址
	 * @return
	 */
	public static String getHomeUrl(){
		StringBuffer act_conf = new StringBuffer();
		act_conf.append(StaticParameter.current_url);
		act_conf.append("?m=activities&p=index&appid="+StaticParameter.appid+"&");
		act_conf.append(lanveriaData.getAPIUrl());
		act_conf.append(lanveriaData.getSerializeUrl());
		// Same page as the new-style activity view, routed to "index" instead of an activity.
		act_conf.append("&#index");
		return act_conf.toString();
	}
	
	
}
