/*
 * Opens a full-screen activity dialog. The click parameter holds a view name and an activity id
 * separated by '|'. The id is turned into a data URL through Config, and both go to showFullDialog
 * with the inherited callback; showAct does the same from direct arguments.
 */
package com.lanveria.jsontoview.event.click;

import android.view.View;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;

public class ActOnClickListener extends BaseOnClickListener {
    private static final String TAG = "ActOnClickListener";
    private String jsonViewName;
    private String actId;


    @Override
    public void Click(View v) {
        if (param==null){return;}
        try {
            // A parameter without '|' yields one element, so reading prms[1] throws and the catch
            // ends the click before any dialog is shown.
            String []prms=param.split("\\|");
            jsonViewName=prms[0];
            actId=prms[1];
        }catch (Exception e){
            L.i(TAG,"活动中心进入点击事件参数错误");
            e.printStackTrace();
            return;
        }
        String dataActUrl=Config.getAct_conf_url(actId);
        L.i(TAG,"当前进入活动id数据地址为url:"+dataActUrl);
        showFullDialog(jsonViewName,dataActUrl,callBack);
    }

    public void showAct(String jsonViewUrl,int actId){
        String dataActUrl=Config.getAct_conf_url(actId+"");
        L.i(TAG,"当前进入活动id数据地址为url:"+dataActUrl);
        showFullDialog(jsonViewUrl,dataActUrl,callBack);
    }

    @Override
    public void setParam(String param) {
        this.param=param;
    }
}
