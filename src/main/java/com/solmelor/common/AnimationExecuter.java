/*
 * Maps a configured number to a view animation, attaches the caller's listener and starts it on
 * the view. Unknown numbers report the end at once, so callers that act on the end still proceed.
 * Closing a window relies on this, because it dismisses the dialog there.
 */
package com.solmelor.common;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 执行窗口和加载框的动画，type 是设置里的编号（huodong_anim_in、huodong_anim_out、loading_dialog_show_anim）：
 * 0 淡出，1 淡入，2 不停旋转，3 从左滑入，4 向右滑出。其他编号不做动画，直接通知结束。
 */
public class AnimationExecuter {

	public static void execute(Context context, int type, View view, AnimSimpleListener listener) {
		Animation animation = null;
		switch (type) {
		case 0:
			animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
			break;
		case 1:
			animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
			break;
		case 2:
			// Pivots on the view's centre (half its own width and height) and turns once every
			// 1000 ms at constant speed, repeating until the animation is cleared.
			animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(1000);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setInterpolator(new LinearInterpolator());
			break;
		case 3:
			animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
			break;
		case 4:
			animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
			break;
		default:
			// This call is synchronous and passes a null animation, so listeners must not use the
			// argument. For example, type 9 dismisses a closing window immediately.
			listener.onAnimationEnd(null);
			return;
		}
		// The listener is attached before the start, so onAnimationStart is not missed.
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}

	/**
	 * 动画监听，只需重写用到的方法
	 */
	public static class AnimSimpleListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
