/*
 * Abstract click handler that subclasses complete through Click, wrapped with fast-click filtering
 * and tag-driven animations. Each click stores the clicked view in mCurrentView. getRootView,
 * getDialog, getMapData, verify and getCurrentData all work from that view's root, so they depend
 * on a click having happened. The dialog helpers build views through ViewUtil from a URL, from
 * assets or from a data string, show them in LanveriaDialog or FullDialog, and report load errors
 * through StaticParameter.handler. closeDialog and exit share the StaticParameter dialog list and
 * key time.
 */
package com.lanveria.jsontoview.event.base;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.tool.DynamicView;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.TimeUtil;
import com.lanveria.jsontoview.util.VerifyTool;
import com.lanveria.jsontoview.window.LanveriaDialog;
import com.lanveria.jsontoview.window.LanveriaProgressDialog;
import com.lanveria.jsontoview.window.FullDialog;
import com.lanveria.jsontoview.window.dialog.BaseLanveriaDialog;
import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public abstract class BaseOnClickListener implements View.OnClickListener, ActionListener {
	private static final String TAG = "BaseOnClickListener";
	/**
	 * This static field is read once, when the class is initialized, so a later change to
	 * DynamicView.context is not seen here.
	 */
	public static Activity context = DynamicView.context;
	public CallBack callBack;
	protected View mCurrentView;
	protected String param;
	protected String anim;
	/**
	 * Set back to true at the start of every click, before Click runs.
	 */
	protected boolean resultVerify = true;

	@Override
	public void onClick(View v) {
		mCurrentView = v;
		resultVerify = true;
		if (TimeUtil.isFastClick()) {
			return;
		}
		// 执行动画
		startAnimation();
		Click(v);
	}

	/**
	 * anim holds one view tag or several joined by "|". For example, "a|b" starts the animation on
	 * tag "a" and then on tag "b". Nothing runs while there is no root view.
	 */
	private void startAnimation() {
		if (anim != null && !"".equalsIgnoreCase(anim) && getRootView() != null) {
			L.i(TAG, "执行动画：4" + anim);
			if (anim.contains("|")) {
				// String.split takes a regex, so the pipe must be escaped to be matched as a
				// literal character.
				String[] split = anim.split("\\|");
				if (split != null) {
					for (String string : split) {
						startAnimation(string);
					}
				}
			} else {
				startAnimation(anim);
			}
		}
	}

	/** 执行动画 */
	public void startAnimation(String tag) {
		// The caller must already have a current view, since getRootView returns null without one.
		// The target view must carry a Boolean under the flag key, because that value is unboxed.
		View root = getRootView();
		final View anim_view = root.findViewWithTag(tag);
		if (anim_view != null) {
			// 2130837513: 动画对象, 2130837512: 动画是否正在执行的标志
			Animator animator = (Animator) anim_view.getTag(2130837513);
			boolean flage = (Boolean) anim_view.getTag(2130837512);
			// Skips the view while its flag is true, so a repeated click does not restart an
			// animation that is still running.
			if (animator != null && !flage) {
				// The listener resets the flag and then removes itself, so listeners do not pile
				// up on the same animator across clicks.
				animator.addListener(new AnimSimpleListener() {
					/** 需要重置的标志 */
					@Override
					public void onAnimationEnd(Animator animation) {
						anim_view.setTag(2130837512, false);
						animation.removeListener(this);
					}
				});
				animator.start();
				anim_view.setTag(2130837512, true);
			}
		}
	}

	@Override
	public void setAnim(String p) {
		this.anim = p;
	}

	/** 点击事件的具体逻辑 */
	public abstract void Click(View v);

	/**
	 * No-op adapter, so the anonymous listener above only has to override onAnimationEnd.
	 */
	public class AnimSimpleListener implements Animator.AnimatorListener {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	}

	@Override
	public void closeDialog() {
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.dismiss();
			if (StaticParameter.listDialog != null && StaticParameter.listDialog.contains(dialog)) {
				if (StaticParameter.listDialog.size() == 1) {
					StaticParameter.listDialog.remove(dialog);
					Constants.close();
				} else {
					StaticParameter.listDialog.remove(dialog);
				}
			}
		}
	}

	@Override
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public Dialog getDialog() {
		Dialog dialog = null;
		if (mCurrentView != null) {
			try {
				dialog = (Dialog) mCurrentView.getRootView().getTag(DynamicView.dialog_tag);
			} catch (Exception e) {
				return null;
			}
		}
		return dialog;
	}

	/**
	 * Unless is_close_huodong is set, this needs two calls to close. The first call, or any call
	 * more than 2000 ms after keyTime, shows a toast and records the time. Example: keyTime is
	 * 10000 and a call arrives at 11500, a difference of 1500, so the dialog closes.
	 */
	public void exit() {
		if (!StaticParameter.is_close_huodong) {
			if (System.currentTimeMillis() - StaticParameter.keyTime > 2000L) {
				StaticParameter.keyTime = System.currentTimeMillis();
				Toast.makeText(context, StaticParameter.close_webview_toast, Toast.LENGTH_SHORT)
						.show();
			} else {
				closeDialog();
				Constants.close();
			}
		} else {
			closeDialog();
			Constants.close();
		}
	}

	/** 从网络上获取数据 */
	public void showNormalDialog(String jsonViewName, String jsonDataUrl, final CallBack callBack) {
		ViewUtil viewUtil = new ViewUtil();
		viewUtil.createView(context, jsonViewName, jsonDataUrl, DialogViewHolder.class,
				new ViewUtil.LoadViewOnListener() {
					@Override
					public void loadSuccess(final ViewUtil viewUtil, View view,
							HashMap<String, View> mapDataView) {
						LanveriaDialog dialog = new LanveriaDialog(context, view, mapDataView);
						dialog.show();
						dialog.setCallBack(callBack);
						dialog.setViewUtil(viewUtil);
					}

					@Override
					public void loadFailure(String errorStr) {
						showToast(errorStr);
					}
				});
	}

	/**
	 * Instead of showing a Toast here, sends what=3 with the text to StaticParameter.handler and
	 * leaves the display to it. Null or empty text sends nothing.
	 */
	public void showToast(String toast) {
		if (toast != null && !TextUtils.isEmpty(toast)) {
			Message message = StaticParameter.handler.obtainMessage();
			message.what = 3;
			message.obj = toast;
			StaticParameter.handler.sendMessage(message);
		}
	}

	/** 从网络上获取数据以全屏效果显示 */
	public void showFullDialog(String jsonViewName, String jsonDataUrl, final CallBack callBack) {
		LanveriaProgressDialog.show();
		ViewUtil viewUtil = new ViewUtil();
		viewUtil.createView(context, jsonViewName, jsonDataUrl, DialogViewHolder.class,
				new ViewUtil.LoadViewOnListener() {
					@Override
					public void loadSuccess(final ViewUtil viewUtil, View view,
							HashMap<String, View> mapDataView) {
						LanveriaProgressDialog.dismiss();
						FullDialog fullDialog = new FullDialog(context, view, mapDataView,
								viewUtil);
						fullDialog.show();
						fullDialog.setCallBack(callBack);
					}

					@Override
					public void loadFailure(String errorStr) {
						LanveriaProgressDialog.dismiss();
						showToast(errorStr);
					}
				});
	}

	/** 从Assets中获取数据 */
	public void showNormalDialogByAssets(String jsonViewName, String jsonDataUrl,
			final CallBack callBack) {
		ViewUtil viewUtil = new ViewUtil();
		viewUtil.createViewAssets(context, jsonViewName, jsonDataUrl, DialogViewHolder.class,
				new ViewUtil.LoadViewOnListener() {
					@Override
					public void loadSuccess(final ViewUtil viewUtil, View view,
							HashMap<String, View> mapDataView) {
						LanveriaDialog dialog = new LanveriaDialog(context, view, mapDataView);
						dialog.show();
						dialog.setCallBack(callBack);
					}

					@Override
					public void loadFailure(String errorStr) {
						showToast(errorStr);
					}
				});
	}

	/** 从后台获取到的 数据 */
	public void showNormalDialogByData(String jsonViewName, String data, final CallBack callBack) {
		ViewUtil viewUtil = new ViewUtil();
		viewUtil.createView_Data(context, jsonViewName, data, DialogViewHolder.class,
				new ViewUtil.LoadViewOnListener() {
					@Override
					public void loadSuccess(final ViewUtil viewUtil, View view,
							HashMap<String, View> mapDataView) {
						LanveriaDialog dialog = new LanveriaDialog(context, view, mapDataView);
						dialog.show();
						dialog.setCallBack(callBack);
					}

					@Override
					public void loadFailure(String errorStr) {
						showToast(errorStr);
					}
				});
	}

	/** 当前页面的 数据 */
	public String getCurrentData() {
		// Returns the static data held by the hosting dialog's ViewUtil. It is null when there is
		// no dialog or the dialog has no ViewUtil.
		String data = null;
		// Assumes the hosting dialog is a BaseLanveriaDialog; any other Dialog type throws
		// ClassCastException.
		BaseLanveriaDialog dialog = (BaseLanveriaDialog) getDialog();
		if (dialog != null) {
			ViewUtil viewUtil = dialog.getViewUtil();
			if (viewUtil != null) {
				data = viewUtil.getStaticData();
			}
		}
		return data;
	}

	/** 获取当前点击控件的根视图 */
	public View getRootView() {
		if (mCurrentView != null) {
			return mCurrentView.getRootView();
		}
		return null;
	}

	/**
	 * 获取 Dialog 中控件的数据 true false string
	 */
	public Map<String, String> getMapData(JSONArray tags) {
		// CompoundButton is tested before TextView because it is a TextView subclass. A checked
		// box maps to "true", while an unchecked box is left out rather than mapped to "false". A
		// RadioGroup maps to the trimmed text of its checked button. Tags with no matching view
		// are skipped. Any exception, such as a non-string entry, discards the whole map and
		// returns null. Example: tags ["n","c"] with n holding "abc" and c unchecked give {n=abc}.
		if (tags == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		try {
			for (int i = 0; i < tags.length(); i++) {
				String tag = tags.getString(i);
				View root = getRootView();
				View contentView = root.findViewWithTag(tag);
				if (contentView != null) {
					if (contentView instanceof CompoundButton) {
						if (((CompoundButton) contentView).isChecked()) {
							map.put(tag, String.valueOf(true));
						}
					} else if (contentView instanceof TextView) {
						map.put(tag, ((TextView) contentView).getText().toString());
					} else if (contentView instanceof RadioGroup) {
						int resId = ((RadioGroup) contentView).getCheckedRadioButtonId();
						RadioButton radioButton = (RadioButton) contentView.findViewById(resId);
						if (radioButton != null) {
							String radioButtonText = radioButton.getText().toString().trim();
							if (radioButtonText != null) {
								map.put(tag, radioButtonText);
							}
						}
					}
				}
			}
			return map;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 对标签进行验证
	 */
	public boolean verify(JSONArray tags_verify) {
		// Only EditText views are checked. The running result is passed into each VerifyTool call,
		// and the returned value replaces it. A null or empty array counts as passing, and an
		// exception counts as failing.
		if (tags_verify != null && tags_verify.length() > 0) {
			VerifyTool verifyTool = new VerifyTool();
			boolean result = true;
			View root = getRootView();
			try {
				for (int i = 0; i < tags_verify.length(); i++) {
					String tag = tags_verify.getString(i);
					View contentView = root.findViewWithTag(tag);
					if (contentView != null && contentView instanceof EditText) {
						result = verifyTool.verify(result, tag, (EditText) contentView,
								((EditText) contentView).getText().toString(), true);
					}
				}
			} catch (Exception e) {
				return false;
			}
			return result;
		}
		return true;
	}
}
