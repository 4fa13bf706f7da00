/*
 * Turns a parsed BaseAction into a listener object and attaches it to a view. applyAction picks
 * the listener class from the action name and copies over the param, callback and animation. It
 * then binds the listener as a checked-change listener for SELECT and CHOOSE, or as a click
 * listener for the rest. The listener is also stored on the view under the R.id.OnClickListener_ID
 * tag.
 */
package com.lanveria.jsontoview.action;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lanveria.jsontoview.R;
import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.event.click.ActOnClickListener;
import com.lanveria.jsontoview.event.click.CloseActivityOnClickListener;
import com.lanveria.jsontoview.event.click.DialogOnClickListener;
import com.lanveria.jsontoview.event.click.DialogSubmitOnClickListener;
import com.lanveria.jsontoview.event.click.DismissDialogOnClickListener;
import com.lanveria.jsontoview.event.click.DownLoadOnClickListener;
import com.lanveria.jsontoview.event.click.GoBackOnClickListener;
import com.lanveria.jsontoview.event.click.GoToOnClickListener;
import com.lanveria.jsontoview.event.click.HandleOnClickListener;
import com.lanveria.jsontoview.event.click.LuckOnClickListener;
import com.lanveria.jsontoview.event.click.NewViewOnClickListener;
import com.lanveria.jsontoview.event.click.SharedOnClickListener;
import com.lanveria.jsontoview.event.click.SubmitOnClickListener;
import com.lanveria.jsontoview.event.click.ToggleOnClickListener;
import com.lanveria.jsontoview.event.select.ChooesCheckedListener;
import com.lanveria.jsontoview.event.select.SelectListener;

public class BaseActionHelper {

	private static final String TAG = "BaseActionHelper";

	/**
	 * 设置控件属性
	 * 
	 * @param view
	 *            控件对象
	 * @param action
	 *            配置BaseAction
	 */
	public static void applyAction(View view, BaseAction action) {
		// Stays null for CHECK_ID, LUCKY and NO_VALID, which have no case below, and the view is
		// then left untouched.
		BaseActionListener btnListener = null;

		switch (action.name) {
		case CHOOSE:
			btnListener = new ChooesCheckedListener();
			break;
		case ENTER:
			btnListener = new ActOnClickListener();
			break;
		case SUBMIT:
			btnListener = new DialogSubmitOnClickListener();
			break;
		case SUB:
			btnListener = new SubmitOnClickListener();
			break;
		// NEW and NEW_VIEW, SHOW_DIALOG and DIALOG, and HAND_VIEW and HAND are pairs of aliases
		// that share one listener class.
		case NEW:
		case NEW_VIEW:
			btnListener = new NewViewOnClickListener();
			break;
		case COLSE:
			btnListener = new CloseActivityOnClickListener();
			break;
		case SHOW_DIALOG:
		case DIALOG:
			btnListener = new DialogOnClickListener();
			break;
		case HAND_VIEW:
		case HAND:
			btnListener = new HandleOnClickListener();
			break;
		case GOTO:
			btnListener = new GoToOnClickListener();
			break;
		case TOGGLE:
			btnListener = new ToggleOnClickListener();
			break;
		case DOWNLOAD:
			btnListener = new DownLoadOnClickListener();
			break;
		case DISMISS:
			btnListener = new DismissDialogOnClickListener();
			break;
		case SELECT:
			btnListener = new SelectListener();
			break;
		case LOTTERY:
			btnListener = new LuckOnClickListener();
			break;
		case GOBACK:
			btnListener = new GoBackOnClickListener();
			break;
		case SHARED:
			btnListener = new SharedOnClickListener();
			break;
		default:
			break;
		}
		if (btnListener != null) {
			if (action.param != null) {
				btnListener.setParam(action.param);
			}
			// getCallBase is consulted only when the JSON named a recognised callback kind.
			// Whatever it returns for that kind is handed to the listener.
			if (action.call != BaseAction.CALL.NO_VALID) {
				btnListener.setCallBack(getCallBase(action.call));
			}
			if (action.anim != null) {
				btnListener.setAnim(action.anim);
			}
			// SELECT and CHOOSE bind a checked-change listener only when the view has the matching
			// type. A SELECT on a view that is not a CompoundButton gets no listener bound at all,
			// not a click listener, yet it is still tagged below.
			if (action.name == BaseAction.NAME.SELECT) {
				if (view instanceof CompoundButton) {
					((CompoundButton) view)
							.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) btnListener);
				}
			} else if (action.name == BaseAction.NAME.CHOOSE) {
				if (view instanceof RadioGroup) {
					((RadioGroup) view)
							.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) btnListener);
				}
			} else {
				// Every other action name binds as a click listener, replacing any click listener
				// the view already had.
				view.setOnClickListener((View.OnClickListener) btnListener);
			}
			// Tagging runs whether or not a listener was bound above, so the tag holds the last
			// listener built for this view.
			view.setTag(R.id.OnClickListener_ID, btnListener);
		}

	}

	/**
	 * 返回callback设置信息
	 */
	public static BaseActionListener.CallBack getCallBase(BaseAction.CALL call) {
		// The switch has only a default branch, so the result stays null for every CALL value.
		BaseActionListener.CallBack callBack = null;
		switch (call) {

		default:
			break;
		}
		return callBack;
	}
}
