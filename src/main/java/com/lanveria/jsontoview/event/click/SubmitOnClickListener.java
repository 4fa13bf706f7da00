/*
 * Submits form data from a click. The param is a JSON object with these keys: lastData, tags, url,
 * dialog, close and verify. Once verify(verify) passes, the dialog may be closed first. With no
 * "dialog", only the submit request is sent. With initial page data, a dialog is built from it
 * while the request runs, and the handler joins the two results. Otherwise showNormalDialog
 * handles both the dialog and the request.
 */
package com.lanveria.jsontoview.event.click;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.window.LanveriaDialog;
import com.solmelor.data.StaticParameter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交代理
 */
public class SubmitOnClickListener extends BaseOnClickListener {
	private static final String TAG = "SubmitOnClickListener";
	/**
	 * The message code for a finished network response.
	 */
	public static final int NEW_DATA = 1;
	/**
	 * The message code for a ViewUtil of a dialog that has been built.
	 */
	public static final int VIEWUTIL = 2;

	/**
	 * The two messages can arrive in either order. Once both data and viewUtil are held, the
	 * response is written into the dialog. Both stay stored, so every later message applies the
	 * newest data again.
	 */
	public Handler handler = new Handler() {
		String data = null;
		ViewUtil viewUtil = null;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NEW_DATA:
				data = msg.obj.toString();
				break;
			case VIEWUTIL:
				viewUtil = (ViewUtil) msg.obj;
				break;
			}

			if (data != null && viewUtil != null) {
				viewUtil.setStaticData(data);
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void Click(View view) {
		if (param != null && !param.trim().equalsIgnoreCase("")) {
			String staticData = null;
			try {
				// A malformed JSON param, or any other exception in this block, is only logged.
				JSONObject jsonObject = new JSONObject(param);
				boolean lastData = jsonObject.optBoolean("lastData");
				JSONArray tags = jsonObject.optJSONArray("tags");
				String url = jsonObject.optString("url");
				String dialogUrl = jsonObject.optString("dialog");
				boolean close = jsonObject.optBoolean("close");
				JSONArray tags_verify = jsonObject.optJSONArray("verify");
				View root = view.getRootView();
				if (root == null) {
					return;
				}
				// With lastData, the current page data becomes the dialog's initial content.
				if (lastData) {
					staticData = getCurrentData();
				}
				String submitUrl = null;
				// A missing or empty url leaves submitUrl null, and that null is what gets passed
				// on.
				if (url != null && !"".equalsIgnoreCase(url)) {
					submitUrl = Config.get_submit(url, getMapData(tags));
				}
				// Nothing is closed, shown or sent unless verification passes.
				if (verify(tags_verify)) {
					if (close) {
						closeDialog();
					}
					// 没有dialog，只发送请求
					if (dialogUrl == null || "".equalsIgnoreCase(dialogUrl)) {
						getServiceData(submitUrl);
					} else {
						// 如果有dialog
						// 如果有初始数据,就先生成dialog然后在获取dialog数据
						// 没有数据,获取dialog数据并写入dialog
						if (staticData != null && !"".equalsIgnoreCase(staticData)) {
							new ViewUtil().createView_Data(context, dialogUrl,
									staticData, DialogViewHolder.class,
									new ViewUtil.LoadViewOnListener() {

										@Override
										public void loadSuccess(
												ViewUtil viewUtil,
												View dataView,
												HashMap<String, View> mapDataView) {
											LanveriaDialog dialog = new LanveriaDialog(
													context, dataView, mapDataView);
											dialog.show();
											// Sends the ViewUtil to the handler so the response
											// can fill this dialog when it arrives.
											Message message = handler
													.obtainMessage();
											message.what = VIEWUTIL;
											message.obj = viewUtil;
											handler.sendMessage(message);
										}

										@Override
										public void loadFailure(String parm) {
											// Only a non-empty failure message is shown, as what=3
											// on StaticParameter.handler.
											if(parm!=null&&!TextUtils.isEmpty(parm)){
												Message message = StaticParameter.handler.obtainMessage();
												message.what=3;
												message.obj=parm;
												StaticParameter.handler.sendMessage(message);
											}
										}
									});
							// The request starts right after the dialog build begins; the handler
							// joins the two results.
							getServiceData(submitUrl);
						}else {
							showNormalDialog(dialogUrl, submitUrl, callBack);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				L.i(TAG, "param错误");
			}
		}
	}

	/**
	 * Runs the request on the thread pool; success is posted as NEW_DATA, failure as the network
	 * error toast.
	 */
	public void getServiceData(String submitUrl) {
		NetWrokRunnable task = new NetWrokRunnable(submitUrl,
				new NetworkCallBack() {

					@Override
					public void loadJsonDataSuccess(String JsonData) {
						Message message = handler.obtainMessage();
						message.what = NEW_DATA;
						message.obj = JsonData;
						handler.sendMessage(message);
					}

					@Override
					public void loadJsonDataFailure() {
						showToast(StaticParameter.network_error_toast);
					}
				});
		ThreadPoolFactory.getThreadPool().execute(task);
	}

	@Override
	public void setParam(String param) {
		this.param = param;
	}
}
