/*
 * Runs a prize wheel from a click. The param holds a dialog layout URL, a data URL and a pointer
 * tag, separated by '|'. The data URL is fetched on the thread pool, and the handler receives the
 * JSON. A negative status shows a dialog at once. Otherwise start() spins the pointer to the
 * returned index, and the animation listener shows the result dialog when the spin ends. The
 * fields isStart, startDegree, view and point, and the handler's cached data, carry state between
 * Click, the handler and the listener.
 */
package com.lanveria.jsontoview.event.click;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.event.base.BaseActionListener;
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

import org.json.JSONException;
import org.json.JSONObject;

public class LuckOnClickListener extends BaseOnClickListener {
	private static final String TAG = "LuckOnClickListener";
	String jsonDialogViewUrl = null;
	/**
	 * Milliseconds of animation for each full lap of the pointer.
	 */
	private static final long ONE_WHEEL_TIME = 500;
	/**
	 * Total rotation added up over every spin, so each spin starts from where the last one stopped
	 * and can work out the item it rests on.
	 */
	private int startDegree = 0;
	/**
	 * 转盘指针
	 */
	private View point;
	BaseActionListener.CallBack back;
	/**
	 * 作为响应的点击事件，必须给响应View提供setEnabled()方法
	 */
	private View view;
	/**
	 * Set when the spin animation starts and cleared when it ends; Click ignores taps while it is
	 * true.
	 */
	boolean isStart = false;

	@Override
	public void Click(View view) {
		this.view = view;
		if (param == null) {
			return;
		}
		if (isStart) {
			return;
		}

		// A param with fewer than three parts throws inside the try, and the empty catch leaves
		// the later values null; for example "a|b" keeps point_tag null.
		String[] split = param.split("\\|");
		String json_data_url = null;
		String point_tag = null;
		try {
			jsonDialogViewUrl = split[0];
			json_data_url = split[1];
			point_tag = split[2];
		} catch (Exception ex) {

		}
		// The pointer is searched for by tag over the whole root view, so it can sit outside the
		// clicked view's own hierarchy.
		View rootView = view.getRootView();
		if (rootView != null && point_tag != null)
			point = rootView.findViewWithTag(point_tag);
		String url = Config.get_submit(json_data_url, null);
		L.i("抽奖地址：" + url);
		// Without a data URL or a found pointer, no request is made.
		if (json_data_url == null || point == null) {
			return;
		}
		// Success goes to this class's handler as what=1 with the raw JSON. Failure sends what=3
		// with the network error text to StaticParameter.handler.
		NetWrokRunnable task = new NetWrokRunnable(url, new NetworkCallBack() {

			@Override
			public void loadJsonDataSuccess(String JsonData) {
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = JsonData;
				handler.sendMessage(message);
			}

			@Override
			public void loadJsonDataFailure() {
				Message message = StaticParameter.handler.obtainMessage();
				message.what = 3;
				message.obj = StaticParameter.network_error_toast;
				StaticParameter.handler.sendMessage(message);
			}
		});
		ThreadPoolFactory.getThreadPool().execute(task);

	}

	/**
	 * 在运行指定圈数的情况下开始抽奖动画
	 * 
	 * @param item_total
	 *            item的总数
	 * @param item_index
	 *            转到第几个item
	 */
	public void start(View mView, int item_index, int item_total) {
		// A total of zero or less would divide by zero when the spacing is computed.
		if (item_total <= 0) {
			return;
		}
		// item和item之间相隔的角度
		int item_angles = (360 / item_total);
		// 可供选择的圈数,越多转要的时间越长
		int[] laps = new int[] { 5, 6, 7, 8 };
		// 转盘每个item位值对应的角度
		int[] angles = new int[item_total];
		for (int i = 0; i < angles.length; i++) {
			angles[i] = item_angles * i;
		}

		// 随机生成需要跑的圈数
		int lap = laps[(int) (Math.random() * laps.length)];
		// 上次停留的item位置
		int old_index = (startDegree % 360) / item_angles;
		// 计算需要跑的角度
		int now_angles = 0;
		// This picks the forward distance in items. Going from old 2 to index 5 uses angles[3] =
		// 135. Going from old 6 to index 2 wraps around and uses angles[8-6+2] = angles[4] = 180.
		if (old_index > item_index) {
			now_angles = angles[item_total - old_index + item_index];
		} else {
			now_angles = angles[item_index - old_index];
		}
		// 计算需要的角度
		int need_angle = lap * 360 + now_angles;
		// 执行动画
		RotateAnimation rotateAnimation = new RotateAnimation(startDegree,
				startDegree + need_angle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		startDegree = startDegree + need_angle;
		// now_angles is always below 360, so now_angles / 360 is 0 in integer division and the
		// duration comes to lap * 500 ms; lap 6 gives 3000 ms.
		long timeNow = (lap + now_angles / 360) * ONE_WHEEL_TIME;
		rotateAnimation.setDuration(timeNow);
		// The pointer stays at the end angle after the animation instead of snapping back.
		rotateAnimation.setFillAfter(true);

		rotateAnimation.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
		rotateAnimation.setAnimationListener(al);
		mView.startAnimation(rotateAnimation);
	}

	/**
	 * The handler keeps the last response in data, so the what=2 message sent after the spin
	 * builds its dialog from that same JSON.
	 */
	private Handler handler = new Handler() {
		String data = null;

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String jsonData = msg.obj.toString();
				if (jsonData != null) {
					data = jsonData;
					try {
						JSONObject json = new JSONObject(data);
						// A missing index or count reads as 0, and start() returns at once for a
						// count of 0.
						int index = json.optInt("index", 0);
						int count = json.optInt("count", 0);
						int status = json.optInt("status");
						// Any negative status shows the dialog with the response and skips the
						// spin.
						if (status == -10000 || status == -10001 || status < 0) {
							new ViewUtil().createView_Data(context,
									jsonDialogViewUrl, data,
									DialogViewHolder.class,
									new ViewUtil.LoadViewOnListener() {

										@Override
										public void loadSuccess(
												ViewUtil viewUtil,
												View dataView, HashMap<String, View> mapDataView) {
											LanveriaDialog dialog = new LanveriaDialog(
													context, dataView, mapDataView);
											dialog.show();
											dialog.setCallBack(back);
										}

										@Override
										public void loadFailure(String parm) {
										}
									});
							break;
						}
						if (point != null)
							start(point, index, count);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;

			// Sent from onAnimationEnd; shows the result dialog from the stored response.
			case 2:
				new ViewUtil().createView_Data(context, jsonDialogViewUrl,
						data, DialogViewHolder.class, new ViewUtil.LoadViewOnListener() {

							@Override
							public void loadSuccess(ViewUtil viewUtil,
									View dataView,
									HashMap<String, View> mapDataView) {
								LanveriaDialog dialog = new LanveriaDialog(context, dataView,
										mapDataView);
								dialog.show();
								dialog.setCallBack(back);
							}

							@Override
							public void loadFailure(String parm) {
							}
						});
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Keeps its own copy of the callback so the dialogs built in the handler can be given it.
	 */
	@Override
	public void setCallBack(BaseActionListener.CallBack callBack) {
		this.back = callBack;
		super.setCallBack(callBack);
	}

	private Animation.AnimationListener al = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			// The clicked view is disabled only when a pointer was found.
			isStart = true;
			if (point != null)
				view.setEnabled(false);

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Clears the flag and enables the clicked view again before asking for the result dialog.
			isStart = false;
			view.setEnabled(true);
			// The dialog is requested through the handler rather than built directly.
			Message message = handler.obtainMessage();
			message.what = 2;
			handler.sendMessage(message);
		}
	};

	@Override
	public void setParam(String param) {
		this.param = param;
	}
}
