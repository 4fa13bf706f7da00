/*
 * Receives key/value pairs through callLua and only writes them to the Android info log.
 */
package com.lanveria.jsontoview;

import android.util.Log;

public class HandMachine {

	
	 private static final String TAG = "HandMachine";

	   public void callLua(String key , String value){
		   Log.i(TAG, "lua游戏端获取到数据-----key:"+key+"----->value:"+value);
	  }
}
