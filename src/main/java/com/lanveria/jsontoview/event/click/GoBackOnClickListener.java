/*
 * Back button for a dialog that may host a WebView tagged 'sdk_webview'. It steps back through
 * page history while it can; at the first page it clears the WebView's history, cache and view,
 * then closes the dialog. Without such a WebView it just closes.
 */
package com.lanveria.jsontoview.event.click;

import android.view.View;
import android.webkit.WebView;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.util.L;

public class GoBackOnClickListener extends BaseOnClickListener {
    @Override
    public void Click(View v) {
        WebView lanveriaWebView= (WebView) getRootView().findViewWithTag("sdk_webview");
        if (lanveriaWebView!=null){
            if (lanveriaWebView.canGoBack()){
                L.d("回退：  webview可以回退");
                lanveriaWebView.goBack();
            }else if(!lanveriaWebView.canGoBack()){
                L.d("回退：  webview不可以回退");
                lanveriaWebView.clearHistory();
                lanveriaWebView.clearCache(true);
                lanveriaWebView.clearView();
                closeDialog();
            }
        }else{
            closeDialog();
        }
    }

    @Override
    public void setParam(String param) {

    }
}
