/*
 * Turns lists of DynamicProperty entries into settings on Android views. applyStyleProperties
 * sends each entry by name to an apply method, which checks the view class and the value type and
 * skips any mismatch silently. applyLayoutProperties uses reflection to build LayoutParams of the
 * parent's own class, then fills in sizes, margins, RelativeLayout rules and LinearLayout fields.
 * Relative rules look up string ids in the ids map, so any view they reference must be registered
 * there first. Image properties wait for the view's first layout so bitmaps can be down-sampled to
 * the measured size. Reflection also drives applyFunction's method calls and parseDynamicView's
 * field injection.
 */
package com.lanveria.jsontoview.tool;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.task.BitmapNetTask;
import com.lanveria.jsontoview.util.AnimationUtil;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.widget.BgViewAware;
import com.lanveria.jsontoview.widget.CountdownView;
import com.lanveria.jsontoview.widget.MarqueeTextView;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将动态属性应用到View的工具类
 *
 */
public class DynamicHelper {

    /**
     * Passed as the first argument to L.i in setAnimation and applyEnabled.
     */
    private static final String TAG = "DynamicHelper";

    /**
     * 设置所有支持的样式属性
     *
     * @param target_ 目标view
     * @param props_  目标view属性集合
     * @return 属性中的id值
     */
    public static String applyStyleProperties(View target_, List<DynamicProperty> props_) {
        // Holds the value of the last ID property in the list. It stays "" when none is present,
        // and that is what the caller receives.
        String id = "";
        // Properties are applied strictly in list order, so when two touch the same setting the
        // later one wins. For example, PADDING 10 followed by PADDING_LEFT 4 gives padding
        // (4,10,10,10). The reverse order lets the uniform value overwrite the left one, giving 10
        // on all four sides.
        for (DynamicProperty dynProp : props_) {
            // Names with no case here are skipped silently. Size, margin and RelativeLayout names
            // are handled by applyLayoutProperties instead, so the same property list can be
            // passed to both methods.
            switch (dynProp.name) {
                case ID:
                    id = dynProp.getValueString();
                    break;
                case PADDING_LEFT:
                    // The third argument indexes the array {left, top, right, bottom} built in the
                    // three-argument applyPadding. That is why RIGHT passes 2 and TOP passes 1,
                    // rather than following the order of the cases.
                    applyPadding(target_, dynProp, 0);
                    break;
                case PADDING_RIGHT:
                    applyPadding(target_, dynProp, 2);
                    break;
                case PADDING_TOP:
                    applyPadding(target_, dynProp, 1);
                    break;
                case PADDING_BOTTOM:
                    applyPadding(target_, dynProp, 3);
                    break;
                case PADDING:
                    applyPadding(target_, dynProp);
                    break;
                case SPACING:
                    applySpacing(target_, dynProp);
                    break;
                case BACKGROUND:
                    applyBackground(target_, dynProp);
                    break;
                case ENABLED:
                    applyEnabled(target_, dynProp);
                    break;
                case SELECTED:
                    applySelected(target_, dynProp);
                    break;
                case CLICKABLE:
                    applyClickable(target_, dynProp);
                    break;
                case SCALEX:
                    applyScaleX(target_, dynProp);
                    break;
                case SCALEY:
                    applyScaleY(target_, dynProp);
                    break;
                case MINWIDTH:
                    applyMinWidth(target_, dynProp);
                    break;
                case MINHEIGHT:
                    applyMinHeight(target_, dynProp);
                    break;
                case SCROLLBARS:
                    applyScrollbars(target_, dynProp);
                    break;
                case CHECKED:
                    applyChecked(target_, dynProp);
                    break;
                case TEXT:
                    applyText(target_, dynProp);
                    break;
                case TEXTCOLOR:
                    applyTextColor(target_, dynProp);
                    break;
                case TEXTSIZE:
                    applyTextSize(target_, dynProp);
                    break;
                case TEXTSTYLE:
                    applyTextStyle(target_, dynProp);
                    break;
                case ELLIPSIZE:
                    applyEllipsize(target_, dynProp);
                    break;
                case MAXLINES:
                    applyMaxLines(target_, dynProp);
                    break;
                case FOCUSABLEINTOUCHMODE:
                    applyfocusableInTouchMode(target_, dynProp);
                    break;
                case GRAVITY:
                    applyGravity(target_, dynProp);
                    break;
                case DRAWABLETOP:
                    // The index follows the order of TextView.getCompoundDrawables (left, top,
                    // right, bottom), so TOP is 1 and RIGHT is 2.
                    applyCompoundDrawable(target_, dynProp, 1);
                    break;
                case DRAWABLERIGHT:
                    applyCompoundDrawable(target_, dynProp, 2);
                    break;
                case DRAWABLELEFT:
                    applyCompoundDrawable(target_, dynProp, 0);
                    break;
                case DRAWABLEBOTTOM:
                    applyCompoundDrawable(target_, dynProp, 3);
                    break;
                case HINT:
                    applyHint(target_, dynProp);
                    break;
                case TEXTCOLORHINT:
                    applyTextColorHint(target_, dynProp);
                    break;
                case SRC:
                    applySrc(target_, dynProp);
                    break;
                case SCALETYPE:
                    applyScaleType(target_, dynProp);
                    break;
                case ADJUSTVIEWBOUNDS:
                    applyAdjustBounds(target_, dynProp);
                    break;
                case ANIMATIONLIST:
                    // applyAnimationList postpones all of its work to the view's first global
                    // layout, so the frame animation appears only after the view has been
                    // measured. applySrc for REF and BASE64 values does the same.
                    applyAnimationList(target_, dynProp);
                    break;
                case SUM_WEIGHT:
                    applyWeightSum(target_, dynProp);
                    break;
                case ORIENTATION:
                    applyOrientation(target_, dynProp);
                    break;
                case FOCUSABLE:
                    applyFocesable(target_, dynProp);
                    break;
                case VISIBILITY:
                    applyVisibility(target_, dynProp);
                    break;
                case CACHECOLORHINT:
                    applyCachecolorhint(target_, dynProp);
                    break;
                case DIVIDER:
                    applyDivider(target_, dynProp);
                    break;
                case DIVIDERHEIGHT:
                    applyDividerHeight(target_, dynProp);
                    break;
                case NUMCOLUMNS:
                    applyGridViewNumColumns(target_, dynProp);
                    break;
                case COLUMNWIDTH:
                    applyGridViewColumnWidth(target_, dynProp);
                    break;
                case VERTICALSPACING:
                    applyGridViewVerticalSpacing(target_, dynProp);
                    break;
                case HORIZONTALSPACING:
                    applyGridViewHorizontalSpacing(target_, dynProp);
                    break;
                case URL:
                    applyWebViewLoad(target_, dynProp);
                    break;
                case WAY:
                    applyWebViewWAY(target_, dynProp);
                    break;
                case ANIM:
                    applyAnimation(target_, dynProp);
                    break;
                case TAG:
                    applyTag(target_, dynProp);
                    break;
                case FUNCTION:
                    // Calls a public method of the view by reflection, as described by a JSON
                    // object. applyFunction shows the expected shape.
                    applyFunction(target_, dynProp);
                    break;
            }
        }
        return id;
    }


    /**
     * Loads a page chosen by an integer code. Codes 1 and 2 take their URLs from Config. Code 3
     * joins StaticParameter.related_url with the API and serialize strings of the LanveriaData
     * instance. Any other code, a non-integer value type or a non-WebView target leaves the view
     * unchanged.
     */
    private static void applyWebViewWAY(View target_, DynamicProperty dynProp) {
        if (target_ == null || !(target_ instanceof WebView)) return;
        Context context = target_.getContext();
        switch (dynProp.type) {
            case INTEGER:
                int way = dynProp.getValueInt();
                if (way == 1) {
                    ((WebView) target_).loadUrl(Config.getHomeUrl());
                } else if (way == 2) {
                    ((WebView) target_).loadUrl(Config.getActUrl());
                } else if (way == 3) {
                    // The LanveriaAPI singleton is queried only for code 3, so codes 1 and 2 do
                    // not touch it.
                    LanveriaAPI.LanveriaData lanveriaData = LanveriaAPI.getInstance(context).getLanveriaData(context);
                    String act_conf = StaticParameter.related_url + lanveriaData.getAPIUrl() + lanveriaData.getSerializeUrl();
                    ((WebView) target_).loadUrl(act_conf);
                }
                break;
        }
    }

    /**
     * A true value shows the view; false uses GONE, so a hidden view also gives up its layout
     * space. INVISIBLE is never produced here.
     */
    private static void applyVisibility(View target_, DynamicProperty dynProp) {

        if (target_ != null)
            switch (dynProp.type) {
                case BOOLEAN:
                    target_.setVisibility(dynProp.getValueBoolean() ? View.VISIBLE : View.GONE);
                    break;
            }

    }

    /**
     * Only RadioButton and CheckBox are accepted, even though the cast is to their common
     * CompoundButton base. Other CompoundButton subclasses are ignored.
     */
    private static void applyChecked(View target_, DynamicProperty dynProp) {
        if (target_ instanceof RadioButton || target_ instanceof CheckBox)
            switch (dynProp.type) {
                case BOOLEAN:
                    ((CompoundButton) target_).setChecked(dynProp.getValueBoolean());
                    break;
            }
    }

    private static void applyWebViewLoad(View target_, DynamicProperty dynProp) {
        if (target_ instanceof WebView)
            switch (dynProp.type) {
                case STRING:
                    String url = dynProp.getValueString().trim();
                    LanveriaAPI.LanveriaData lanveriaData = LanveriaAPI.getInstance(target_.getContext()).getLanveriaData(target_.getContext());
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        // The configured page gets "&" and then the API and serialize strings
                        // appended in that order. For example, a value ending in "?x=1" becomes
                        // "?x=1&" followed by the two strings, with no separator between them.
                        StringBuffer act_conf = new StringBuffer();
                        act_conf.append(url + "&");
                        act_conf.append(lanveriaData.getAPIUrl());
                        act_conf.append(lanveriaData.getSerializeUrl());
                        L.i("加載地址：" + act_conf.toString());
                        ((WebView) target_).loadUrl(act_conf.toString());

                    }
                    break;
            }

    }

    public static void applyTextColorHint(View target_, DynamicProperty dynProp) {
        switch (dynProp.type) {
            case COLOR:
                if (target_ instanceof TextView)
                    ((TextView) target_).setHintTextColor(dynProp.getValueColor());
                break;
        }
    }

    /**
     * Hint and hint color check the value type first and the view class second; either mismatch
     * leaves the hint untouched.
     */
    public static void applyHint(View target_, DynamicProperty dynProp) {
        switch (dynProp.type) {
            case STRING:
                if (target_ instanceof TextView)
                    ((TextView) target_).setHint(dynProp.getValueString());
                break;
        }
    }

    /**
     * Sets plain focusability only. Focusability in touch mode is a separate setting, which comes
     * from FOCUSABLEINTOUCHMODE through applyfocusableInTouchMode.
     */
    public static void applyFocesable(View target_, DynamicProperty dynProp) {
        if (target_ != null)
            switch (dynProp.type) {
                case BOOLEAN:
                    target_.setFocusable(dynProp.getValueBoolean());
                    break;
            }

    }

    /**
     * The DIMEN value goes straight from getValueInt to the GridView setter, so it must already be
     * a pixel count. The same holds for vertical spacing and column width below.
     */
    public static void applyGridViewHorizontalSpacing(View target_, DynamicProperty dynProp) {
        if (target_ == null || !(target_ instanceof GridView)) return;
        switch (dynProp.type) {
            case DIMEN:
                ((GridView) target_).setHorizontalSpacing(dynProp.getValueInt());
                break;
        }
    }

    public static void applyGridViewVerticalSpacing(View target_, DynamicProperty dynProp) {
        if (target_ == null || !(target_ instanceof GridView)) return;
        switch (dynProp.type) {
            case DIMEN:
                ((GridView) target_).setVerticalSpacing(dynProp.getValueInt());
                break;
        }
    }

    public static void applyGridViewColumnWidth(View target_, DynamicProperty dynProp) {
        if (target_ == null || !(target_ instanceof GridView)) return;
        switch (dynProp.type) {
            case DIMEN:
                ((GridView) target_).setColumnWidth(dynProp.getValueInt());
                break;
        }
    }

    /**
     * Takes an INTEGER rather than a DIMEN because it is a column count, not a size; a DIMEN-typed
     * value is ignored.
     */
    public static void applyGridViewNumColumns(View target_, DynamicProperty dynProp) {
        if (target_ == null || !(target_ instanceof GridView)) return;
        switch (dynProp.type) {
            case INTEGER:
                ((GridView) target_).setNumColumns(dynProp.getValueInt());
                break;
        }
    }

    /**
     * Builds a looping frame animation and sets it as the view background. The work waits for the
     * first global layout so each frame can be decoded at a sample size fitted to the view's
     * measured height and width.
     */
    public static void applyAnimationList(final View view_, final DynamicProperty dynProp) {
        if (view_ != null) {
            view_.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the frames are built once; later
                    // layouts neither rebuild nor restart the animation.
                    view_.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = view_.getHeight();
                    int width = view_.getWidth();
                    switch (dynProp.type) {
                        case JSON:
                            AnimationDrawable animationDrawable = new AnimationDrawable();
                            // The JSON and BASE64 branches read the same array shape, with items
                            // like {"drawable": ..., "duration": ms}. They differ only in whether
                            // "drawable" names a drawable resource or holds base64 image data.
                            if (dynProp.getValueJSONArray() != null) {
                                JSONArray json = dynProp.getValueJSONArray();
                                try {
                                    for (int i = 0; i < json.length(); i++) {
                                        JSONObject jsonItem = json.getJSONObject(i);
                                        String drawableName = jsonItem.optString("drawable");
                                        // optInt returns 0 for a missing key, so items whose
                                        // duration is missing, zero or negative are left out of
                                        // the loop.
                                        int time = jsonItem.optInt("duration");
                                        if (drawableName != null && time > 0) {
                                            Drawable drawable = getScaleDrawable(view_, height, width, drawableName);
                                            animationDrawable.addFrame(drawable, time);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // setOneShot(false) makes the frames repeat without end.
                            animationDrawable.setOneShot(false);
                            view_.setBackgroundDrawable(animationDrawable);
                            animationDrawable.start();
                            break;
                        case BASE64:
                            AnimationDrawable animationDrawableBase64 = new AnimationDrawable();
                            if (dynProp.getValueJSONArray() != null) {
                                JSONArray json = dynProp.getValueJSONArray();
                                try {
                                    for (int i = 0; i < json.length(); i++) {
                                        JSONObject jsonItem = json.getJSONObject(i);
                                        String drawableName = jsonItem.optString("drawable");
                                        int time = jsonItem.optInt("duration");
                                        if (drawableName != null && time > 0) {
                                            // The argument order differs from getScaleDrawable:
                                            // the base64 variant takes the data string before
                                            // height and width.
                                            Drawable drawable = getScaleDrawableBase64(view_, drawableName, height, width);
                                            animationDrawableBase64.addFrame(drawable, time);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            animationDrawableBase64.setOneShot(false);
                            view_.setBackgroundDrawable(animationDrawableBase64);
                            animationDrawableBase64.start();
                            break;
                    }
                }
            });
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void applyAnimation(final View target_, DynamicProperty dynProp) {
        // Only JSON-typed values are passed on; AnimationUtil.start receives the view and the
        // whole JSON object.
        if (target_ == null) return;
        switch (dynProp.type) {
            case JSON:
                AnimationUtil.start(target_, dynProp.getValueJSONObject());
                break;
        }
    }

    /**
     * Builds an ObjectAnimator or an AnimatorSet from a JSON description and stores it on the view
     * under a fixed tag key. The "name" key picks the path: "set" in any case delegates to
     * setAnimationSet with the array under "set", and any other name becomes a single animator
     * from AnimationUtil.addAnimation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setAnimation(View target_, JSONObject anim_) {
        try {
            L.i(TAG, anim_.toString());

            //name：动画名称    type： 动画类型   time:  持续时间    interpolator  动画插值器
            String name = anim_.optString("name");
            String type = anim_.optString("type");
            // Missing numeric keys read as 0 and a missing "start" reads as false. By default,
            // therefore, the animator is built and stored but not started.
            int time_ = anim_.optInt("time");

            int interpolator_ = anim_.optInt("interpolator");
            boolean start = anim_.optBoolean("start");

            JSONObject after = anim_.optJSONObject("after");

            // Writes false under one tag key before anything is built. The finished animator or
            // set is stored under a different key, the same one setAnimationSet uses, so both
            // paths leave their result in one slot.
            target_.setTag(2130837512, false);
            //处理动画

            if (name != null && "set".equalsIgnoreCase(name)) {
                JSONArray set = anim_.optJSONArray("set");
                setAnimationSet(target_, set, time_, interpolator_, start);
            } else {
                ObjectAnimator animator_ = null;
                //要操作的动画属性
                int repeatcount = anim_.optInt("repeatcount");

                int repeatmode = anim_.optInt("repeatmode");
                // "values" becomes a float array of key values; for example, [0, 1.5] gives {0f,
                // 1.5f}. Without that key, values_ stays null and AnimationUtil.addAnimation
                // receives null.
                JSONArray array = anim_.optJSONArray("values");
                float[] values_ = null;
                if (array != null) {
                    values_ = new float[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        // getDouble throws JSONException for a non-numeric entry. That jumps to
                        // the catch below, so nothing is stored or started.
                        values_[i] = (float) array.getDouble(i);
                    }
                }
                animator_ = AnimationUtil.addAnimation(target_, name, time_, repeatcount, repeatmode, interpolator_, values_);

                if (start) {
                    animator_.start();
                }
                // The animator is stored whether or not it was started.
                target_.setTag(2130837513, animator_);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Combines several animators into one AnimatorSet. AnimationUtil.getAnimatorSet sets the set's
     * overall duration and interpolator, while each entry's own time, repeat settings and
     * interpolator go to AnimationUtil.addAnimation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setAnimationSet(View target_, JSONArray set, int time_, int interpolator_, boolean start) {

        AnimatorSet animatorSet = AnimationUtil.getAnimatorSet(target_, time_, interpolator_);
        ObjectAnimator animator_ = null;
        //要操作的动画属性
        AnimatorSet.Builder bulder = null;
        try {
            if (set != null) {
                // Entries without a "values" array are skipped rather than failing the set. For
                // example, a set of three entries where one lacks values plays the other two.
                for (int i = 0; i < set.length(); i++) {
                    //name：动画名称    type： 动画类型   time:  持续时间    interpolator  动画插值器
                    JSONObject anim_ = set.optJSONObject(i);
                    String name = anim_.optString("name");
                    String type = anim_.optString("type");
                    int time = anim_.optInt("time");
                    int repeatcount = anim_.optInt("repeatcount");

                    int repeatmode = anim_.optInt("repeatmode");
                    int interpolator = anim_.optInt("interpolator");


                    JSONArray array = anim_.optJSONArray("values");
                    if (array == null) continue;
                    float[] values = new float[array.length()];
                    for (int j = 0; j < array.length(); j++) {
                        values[j] = (float) array.getDouble(j);
                    }
                    animator_ = AnimationUtil.addAnimation(target_, name, time, repeatcount, repeatmode, interpolator, values);
                    // Each play call adds one animator with no before or after ordering attached,
                    // so the set starts all of its animators together.
                    bulder = animatorSet.play(animator_);
                }
                // The set is stored on the view even when start is false. Any exception while
                // building is swallowed by the empty catch; if it happens before this point, the
                // tag is left untouched and nothing starts.
                target_.setTag(2130837513, animatorSet);
                if (start) {
                    animatorSet.start();
                }

            }

        } catch (Exception e) {
        }


    }

    /**
     * Cache color hint applies to any AbsListView, so both ListView and GridView accept it.
     */
    public static void applyCachecolorhint(View target_, DynamicProperty dynProp) {
        if (target_ instanceof AbsListView)
            switch (dynProp.type) {
                case COLOR:
                    ((AbsListView) target_).setCacheColorHint(dynProp.getValueColor());
                    break;
            }
    }


    /**
     * Only the vertical scrollbar is switched; horizontal scrollbars are not affected by this
     * property.
     */
    public static void applyScrollbars(View target_, DynamicProperty dynProp) {
        if (target_ != null)
            switch (dynProp.type) {
                case BOOLEAN:
                    target_.setVerticalScrollBarEnabled(dynProp.getValueBoolean());
                    break;
            }

    }

    public static void applyDividerHeight(View target_, DynamicProperty dynProp) {
        if (target_ instanceof ListView)
            switch (dynProp.type) {
                case DIMEN:
                    ((ListView) target_).setDividerHeight(dynProp.getValueInt());
                    break;
            }
    }

    public static void applyDivider(View target_, DynamicProperty dynProp) {
        if (target_ instanceof ListView)
            switch (dynProp.type) {
                case COLOR:
                    ((ListView) target_).setDivider(new ColorDrawable(dynProp.getValueColor()));
                    break;
                // A REF value names a drawable resource. If the name cannot be resolved, the
                // lookup throws inside the try and the divider keeps its previous drawable.
                case REF:
                    try {
                        Drawable drawable = target_.getContext().getResources().getDrawable(getDrawableId(target_
                                .getContext(), dynProp.getValueString()));
                        ((ListView) target_).setDivider(drawable);
                    } catch (Exception e) {

                    }
                    break;
                // BASE64 wraps the bitmap that DynamicProperty has already decoded; the current
                // resources are not passed in.
                case BASE64:
                    BitmapDrawable bit = new BitmapDrawable(dynProp.getValueBitmap());
                    ((ListView) target_).setDivider(bit);
                    break;
            }
    }

    /**
     * 设置所有支持布局属性
     *
     * @param target_ 目标view
     * @param props_  目标view属性集合
     * @param parent_ 父容器
     */
    public static void applyLayoutProperties(View target_, List<DynamicProperty> props_, ViewGroup parent_, HashMap<String, Integer> ids_, boolean rootView) {

        // Without a parent no params class can be chosen, so the view's existing layout params are
        // left as they are.
        if (parent_ == null)
            return;
        // New params are built from the parent's class with WRAP_CONTENT on both axes, so any
        // params already on the view are replaced rather than merged.
        ViewGroup.LayoutParams params = createLayoutParams(parent_);

        // Each property has its own try, so one failure skips only that property and the rest
        // still apply. A rule that names an id missing from ids_ is one such failure.
        for (DynamicProperty dynProp : props_) {
            try {
                switch (dynProp.name) {
                    // The bare and LAYOUT_-prefixed names are aliases. Values go in unchanged, so
                    // they must already be pixels or one of the LayoutParams size constants.
                    case WIDTH:
                    case LAYOUT_WIDTH:
                        params.width = dynProp.getValueInt();
                        break;
                    case HEIGHT:
                    case LAYOUT_HEIGHT:
                        params.height = dynProp.getValueInt();
                        break;
                    case LAYOUT_MARGINLEFT:
                    case MARGINLEFT:
                        // Margins take effect only when the parent's params extend
                        // MarginLayoutParams; with the plain ViewGroup.LayoutParams fallback they
                        // are ignored.
                        if (params instanceof ViewGroup.MarginLayoutParams)
                            ((ViewGroup.MarginLayoutParams) params).leftMargin = dynProp.getValueInt();
                        break;
                    case LAYOUT_MARGINRIGHT:
                    case MARGINRIGHT:
                        if (params instanceof ViewGroup.MarginLayoutParams)
                            ((ViewGroup.MarginLayoutParams) params).rightMargin = dynProp.getValueInt();
                        break;
                    case LAYOUT_MARGINTOP:
                    case MARGINTOP:
                        if (params instanceof ViewGroup.MarginLayoutParams)
                            ((ViewGroup.MarginLayoutParams) params).topMargin = dynProp.getValueInt();
                        break;
                    case LAYOUT_MARGINBOTTOM:
                    case MARGINBOTTOM:
                        if (params instanceof ViewGroup.MarginLayoutParams)
                            ((ViewGroup.MarginLayoutParams) params).bottomMargin = dynProp.getValueInt();
                        break;
                    case LAYOUT_MARGIN:
                    case MARGIN:
                        // Sets all four margins to one value. A side-specific margin later in the
                        // list overrides it, but one earlier in the list is overwritten by it.
                        if (params instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) params;
                            int margin = dynProp.getValueInt();
                            p.rightMargin = margin;
                            p.leftMargin = margin;
                            p.topMargin = margin;
                            p.bottomMargin = margin;
                        }
                        break;
                    case LAYOUT_ABOVE:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ABOVE, ids_.get(dynProp.getValueString()));
                        break;
                    case LAYOUT_ALIGNBASELINE:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_BASELINE, ids_.get(dynProp.getValueString()));
                        break;
                    case LAYOUT_ALIGNBOTTOM:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_BOTTOM, ids_.get(dynProp.getValueString()));
                        break;
                    case LAYOUT_ALIGNEND:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_END, ids_.get(dynProp.getValueString()));
                        break;
                    case LAYOUT_ALIGNLEFT:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_LEFT, ids_.get(dynProp.getValueString()));
                        break;
                    // Parent-anchored and centering rules take no anchor id and ignore the
                    // property value; the name alone adds the rule.
                    case LAYOUT_ALIGNPARENTBOTTOM:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                    case LAYOUT_ALIGNPARENTEND:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_END);
                        break;
                    case LAYOUT_ALIGNPARENTLEFT:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        break;
                    case LAYOUT_ALIGNPARENTRIGHT:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        break;
                    case LAYOUT_ALIGNPARENTSTART:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_START);
                        break;
                    case LAYOUT_ALIGNPARENTTOP:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        break;
                    case LAYOUT_ALIGNRIGHT:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_RIGHT, ids_.get(dynProp.getValueString()));
                        break;
                    case LAYOUT_ALIGNSTART:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_START, ids_.get(dynProp.getValueString()));
                        break;
                    case LAYOUT_ALIGNTOP:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_TOP, ids_.get(dynProp.getValueString()));
                        break;
                    // alignWithParent is a boolean field rather than a rule, so it is set directly
                    // from the value.
                    case LAYOUT_ALIGNWITHPARENTIFMISSING:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).alignWithParent = dynProp.getValueBoolean();
                        break;
                    case LAYOUT_BELOW:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.BELOW, ids_.get(dynProp.getValueString()));
                        break;
                    case LAYOUT_CENTERHORIZONTAL:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_HORIZONTAL);
                        break;
                    case LAYOUT_CENTERINPARENT:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
                        break;
                    case LAYOUT_CENTERVERTICAL:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_VERTICAL);
                        break;
                    case LAYOUT_TOENDOF:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.END_OF, ids_.get(dynProp.getValueString()));
                        break;
                    case LAYOUT_TOLEFTOF:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.LEFT_OF, ids_.get(dynProp.getValueString()));
                        break;
                    case LAYOUT_TORIGHTOF:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.RIGHT_OF, ids_.get(dynProp.getValueString()));
                        break;
                    case LAYOUT_TOSTARTOF:
                        if (params instanceof RelativeLayout.LayoutParams)
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.START_OF, ids_.get(dynProp.getValueString()));
                        break;
                    // A STRING value is upper-cased and resolved against Gravity through
                    // DynamicProperty.getValueInt(Class, String); for example, "center_vertical"
                    // is looked up as CENTER_VERTICAL. An INTEGER value is used as a ready gravity
                    // mask. Only LinearLayout params receive this field here.
                    case LAYOUT_GRAVITY:
                        switch (dynProp.type) {
                            case STRING:
                                if (params instanceof LinearLayout.LayoutParams)
                                    ((LinearLayout.LayoutParams) params).gravity = (Integer) dynProp.getValueInt(Gravity.class,
                                            dynProp.getValueString().toUpperCase());
                                break;
                            case INTEGER:
                                if (params instanceof LinearLayout.LayoutParams)
                                    ((LinearLayout.LayoutParams) params).gravity = dynProp.getValueInt();
                                break;
                        }
                        break;
                    // Weight must be FLOAT-typed; an INTEGER weight is ignored.
                    case LAYOUT_WEIGHT:
                        switch (dynProp.type) {
                            case FLOAT:
                                if (params instanceof LinearLayout.LayoutParams)
                                    ((LinearLayout.LayoutParams) params).weight = dynProp.getValueFloat();
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
        // Only the params are assigned; the view is not added to parent_ here.
        target_.setLayoutParams(params);
    }

    /**
     * 创建一个布局参数对象
     *
     * @param parent_ 父容器
     * @return 返回一个布局参数对象
     */
    public static ViewGroup.LayoutParams createLayoutParams(ViewGroup parent_) {
        ViewGroup.LayoutParams params = null;
        if (parent_ != null) {
            try {
                // Walks up from the parent's runtime class until it finds a class with a nested
                // LayoutParams. For a RelativeLayout subclass that declares none, the walk stops
                // at RelativeLayout and yields RelativeLayout.LayoutParams. ViewGroup itself
                // declares LayoutParams, so the walk ends there at the latest.
                Class<?> class_ = parent_.getClass();

                //沿继承链查找带有LayoutParams内部类的布局类
                while (!classExists(class_.getName() + "$LayoutParams")) {
                    class_ = class_.getSuperclass();
                }

                String params_className = class_.getName() + "$LayoutParams";
                Class<?> params_class = Class.forName(params_className);
                // Needs a public (int, int) constructor on the class found. If lookup or
                // construction throws, the error is printed and the plain ViewGroup.LayoutParams
                // fallback below is used.
                Constructor<?> constructor = params_class.getConstructor(int.class, int.class);
                params = (ViewGroup.LayoutParams) constructor.newInstance(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return params;
    }

    /**
     * Desc:处理背景
     *
     * @param target_
     * @param dynProp
     */

    public static void applyBackground(final View target_, final DynamicProperty dynProp) {
        // COLOR, DRAWABLE and URL values are applied immediately. Every other type is handled by
        // applyBg once the view has a size, so the layout listener is registered whatever the type
        // is.
        if (target_ != null) {
            switch (dynProp.type) {
                case COLOR:
                    target_.setBackgroundColor(dynProp.getValueColor());
                    break;
                case DRAWABLE:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        target_.setBackground(dynProp.getValueGradientDrawable());
                    } else {
                        target_.setBackgroundDrawable(dynProp.getValueGradientDrawable());
                    }
                    break;
                case URL:
                    String imageUri = null;
                    // Values with http, https or assets schemes go to ImageLoader unchanged. Any
                    // other value that is not a drawable URI is taken as a relative path and
                    // prefixed with StaticParameter.CDN.
                    if (dynProp.getValueString().startsWith("http://") || dynProp.getValueString().startsWith("https://") || dynProp.getValueString().startsWith("assets://")) {
                        imageUri = dynProp.getValueString();
                    } else if (dynProp.getValueString().startsWith("drawable://")) {
                        String jsonDataString = dynProp.getValueString();
                        int start = jsonDataString.indexOf("//");
                        String iamgeName = jsonDataString.substring(start + 2, jsonDataString.length());
                        int id = target_.getResources().getIdentifier(iamgeName, "drawable", target_.getContext()
                                .getPackageName());
                        imageUri = "drawable://" + id;
                    } else {
                        imageUri = StaticParameter.CDN + dynProp.getValueString();
                    }
                    // ImageLoader delivers the result to the plain View through the BgViewAware
                    // wrapper.
                    ImageLoader.getInstance().displayImage(imageUri, new BgViewAware(target_,true));
                    break;
            }
            target_.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so applyBg runs once per
                    // applyBackground call, using the size measured at that moment.
                    target_.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = target_.getHeight();
                    int width = target_.getWidth();
                    applyBg(target_, dynProp, height, width);
                }
            });
        }

    }

    /**
     * Sets a background that depends on the measured size. REF and BASE64 values become a single
     * down-sampled bitmap. SELETOR, SELETOR_BASE64 and SELETOR_URL values are JSON objects that
     * map the states normal, pressed, checked, selected and enabled to images. Other types fall
     * through unchanged, including those applyBackground already applied.
     */
    public static void applyBg(final View target_, DynamicProperty dynProp, int height_, int width_) {
        switch (dynProp.type) {
            case REF:
                Drawable drawble = getScaleDrawable(target_, height_, width_, dynProp.getValueString());
                target_.setBackgroundDrawable(drawble);
                break;
            case BASE64:
                Drawable bitmap = getScaleDrawableBase64(target_, dynProp.getBase64Value(), height_, width_);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    target_.setBackground(bitmap);
                } else {
                    target_.setBackgroundDrawable(bitmap);
                }
                break;
            case SELETOR:
                try {
                    JSONObject dynamicJson = new JSONObject(dynProp.getValueString());
                    // Clickable is forced on so the view can reach the pressed state that the
                    // selector describes.
                    target_.setClickable(true);
                    if (dynamicJson != null) {
                        StateListDrawable bg = new StateListDrawable();
                        String normal = dynamicJson.optString("normal");
                        String selected = dynamicJson.optString("selected");
                        String checked = dynamicJson.optString("checked");
                        String pressed = dynamicJson.optString("pressed");
                        String enabled = dynamicJson.optString("enabled");

                        // States are added in the order pressed, checked, selected, enabled,
                        // normal, and StateListDrawable uses the first entry that matches the
                        // view's state. A pressed view therefore shows the pressed image even when
                        // it is also selected. The empty state set for normal works as the
                        // fallback only because it comes last. Missing keys read as "" through
                        // optString and add no state.
                        if (pressed != null && !"".equals(pressed)) {
                            Drawable idPressed = getScaleDrawable(target_, height_, width_, pressed);
                            bg.addState(new int[]{android.R.attr.state_pressed}, idPressed);
                        }
                        if (checked != null && !"".equals(checked)) {
                            Drawable idChecked = getScaleDrawable(target_, height_, width_, checked);
                            bg.addState(new int[]{android.R.attr.state_checked}, idChecked);
                        }
                        if (selected != null && !"".equals(selected)) {
                            Drawable idSelected = getScaleDrawable(target_, height_, width_, selected);
                            bg.addState(new int[]{android.R.attr.state_selected}, idSelected);
                        }
                        // Views start enabled, so when an "enabled" entry is present it matches
                        // before "normal". The normal image then shows only after the view is
                        // disabled.
                        if (enabled != null && !"".equals(enabled)) {
                            Drawable idEnabled = getScaleDrawable(target_, height_, width_, enabled);
                            bg.addState(new int[]{android.R.attr.state_enabled}, idEnabled);
                        }
                        if (normal != null && !"".equals(normal)) {
                            Drawable idNormal = getScaleDrawable(target_, height_, width_, normal);
                            bg.addState(new int[]{}, idNormal);
                        }

                        target_.setBackgroundDrawable(bg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Uses the same selector order as SELETOR, except that each state value holds base64
            // image data instead of a drawable name.
            case SELETOR_BASE64:
                try {
                    JSONObject dynamicJson = new JSONObject(dynProp.getValueString());
                    target_.setClickable(true);
                    if (dynamicJson != null) {
                        StateListDrawable bg = new StateListDrawable();
                        String normal = dynamicJson.optString("normal");
                        String pressed = dynamicJson.optString("pressed");
                        String selected = dynamicJson.optString("selected");
                        String checked = dynamicJson.optString("checked");
                        String enabled = dynamicJson.optString("enabled");
                        if (pressed != null && !"".equals(pressed)) {
                            Drawable idPressed = getScaleDrawableBase64(target_, pressed, height_, width_);
                            bg.addState(new int[]{android.R.attr.state_pressed}, idPressed);
                        }
                        if (checked != null && !"".equals(checked)) {
                            Drawable idChecked = getScaleDrawableBase64(target_, checked, height_, width_);
                            bg.addState(new int[]{android.R.attr.state_checked}, idChecked);
                        }
                        if (selected != null && !"".equals(selected)) {
                            Drawable idSelected = getScaleDrawableBase64(target_, selected, height_, width_);
                            bg.addState(new int[]{android.R.attr.state_selected}, idSelected);
                        }
                        if (enabled != null && !"".equals(enabled)) {
                            Drawable idEnabled = getScaleDrawableBase64(target_, enabled, height_, width_);
                            bg.addState(new int[]{android.R.attr.state_enabled}, idEnabled);
                        }
                        if (normal != null && !"".equals(normal)) {
                            Drawable idNormal = getScaleDrawableBase64(target_, normal, height_, width_);
                            bg.addState(new int[]{}, idNormal);
                        }
                        target_.setBackgroundDrawable(bg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SELETOR_URL:
                try {
                    // Downloads run on the thread pool and may finish in any order; each result
                    // comes back through the handler below.
                    JSONObject dynamicJson = new JSONObject(dynProp.getValueString());

                    target_.setClickable(true);
                    if (dynamicJson != null) {
                        String normal = dynamicJson.optString("normal");
                        String pressed = dynamicJson.optString("pressed");
                        String selected = dynamicJson.optString("selected");
                        String checked = dynamicJson.optString("checked");
                        String enabled = dynamicJson.optString("enabled");
                        // The no-argument Handler binds to the looper of the thread that runs
                        // applyBg. When applyBg is called from applyBackground's layout listener,
                        // that is the UI thread, so handleMessage can touch the view.
                        final Handler handler = new Handler() {

                            // pressed, checked, selected, enabled, normal: rebuilt in this order whatever image arrives first
                            int[][] states = {{android.R.attr.state_pressed}, {android.R.attr.state_checked},
                                    {android.R.attr.state_selected}, {android.R.attr.state_enabled}, {}};
                            // Slots are indexed like states: 0 pressed, 1 checked, 2 selected, 3
                            // enabled, 4 normal. They persist across messages, so each new image
                            // joins those already received.
                            Drawable[] drawables = new Drawable[states.length];

                            @Override
                            public void handleMessage(android.os.Message msg) {
                                super.handleMessage(msg);
                                Bitmap bitmap = (Bitmap) msg.obj;
                                // The message codes sent below are 1 checked, 2 selected, 3
                                // normal, 5 pressed and 6 enabled; each is mapped to its slot in
                                // states.
                                switch (msg.what) {
                                    case 1:

                                        drawables[1] = new BitmapDrawable(bitmap);
                                        break;
                                    case 2:

                                        drawables[2] = new BitmapDrawable(bitmap);
                                        break;
                                    case 3:

                                        drawables[4] = new BitmapDrawable(bitmap);
                                        break;
                                    case 4:
                                        // Code 4 fills the normal slot with a fully transparent
                                        // color and needs no bitmap.
                                        drawables[4] = new ColorDrawable(Color.parseColor("#00000000"));
                                        break;
                                    case 5:
                                        drawables[0] = new BitmapDrawable(bitmap);
                                        break;
                                    case 6:
                                        drawables[3] = new BitmapDrawable(bitmap);
                                        break;
                                }
                                // A new StateListDrawable is built from every filled slot on each
                                // message, so the background can be replaced up to five times
                                // while images arrive. If normal arrives first, the view shows it
                                // at once; a later pressed image then brings a selector that holds
                                // both.
                                StateListDrawable bg = new StateListDrawable();
                                for (int i = 0; i < states.length; i++) {
                                    if (drawables[i] != null) {
                                        bg.addState(states[i], drawables[i]);
                                    }
                                }
                                target_.setBackgroundDrawable(bg);

                            }
                        };

                        if (checked != null && !"".equals(checked)) {
                            ThreadPoolFactory.getThreadPool().execute(new BitmapNetTask(checked, new BitmapNetTask.BitmapCallBack() {

                                @Override
                                public void getBitmap(Bitmap bitmap) {
                                    // A failed download yields a null bitmap and sends nothing,
                                    // leaving that state's slot empty.
                                    if (bitmap != null) {
                                        Message message = handler.obtainMessage();
                                        message.obj = bitmap;
                                        message.what = 1;
                                        handler.sendMessage(message);
                                    }

                                }
                            }));
                        }
                        if (pressed != null && !"".equals(pressed)) {
                            ThreadPoolFactory.getThreadPool().execute(new BitmapNetTask(pressed, new BitmapNetTask.BitmapCallBack() {

                                @Override
                                public void getBitmap(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        Message message = handler.obtainMessage();
                                        message.obj = bitmap;
                                        message.what = 5;
                                        handler.sendMessage(message);
                                    }
                                }
                            }));
                        }
                        if (selected != null && !"".equals(selected)) {
                            ThreadPoolFactory.getThreadPool().execute(new BitmapNetTask(selected, new BitmapNetTask.BitmapCallBack() {

                                @Override
                                public void getBitmap(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        Message message = handler.obtainMessage();
                                        message.obj = bitmap;
                                        message.what = 2;
                                        handler.sendMessage(message);
                                    }
                                }
                            }));
                        }
                        if (enabled != null && !"".equals(enabled)) {
                            ThreadPoolFactory.getThreadPool().execute(new BitmapNetTask(enabled, new BitmapNetTask.BitmapCallBack() {

                                @Override
                                public void getBitmap(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        Message message = handler.obtainMessage();
                                        message.obj = bitmap;
                                        message.what = 6;
                                        handler.sendMessage(message);
                                    }
                                }
                            }));
                        }
                        if (normal != null && !"".equals(normal)) {
                            ThreadPoolFactory.getThreadPool().execute(new BitmapNetTask(normal, new BitmapNetTask.BitmapCallBack() {

                                @Override
                                public void getBitmap(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        Message message = handler.obtainMessage();
                                        message.obj = bitmap;
                                        message.what = 3;
                                        handler.sendMessage(message);
                                    }
                                }
                            }));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Desc:处理内边距
     *
     * @param target_ 目标结点
     * @param dynProp 属性值
     */
    public static void applyPadding(View target_, DynamicProperty dynProp) {
        // Uniform padding overwrites all four sides, so any side-specific padding applied earlier
        // in the list is lost.
        if (target_ != null)
            switch (dynProp.type) {
                case DIMEN:
                    int padding = dynProp.getValueInt();
                    target_.setPadding(padding, padding, padding, padding);
                    break;
            }
    }

    /**
     * Desc:处理gallery的间隔
     *
     * @param target_ 目标结点
     * @param dynProp 属性值
     */
    public static void applySpacing(View target_, DynamicProperty dynProp) {
        // Spacing applies only to Gallery; other views ignore it.
        if (target_ == null || !(target_ instanceof Gallery))
            return;
        switch (dynProp.type) {
            case DIMEN:
                ((Gallery) target_).setSpacing(dynProp.getValueInt());
                break;
        }
    }

    /**
     * Reads the current four paddings, replaces the one at dir (0 left, 1 top, 2 right, 3 bottom)
     * and writes all four back, so the other sides keep their values. For example, existing
     * padding (5,5,5,5) with dir 2 and value 12 becomes (5,5,12,5). A dir outside 0..3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void applyPadding(View target_, DynamicProperty dynProp, int dir) {
        if (target_ != null)
            switch (dynProp.type) {
                case DIMEN:
                    int[] paddings = new int[]{target_.getPaddingLeft(), target_.getPaddingTop(),
                            target_.getPaddingRight(), target_.getPaddingBottom()};


                    paddings[dir] = dynProp.getValueInt();

                    target_.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
                    break;
            }
    }


    /**
     * Only DIMEN values are accepted, and they are taken as pixels; the same rule holds for the
     * minimum height below.
     */
    public static void applyMinWidth(View target_, DynamicProperty dynProp) {

        if (target_ != null && dynProp.type == DynamicProperty.TYPE.DIMEN)
            target_.setMinimumWidth(dynProp.getValueInt());

    }

    public static void applyMinHeight(View target_, DynamicProperty dynProp) {
        if (target_ != null && dynProp.type == DynamicProperty.TYPE.DIMEN)
            target_.setMinimumHeight(dynProp.getValueInt());

    }

    public static void applyEnabled(View target_, DynamicProperty dynProp) {
        if (target_ != null) {
            switch (dynProp.type) {
                case BOOLEAN:
                    target_.setEnabled(dynProp.getValueBoolean());
                    L.i(TAG, "当前控件的enabled为：" + target_.isEnabled());
                    break;
            }
        }
    }

    /**
     * Selection drives the state_selected entry of any selector that applyBg or applyTextColor
     * built for this view.
     */
    public static void applySelected(View target_, DynamicProperty dynProp) {
        if (target_ != null) {
            switch (dynProp.type) {
                case BOOLEAN:
                    target_.setSelected(dynProp.getValueBoolean());
                    break;
            }
        }
    }


    public static void applyClickable(View target_, DynamicProperty dynProp) {
        if (target_ != null) {
            switch (dynProp.type) {
                case BOOLEAN:
                    target_.setClickable(dynProp.getValueBoolean());
                    break;
            }
        }
    }

    /**
     * Scale factors multiply the drawn size about the view's pivot; for example, 0.5 halves the
     * drawn width. The layout size is not changed.
     */
    public static void applyScaleX(View target_, DynamicProperty dynProp) {
        if (target_ != null) {
            switch (dynProp.type) {
                case FLOAT:
                    target_.setScaleX(dynProp.getValueFloat());
                    break;
            }
        }
    }

    public static void applyScaleY(View target_, DynamicProperty dynProp) {
        if (target_ != null) {
            switch (dynProp.type) {
                case FLOAT:
                    target_.setScaleY(dynProp.getValueFloat());
                    break;
            }
        }
    }

    /**
     * STRING sets the text as given, and REF looks up a string resource by name. getStringId
     * returns 0 for an unknown name, and setText with id 0 throws Resources.NotFoundException.
     */
    public static void applyText(View target_, DynamicProperty dynProp) {
        if (target_ instanceof TextView) {
            switch (dynProp.type) {
                case STRING:
                    ((TextView) target_).setText(dynProp.getValueString());
                    break;

                case REF:
                    ((TextView) target_).setText(getStringId(target_.getContext(), dynProp.getValueString()));
                    break;
            }
        }
    }

    /**
     * COLOR sets a single color, while JSON builds a ColorStateList from the same five state names
     * that background selectors use. CountdownView is handled separately because it is not a
     * TextView, and it accepts only COLOR.
     */
    public static void applyTextColor(View target_, DynamicProperty dynProp) {
        if (target_ instanceof TextView) {
            switch (dynProp.type) {
                case COLOR:
                    ((TextView) target_).setTextColor(dynProp.getValueColor());
                    break;
                case JSON:
                    JSONObject dynamicJson = null;
                    dynamicJson = dynProp.getValueJSONObject();
                    // Clickable is forced on so the pressed color can be reached.
                    target_.setClickable(true);
                    if (dynamicJson != null) {
                        // Missing states fall back to the normal color, and a missing normal falls
                        // back to fully transparent "#00000000". For example,
                        // {"pressed":"#FF0000"} gives red when pressed and transparent otherwise.
                        String normal = dynamicJson.optString("normal", "#00000000");
                        String checked = dynamicJson.optString("checked", normal);
                        String selected = dynamicJson.optString("selected", normal);
                        String pressed = dynamicJson.optString("pressed", normal);
                        String enabled = dynamicJson.optString("enabled", normal);
                        int states[][] = new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_checked},
                                new int[]{android.R.attr.state_selected},
                                new int[]{android.R.attr.state_enabled},
                                new int[]{}


                        };
                        // Color.parseColor throws IllegalArgumentException on a malformed string
                        // and nothing here catches it, so every supplied color must be in a form
                        // it accepts, such as "#RRGGBB" or "#AARRGGBB".
                        int pressedi = Color.parseColor(pressed);
                        int checkedi = Color.parseColor(checked);
                        int selectedi = Color.parseColor(selected);
                        int enabledi = Color.parseColor(enabled);
                        int normali = Color.parseColor(normal);

                        // The order of stateColors must match states row for row, because
                        // ColorStateList pairs them by index and takes the first row that matches.
                        int stateColors[] = new int[]{pressedi, checkedi, selectedi
                                , enabledi, normali
                        };

                        ColorStateList csl = new ColorStateList(states, stateColors);

                        if (csl != null) {
                            ((TextView) target_).setTextColor(csl);
                        }

                    }
                    break;
            }

        } else {
            if (target_ instanceof CountdownView)
                switch (dynProp.type) {
                    case COLOR:
                        ((CountdownView) target_).setTextColor(dynProp.getValueColor());
                        break;
                }
        }
    }

    /**
     * The DIMEN value is applied with COMPLEX_UNIT_PX, so it must already be in pixels; no sp
     * scaling is added here.
     */
    public static void applyTextSize(View target_, DynamicProperty dynProp) {
        if (target_ instanceof TextView)
            switch (dynProp.type) {
                case DIMEN:
                    ((TextView) target_).setTextSize(TypedValue.COMPLEX_UNIT_PX, dynProp.getValueFloat());
                    break;
            }
    }

    /**
     * The integer is a Typeface style (0 normal, 1 bold, 2 italic, 3 bold italic). It is applied
     * with a null base typeface, so the default family is used.
     */
    public static void applyTextStyle(View target_, DynamicProperty dynProp) {
        if (target_ instanceof TextView) {
            switch (dynProp.type) {

                case INTEGER:
                    ((TextView) target_).setTypeface(null, dynProp.getValueInt());
                    break;
            }
        }
    }

    /**
     * The value is upper-cased and trimmed and must name a TextUtils.TruncateAt constant; for
     * example, " marquee" becomes MARQUEE, and any other text makes valueOf throw
     * IllegalArgumentException. Single-line mode, horizontal scrolling and endless marquee repeat
     * are set whichever constant is chosen.
     */
    public static void applyEllipsize(View target_, DynamicProperty dynProp) {
        if (target_ instanceof TextView) {

            if (target_ instanceof MarqueeTextView) {
                ((MarqueeTextView) target_).startFor0();
            }

            ((TextView) target_).setSingleLine();
            ((TextView) target_).setHorizontallyScrolling(true);//滚动显示
            ((TextView) target_).setMarqueeRepeatLimit(-1);//重复次数（-1为一直重复）
            ((TextView) target_).setEllipsize(TextUtils.TruncateAt.valueOf(dynProp.getValueString().toUpperCase().trim()));

        }
    }

    /**
     * The view is neither checked for null nor for its class; a non-boolean value type is ignored.
     */
    public static void applyfocusableInTouchMode(View target_, DynamicProperty dynProp) {
        switch (dynProp.type) {
            case BOOLEAN:
                target_.setFocusableInTouchMode(dynProp.getValueBoolean().booleanValue());
                break;
        }
    }

    /**
     * The value type is not checked; whatever getValueInt returns becomes the line limit.
     */
    public static void applyMaxLines(View target_, DynamicProperty dynProp) {
        if (target_ instanceof TextView)
            ((TextView) target_).setMaxLines(dynProp.getValueInt());
    }


    /**
     * STRING names are resolved like layout gravity, upper-cased and looked up on Gravity. INTEGER
     * values are used as raw gravity masks. Only TextView targets accept this property.
     */
    public static void applyGravity(View target_, DynamicProperty dynProp) {
        if (target_ instanceof TextView)
            switch (dynProp.type) {
                case STRING:
                    ((TextView) target_).setGravity((Integer) dynProp.getValueInt(Gravity.class, dynProp.getValueString()
                            .toUpperCase()));
                    break;
                case INTEGER:
                    ((TextView) target_).setGravity(dynProp.getValueInt());
                    break;
            }
    }

    /**
     * Reads the current compound drawables, replaces the slot at pos and writes all four back, so
     * the other three stay. The intrinsic-bounds setter sizes each drawable from its own
     * dimensions. If a REF lookup fails, the slot keeps its old drawable but all four are still
     * written back.
     */
    public static void applyCompoundDrawable(View target_, DynamicProperty dynProp, int pos) {

        if (target_ instanceof TextView) {
            TextView t = ((TextView) target_);
            Drawable[] ds = t.getCompoundDrawables();
            switch (dynProp.type) {
                case REF:
                    try {
                        ds[pos] = target_.getContext().getResources().getDrawable(getDrawableId((target_
                                .getContext()), dynProp.getValueString()));
                    } catch (Exception e) {

                    }
                    break;
                case BASE64:
                    ds[pos] = dynProp.getValueBitmapDrawable();
                    break;
                case DRAWABLE:
                    ds[pos] = dynProp.getValueGradientDrawable();
                    break;
            }
            t.setCompoundDrawablesWithIntrinsicBounds(ds[0], ds[1], ds[2], ds[3]);
        }
    }

    /**
     * REF and BASE64 values wait for the first layout so they can be decoded at the measured size,
     * as backgrounds do. URL values go straight to ImageLoader.
     */
    public static void applySrc(final View target_, final DynamicProperty dynProp) {
        if (target_ instanceof ImageView) {
            switch (dynProp.type) {
                case REF:
                    target_.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            target_.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            int height = target_.getHeight();
                            int width = target_.getWidth();
                            Drawable drawble = getScaleDrawable(target_, height, width, dynProp.getValueString());
                            ((ImageView) target_).setImageDrawable(drawble);
                        }
                    });
                    break;

                case BASE64:
                    target_.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            target_.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            int height = target_.getHeight();
                            int width = target_.getWidth();
                            Drawable bitmap = getScaleDrawableBase64(target_, dynProp.getBase64Value(), height, width);
                            ((ImageView) target_).setImageDrawable(bitmap);
                        }
                    });
                    break;
                case URL:
                    String imageUri = null;
                    String jsonDataString = dynProp.getValueString();
                    // Blank values are skipped, so the ImageView keeps whatever image it already
                    // has.
                    if (!TextUtils.isEmpty(jsonDataString.trim())) {
                        try {
                            ImageLoader imageLoader = ImageLoader.getInstance();

                            if (jsonDataString.startsWith("http://") || jsonDataString.startsWith("https://") || jsonDataString.startsWith("assets://")) {
                                imageUri = jsonDataString;
                            } else if (jsonDataString.startsWith("drawable://")) {
                                int start = jsonDataString.indexOf("//");
                                String iamgeName = jsonDataString.substring(start + 2, jsonDataString.length());
                                int id = target_.getResources().getIdentifier(iamgeName, "drawable", target_.getContext()
                                        .getPackageName());
                                imageUri = "drawable://" + id;
                                imageLoader.displayImage(imageUri, (ImageView) target_);
                                return;
                            } else {
                                imageUri = StaticParameter.CDN + jsonDataString;
                            }
                            imageLoader.displayImage(imageUri, (ImageView) target_);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            }
        }
    }

    /**
     * For example, "center_crop" becomes CENTER_CROP. Names outside ImageView.ScaleType make
     * valueOf throw IllegalArgumentException.
     */
    public static void applyScaleType(View target_, DynamicProperty dynProp) {
        if (target_ instanceof ImageView) {
            switch (dynProp.type) {
                case STRING:
                    ((ImageView) target_).setScaleType(ImageView.ScaleType.valueOf(dynProp.getValueString().toUpperCase()));
                    break;
            }
        }
    }

    public static void applyAdjustBounds(View target_, DynamicProperty dynProp) {
        if (target_ instanceof ImageView) {
            switch (dynProp.type) {
                case BOOLEAN:
                    ((ImageView) target_).setAdjustViewBounds(dynProp.getValueBoolean());
                    break;
            }
        }
    }

    /**
     * Any string other than "horizontal" in any case, and any integer other than
     * LinearLayout.HORIZONTAL, gives vertical orientation.
     */
    public static void applyOrientation(View target_, DynamicProperty dynProp) {
        if (target_ instanceof LinearLayout) {
            switch (dynProp.type) {
                case STRING:
                    ((LinearLayout) target_).setOrientation(dynProp.getValueString().equalsIgnoreCase("HORIZONTAL") ?
                            LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                    break;
                case INTEGER:
                    ((LinearLayout) target_).setOrientation(dynProp.getValueInt() == LinearLayout.HORIZONTAL ? LinearLayout
                            .HORIZONTAL : LinearLayout.VERTICAL);
                    break;
            }
        }
    }

    /**
     * Only FLOAT values are accepted. A weightSum of 2 with one child of weight 1 gives that child
     * half of the free space.
     */
    public static void applyWeightSum(View target_, DynamicProperty dynProp) {
        if (target_ instanceof LinearLayout && dynProp.type == DynamicProperty.TYPE.FLOAT)
            ((LinearLayout) target_).setWeightSum(dynProp.getValueFloat());
    }

    /**
     * Sets the view's unkeyed tag to the property's string. The keyed tags written by the
     * animation methods are stored separately and are not affected.
     */
    public static void applyTag(View target_, DynamicProperty dynProp) {
        target_.setTag(dynProp.getValueString());
    }

    /**
     * Calls a public method on the view by name, with arguments taken from JSON. For example,
     * {"function":"setAlpha","args":[{"primitive":"Float","value":0.5}]} resolves Float.TYPE,
     * reads 0.5 as a float and calls setAlpha(0.5f). Non-JSON values are ignored.
     */
    @SuppressWarnings("rawtypes")
    public static void applyFunction(View target_, DynamicProperty dynProp) {
        if (dynProp.type != DynamicProperty.TYPE.JSON)
            return;

        try {
            JSONObject parameters = dynProp.getValueJSONObject();
            // getString throws when "function" is missing; the outer catch prints the error and
            // nothing is called.
            String functionName = parameters.getString("function");
            JSONArray args = parameters.optJSONArray("args");
            Class[] argsClass = null;
            Object[] argsValue = null;

            // Without "args", the method is looked up with no parameters.
            if (args == null) {
                argsClass = new Class[0];
                argsValue = new Object[0];
            } else {
                try {
                    List<Class> classList = new ArrayList<Class>();
                    List<Object> valueList = new ArrayList<Object>();

                    for (int i = 0, count = args.length(); i < count; i++) {
                        JSONObject argJsonObj = args.getJSONObject(i);
                        // "primitive" takes precedence over "class". A name without a dot is
                        // completed with "java.lang.", so "Integer" becomes java.lang.Integer,
                        // while "android.view.View" is used as written.
                        boolean isPrimitive = argJsonObj.has("primitive");
                        String className = argJsonObj.getString(isPrimitive ? "primitive" : "class");
                        if (!className.contains("."))
                            className = "java.lang." + className;

                        Class clazz = Class.forName(className);

                        if (isPrimitive) {
                            // For primitives, the wrapper's public static TYPE field gives the
                            // primitive class; java.lang.Integer.TYPE is int.class, so getMethod
                            // then matches an int parameter.
                            Field field = clazz.getField("TYPE");
                            Class primitive = (Class) field.get(null);
                            classList.add(primitive);
                        } else {
                            classList.add(clazz);
                        }

                        try {
                            // The value is read with the wrapper class, which getFromJSON treats
                            // the same as the primitive. If the read fails, the class stays in the
                            // list without a value, so the two arrays differ in length and invoke
                            // later throws into the outer catch.
                            valueList.add(getFromJSON(argJsonObj, "value", clazz));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    argsClass = classList.toArray(new Class[classList.size()]);
                    argsValue = valueList.toArray(new Object[valueList.size()]);
                } catch (Exception e) {
                    argsClass = new Class[0];
                    argsValue = new Object[0];
                }
            }

            try {
                // getMethod sees only public methods, inherited ones included, and needs exact
                // parameter types. A method taking int is therefore not found when the JSON names
                // "class":"Integer".
                Method m = target_.getClass().getMethod(functionName, argsClass);
                m.invoke(target_, argsValue);
            } catch (SecurityException e) {

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Desc:获取资源id
     *
     * @param context 上下文
     * @param name    图片名称
     * @return 返回id
     */

    public static int getDrawableId(Context context, String name) {
        // getIdentifier returns 0 when no drawable of that name exists in the app package, and
        // callers pass that 0 on to resource lookups that then fail.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Uses the same lookup as getDrawableId, but in the anim resource type.
     */
    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    /**
     * Desc:获取一个drawable
     *
     * @param context 上下文
     * @param name    图片名称
     * @return 返回一个drawable
     */

    public static Drawable getDrawable(Context context, String name) {

        // An unknown name gives id 0, and getDrawable(0) throws Resources.NotFoundException to the
        // caller.
        int resourcId = context.getResources().getIdentifier(name, "drawable", context.getPackageName
                ());

        return context.getResources().getDrawable(resourcId);
    }

    /**
     * Desc:获取字符串的id
     *
     * @param context 上下文
     * @param name    字符串名称
     * @return 返回字符串id
     */
    public static int getStringId(Context context, String name) {
        // Returns 0 for an unknown name, as the other identifier lookups here do.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * Uses the system display metrics rather than an activity's; at density 2.0, 10 dp gives 20
     * px. spToPx below works the same way but also includes the user's font scale.
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Inverse of dpToPx: 30 px at density 1.5 gives 20 dp.
     */
    public static float pxToDp(int px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Divides by scaledDensity, so the result changes with the user's font scale as well as the
     * screen density.
     */
    public static float pxToSp(int px) {
        return px / Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    /**
     * Converts dp to px, divides by scaledDensity, then truncates toward zero before returning a
     * float. At density 2 and font scale 1, 10 dp gives 20 px and then 10. At font scale 1.3 it
     * gives (int)(20 / 2.6), which is 7.
     */
    public static float dpToSp(float dip) {
        return (int) (dpToPx(dip) / Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

    /**
     * Pixel width from the system display metrics, which follows the current orientation.
     */
    public static int deviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Fills fields of target. Each field annotated with DynamicViewId receives root.findViewById
     * for the id named in the annotation, or for the field's own name when the annotation's id is
     * empty. A field named "ids" whose type is exactly the map's class receives the map itself.
     * Only fields declared on target's own class are scanned.
     */
    public static void parseDynamicView(Object target, View root, HashMap<String, Integer> ids) {
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(DynamicViewId.class)) {
                DynamicViewId dvi = field.getAnnotation(DynamicViewId.class);
                String id = dvi.id();
                if (id.equalsIgnoreCase(""))
                    id = field.getName();

                // Names missing from ids leave the field unchanged. setAccessible is never called,
                // so private fields raise IllegalAccessException, which is printed. A view of the
                // wrong type for the field raises IllegalArgumentException, which is ignored.
                if (ids.containsKey(id))
                    try {
                        field.set(target, root.findViewById(ids.get(id)));
                    } catch (IllegalArgumentException e) {
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
            } else if (field.getName().equalsIgnoreCase("ids") && field.getType() == ids.getClass()) {
                try {
                    field.set(target, ids);
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads key as the requested type, treating wrappers and primitives alike; Float values come
     * from getDouble narrowed to float. Any other class gets whatever json.get returns, with no
     * conversion.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object getFromJSON(JSONObject json, String key, Class type) throws JSONException {

        if (type == Integer.class || type == int.class)
            return json.getInt(key);

        if (type == Boolean.class || type == boolean.class)
            return json.getBoolean(key);

        if (type == Double.class || type == double.class)
            return json.getDouble(key);

        if (type == Float.class || type == float.class)
            return (float) json.getDouble(key);

        if (type == Long.class || type == long.class)
            return json.getLong(key);

        if (type == String.class)
            return json.getString(key);

        if (type == JSONObject.class)
            return json.getJSONObject(key);

        return json.get(key);
    }

    /**
     * Class.forName also loads and initializes the class. Only ClassNotFoundException maps to
     * false; other errors propagate to the caller.
     */
    public static boolean classExists(String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException ex) {
            return false;
        }

        return true;
    }

    /**
     * Picks a sample size, not limited to powers of two, so the decoded bitmap roughly fits
     * reqHeight by reqWidth. Take a 2000×1000 image and a view 250 high and 500 wide: the image is
     * wider than tall, so the size is round(1000/250), which is 4. Then 2,000,000 pixels / 16 =
     * 125,000, which is within the cap 250×500×2 = 250,000, so 4 stands.
     */
    private static int computeSampleSize(BitmapFactory.Options options,
                                         View target_, int reqHeight, int reqWidth) {
        int reqHeight_ = reqHeight;
        int reqWidth_ = reqWidth;
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (width > reqWidth_ || height > reqHeight_) {
            // The shorter image side is divided by its requested side, so the sampled short side
            // stays near the view's size on that axis.
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight_);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth_);
            }
            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should be more
            // aggressive with sample down the image (=larger inSampleSize).

            final float totalPixels = width * height;
            // Anything more than 2x the requested pixels we'll sample down
            // further.
            final float totalReqPixelsCap = reqHeight_ * reqWidth_ * 2;
            // Keeps raising the sample size until the sampled pixel count is at most twice the
            // requested area. This catches very wide or very tall images that the ratio above
            // would leave too large.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        if (inSampleSize < 0) {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    /**
     * Decodes the drawable resource named valueString, down-sampled to the given size, in two
     * passes: bounds only, then the full decode with the computed inSampleSize. Any failure
     * returns null, including an unknown name whose id 0 makes openRawResource throw.
     */
    public static Drawable getScaleDrawable(View target_, int height_, int width_, String valueString) {


        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;

            int resid = getDrawableId(target_.getContext(), valueString);


            InputStream is = target_.getContext().getResources()
                    .openRawResource(resid);
            BitmapFactory.decodeStream(is, null, options);
            // computeSampleSize takes height before width, matching the order of this method's own
            // parameters.
            options.inSampleSize = computeSampleSize(options, target_, height_, width_);
            options.inJustDecodeBounds = false;

            // The first stream was consumed by the bounds pass, so a second stream is opened for
            // the full decode.
            InputStream is2 = target_.getContext().getResources().openRawResource(resid);
            Bitmap bit = BitmapFactory.decodeStream(is2, null, options);

            if (is != null) {
                try {
                    is.close();
                    is2.close();
                    is = null;
                    System.gc();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return new BitmapDrawable(bit);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same two-pass decode as getScaleDrawable, but from base64 text decoded once into
     * bytes that both passes reuse. Invalid base64 makes Base64.decode throw
     * IllegalArgumentException, which is not caught here.
     */
    private static Drawable getScaleDrawableBase64(View target_, String base64_value,
                                                   int height_, int width_) {
        byte[] dataArray = Base64.decode(base64_value, Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;

        BitmapFactory.decodeByteArray(dataArray, 0, dataArray.length, options);
        options.inSampleSize = computeSampleSize(options, target_, height_, width_);
        options.inJustDecodeBounds = false;

        // If the bytes are not an image, decodeByteArray returns null and the returned
        // BitmapDrawable holds no bitmap.
        Bitmap bitmap1 = BitmapFactory.decodeByteArray(dataArray, 0, dataArray.length, options);
        return new BitmapDrawable(bitmap1);
    }


}
