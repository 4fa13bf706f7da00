/*
 * Shows and hides one loading window shared through StaticParameter.processDialog. On first use,
 * show builds it from the "loading.json" asset through ViewUtil and falls back to a spinner
 * ProgressDialog when that load fails. On later calls, show reuses the stored dialog. dismiss
 * hides the dialog without clearing it, so the next show reopens the same instance. context is an
 * inherited static field.
 */
package com.lanveria.jsontoview.window;

import android.app.ProgressDialog;
import android.os.SystemClock;
import android.view.View;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.L;
import com.solmelor.data.StaticParameter;

import java.util.HashMap;

public class LanveriaProgressDialog extends BaseOnClickListener {
	private static final String TAG = "LanveriaProgressDialog";

	/**
	 * 显示等待框
	 * 
	 */
	public static void show() {

		// 初始化显示等待框的布局文件
		String jsonFileName = "loading.json";
		// Only logs whether the activity is finishing; show carries on either way.
		if (context.isFinishing()) {
			L.i(TAG, "context已经销毁了");
		} else {
			L.i(TAG, "context没有销毁了");
		}
		SystemClock.currentThreadTimeMillis();
		if (StaticParameter.processDialog == null) {
			new ViewUtil().createViewAssets(context, jsonFileName, null,
					null, new ViewUtil.LoadViewOnListener() {

						@Override
						public void loadSuccess(ViewUtil view, View v,
								HashMap<String, View> mapData) {
							// Checked again so that a dialog stored in the meantime is not
							// replaced.
							if (StaticParameter.processDialog == null) {
								StaticParameter.processDialog = new LanveriaDialog(
										context, v, mapData);

								StaticParameter.processDialog.show();
							}
						}

						@Override
						public void loadFailure(
								String message) {
							L.i(TAG, message);
							if (StaticParameter.processDialog == null) {
								StaticParameter.processDialog = new ProgressDialog(
										context);
								((ProgressDialog) StaticParameter.processDialog)
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								((ProgressDialog) StaticParameter.processDialog)
										.setMessage(StaticParameter.loading);
								if (!(StaticParameter.processDialog == null)
										&& !StaticParameter.processDialog
												.isShowing()) {

									StaticParameter.processDialog.show();
								}
							}
						}
					});
		} else if (StaticParameter.processDialog.isShowing()) {
			return;
		} else {
			// Showing a stored dialog can throw, for instance when its activity is gone. The
			// dialog is then dropped and rebuilt from the asset, with no spinner fallback if that
			// load fails.
			try {
				StaticParameter.processDialog.show();
			} catch (Exception e) {
				StaticParameter.processDialog.dismiss();
				StaticParameter.processDialog = null;
				new ViewUtil().createViewAssets(context, jsonFileName, null,
						null, new ViewUtil.LoadViewOnListener() {

							@Override
							public void loadSuccess(ViewUtil view, View v,
									HashMap<String, View> mapData) {
								StaticParameter.processDialog = new LanveriaDialog(
										context, v, mapData);
								StaticParameter.processDialog.show();
							}

							@Override
							public void loadFailure(
									String message) {
								L.i(TAG, message);
							}

						});
			}
		}

	}

	/**
	 * 消除等待框
	 * 
	 */
	public static void dismiss() {
		// The dialog stays stored after dismissing, so show can reopen it later.
		if (StaticParameter.processDialog != null
				&& StaticParameter.processDialog.isShowing()) {
			StaticParameter.processDialog.dismiss();
		}
	}

	@Override
	public void Click(View view) {

	}

	@Override
	public void setParam(String dialogName) {

	}

}
