/*
 * Toggles a collapsible section. The click parameter is the tag of the content view, and the
 * clicked view acts as an icon. Expanding rotates the icon to 45 degrees while the content drops
 * in; collapsing rotates it back while the content slides up and is hidden. One flag on the
 * listener instance holds the open state between clicks.
 */
package com.lanveria.jsontoview.event.click;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.tool.DynamicProperty;

public class HandleOnClickListener extends BaseOnClickListener {
    private static final String TAG="HandleOnClickListener";
    /**
     * True while the content is expanded. It flips only in the animations' end callbacks, so a
     * click during an animation still sees the old state.
     */
    private boolean flage=false;
    @Override
    public void Click(View v) {
        if (param==null || param.trim().equalsIgnoreCase("")){return;}
        String content_tag = param;
        View rootView = v.getRootView();
        if (rootView!=null){
            View contentView = rootView.findViewWithTag(content_tag);
            if (contentView!=null){
                // The slide distance is 12 passed through DynamicProperty.getRealSize with 1 as
                // second argument; both directions use the same offset.
                int real_dimen = DynamicProperty.getRealSize("12", 1);
                show(v,contentView,real_dimen);
            }
        }

    }

    @Override
    public void setParam(String param) {
        this.param=param;
    }

    public void show(View plus_img, final View contentView, int dimen){

        // Collapse: the icon turns from 45 to 0 degrees over 500 ms while the content moves up by
        // dimen over 300 ms. Only when that slide ends is the content hidden and the flag cleared.
        if (flage){
            RotateAnimation animationRotate=new RotateAnimation(45,0,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animationRotate.setDuration(500);
            // Fill-after with fill enabled keeps the icon at its final angle after the animation
            // instead of snapping back.
            animationRotate.setFillAfter(true);
            animationRotate.setFillEnabled(true);
            TranslateAnimation animationTrans =new TranslateAnimation(0, 0, 0, -dimen);
            animationTrans.setDuration(300);
            animationTrans.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    contentView.clearAnimation();
                    contentView.setVisibility(View.GONE);
                    flage=false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            plus_img.startAnimation(animationRotate);
            contentView.startAnimation(animationTrans);
        }else{
            // Expand: the content is made visible first so its slide from -dimen to 0 can be seen;
            // the flag is set once the slide ends.
            contentView.setVisibility(View.VISIBLE);
            RotateAnimation animationRotate=new RotateAnimation(0,45,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animationRotate.setDuration(300);
            animationRotate.setFillAfter(true);
            animationRotate.setFillEnabled(true);
            TranslateAnimation animationTrans =new TranslateAnimation(0, 0, -dimen, 0);
            animationTrans.setDuration(500);
            // The bounce interpolator is applied only above API level 11; older devices keep the
            // default interpolator.
            if(android.os.Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) {
                // system interpolator resource
                animationTrans.setInterpolator(context, android.R.interpolator.bounce);
            }
            animationTrans.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    contentView.clearAnimation();
                    contentView.setVisibility(View.VISIBLE);
                    flage=true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            plus_img.startAnimation(animationRotate);
            contentView.startAnimation(animationTrans);
        }
    }
}
