/*
 * Holds server addresses, the JSON cache directory and load timeouts, and tears down shared UI
 * state. Static fields are filled in order when the class loads: the URLs are copied from
 * StaticParameter, the cache directory is created under DynamicView.context's files directory, and
 * SERVER_URL is fixed to the JSON address, so a later cut_server call does not change SERVER_URL.
 */
package com.lanveria.jsontoview.util;

import android.app.Dialog;

import com.lanveria.jsontoview.factory.ViewPoolFactory;
import com.lanveria.jsontoview.tool.DynamicView;
import com.solmelor.data.StaticParameter;

import java.io.File;
import java.util.Iterator;

public class Constants {

	//当前返回数据接口 地址
	public static String data_server_url = StaticParameter.current_url;
	//当前获取推荐json地址
	public static String json_server_url = StaticParameter.json_path;
	
	//json cache文件存放地址
	public static final File JSON_CACHE_FILE = Constants.getCache(DynamicView.context.getFilesDir(), "act");
	//载入json时间   超出时间取缓存数据
	public static final int JSON_LOAD_TIME_OUT = 5000;
	//读取json时间   超出时间取缓存数据
	public static final int JSON_LOAD_READ_OUT = 5000;
	
	
	//当前服务器地址
	public static final String SERVER_URL = getServerUrl(2);
	
	/**
	 * 获取服务器地址  0 默认地址   1 数据接口地址     2 json地址
	 * @param cut
	 * @return
	 */
	public static String getServerUrl(int cut){
		// Codes other than 0, 1 and 2 return this default address.
		String server_url = "http://172.20.133.18/";;
		switch (cut) {
		case 0:
			//默认服务器地址
			server_url = "http://172.20.133.18/";
			break;
		case 1:
			//正式服务器地址  数据接口地址
			server_url = data_server_url;
			break;
		case 2:
			//正式json地址
			server_url = json_server_url;
			break;
		}
		return server_url;
	}
	/**
	 * 切换服务器地址   0 默认  1 上线服务        2 测试服务器
	 */
	public static void cut_server(int cut){
		switch (cut) {
		case 0:
			//默认
			break;
		case 1:
			//正式数据服务器地址
			//正式json服务器地址
			data_server_url = "http://192.168.204.68/operating/web/index.php?";
			json_server_url = "http://192.168.204.68/web/cdn/sdk/1000/";
			break;
		}
	}
	
	/**
	 * mkdir creates only the last directory and its result is not checked, so the returned File
	 * may not exist.
	 */
	public static File getCache(File file,String dir) {
		File cache = new File(file, dir);
		if(!cache.exists()){
			cache.mkdir();
		}
		return cache;
	}
	
	/**
	 * 关闭当前报错的dialog和hashMap 和各种数据
	 */
	public static void close() {
		// Each dialog is dismissed and removed through the iterator, which avoids a
		// ConcurrentModificationException while the list is walked.
		if (StaticParameter.listDialog != null && !StaticParameter.listDialog.isEmpty()) {
			Iterator<Dialog> iterator = StaticParameter.listDialog.iterator();
			while (iterator.hasNext()) {
				Dialog next = iterator.next();
				next.dismiss();
				iterator.remove();
			}
			StaticParameter.listDialog.clear();
		}
		if (StaticParameter.processDialog != null) {
			StaticParameter.processDialog.dismiss();
			StaticParameter.processDialog = null;
		}
		ViewPoolFactory.getInstace().clear();
		if (StaticParameter.close != null) {
			StaticParameter.close.close();
		}
		// act_id and CDN are nulled, so the next activity must set them again through
		// getAct_conf_url and the activity list reply.
		Config.act_id = null;
		StaticParameter.CDN = null;
		System.gc();
	}
}
