/*
 * Passes a JSON string from the click parameter to a class and method named in StaticParameter.
 * The method is invoked by reflection on a fresh instance with the current call type and the JSON
 * text, and the SDK is then shut down through Constants.close().
 */
package com.lanveria.jsontoview.event.click;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.L;
import com.solmelor.data.StaticParameter;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class GoToOnClickListener extends BaseOnClickListener {
    private static final String TAG="GoToOnClickListener";

    @Override
    public void Click(View v) {
        // A null parameter is only logged here and is still passed on to goTo.
        if (param==null){
            L.d(TAG,"SDK 跳转数据为空");
        }
        goTo(param);
    }

    /**
     * 功能：SDK向Lua调转界面
     * @param json_str
     */
    public void goTo(String json_str) {
        try {
            // 将字符串转换成JSON对象
            JSONObject json = new JSONObject(json_str);
            // The JSON is echoed in a long toast only while StaticParameter.is_toast_show is set.
            if (StaticParameter.is_toast_show) {
                Toast.makeText(StaticParameter._context, json.toString(), Toast.LENGTH_LONG).show();
            }
            Log.i("sdk2.0 调用lua方法", json_str);
            String currentCall_LUA_TYPE = StaticParameter.current_calllua_type;
            // Needs a public no-argument constructor and a public method taking two Strings; any
            // failure, including invalid JSON, is caught and logged.
            Class handMachine = Class.forName(StaticParameter.call_lua);
            // 创建方法
            Method method = handMachine.getMethod(StaticParameter.call_lua_method,String.class,String.class);
            // 执行方法
            method.invoke(handMachine.newInstance(), currentCall_LUA_TYPE,json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG,"SDK跳转失败");
        }
        // Reached whether or not the call succeeded, so every click ends with Constants.close().
        close();
    }

    /**
     * 功能：关闭关闭界面，退出SDK
     */
    private void close() {
        Constants.close();
    }
    @Override
    public void setParam(String param) {
        this.param=param;
    }
}
