/*
 * Turns the "name" string of a JSON view description into a live View through reflection. The
 * constructor parses "name" and "layout" into enums and falls back to NO_VALID on any failure.
 * getWidgetName maps the name enum to a fully qualified class name, and reflexView loads that
 * class and calls its Context-only constructor with the stored context. The static getName gives a
 * separate string-to-class mapping for callers that hold only a raw name.
 */
package com.lanveria.jsontoview.tool;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class ViewMapping {
    private static final String TAG = "ViewMapping";
    public Context context;

    public NAME name;

    public LAYOUT layout;

    public enum NAME {
        RelativeLayout,
        LinearLayout,
        FrameLayout,
        RadioGroup,
        WebView,
        ListView,
        GridView,
        RecyclerView,
        TextView,
        EditText,
        Button,
        ImageView,
        RadioButton, ImageButton,
        NO_VALID;
    }

    public enum LAYOUT {
        NO_VALID;
    }


    public ViewMapping(JSONObject jsonObject, Context mContext) {
        context = mContext;
        try {
            // Enum lookup is case-sensitive after trimming, so "textView" and a missing key both
            // end at NO_VALID.
            this.name = NAME.valueOf(jsonObject.getString("name").trim());
        } catch (Exception e) {
            name = NAME.NO_VALID;
        }
        try {
            // With upper-casing, only a value such as "no_valid" matches; every other string, or a
            // missing key, ends at NO_VALID.
            this.layout = LAYOUT.valueOf(jsonObject.getString("layout").toUpperCase().trim());
        } catch (Exception e) {
            layout = LAYOUT.NO_VALID;
        }
    }

    /**
     * Matching is by substring, so "MyRecyclerView" also maps to the support-library class; a name
     * matching none of the three comes back trimmed but otherwise unchanged.
     */
    public static String getName(String name) {
        String mName = name.trim();
        if (mName.contains("RecyclerView")) {
            mName = "android.support.v7.widget.RecyclerView";
        }else if(mName.contains("CountdownView")){
            mName = "com.lanveria.jsontoview.widget.CountdownView";
        }else if(mName.contains("WebView")){
            mName = "com.lanveria.jsontoview.window.LanveriaWebView";
        }
        return mName;
    }

    public String getWidgetName() {
        String mName;
        if (name.equals(NAME.RecyclerView)) {
            mName = "android.support.v7.widget.RecyclerView";
        }else if(name.equals(NAME.WebView)){
            mName = "com.lanveria.jsontoview.window.LanveriaWebView";
        }else {
            // Other names rely on the constant's text being an android.widget class, e.g. TextView
            // gives android.widget.TextView; NO_VALID gives android.widget.NO_VALID, which
            // Class.forName cannot load.
            mName = "android.widget." + name + "";
        }
        return mName;
    }

    /**
     * Needs the target class to have a public constructor taking only a Context; any lookup or
     * construction failure propagates as one of the declared checked exceptions.
     */
    public View reflexView() throws ClassNotFoundException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException,
            InstantiationException {
        Class classType = Class.forName(getWidgetName());
        Constructor cstor = classType.getConstructor(Context.class);
        return (View) cstor.newInstance(context);
    }
}
