/*
 * Click handler for a lucky-wheel view. param holds two parts split by '|': the first names the
 * result view to load, and the second goes to Config.get_submit to build the request URL. On click
 * it finds the wheel inside the container stored on the clicked view's tag and, if the wheel is
 * not spinning, runs a network task on the shared pool. The response reaches handler as message 1,
 * whose "index" field starts the wheel. When the wheel stops, message 2 builds a view from
 * jsonViewUrl and the saved response and shows it in a dialog that carries the callback.
 */
package com.lanveria.jsontoview.event.useless;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.widget.LuckyPanView;
import com.lanveria.jsontoview.window.LanveriaDialog;
import com.solmelor.data.StaticParameter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryOnClickListener extends BaseOnClickListener {

	private static final String TAG = "LotteryOnClickListener";

	LuckyPanView mLuckyPanView;

	String jsonViewUrl = null;

	BaseActionListener.CallBack back;

	@Override
	public void Click(View v) {
		if (this.param == null) {
			return;
		}

		// For "a|b", jsonViewUrl becomes "a" and the submit part becomes "b"; without a '|',
		// reading pa[1] throws, the catch swallows it, and the submit part stays null.
		String[] pa = param.split("\\|");
		String data_json_from_viewUrl = null;

		try {
			jsonViewUrl = pa[0];
			data_json_from_viewUrl = pa[1];
		} catch (Exception e) {
		}

		// If the tag is absent, mLuckyPanView keeps whatever an earlier click assigned.
		View container = (View) v.getTag(2130837511);
		if (container != null) {
			mLuckyPanView = (LuckyPanView) container

			.findViewWithTag("luckyPanView");
		}

		String url = Config.get_submit(data_json_from_viewUrl, null);

		if (mLuckyPanView != null) {

			if (!mLuckyPanView.isStart()) {

				final NetWrokRunnable mThreadTask = new NetWrokRunnable(url,
						new NetworkCallBack() {

							@Override
							public void loadJsonDataSuccess(String arg) {
								if (arg != null) {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = arg;
									handler.sendMessage(msg);
								}
							}

							@Override
							public void loadJsonDataFailure() {
								// Failures go to the shared StaticParameter handler with code 3
								// and its check_network value, not to this listener's handler.
								Message msg = StaticParameter.handler.obtainMessage();
								msg.what = 3;
								msg.obj = StaticParameter.check_network;
								StaticParameter.handler.sendMessage(msg);
							}
						});
				ThreadPoolFactory.getThreadPool().execute(mThreadTask);
				v.setSelected(true);
			}

			// Set on every click, even while the wheel is spinning, and replaces any earlier stop
			// listener; it posts message 2 so the dialog is built in handleMessage.
			mLuckyPanView.setOnLuckStopListener(new LuckyPanView.LuckStopListener() {

				@Override
				public void stop() {

					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			});
		}

	}

	final Handler handler = new Handler() {

		// Keeps the last response from message 1 so message 2 can pass it as the data for the
		// dialog view.
		String data = null;

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String JsonData = msg.obj.toString();

				if (JsonData != null) {
					data = JsonData;
					// 根据返回的结果，显示动画

					try {
						JSONObject j = new JSONObject(JsonData);

						// A missing or non-numeric "index" gives 0, so luckyStart then receives 0.
						int select = j.optInt("index", 0);

						if (mLuckyPanView != null) {
							// Checked again because a response can arrive while the wheel is
							// already spinning, in which case it is ignored.
							if (!mLuckyPanView.isStart()) {
								mLuckyPanView.luckyStart(select);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				break;
			case 2:
				new ViewUtil().createView_Data(context, jsonViewUrl, data, DialogViewHolder.class,
						new ViewUtil.LoadViewOnListener() {

							@Override
							public void loadSuccess(ViewUtil instance, View v, HashMap<String, View> ids) {
								LanveriaDialog dialog = new LanveriaDialog(context, v, ids);
								dialog.show();
								dialog.setCallBack(back);
							}

							// Does nothing, so a view that fails to build produces no dialog and
							// no message.
							@Override
							public void loadFailure(String msg) {

							}
						});
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void setCallBack(BaseActionListener.CallBack back) {
		// Kept here so the dialog created for message 2 can receive it, and also passed on to the
		// base class.
		this.back = back;
		super.setCallBack(back);
	}

	@Override
	public void setParam(String param) {
		this.param = param;
	}

}
