/*
 * Configures a WebView for pages that talk to a Client bridge, and routes their navigation,
 * prompts, console signals and download links. The constructor sets everything up: a software
 * layer, cache and history flush, JavaScript, and clients for page loading and chrome events.
 * Links to the page's own host, or to StaticParameter.current_url's host, load in place; anything
 * else goes to an external ACTION_VIEW activity. Console messages containing "clientSdk" and JS
 * prompts call back into the page through loadurl, which posts to handler so loadUrl runs on the
 * handler's thread. webview_loading_time is shared by the progress, finish and back-key code to
 * detect stalled loads.
 */
package com.lanveria.jsontoview.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.window.LanveriaInputDialog;
import com.solmelor.client.Client;
import com.solmelor.data.StaticParameter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.json.JSONStringer;

@SuppressLint("SetJavaScriptEnabled")
public abstract class BaseWebView extends WebView implements WebViewInterface {

    /**
     * Start of the current stall window; 0 means no load is pending and is set on progress 100,
     * page finish and back navigation.
     */
    private Long webview_loading_time;
    /**
     * Set only once, so the time logged in onPageFinished counts from construction, not from each
     * page's start.
     */
    private Long start_time;
    protected Context mContext;


    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        webview_loading_time = System.currentTimeMillis();
        start_time = System.currentTimeMillis();

        // 通过反射设置软件渲染层
        try {
            // Reflection failures only print a stack trace and leave the default layer type in
            // place.
            Method setLayerTypeMethod = getClass().getMethod("setLayerType", int.class, Paint.class);
            if (setLayerTypeMethod != null) {
                setLayerTypeMethod.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // 清掉浏览器缓存
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Data is dropped while caching is off; the mode then switches to LOAD_CACHE_ELSE_NETWORK,
        // which serves cached resources whenever present.
        clearCache(true);
        clearView();
        clearHistory();
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 结束
        WebSettings settings = getSettings();
        // 设置WebView是否使用内置缩放机制
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        // Required for the javascript: URLs that onReceivedError and loadurl load.
        settings.setJavaScriptEnabled(true);// 启用js
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        this.setBackgroundColor(Color.TRANSPARENT);
        settings.setDefaultTextEncodingName("utf-8");
        requestFocus();
        setFocusable(true);
        setFocusableInTouchMode(true);

        setDownloadListener(new WebViewDownLoadListener());
        setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i("huodong", url);
                // 别的站点的页面不进带 client 桥的视图，交给浏览器打开
                String host = Uri.parse(url).getHost();
                if (host == null || !(host.equalsIgnoreCase(Uri.parse(String.valueOf(view.getUrl())).getHost())
                        || StaticParameter.current_url != null && host.equalsIgnoreCase(Uri.parse(StaticParameter.current_url).getHost()))) {
                    try {
                        // A missing handler activity is ignored, and returning true still cancels
                        // the in-view load.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                long loaddingTime = System.currentTimeMillis() - start_time;
                L.i("url日志地址：加载时间", loaddingTime + "");
                // Clearing history after every page limits what canGoBack later reports to the
                // back-key listener.
                webview_loading_time = 0L;
                clearHistory();
                clearCache(true);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Replaces the failed page's body with a centred message by running script in the
                // view.
                String data = "页面访问出现异常，请退出重试！";
                view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;top:50%;left:50%;-webkit-transform:translate(-50%,-50%)'>"
                        + data + "</p>\"");
            }

        });

        setWebChromeClient(new WebChromeClient() {

            @SuppressWarnings("deprecation")
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                if (message.contains("clientSdk")) {
                    Log.i("监测到特定规则", message);
                    JSONObject obj;
                    try {
                        // The console message must be JSON text such as {"clientSdk":{...}}; only
                        // the inner object is passed to goTo. Parse errors, or a
                        // StaticParameter._context that is not an Activity, are ignored.
                        obj = new JSONObject(message);
                        JSONObject temp_obj = obj.getJSONObject("clientSdk");
                        new Client((Activity) StaticParameter._context).goTo(temp_obj.toString());
                    } catch (Exception e) {

                    }

                }

                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: a reset stamp is restarted by the first progress below 100, and
                // progress 100 clears it and returns. An update arriving more than Timeout after
                // the stamp shows the toast and restarts the window. The check runs only when
                // progress events arrive.
                if (webview_loading_time == 0 && newProgress != 100) {
                    webview_loading_time = System.currentTimeMillis();
                }

                if (newProgress == 100) {
                    webview_loading_time = 0L;
                    return;
                }
                if (System.currentTimeMillis() - webview_loading_time > StaticParameter.Timeout) {
                    webview_loading_time = System.currentTimeMillis();
                    Toast.makeText(mContext, StaticParameter.network_bad_toast, Toast.LENGTH_SHORT).show();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url,
                                      String message, String defaultValue,
                                      final JsPromptResult result) {

                try {

                    // defaultValue must be JSON carrying return_name and return_method; if it does
                    // not parse, the outer catch cancels the prompt.
                    final JSONObject obj = new JSONObject(defaultValue);

                    // An empty AlertDialog hosts the view built by LanveriaInputDialog.Builder.
                    final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                    LanveriaInputDialog.Builder builder = new LanveriaInputDialog.Builder(mContext, obj);
                    builder.setPositiveButton("确定");
                    builder.setNegativeButton("取消");
                    builder.setCallback(new LanveriaInputDialog.InputDialog() {

                        @Override
                        public void CallBack(String results) {
                            try {
                                // Example: input "abc" with return_name "n" and return_method "f"
                                // runs f('{"return_content":"abc","return_name":"n"}') and
                                // confirms the prompt with "abc".
                                JSONStringer json_string = new JSONStringer();
                                json_string.object().key("return_content")
                                        .value(results).key("return_name")
                                        .value(obj.getString("return_name"))
                                        .endObject();
                                loadurl(obj.getString("return_method"), json_string
                                        .toString());
                                result.confirm(results);
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If return_name or return_method is missing, the prompt is
                                // cancelled instead of confirmed.
                                result.cancel();
                                dialog.cancel();
                            }

                        }

                        @Override
                        public void CancelBack() {
                            // Cancel still confirms the prompt, with no value.
                            result.confirm();
                            dialog.cancel();
                        }
                    });
                    dialog.setView(builder.create());
                    dialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                    result.cancel();
                }
                // Returning true claims the prompt, so one of the callbacks above must confirm or
                // cancel result.
                return true;
            }

        });
        if (StaticParameter.WebFuncList != null) {
            // The bridge is bound to the constructor's context, so constructing this view from a
            // non-Activity context throws ClassCastException when WebFuncList is set.
            addJavascriptInterface(new Client((Activity) context),
                    StaticParameter.WebFuncList);
        }
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled. With history the view goes back and clears the
                // stall timer; without it, data is cleared and the key is still consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
                        webview_loading_time = 0L;
                        goBack();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK && !canGoBack()) {
                        clearHistory();
                        clearCache(true);
                        clearView();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * The only message code handled by handler.
     */
    private static final int HUODONG_CALL_JS = 2;

    public void loadurl(String method, String url) {
        // 转义反斜杠和单引号，使参数在js单引号字符串中保持原样
        String escaped = url == null ? null : url.replace("\\", "\\\\").replace("'", "\\'");
        Message msg = new Message();
        msg.what = HUODONG_CALL_JS;
        msg.obj = "javascript:" + method + "('" + escaped + "')";
        // Posting lets loadurl be called from any thread, such as the prompt callback.
        handler.sendMessage(msg);
    }

    //处理主线程消息，通过消息来通信
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case HUODONG_CALL_JS:
                        loadUrl(msg.obj.toString());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hands every download to an ACTION_VIEW activity for the URL instead of downloading in the
     * view.
     */
    private class WebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {

            Log.d("mahjong", "活动是否需要下载，下载的地址 ： " + url);
            Log.d("mahjong", "活动是否需要下载，下载的大小 ： " + contentLength);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            BaseWebView.this.mContext.startActivity(intent);

        }
    }
}
