/*
 * Builds and shows one activity dialog entirely in the constructor, which runs on the main thread.
 * The dialog holds a web view in a background layout, an optional close button, an entry animation
 * and a loading dialog. PopupwindowManager then calls loadHuodong or load to fetch the page. Calls
 * from the page (refresh, goBack, close) post their UI work to the main-thread handler. close
 * first removes the window from the manager, so only the first close resets the StaticParameter
 * flags and starts the exit animation, and the dialog is dismissed when that animation ends.
 */
package com.solmelor.window;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.window.LanveriaWebView;
import com.solmelor.base.JSONParseLayout;
import com.solmelor.base.LanveriaCallBack;
import com.solmelor.common.AnimationExecuter;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

/**
 * 活动中心窗口（编号 11）：LanveriaWebViewDialog 里的 LanveriaWebView 载入活动页，页面载入前显示加载框。
 * 12、13、14 号窗口沿用它，只是编号（标志位）和载入的地址不同。
 * 页面经 "client" 桥的调用在桥的线程上到达，界面上的事都交给主线程做。
 */
public class HuodongPopuWindow {

	protected Activity context;
	protected LanveriaWebViewDialog dialog;
	protected LanveriaWebView helpWebView;
	protected LanveriaProgressDialog loading;
	protected RelativeLayout layout;
	/**
	 * Bound to the main looper, so work posted from check or bridge callbacks always runs on the
	 * main thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The window number, 11 to 14, decides which flag setFlag writes and whether close notifies
	 * single_close.
	 */
	private int id;

	HuodongPopuWindow(Activity context, int id) {
		this.context = context;
		this.id = id;
		new JSONParseLayout(context);
		dialog = new LanveriaWebViewDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only window 11 takes this setValue call, and windows 12 to 14 raise their flags here
		// instead.
		if (id == 11) {
			dialog.setValue(StaticParameter.Timeout, 0L);
		} else {
			setFlag(true);
		}
		helpWebView = new LanveriaWebView(context);
		dialog.setWebView(helpWebView);
		// 按键先交给窗口（页面历史、再按一次关闭）：获得焦点的 BaseWebView 会吞掉返回键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				// Returning the dialog's result tells the framework whether the key was consumed.
				return dialog.onKeyDown(keyCode, event);
			}
		});
		// 页面载入后去掉加载框，其余仍由 BaseWebView 的 WebViewClient 处理
		final WebViewClient client = helpWebView.getWebViewClient();
		// Each method delegates to the client the view already had, so its URL handling and error
		// handling stay, and only page finish is extended.
		helpWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return client.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				client.onPageFinished(view, url);
				// Runs on every finished page, including reloads and back navigation, and
				// dismissing an already dismissed dialog has no effect.
				loading.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				client.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		layout = new RelativeLayout(context);
		if (StaticParameter.isfullscreen) {
			// A nonzero resource id wins over the drawable built by JSONParseLayout, and
			// full-screen and non-full-screen windows read separate settings.
			if (StaticParameter.huodonglayoutbg != 0)
				layout.setBackgroundResource(StaticParameter.huodonglayoutbg);
			else
				layout.setBackgroundDrawable(JSONParseLayout.getHuodongLayoutBG());
		} else {
			if (StaticParameter.sub_huodonglayoutbg != 0)
				layout.setBackgroundResource(StaticParameter.sub_huodonglayoutbg);
			else
				layout.setBackgroundDrawable(JSONParseLayout.getSubHuodongLayoutBG());
		}
		// Configured layout params win, otherwise the web view fills the layout, and the button
		// added afterwards draws on top of it.
		layout.addView(helpWebView, StaticParameter.layoutparams != null ? StaticParameter.layoutparams
				: new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// SDK 自带的返回按钮，点了关闭窗口
		if (StaticParameter.is_sdk_back_button) {
			Button back = new Button(context);
			back.setBackgroundDrawable(JSONParseLayout.getCancelButton());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Only the right rule is set, so the button sits in the top-right corner.
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.addView(back, params);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A second press does nothing, because close returns early once the manager no
					// longer holds this window.
					dialog.close(StaticParameter.huodong_anim_out);
				}
			});
		}
		dialog.setContentView(layout);
		dialog.show();
		if (!StaticParameter.isfullscreen) {
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			// Non-full-screen windows take four fifths of the screen each way. For example, 1280
			// by 720 gives 1024 by 576, since the multiply runs before the integer divide.
			params.width = StaticParameter.screen_width * 4 / 5;
			params.height = StaticParameter.screen_height * 4 / 5;
			dialog.getWindow().setAttributes(params);
		}
		// Nothing waits for the entry animation to end, so a no-op listener is enough.
		AnimationExecuter.execute(context, StaticParameter.huodong_anim_in, layout, new AnimationExecuter.AnimSimpleListener());
		// The loading dialog opens over the shown window and stays until a page finishes or the
		// window closes, and cancelling it calls Constants.close.
		loading = LanveriaProgressDialog.show(context, StaticParameter.loading);
		loading.setOnCancelListener(new LanveriaProgressDialog.onCancelListener() {
			@Override
			public void onCancel() {
				Constants.close();
			}
		});
	}

	/**
	 * 先检查活动页：不通时 AutoNetWorkCheck 从 SecondUrl 换一个 huodongUrl，AutoNetWorkCheck2 再查一次。
	 * 通了就载入 huodongUrl + api + 签名，仍不通就关闭窗口。
	 */
	void loadHuodong(final String api) {
		// The second check receives this same object, so checked_again carries over and at most
		// two checks run. Fail then pass loads the page, and fail then fail closes the window.
		StaticParameter.AutoNetWorkCheck(new LanveriaCallBack() {
			private boolean checked_again = false;

			@Override
			public void execute(boolean isRight) {
				if (isRight) {
					// huodongUrl is read only now, so the value AutoNetWorkCheck replaced is the
					// one used, followed by api and the serialized data from LanveriaAPI.
					load(StaticParameter.huodongUrl + api
							+ LanveriaAPI.getInstance(context).getLanveriaData(context).getSerializeUrl());
				} else if (!checked_again) {
					checked_again = true;
					StaticParameter.AutoNetWorkCheck2(this);
				} else {
					dialog.close(StaticParameter.huodong_anim_out);
				}
			}
		});
	}

	void load(final String url) {
		// WebView calls must run on the main thread, so posting lets load be called from any
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				helpWebView.load_push(url);
			}
		});
	}

	public WebView getHelpWebView() {
		return helpWebView;
	}

	public void refresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				helpWebView.reload();
				Toast.makeText(context, StaticParameter.refresh_webview_toast, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void goBack() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// At the first page this does nothing, so the window stays open.
				if (helpWebView.canGoBack())
					helpWebView.goBack();
			}
		});
	}

	/**
	 * 标志位马上复位，13、14 号窗口通知 single_close；动画和关闭在主线程上做。窗口已关闭时什么也不做。
	 */
	public void close(final int animOut) {
		// remove acts as the once-only guard: after the first close the manager no longer maps
		// this id to this window, so flags and single_close fire only once.
		if (!PopupwindowManager.getInstance().remove(id, this))
			return;
		// Flags are reset on the calling thread before the posted animation, so the game sees the
		// window as closed at once.
		setFlag(false);
		StaticParameter.isShowHuodong = false;
		// id > 12 matches only windows 13 and 14.
		if (id > 12 && StaticParameter.single_close != null)
			StaticParameter.single_close.close();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Dismissing here covers a close that comes before any page finished loading.
				loading.dismiss();
				AnimationExecuter.execute(context, animOut, layout, new AnimationExecuter.AnimSimpleListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						// The dialog goes only when the exit animation ends, and an unknown
						// animation number ends it at once.
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Window 12 has no flag of its own, and has_show_huodong is shared by all windows, so it holds
	 * whatever the last open or close wrote.
	 */
	private void setFlag(boolean show) {
		if (id == 11)
			StaticParameter.isHuodongWindow = show;
		else if (id == 13)
			StaticParameter.isLeftRelatedHuodongWindow = show;
		else if (id == 14)
			StaticParameter.isLeftHuodongWindow = show;
		StaticParameter.has_show_huodong = show;
	}
}
