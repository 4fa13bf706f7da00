/*
 * Shows a normal dialog whose layout and data URL come from the click parameter. 'view|key'
 * derives the data URL from the key, while a bare view name falls back to the activity config URL
 * for Config.act_id.
 */
package com.lanveria.jsontoview.event.click;

import android.view.View;

import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;

public class DialogOnClickListener extends BaseOnClickListener {
    private static final String TAG = "DialogOnClickListener";
    /**
     * Package-private callback handed to showNormalDialog; nothing in this class assigns it.
     */
    BaseActionListener.CallBack back;

    @Override
    public void Click(View v) {
        if (param == null) {
        } else {
            String json_view = null;
            String json_data=null;
            if (param.contains("|")) {
                String prms[] = param.split("\\|");
                json_view = prms[0];
                try {
                    // If split leaves one element (e.g. 'card|', whose trailing empty part is
                    // dropped), prms[1] throws, json_data stays null and the dialog is still
                    // shown. The literal 'getUserInfo' (any case) selects the user-info URL; any
                    // other key goes through Config.get_submit with no extra data.
                    json_data=prms[1];
                    if("getUserInfo".equalsIgnoreCase(json_data)){
                        json_data = Config.getUserInfo_url(Config.act_id);
                    }else {
                        json_data = Config.get_submit(prms[1],null);
                    }
                }catch (Exception e) {
                    System.out.print("hint: dialog not data url");
                }
                L.i(TAG, "Dialog数据地址：" + json_data);
            } else {
                json_view=param;
                json_data=Config.getAct_conf_url(Config.act_id);
            }
            showNormalDialog(json_view, json_data,back);
        }
    }

    @Override
    public void setParam(String param) {
        this.param = param;

    }
}
