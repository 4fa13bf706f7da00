/*
 * Wraps a pre-built content view in a fullscreen dialog with a transparent background that closes
 * only through the back key, a cancel button taken from the view's DialogViewHolder tag, or an
 * explicit dismiss(). The constructor runs init, cancel wiring, setOnKeyListener and other() in
 * that order, so subclass overrides of those run before any subclass field initialisers. show()
 * runs showFull then showNormal before displaying, and dismiss() resets the screen through Main,
 * fires the optional callback and passes the view to ViewPoolFactory.remove. Each dialog registers
 * itself in StaticParameter.listDialog and on its view's root tag.
 */
package com.lanveria.jsontoview.window.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lanveria.jsontoview.Main;
import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.factory.ViewPoolFactory;
import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.tool.DynamicView;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.window.DialogListener.BaseInterface;
import com.solmelor.data.StaticParameter;

import java.util.Map;

public abstract class BaseLanveriaDialog extends Dialog implements BaseInterface {
    private static final String TAG = "BaseLanveriaDialog";
    /**
     * Null until setViewUtil is called; nothing in this class reads it.
     */
    protected ViewUtil viewUtil;
    /**
     * Supplied by the constructor and only handed back through getMap.
     */
    protected Map<String, View> mMapEdit;
    protected int width;
    protected int height;
    protected Context context;
    public OnKeyListener onKeyListener;
    /**
     * Run on every dismiss, after the screen reset, when it has been set.
     */
    protected BaseActionListener.CallBack callBack;
    protected View view;

    public BaseLanveriaDialog(Context context, View view, Map<String, View> map) {
        // Fullscreen no-title theme, so the dialog window covers the whole screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.view = view;
        this.mMapEdit = map;
        // init must come before init_dialog_cancel, which reads the view's tag; with a null view
        // init returns early and the cancel wiring's failure is swallowed by its catch.
        init();
        init_dialog_cancel();
        setOnKeyListener();
        other();
    }

    //按键监听
    @Override
    public void setOnKeyListener() {
        onKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-down of BACK is consumed, so a single press dismisses once, and
                // because setCancelable(false) disables the default back handling, this listener
                // is the only thing that closes the dialog on back.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        };
        this.setOnKeyListener(onKeyListener);
    }

    @Override
    //其他功能
    public void other() {
    }

    protected void init() {

        // A null view leaves width and height at 0, skips all window setup and never registers the
        // dialog.
        if (view == null) {
            return;
        }
        // A spec of 0 is UNSPECIFIED for both axes, so the measured size is the view's own
        // preferred size, with no screen bound.
        view.measure(0, 0);
        L.i(TAG, "Dialog宽：" + view.getMeasuredWidth() + "  高：" + view.getMeasuredHeight());
        this.height = view.getMeasuredHeight();
        this.width = view.getMeasuredWidth();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);//back键不作用
        setCanceledOnTouchOutside(false);//点外面不关闭
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A view that still has a parent cannot be added again; removeAllViews also clears any
        // siblings in that old parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        addContentView(view,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        // Tagging the root lets code holding any view inside the dialog look the dialog up through
        // DynamicView.dialog_tag.
        View root = view.getRootView();
        root.setTag(DynamicView.dialog_tag, this);

        if (StaticParameter.listDialog != null)
            StaticParameter.listDialog.add(this);
    }



    @Override
    public void show() {
        // Both hooks run on every show, and showNormal runs second, so its window settings are the
        // ones left in place.
        showFull();
        showNormal();
        super.show();
    }

    @Override
    public void dismiss() {
        // The window is closed first, so the screen reset and the callback run with the dialog
        // already gone.
        super.dismiss();
        Main.init_screen(context, -1);
        if (callBack != null)
            callBack.start();

        if (this.view != null) {
            ViewPoolFactory.getInstace().remove(view);
        }
        // Requests a collection on every dismiss; the runtime may ignore it.
        System.gc();
    }

    public View getView() {
        return view;
    }

    public Map<String, View> getMap() {
        return mMapEdit;
    }

    public void setCallBack(BaseActionListener.CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 设置动态View工具
     *
     * @param viewUtil
     */
    public void setViewUtil(ViewUtil viewUtil) {
        this.viewUtil = viewUtil;
    }

    public ViewUtil getViewUtil() {
        return viewUtil;
    }

    private void init_dialog_cancel() {
        try {
            // Any failure here, such as a null view, a tag of another type or a missing
            // dialog_cancel, is caught and ignored, leaving the dialog with no cancel button
            // handler.
            DialogViewHolder holder = (DialogViewHolder) view.getTag();

            holder.dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                }
            });
        } catch (Exception e) {
        }

    }

}
