/*
 * Submits a dynamic dialog's form. On click it finds the LanveriaDialog stored as a tag on the
 * root view, dismisses it, and collects the trimmed text of every TextView in the dialog's
 * id-to-view map. That map goes to the URL Config.get_submit builds from the click parameter, and
 * the request runs on a pooled background thread; the response is only logged.
 */
package com.lanveria.jsontoview.event.click;

import android.view.View;
import android.widget.TextView;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria.jsontoview.tool.DynamicView;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.window.LanveriaDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DialogSubmitOnClickListener extends BaseOnClickListener {
    private static final String TAG = "DialogSubmitOnClickListener";

    @Override
    public void Click(View v) {
        Map<String,View> map=null;
        try{
            View view = v.getRootView();
            if (view!=null){
                // The dialog is looked up under DynamicView.dialog_tag. A tag of another type
                // throws ClassCastException, which the catch swallows, leaving map null.
                LanveriaDialog dialog = (LanveriaDialog) view.getTag(DynamicView.dialog_tag);
                if (dialog!=null){
                    dialog.dismiss();
                    map = dialog.getMap();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            L.i(TAG,"提交DialogSubmit出现异常");
        }
        if (param==null){
        }else{
            HashMap<String,String> dataMap=new HashMap<>();
            // Nothing is sent when no dialog or no tracked views were found. Entries that are not
            // TextViews are skipped, though EditText counts as a TextView, so input fields are
            // included and the request may still carry an empty map.
            if (map==null||map.size()<=0){return;};
            Iterator<Map.Entry<String, View>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, View> entry = iter.next();
                String id = entry.getKey();
                View view_id = entry.getValue();
                if (view_id instanceof TextView){
                    String data = ((TextView) view_id).getText().toString().trim();
                    dataMap.put(id, data);
                }
            }
            String setUserInfoUrl = Config.get_submit(param, dataMap);
            NetWrokRunnable task=new NetWrokRunnable(setUserInfoUrl,new NetworkCallBack(){
                @Override
                public void loadJsonDataSuccess(String json_str) {
                    L.i(TAG,json_str);
                }
                @Override
                public void loadJsonDataFailure() {
                }
            });
            ThreadPoolFactory.getThreadPool().execute(task);
        }

    }

    @Override
    public void setParam(String param) {
        this.param = param;
    }
}
