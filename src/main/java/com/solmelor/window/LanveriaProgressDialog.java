/*
 * A loading dialog whose layout is decoded from a JSON file chosen by screen width and whose
 * window is sized to a scaled box. It holds its Activity through a weak reference so that show and
 * dismiss can skip a gone Activity. The first show runs onCreate, which builds the view and
 * applies the resources and flags from StaticParameter; show then sizes the window. The cancel
 * button and the back key both call cancelRequest, which closes the activity popup selected by the
 * global flags, and then dismiss.
 */
package com.solmelor.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmelor.base.JSONParseLayout;
import com.solmelor.common.AnimationExecuter;
import com.solmelor.data.StaticParameter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 加载进度对话框
 * 
 * 
 */
public class LanveriaProgressDialog extends AlertDialog implements View.OnClickListener {

	private CharSequence mTitle;
	private ImageView mImageView;
	private View view;
	private Context _context;
	private TextView mTipsView;
	private Button loadingCancel;
	HashMap<String, HashMap<String, Integer>> _huodong_hashmap;
	private WeakReference<Activity> weaker;
	/**
	 * Only the back key notifies this listener; the cancel button does not.
	 */
	private onCancelListener listener = null;
	private int width;
	private int height;
	private AnimationDrawable animation;

	/**
	 * onCancelListener接口
	 */
	public interface onCancelListener {
		/**
		 * 对话框关闭时执行的方法
		 */
		public abstract void onCancel();
	}

	public void setOnCancelListener(onCancelListener listener) {
		this.listener = listener;
	}

	public LanveriaProgressDialog(Activity context) {
		super(context);
		_context = context;
		// show and dismiss check this weak reference first.
		weaker = new WeakReference<Activity>(context);
	}

	public LanveriaProgressDialog(Activity context, HashMap<String, HashMap<String, Integer>> huodong_hashmap) {
		super(context);
		_context = context;
		_huodong_hashmap = huodong_hashmap;
		weaker = new WeakReference<Activity>(context);
	}

	public LanveriaProgressDialog(Activity context, CharSequence title, HashMap<String, HashMap<String, Integer>> huodong_hashmap) {
		super(context);
		_context = context;
		mTitle = title;
		_huodong_hashmap = huodong_hashmap;
		weaker = new WeakReference<Activity>(context);
	}

	public static LanveriaProgressDialog show(Activity context, CharSequence title) {
		LanveriaProgressDialog dialog = new LanveriaProgressDialog(context);
		// This must come before show, because the content view is set in onCreate, which runs
		// during the first show.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.mTitle = title;
		dialog.show();
		return dialog;
	}

	@Override
	public void show() {
		// Showing for a finishing or collected Activity would fail on its window, so it is skipped
		// then; dismiss still removes the window until the Activity is destroyed.
		if (weaker.get() != null && !weaker.get().isFinishing()) {
			super.show();
			// Sizes scale by screen over standard, with the multiplication done first to keep
			// integer precision. For example, a 1920-wide screen against a standard_width of 1280
			// falls in the 1281 to 1920 band: 426*1920/1280 = 639.
			int img_loading_width = 142 * StaticParameter.screen_width / StaticParameter.standard_width;
			int img_loading_height = 98 * StaticParameter.screen_height / StaticParameter.standard_height;
			// The bands match onCreate's layout choice, so screens 860 wide or less, and wider
			// than 1920, keep the base 142 by 98 box that goes with res/02.
			if (StaticParameter.screen_width <= 1280 && StaticParameter.screen_width > 860) {
				img_loading_width = 250 * StaticParameter.screen_width / StaticParameter.standard_width;
				img_loading_height = 162 * StaticParameter.screen_height / StaticParameter.standard_height;
			} else if (StaticParameter.screen_width <= 1920 && StaticParameter.screen_width > 1280) {
				img_loading_width = 426 * StaticParameter.screen_width / StaticParameter.standard_width;
				img_loading_height = 294 * StaticParameter.screen_height / StaticParameter.standard_height;
			}
			Window window = getWindow();
			// The computed box replaces the window's width and height each time show passes the
			// check.
			WindowManager.LayoutParams parames = window.getAttributes();
			parames.height = img_loading_height;
			parames.width = img_loading_width;
			window.setAttributes(parames);
		}
	}

	@Override
	public void dismiss() {
		if (weaker.get() != null && !weaker.get().isDestroyed()) {
			super.dismiss(); // ProgressDialog销毁
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The widths 861 to 1280 use res/01, the widths 1281 to 1920 use res/03, and every other
		// width uses res/02.
		String json_path = "res/02/loading.json";
		if (StaticParameter.screen_width <= 1280 && StaticParameter.screen_width > 860) {
			json_path = "res/01/loading.json";
		} else if (StaticParameter.screen_width <= 1920 && StaticParameter.screen_width > 1280) {
			json_path = "res/03/loading.json";
		}
		JSONParseLayout layout = new JSONParseLayout(_context);
		view = layout.decodeJSONLayout(json_path);
		// The decoded root must be a RelativeLayout with children in a fixed order: the background
		// image (0), the animated image (1), the cancel button (2), and, when the app id is 9302,
		// a tips text (3). Any other shape fails these casts.
		ImageView layout_bg = (ImageView) ((RelativeLayout) view).getChildAt(0);
		// A resource id of zero keeps whatever image the JSON layout already set.
		if (StaticParameter.loading_dialog_bg != 0)
			layout_bg.setBackgroundResource(StaticParameter.loading_dialog_bg);
		mImageView = (ImageView) ((RelativeLayout) view).getChildAt(1);
		if (StaticParameter.loading_dialog_show != 0)
			mImageView.setImageResource(StaticParameter.loading_dialog_show);
		// For app id 9302 both images are centered, the animated image becomes a scaled 320
		// square, and the tips text is hidden. This is the only branch that assigns mTipsView.
		if (StaticParameter.appid.equalsIgnoreCase("9302")) {
			RelativeLayout.LayoutParams bg_param = (RelativeLayout.LayoutParams) layout_bg.getLayoutParams();
			bg_param.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout_bg.setLayoutParams(bg_param);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			param.setMargins(0, 0, 0, 0);
			param.width = 320 * StaticParameter.screen_width / StaticParameter.standard_width;
			param.height = 320 * StaticParameter.screen_height / StaticParameter.standard_height;
			mImageView.setLayoutParams(param);
			mTipsView = (TextView) ((RelativeLayout) view).getChildAt(3);
			mTipsView.setVisibility(View.GONE);
		}
		// A value of -1 turns off the show animation, and the end callback of the animation does
		// nothing.
		if (StaticParameter.loading_dialog_show_anim != -1) {
			AnimationExecuter.execute(_context, StaticParameter.loading_dialog_show_anim, mImageView, new AnimationExecuter.AnimSimpleListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
		loadingCancel = (Button) ((RelativeLayout) view).getChildAt(2);
		if (StaticParameter.loading_button_bg != 0) {
			loadingCancel.setBackgroundResource(StaticParameter.loading_button_bg);
		}
		// The global flag alone decides whether the cancel button appears.
		loadingCancel.setVisibility(StaticParameter.is_show_loading_cancel ? View.VISIBLE : View.GONE);
		loadingCancel.setOnClickListener(this);
		setContentView(view);
	}

	/**
	 * This may be called only after onCreate has run, since view, mImageView and loadingCancel are
	 * assigned there.
	 */
	public void setVisible(boolean flag) {
		view.setVisibility(flag ? View.VISIBLE : View.GONE);
		mImageView.setVisibility(flag ? View.VISIBLE : View.GONE);
		// mTipsView is only looked up for some app ids
		if (mTipsView != null) {
			mTipsView.setVisibility(flag ? View.VISIBLE : View.GONE);
		}
		loadingCancel.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The frame animation is stopped and the image's view animation cleared so neither keeps
		// running while the dialog is stopped.
		if (animation != null) {
			animation.stop();
		}
		mImageView.clearAnimation();
		mImageView.setAnimation(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero limits this to the first event of a held key. The listener is
		// still called when dismiss is skipped because the Activity is gone.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancelRequest();
			dismiss();
			if (listener != null) {
				listener.onCancel();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The button closes the popup and the dialog but, unlike the back key, does not notify the
		// listener.
		cancelRequest();
		dismiss();
	}

	/**
	 * 通过客户端进入的活动类型，及时结束这些类型的活动
	 */
	private void cancelRequest() {
		// The flags are checked in order, so only the window for the first true flag is closed;
		// when no flag is set, the window at id 12 is tried. A null lookup skips the close.
		if (StaticParameter.isHuodongWindow) {
			HuodongPopuWindow huodong = (HuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(11);
			if (huodong != null) {
				huodong.close(StaticParameter.huodong_anim_out);
			}
		} else if (StaticParameter.isLeftHuodongWindow) {
			LeftHuodongPopuWindow huodong = (LeftHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(14);
			if (huodong != null) {
				huodong.close(StaticParameter.huodong_anim_out);
			}
		} else if (StaticParameter.isLeftRelatedHuodongWindow) {
			LeftRelatedHuodongPopuWindow huodong = (LeftRelatedHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(
					13);
			if (huodong != null) {
				huodong.close(StaticParameter.huodong_anim_out);
			}
		} else {
			SubHuodongPopuWindow sub_huodong = (SubHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(12);
			if (sub_huodong != null) {
				sub_huodong.close(StaticParameter.huodong_anim_out);
			}
		}
	}
}
