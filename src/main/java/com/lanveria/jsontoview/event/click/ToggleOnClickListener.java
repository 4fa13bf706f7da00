/*
 * Slides the clicked view's parent sideways to show or hide it. The param "left" or "right" sets
 * the direction. The distance is the parent's measured width minus the toggle's width. isOpen
 * reverses the direction on each accepted click, and flage blocks clicks until the 500 ms
 * animation ends.
 */
package com.lanveria.jsontoview.event.click;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;

public class ToggleOnClickListener extends BaseOnClickListener {
	private static final String TAG = "NewViewOnClickListener";
	/**
	 * Read by open_left and open_right before Click flips it, so the first click takes the closed
	 * branch.
	 */
	private boolean isOpen = false;
	/**
	 * Cleared when a slide starts and set again in onAnimationEnd.
	 */
	private boolean flage = true;

	@Override
	public void Click(View view) {
		String leftOrRight = param;
		// The parent must be a ViewGroup, or the cast throws.
		ViewGroup parent = (ViewGroup) view.getParent();
		// A param that is neither "left" nor "right" does nothing.
		if ("left".equalsIgnoreCase(leftOrRight) && flage) {
			open_left(view, parent);
			isOpen = !isOpen;
			flage = false;
		}

		if ("right".equalsIgnoreCase(leftOrRight) && flage) {
			open_right(view, parent);
			isOpen = !isOpen;
			flage = false;
		}

	}

	@Override
	public void setParam(String param) {
		this.param = param;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void open_left(View toggle, View content) {

		if (isOpen) {

			// Measuring with both specs at 0 (UNSPECIFIED) gives the parent's full wanted width,
			// not its laid-out width.
			content.measure(0, 0);
			int measuredWidth = content.getMeasuredWidth();
			int toggleMeasuredWidth = toggle.getMeasuredWidth();
			// For example, a parent of 300 with a toggle of 60 gives a slide of 240.
			int dif = measuredWidth - toggleMeasuredWidth;

			float startX = content.getX();
			float endX = startX - dif;
			doAnimation(startX, endX, content);
		} else {
			content.measure(0, 0);
			int measuredWidth = content.getMeasuredWidth();
			int toggleMeasuredWidth = toggle.getMeasuredWidth();
			int dif = measuredWidth - toggleMeasuredWidth;

			float startX = content.getX();
			// From closed, "left" moves right by dif, and the next click moves it back.
			float endX = startX + dif;
			doAnimation(startX, endX, content);
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void open_right(View toggle, View content) {
		if (isOpen) {
			content.measure(0, 0);
			int measuredWidth = content.getMeasuredWidth();
			int toggleMeasuredWidth = toggle.getMeasuredWidth();
			int dif = measuredWidth - toggleMeasuredWidth;

			float startX = content.getX();
			// "right" mirrors "left": from open it moves right, from closed it moves left.
			float endX = startX + dif;
			doAnimation(startX, endX, content);
		} else {
			content.measure(0, 0);
			int measuredWidth = content.getMeasuredWidth();
			int toggleMeasuredWidth = toggle.getMeasuredWidth();
			int dif = measuredWidth - toggleMeasuredWidth;

			float startX = content.getX();
			float endX = startX - dif;
			doAnimation(startX, endX, content);

		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doAnimation(float start, float end, final View content) {
		// The animator runs from the current X to the target over 500 ms and sets X on each frame.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
		valueAnimator.setDuration(500);
		valueAnimator.start();
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float values = (Float) animation.getAnimatedValue();
						content.setX(values);
					}
				});
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Accepts the next toggle click.
				flage = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

}
