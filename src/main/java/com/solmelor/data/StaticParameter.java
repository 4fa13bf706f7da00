/*
 * Holds process-wide static settings for an activity-centre SDK: server addresses, localized toast
 * texts, layout and dialog flags, and share or payment identifiers, all read and written directly
 * by other classes. CutService rebuilds the request addresses for the test or production server,
 * and CutLanguge swaps the toast texts. The network and activity-count checks each run one
 * blocking HTTP request on a new thread, update a shared boolean, and then invoke a callback. The
 * static handler turns message codes into toasts. Call init before any check or handler message,
 * because both use the stored context.
 */
package com.solmelor.data;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solmelor.base.LanveriaCallBack;
import com.solmelor.base.CloseCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class StaticParameter {

    public static String sdkversion = "2.0";
    public static String url;//访问的总服务器地址
    public static String huodongUrl;//活动链接
    public static String huodongCountUrl;//检测活动数量
    public static String huodongAPI;//活动链接主体接口
    public static int refreshLoginActivityFlag;
    /**
     * Static fields initialize in declaration order, and url has not been assigned at that point,
     * so this starts as null and changes only when CutService assigns it.
     */
    public static String current_url = url;
    public static String WebFuncList = "client";
    public static boolean is_sdk_back_button = false;
    public static String call_lua;
    public static String call_lua_method;
    public static String current_calllua_type;
    public static String act_id;
    public static long Timeout = 10000;
    public static int huodonglayoutbg = 0;
    public static long keyTime = 0;
    public static String push_actid;
    public static String abs_act_poster;
    public static float default_textsize;
    public static float standard_textsize = 12;
    public static String json_path;
    /**
     * Only the plain default is set here; any reader of this flag is elsewhere.
     */
    public static boolean OrSaveJsonView = true;
    public static String CDN;
    public static String loading_view_error = "页面加载失败";
    public static String download_failure = "下载失败,请检查网络";
    public static String check_network = "网络连接出现异常，请检查网络再试！";
    public static String network_bad_toast = "您的网络状况不佳，加载时间过长...";
    public static String close_webview_toast = "再按一次退出活动中心";
    public static String network_error_toast = "获取网络数据异常，请稍后再试！";
    public static String refresh_webview_toast = "刷新成功";
    public static String loading = "加载中...";
    public static String get_act_count_fail = "获取活动数目失败...";
    public static int huodong_anim_in = 3;
    public static int huodong_anim_out = 0;
    public static boolean isfullscreen = true;
    public static int service_cut = 0;//0为正式环境，1为测试环境
    public static int current_service = 1;
    public static boolean is_toast_show = false;
    public static boolean is_close_huodong = false;
    public static boolean has_get_related = false;
    public static boolean is_act_id = false;
    public static int language_type = 0;
    public static boolean has_show_huodong = false;
    public static boolean is_need_qqshare_callback = false;
    public static String hint_cut_url = "必须提供正式域名，才能切换到正式服务器哦！";
    public static int screen_width;
    public static int screen_height;
    public static int standard_width = 1280;
    public static int standard_height = 800;
    public static int loading_dialog_bg = 0;
    public static int loading_dialog_show = 0;
    public static int loading_dialog_hint = 0;
    public static int loading_button_bg = 0;
    public static int loading_dialog_show_anim = 2;
    /**
     * Written by the count checks from their worker threads and also handed to their callbacks; it
     * is true only when the first count request answered HTTP 200.
     */
    public static boolean isCountRight = false;
    /**
     * Same pattern as isCountRight, for the activity-page checks.
     */
    public static boolean isNetWorkRight = false;
    public static int sub_huodonglayoutbg = 0;
    public static boolean is_show_loading_cancel = true;
    public static boolean isHuodongWindow = false;
    public static boolean isLeftHuodongWindow = false;
    public static boolean isLeftRelatedHuodongWindow = false;
    public static boolean dialog_color_transparent = true;
    public static String WB_APP_ID;
    public static String WX_SHARE_TYPE;
    public static String WX_APP_ID;
    public static String PRO_ID;
    public static String USER_IP;
    public static String PAY_URL = "http://192.168.204.68/operating/web/index.php?";
    public static String ALIPAY_INFO;
    public static String QQ_SHARE_TYPE;
    public static String QQ_API_ID;
    public static boolean isShowHuodong = false;
    public static boolean isShowInputDialog = false;
    /**
     * Both callbacks are null until some other class assigns them.
     */
    public static CloseCallBack close;
    public static CloseCallBack single_close;

    public static ViewGroup.LayoutParams layoutparams;
    public static Dialog processDialog = null;
    /**
     * A shared mutable list of dialogs; nothing here adds to it or removes from it.
     */
    public static List<Dialog> listDialog = new ArrayList<Dialog>();
    /**
     * The URL strings below read appid only once, when the class loads, so assigning appid later
     * does not reach them until CutService rebuilds them. checkNetWorkInfo and getNetWorkAccess,
     * by contrast, compare against appid on every call.
     */
    public static String appid = ""; //在这里输入您的APPID
    public static String secret_key = ""; //平台已经获得的秘钥

    /**
     * Written only by init; the worker threads and the handler's toasts all read it, so it must be
     * set before any of them runs.
     */
    public static Context _context;

    /**
     * These request addresses are concatenated at class initialization. CutService(1) reassigns
     * the same values, and CutService(0) replaces them with addresses built on url.
     */
    public static String get_related = "http://192.168.204.68/operating/web/index.php" + "?m=activities&p=actrelated&" + "appid="+ appid+"&";
    public static String related_url;
    public static String related_act = "";
    public static String FirstUrl = "http://192.168.204.68/operating/web/index.php" + "?m=activities&p=index&" + "appid="+ appid+"&";
    public static String CountUrl = "http://192.168.204.68/operating/web/index.php" + "?m=activities&p=actrelated&" + "appid="+ appid+"&";
    public static String StartUrl = "http://192.168.204.70/apps/interface.php" + "?m=apps&p=data";
    public static String SendPHPUrl = "http://192.168.204.70/apps/interface.php" + "?m=data&p=initdata&" + "appid="+ appid+"&";
    public static String SecondUrl = "http://192.168.204.70/apps/interface.php" + "?m=apps&p=data&" + "appid="+ appid+"&";
    public static String url_redirect;//地址列表
    public static String new_push_url;//推送活动数量
    public static String abs_api = "/?m=activities&p=sdkconfig";//ACTIVITY_URL 后的配置接口
    /**
     * The array has two slots, and both stay null until another class fills them.
     */
    public static String[] hall_api = new String[2];
    public static String PHPUrl;
    public static String Message;
    public static String WEBPAY;
    public static String ACTIVITY_URL;
    public static String new_wx_server_name;
    public static String new_wx_default;
    public static String data;
    public static int page_num = 0;//活动数量

    /**
     * Keeps the given context in a static field for the life of the class, replacing any earlier
     * one.
     */
    public static void init(Context context) {
        _context = context;
    }


    /**
     * Reassigns only the seven switchable toast texts; loading_view_error, download_failure and
     * hint_cut_url stay as they are. Any value outside 0–4 changes nothing, so the texts from the
     * last valid call remain.
     */
    public static void CutLanguge(int i) {
        if (i == 0) {//普通话
            check_network = "网络连接出现异常，请检查网络再试！";
            network_bad_toast = "您的网络状况不佳，加载时间过长...";
            close_webview_toast = "再按一次退出活动中心";
            network_error_toast = "获取网络数据异常，请稍后再试！";
            refresh_webview_toast = "刷新成功";
            loading = "加载中...";
            get_act_count_fail = "获取活动数目失败...";
        } else if (i == 1) {//泰语
            check_network = "\u0e01\u0e32\u0e23\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e40\u0e19\u0e47\u0e15\u0e1c\u0e34\u0e14\u0e1b\u0e01\u0e15\u0e34 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e15\u0e23\u0e27\u0e08\u0e2a\u0e2d\u0e1a\u0e41\u0e25\u0e30\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e04\u0e48\u0e30!";
            network_bad_toast = "\u0e40\u0e19\u0e47\u0e15\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e44\u0e21\u0e48\u0e14\u0e35\u0e04\u0e48\u0e30 \u0e40\u0e27\u0e25\u0e32\u0e43\u0e19\u0e01\u0e32\u0e23\u0e42\u0e2b\u0e25\u0e14\u0e19\u0e32\u0e19\u0e40\u0e01\u0e34\u0e19\u0e44\u0e1b";
            close_webview_toast = "\u0e01\u0e14\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e28\u0e39\u0e19\u0e22\u0e4c\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e04\u0e48\u0e30";
            network_error_toast = "\u0e01\u0e32\u0e23\u0e23\u0e31\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e40\u0e19\u0e47\u0e15\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27 \u0e42\u0e1b\u0e23\u0e14\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e04\u0e48\u0e30!";
            refresh_webview_toast = "\u0e23\u0e35\u0e40\u0e1f\u0e23\u0e0a\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08";
            loading = "\u0e01\u0e33\u0e25\u0e31\u0e07\u0e42\u0e2b\u0e25\u0e14\u0e2d\u0e22\u0e39\u0e48...";
            get_act_count_fail = "\u0e01\u0e32\u0e23\u0e42\u0e2b\u0e25\u0e14\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27...";
        } else if (i == 2) {//印尼语
            check_network = "Koneksi gagal, harap periksa kembali koneksi kamu!";
            network_bad_toast = "Koneksi gagal, harap periksa kembali koneksi kamu!";
            close_webview_toast = "Tekan lagi untuk keluar dari Pengumuman Event";
            network_error_toast = "Gagal menarik data, silakan coba lagi!";
            refresh_webview_toast = "Refresh berhasil";
            loading = "Loading...";
            get_act_count_fail = "Gagal menarii data event...";
        } else if (i == 3) {//繁体
            check_network = "網絡連接出現異常，請檢查網絡再試！";
            network_bad_toast = "您的網絡狀況不佳，加載時間過長...";
            close_webview_toast = "再按一次退出活動中心";
            network_error_toast = "獲取網絡數據異常，請稍後再試！";
            refresh_webview_toast = "刷新成功";
            loading = "加載中...";
            get_act_count_fail = "獲取活動數目失敗...";
        } else if (i == 4) {//英文
            check_network = "Network connection is abnormal, please try again check the network.";
            network_bad_toast = "Your network condition, the loading time is too long...";
            close_webview_toast = "Again according to the exit";
            network_error_toast = "Access to the network data is unusual, please try again later.";
            refresh_webview_toast = "Refresh the success";
            loading = "Loading ...";
            get_act_count_fail = "Failed to get activity number...";
        }
    }

    /**
     * Records the choice in service_cut before branching. For 1, it points the addresses at the
     * fixed test hosts. For 0, it derives them from url; for example, with url set to B, FirstUrl
     * becomes B + "/?m=activities&p=index&appid=" + appid + "&". Any other value changes only
     * service_cut and has_get_related.
     */
    public static void CutService(int i) {

        service_cut = i;
        if (i == 1) {

            current_url = "http://192.168.204.68/operating/web/index.php";
            get_related = "http://192.168.204.68/operating/web/index.php" + "?m=activities&p=actrelated&" + "appid="+ appid+"&";
            FirstUrl = "http://192.168.204.68/operating/web/index.php" + "?m=activities&p=index&" + "appid="+ appid+"&";
            CountUrl = "http://192.168.204.68/operating/web/index.php" + "?m=activities&p=actrelated&" + "appid="+ appid+"&";
            SendPHPUrl = "http://192.168.204.70/apps/interface.php" + "?m=data&p=initdata&" + "appid="+ appid+"&";
            SecondUrl = "http://192.168.204.70/apps/interface.php" + "?m=apps&p=data&" + "appid="+ appid+"&";
        } else if (i == 0) {
            // url_redirect and new_push_url are assigned only in this branch, so they stay null
            // under the test server or when url is missing.
            if (url != null) {
                current_url = url;
                get_related = url + "/?m=activities&p=actrelated&" + "appid="+ appid+"&";
                FirstUrl = url + "/?m=activities&p=index&" + "appid="+ appid+"&";
                CountUrl = url + "/?m=activities&p=actrelated&" + "appid="+ appid+"&";
                SendPHPUrl = "http://stats.example/interface.php" + "?m=data&p=initdata&" + "appid="+ appid+"&";
                SecondUrl = "http://stats.example/interface.php" + "?m=apps&p=data&" + "appid="+ appid+"&";
                url_redirect = url + "/?m=activities&p=address&";
                new_push_url = url + "/?m=activities&p=pushcount&" + "appid="+ appid+"&";
            } else {
                // Without a production base the addresses keep their previous values and
                // service_cut is still 0. The handler shows hint_cut_url as a toast on its own
                // thread.
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = hint_cut_url;
                handler.sendMessage(msg);
            }
        }
        // Cleared on every call, whatever the argument, so related-activity data is fetched again
        // for the newly selected server.
        has_get_related = false;
    }

    /**
     * Returns false only when both the mobile and the Wi‑Fi state are DISCONNECTED, DISCONNECTING
     * or UNKNOWN. Any other state, such as CONNECTING, counts as reachable, and so does a missing
     * connectivity service.
     */
    public static boolean checkNetWorkInfo(Context context) {

        // These three appid values skip the device check and always report a usable network.
        if (appid.equalsIgnoreCase("9802") || appid.equalsIgnoreCase("9006") || appid.equalsIgnoreCase("9007")) {
            return true;
        }
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan != null) {
            // If the device lacks either interface type, it returns true without checking the
            // state of the other.
            if ((conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null) || (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null)) {
                return true;
            }
            State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (((mobile == State.DISCONNECTED) || (mobile == State.DISCONNECTING) || (mobile == State.UNKNOWN))
                    && ((wifi == State.DISCONNECTED) || (wifi == State.DISCONNECTING) || (wifi == State.UNKNOWN))) {
                return false;
            }
            return true;
        }
        return true;


    }

    /**
     * Maps the connection state to a label string. The three appid values and a missing
     * connectivity service both give "UNKNOWN", and each missing interface type becomes a null
     * state instead of an exception.
     */
    public static String getNetWorkAccess(Context context) {

        if (appid.equalsIgnoreCase("9802") || appid.equalsIgnoreCase("9006") || appid.equalsIgnoreCase("9007")) {
            return "UNKNOWN";
        }
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan == null) {
            return "UNKNOWN";
        }
        // 设备可能没有移动网络或WIFI
        State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null : conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null : conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // Mobile is tested first, so when mobile and Wi‑Fi are both connected the result is
        // "WLAN"; "WIFI" comes back only when mobile is not connected.
        if (mobile == android.net.NetworkInfo.State.CONNECTED) {
            return "WLAN";
        } else if (wifi == android.net.NetworkInfo.State.CONNECTED) {
            return "WIFI";
        } else {
            return "UNKNOWN";
        }

    }

    /**
     * Any exception, including a null manager or a refused permission, is swallowed and gives the
     * empty string.
     */
    public static String getDeviceNo(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Runs the first activity-page check on a new thread. A 200 reply sets isNetWorkRight. A
     * non-200 reply or any exception triggers one request to SecondUrl, which may replace
     * huodongUrl but leaves the flag false. The callback then always runs on that worker thread,
     * not the UI thread.
     */
    public static void AutoNetWorkCheck(final LanveriaCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                // The flag is reset before the request, so any path other than a 200 on the first
                // request reports false.
                isNetWorkRight = false;
                try {
                    LanveriaAPI.LanveriaData mLanveriaData = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
                    // The address is huodongUrl, then huodongAPI, then the serialized query from
                    // LanveriaData, joined with no separator added; a null huodongUrl therefore
                    // becomes the text "null".
                    URL checkurl = new URL(huodongUrl + huodongAPI + mLanveriaData.getSerializeUrl());
                    HttpURLConnection conn = (HttpURLConnection) checkurl.openConnection();
                    System.out.println("第一个活动地址:" + huodongUrl + huodongAPI + mLanveriaData.getSerializeUrl());
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        HttpURLConnection conn2 = (HttpURLConnection) (new URL(SecondUrl)).openConnection();
                        conn2.setRequestMethod("GET");
                        if (conn2.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = conn2.getInputStream();
                            byte[] b = convertIsToByteArray(is);
                            String content = new String(b);
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.has("index_url")) {
                                // For example, if the reply carries index_url X, huodongUrl
                                // becomes X&. The next check then requests X& + huodongAPI +
                                // query, so the stored value must be ready to take more
                                // parameters.
                                huodongUrl = jsonObject.getString("index_url") + "&";
                            }
                        }
                    } else {
                        isNetWorkRight = true;
                    }
                }
                catch (Exception mE) {
                    // Any failure on the first request, including a malformed URL, gets the same
                    // SecondUrl fallback as a non-200 reply. Errors inside the fallback are
                    // ignored so that the callback still runs.
                    try {
                        HttpURLConnection conn2 = (HttpURLConnection) (new URL(SecondUrl)).openConnection();
                        conn2.setRequestMethod("GET");
                        if (conn2.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = conn2.getInputStream();
                            byte[] b = convertIsToByteArray(is);
                            String content = new String(b);
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.has("index_url")) {
                                huodongUrl = jsonObject.getString("index_url") + "&";
                            }
                        }
                    }
                    catch (Exception e) {
                        // 结果统一在最后回调
                    }
                }
                callback.execute(isNetWorkRight);
            }
        }.start();
    }

    /**
     * Like AutoNetWorkCheck, but it does not look up a new address. On a non-200 reply or an
     * exception it sends what 1, so the handler shows network_error_toast, and then it calls back
     * with false.
     */
    public static void AutoNetWorkCheck2(final LanveriaCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                isNetWorkRight = false;
                try {
                    LanveriaAPI.LanveriaData mLanveriaData = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
                    URL checkurl = new URL(huodongUrl + huodongAPI + mLanveriaData.getSerializeUrl());
                    HttpURLConnection conn = (HttpURLConnection) checkurl.openConnection();
                    System.out.println("第二个活动地址:" + huodongUrl + huodongAPI + mLanveriaData.getSerializeUrl());
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // A fresh Message is posted to the static handler, which shows the toast
                        // on its own looper thread rather than on this worker thread.
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        isNetWorkRight = true;
                    }
                }
                catch (Exception mE) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
                callback.execute(isNetWorkRight);
            }
        }.start();
    }

    /**
     * Follows the same two-step pattern as AutoNetWorkCheck, but for the count address. It checks
     * huodongCountUrl, sets isCountRight only on a 200 reply, and otherwise may replace
     * huodongCountUrl from SecondUrl's act_push field.
     */
    public static void AutoHuodongCountCheck(final LanveriaCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                isCountRight = false;
                try {
                    LanveriaAPI.LanveriaData mLanveriaData = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
                    URL checkurl = new URL(huodongCountUrl + huodongAPI + mLanveriaData.getSerializeUrl());
                    HttpURLConnection conn = (HttpURLConnection) checkurl.openConnection();
                    System.out.println("第一个数量地址:" + huodongCountUrl + huodongAPI + mLanveriaData.getSerializeUrl());
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        HttpURLConnection conn2 = (HttpURLConnection) (new URL(SecondUrl)).openConnection();
                        conn2.setRequestMethod("GET");
                        if (conn2.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = conn2.getInputStream();
                            byte[] b = convertIsToByteArray(is);
                            String content = new String(b);
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.has("act_push")) {
                                // For example, with act_push P the count address becomes P&. A
                                // reply without act_push leaves the old address unchanged.
                                huodongCountUrl = jsonObject.getString("act_push") + "&";
                            }
                        }
                    } else {
                        isCountRight = true;
                    }
                }
                catch (Exception mE) {
                    try {
                        HttpURLConnection conn2 = (HttpURLConnection) (new URL(SecondUrl)).openConnection();
                        conn2.setRequestMethod("GET");
                        if (conn2.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = conn2.getInputStream();
                            byte[] b = convertIsToByteArray(is);
                            String content = new String(b);
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.has("act_push")) {
                                huodongCountUrl = jsonObject.getString("act_push") + "&";
                            }
                        }
                    }
                    catch (Exception e) {
                        // 结果统一在最后回调
                    }
                }
                callback.execute(isCountRight);
            }
        }.start();
    }

    /**
     * A reporting variant of the count check: any failure sends what 2, so the handler shows
     * get_act_count_fail, and the callback then gets false.
     */
    public static void AutoHuodongCountCheck2(final LanveriaCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                isCountRight = false;
                try {
                    LanveriaAPI.LanveriaData mLanveriaData = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
                    URL checkurl = new URL(huodongCountUrl + huodongAPI + mLanveriaData.getSerializeUrl());
                    HttpURLConnection conn = (HttpURLConnection) checkurl.openConnection();
                    System.out.println("第二个数量地址:" + huodongCountUrl + huodongAPI + mLanveriaData.getSerializeUrl());
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    } else {
                        isCountRight = true;
                    }
                }
                catch (Exception mE) {
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
                callback.execute(isCountRight);
            }
        }.start();
    }

    /**
     * Reads the whole stream into memory and always closes it, even when a read fails. After an
     * IOException it returns the bytes gathered so far; an empty stream gives an empty array.
     */
    public static byte[] convertIsToByteArray(InputStream inputStream) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        try {
            // Each read can return up to 1024 bytes. For a 2500-byte body that could be 1024, 1024
            // and then 452 before -1 ends the loop; only the length actually read is copied each
            // time.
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
        // Callers decode this with new String(b), which uses the platform default charset.
        return baos.toByteArray();
    }

    /**
     * Created when the class loads with the no-argument constructor, so it is bound to the looper
     * of the thread that first loads StaticParameter. That thread needs a looper, and it is where
     * the toasts appear.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Texts are read when each message is handled, so a CutLanguge call made after
                    // posting but before handling still changes which language is shown.
                    Toast.makeText(_context, network_error_toast, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(_context, get_act_count_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Only code 3 carries its text in msg.obj; CutService puts hint_cut_url there.
                    Toast.makeText(_context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Unknown codes are passed to the base Handler and produce no toast.
                default:
                    super.handleMessage(msg);
                    return;
            }
        }
    };

    /**
     * A plain HashMap keyed by string, shared by every caller of this class.
     */
    public static HashMap<String, Drawable> bitmap_hash = new HashMap<String, Drawable>();
    /**
     * A boxed Long that stays null until it is assigned, so unboxing it before then throws.
     */
    public static Long need_time;

}
