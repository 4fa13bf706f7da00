/*
 * Checks the SDK's web activity windows. display() opens popup window 11, and SingleDisplay opens
 * 14 or 13, each in a LanveriaWebViewDialog with a LanveriaProgressDialog over it. The page talks
 * back through the Client registered as the web view's JavaScript interface. setUp resets
 * PopupwindowManager's singleton and the window flags, sets up a fresh game through
 * TestGame.settings, and counts the two close callbacks in closes and single_closes. Bridge calls
 * run on a thread of their own, and idle() then advances the main looper by one second so posted
 * work completes.
 */
package com.solmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmelor.client.Client;
import com.solmelor.client.share.ContextHandler;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;
import com.solmelor.window.HuodongPopuWindow;
import com.solmelor.window.LanveriaProgressDialog;
import com.solmelor.window.LanveriaWebViewDialog;
import com.solmelor.window.LeftHuodongPopuWindow;
import com.solmelor.window.PopupwindowManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the web activity windows, the page's "client" bridge and the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class WebWindowTest {

	private Activity game;
	private LanveriaAPI api;
	private LanveriaAPI.LanveriaData data;
	/**
	 * Counts calls of the close callback that getCloseCallBack registers.
	 */
	private int closes;
	/**
	 * Counts calls of the callback that getRelatedCloseCallBack registers.
	 */
	private int single_closes;

	/** A call the page makes through the bridge. */
	private interface PageCall {
		void run(Client client) throws Exception;
	}

	@Before
	public void setUp() throws Exception {
		Field manager = PopupwindowManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		// Clears the manager's singleton, so windows left by an earlier test are not found by id.
		manager.set(null, null);
		StaticParameter.isHuodongWindow = false;
		StaticParameter.isLeftHuodongWindow = false;
		StaticParameter.isLeftRelatedHuodongWindow = false;
		Activity[] out = new Activity[1];
		data = TestGame.settings(out);
		game = out[0];
		api = LanveriaAPI.getInstance(game);
		api.getCloseCallBack(() -> closes++);
		api.getRelatedCloseCallBack(() -> single_closes++);
	}

	@Test
	public void displayShowsWindow11WithTheActivityPage() throws Exception {
		HuodongPopuWindow shown = display();
		WebView web = shown.getHelpWebView();
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(StaticParameter.huodongUrl + StaticParameter.huodongAPI + data.getSerializeUrl(), url);
		// The page URL is the activity index address with the serialized game settings as newapi,
		// starting with mid.
		assertTrue(url, url.startsWith(TestGame.serverUrl() + "/?m=activities&p=index&appid=1001&newapi={\"mid\":\"10086\""));
		assertTrue(StaticParameter.isHuodongWindow && StaticParameter.has_show_huodong && StaticParameter.isShowHuodong);
		LanveriaWebViewDialog window = dialog(LanveriaWebViewDialog.class);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, window.getWindow().getAttributes().width);
		LanveriaProgressDialog loading = dialog(LanveriaProgressDialog.class);
		assertNotNull(loading);
		// The page's finish is fired by hand, and that is what takes the loading dialog down.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(loading.isShowing());

		// A second display while window 11 shows reuses that window and its dialog.
		api.display();
		idle();
		assertSame(shown, window(11));
		assertSame(window, dialog(LanveriaWebViewDialog.class));

		// Dismissing clears all three flags and calls the close callback once; the next display
		// then builds a new window.
		api.dismiss(StaticParameter.huodong_anim_out);
		idle();
		assertFalse(window.isShowing());
		assertFalse(StaticParameter.isHuodongWindow || StaticParameter.has_show_huodong || StaticParameter.isShowHuodong);
		assertEquals(1, closes);
		assertNotSame(shown, display());
	}

	@Test
	public void singleDisplayShowsTheGamesPageInWindow14Or13() throws Exception {
		String page = TestGame.serverUrl() + "?m=activities&p=show&actid=1";
		// true opens window 14, a LeftHuodongPopuWindow; false opens window 13.
		api.SingleDisplay(page, true);
		idle();
		HuodongPopuWindow full = window(14);
		assertTrue(full instanceof LeftHuodongPopuWindow);
		assertEquals(page, shadowOf(full.getHelpWebView()).getLastLoadedUrl());
		assertTrue(StaticParameter.isLeftHuodongWindow && StaticParameter.has_show_huodong && !StaticParameter.isHuodongWindow);
		// Dismissing the single page fires both the single close callback and the general one.
		api.dismiss(0);
		idle();
		assertEquals(1, single_closes);
		assertEquals(1, closes);
		assertFalse(StaticParameter.isLeftHuodongWindow || StaticParameter.has_show_huodong);

		api.SingleDisplay(page, false);
		idle();
		assertEquals(page, shadowOf(window(13).getHelpWebView()).getLastLoadedUrl());
		assertTrue(StaticParameter.isLeftRelatedHuodongWindow && !StaticParameter.isLeftHuodongWindow);
		// Window 13's dialog is four fifths of the screen width in integer math; for example, 1000
		// gives 4000 / 5 = 800.
		assertEquals(StaticParameter.screen_width * 4 / 5, dialog(LanveriaWebViewDialog.class).getWindow().getAttributes().width);
	}

	@Test
	public void backKeyAndLoadingCancelCloseTheWindow() throws Exception {
		WebView web = display().getHelpWebView();
		LanveriaWebViewDialog window = dialog(LanveriaWebViewDialog.class);
		// With two history entries, the first back goes back a page instead of closing.
		secondPage(web);
		back(window);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		back(window);
		assertEquals(StaticParameter.close_webview_toast, ShadowToast.getTextOfLatestToast());
		assertTrue(window.isShowing());
		// The third back is the second one with no history left, so it closes the window and fires
		// the callback.
		back(window);
		assertFalse(window.isShowing());
		assertFalse(StaticParameter.isHuodongWindow || StaticParameter.has_show_huodong);
		assertEquals(1, closes);

		// With one-click close, a single back closes the window.
		api.set_close_by_oneClick(true);
		display();
		back(dialog(LanveriaWebViewDialog.class));
		assertNull(window(11));
		assertEquals(2, closes);

		display();
		window = dialog(LanveriaWebViewDialog.class);
		// Backing out of the loading dialog cancels it and also closes the web window behind it.
		back(dialog(LanveriaProgressDialog.class));
		assertFalse(window.isShowing());
		assertNull(dialog(LanveriaProgressDialog.class));
		assertEquals(3, closes);
	}

	@Test
	public void pageCallsTheBridgeOnWindow11() throws Exception {
		HuodongPopuWindow shown = display();
		WebView web = shown.getHelpWebView();
		page(shown, c -> c.popUp("{\"target\":\"popUp\"}"));
		page(shown, c -> c.update("{\"target\":\"update\"}"));
		// Each bridge call reaches the Lua bridge as a log line ending in its value, in call
		// order.
		assertTrue(TestGame.lua().toString(), TestGame.lua().get(0).endsWith("value:{\"target\":\"popUp\"}"));
		assertTrue(TestGame.lua().get(1).endsWith("value:{\"target\":\"update\"}"));

		page(shown, c -> c.refresh());
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertEquals(StaticParameter.refresh_webview_toast, ShadowToast.getTextOfLatestToast());

		bridge(shown, c -> c.getUser("{\"type\":\"7\"}"));
		// Right after the bridge call, the script has not loaded yet because it is posted to the
		// main thread; only idle() runs it.
		assertNotEquals("not from the bridge's thread", "javascript:userInfo(7)", shadowOf(web).getLastLoadedUrl());
		idle();
		assertEquals("javascript:userInfo(7)", shadowOf(web).getLastLoadedUrl());

		page(shown, c -> c.explorer("http://127.0.0.1/more"));
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/more", view.getDataString());
		page(shown, c -> c.shareToMessage("come and play"));
		Intent sms = shadowOf(game).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertEquals("come and play", sms.getStringExtra("sms_body"));

		page(shown, c -> c.shareToFB("Title", "Text", "http://127.0.0.1/act", "http://127.0.0.1/act.png"));
		// Sharing to FB sets the current activity, and the share's fields can be read back from
		// the ShareDialog log.
		assertSame(game, ContextHandler.current_activity);
		assertTrue(ShadowLog.getLogsForTag("ShareDialog").get(0).msg.endsWith(
				"link=http://127.0.0.1/act title=Title description=Text image=http://127.0.0.1/act.png"));

		page(shown, c -> c.goTo("{\"target\":\"goTo\"}"));
		assertTrue(TestGame.lua().get(2).endsWith("value:{\"target\":\"goTo\"}"));
		// goTo passes its value to Lua and then closes window 11 through the normal close
		// callback.
		assertNull(window(11));
		assertFalse(StaticParameter.isHuodongWindow);
		assertEquals(1, closes);
	}

	@Test
	public void pageCallsTheBridgeOnWindow14() throws Exception {
		api.SingleDisplay(TestGame.serverUrl() + "?m=activities&p=show&actid=1", true);
		idle();
		HuodongPopuWindow shown = window(14);
		WebView web = shown.getHelpWebView();
		// The page calling display() is what takes down the loading dialog while the web dialog
		// stays.
		page(shown, c -> c.display());
		assertNull(dialog(LanveriaProgressDialog.class));
		assertNotNull(dialog(LanveriaWebViewDialog.class));

		secondPage(web);
		page(shown, c -> c.goBack());
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		page(shown, c -> c.close(0));
		assertNull(dialog(LanveriaWebViewDialog.class));
		assertFalse(StaticParameter.isLeftHuodongWindow || StaticParameter.has_show_huodong);
		assertEquals(1, single_closes);
		assertEquals(1, closes);
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void loadingDialogFromItsLayoutWithSpinnerAndCancel() throws Exception {
		display();
		LanveriaProgressDialog loading = dialog(LanveriaProgressDialog.class);
		// The screen is fixed by the @Config qualifiers, and the dialog's window is 250 by 162 on
		// it.
		assertEquals(250, loading.getWindow().getAttributes().width);
		assertEquals(162, loading.getWindow().getAttributes().height);
		// The layout's children are in order: background image, spinner, cancel button, text.
		RelativeLayout layout = (RelativeLayout) ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0);
		ImageView background = (ImageView) layout.getChildAt(0);
		assertEquals(250, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
		assertTrue(layout.getChildAt(1).getAnimation() instanceof RotateAnimation);
		assertEquals(StaticParameter.loading, ((TextView) layout.getChildAt(3)).getText().toString());

		Button cancel = (Button) layout.getChildAt(2);
		cancel.performClick();
		idle();
		assertFalse(loading.isShowing());
		assertNull(window(11));
		assertNull(dialog(LanveriaWebViewDialog.class));
	}

	@Test
	public void pageCheckFallsBackToTheSecondUrl() throws Exception {
		// With the network flag false and the first URL unreachable, the page falls back to the
		// second address.
		StaticParameter.isNetWorkRight = false;
		data.setUrl("http://127.0.0.1:1/index.php");
		String url = shadowOf(display().getHelpWebView()).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://stats.example/index.php?m=activities&p=index&appid=1001&newapi={"));
	}

	@Test
	public void pageCheckFailingClosesTheWindow() throws Exception {
		display();
		api.dismiss(0);
		data.setUrl("http://127.0.0.1:1/index.php");
		// Proxy port 1 makes the fallback fail too; finally restores the port, because proxy
		// settings are shared by the whole JVM and would break later tests.
		System.setProperty("http.proxyPort", "1");
		try {
			api.display();
			idle();
			assertTrue(TestGame.await(() -> closes == 2, 5000));
		} finally {
			System.setProperty("http.proxyPort", "" + TestGame.port);
		}
		idle();
		assertNull(dialog(LanveriaWebViewDialog.class));
		assertFalse(StaticParameter.isHuodongWindow || StaticParameter.isShowHuodong);
		assertEquals(StaticParameter.network_error_toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void displayWithNoNetworkToasts() throws Exception {
		ConnectivityManager network = game.getSystemService(ConnectivityManager.class);
		// Both mobile and Wi-Fi are marked disconnected, so display() stops at its network check.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		api.display();
		idle();
		assertEquals(StaticParameter.check_network, ShadowToast.getTextOfLatestToast());
		assertNull(window(11));
		assertFalse(StaticParameter.isShowHuodong);
	}

	@Test
	public void dismissWithNoWindowStillTellsTheGame() {
		// Dismissing with no window open still fires the close callback.
		api.dismiss(0);
		assertEquals(1, closes);
		assertNull(window(11));
	}

	private HuodongPopuWindow window(int id) {
		return (HuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(id);
	}

	/** display(), then waits until the window has loaded its page. */
	private HuodongPopuWindow display() throws Exception {
		api.display();
		idle();
		HuodongPopuWindow shown = window(11);
		// The page URL is set asynchronously, so this waits for the first load.
		assertTrue(TestGame.await(() -> shadowOf(shown.getHelpWebView()).getLastLoadedUrl() != null, 5000));
		return shown;
	}

	/** The page's link leads to a second page: history to go back to. */
	private static void secondPage(WebView web) throws Exception {
		// Pushes the loaded page and a second page, so the web view has history to go back to.
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(TestGame.serverUrl() + "?m=activities&p=show&actid=2");
	}

	/** The showing dialog of that type, or null. */
	private static <T extends Dialog> T dialog(Class<T> type) {
		// Keeps the last match, so the most recently shown dialog wins; null when none of the type
		// is showing.
		T found = null;
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (type.isInstance(shown) && shown.isShowing())
				found = type.cast(shown);
		return found;
	}

	private static void back(Dialog dialog) {
		// Both a down and an up event are sent, as a real key press would send them.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** The page calls the window's bridge, on a thread of its own as the web view does. */
	private static void page(HuodongPopuWindow shown, PageCall call) throws Exception {
		bridge(shown, call);
		idle();
	}

	private static void bridge(HuodongPopuWindow shown, PageCall call) throws Exception {
		Client client = (Client) shadowOf(shown.getHelpWebView()).getJavascriptInterface(StaticParameter.WebFuncList);
		Exception[] thrown = new Exception[1];
		// A throw on the bridge thread is stored, so it can be rethrown on the test thread after
		// join.
		Thread bridge = new Thread(() -> {
			try {
				call.run(client);
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		bridge.start();
		// join makes sure the call has returned before the test goes on.
		bridge.join();
		if (thrown[0] != null)
			throw thrown[0];
	}

	private static void idle() {
		// Advances the main looper by one second, so delayed posts and short animations finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
