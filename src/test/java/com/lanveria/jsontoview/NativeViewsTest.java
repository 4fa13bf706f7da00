/*
 * Drives LanveriaAPI's native activity center through Robolectric. Each test starts a TestGame,
 * opens the list, an act or a poster, and checks the view tree built from the JSON layouts: bound
 * data, the layout-id map kept on the root, pooling, disk caching, animations and selector
 * drawables. The static helpers open, showing, view and text are shared with NativeFailuresTest.
 * open polls until the newest showing dialog of a type holds a given layout id, and view reads the
 * id map from the root's dynamic_view_map tag. close() runs after every test so that dialogs and
 * pooled views don't carry over into the next one.
 */
package com.lanveria.jsontoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.jsontoview.cache.imp.BaseDiskCache;
import com.lanveria.jsontoview.event.click.LuckOnClickListener;
import com.lanveria.jsontoview.factory.ViewPoolFactory;
import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.NetWorkUtil;
import com.lanveria.jsontoview.widget.BgViewAware;
import com.lanveria.jsontoview.widget.CountdownView;
import com.lanveria.jsontoview.widget.LuckyPanView;
import com.lanveria.jsontoview.window.FullDialog;
import com.lanveria.jsontoview.window.LanveriaDialog;
import com.lanveria.jsontoview.window.dialog.BaseLanveriaDialog;
import com.solmelor.TestGame;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The native activity center as a game opens it, against the stand-in server's layouts and data. */
@RunWith(RobolectricTestRunner.class)
public class NativeViewsTest {

	/** What the SDK's own close does: dialogs, pooled views and the loading dialog go. */
	@After
	public void close() {
		Constants.close();
	}

	@Test
	public void displayShowsTheActivityListAndBackTwiceCloses() throws Exception {
		Activity game = TestGame.start();
		// A one-element array, so the callback lambda can change the count.
		int[] closed = {0};
		LanveriaAPI api = LanveriaAPI.getInstance(game);
		api.getCloseCallBack(() -> closed[0]++);
		api.display(game);
		View root = open(FullDialog.class, "actList");
		AbsListView list = (AbsListView) view(root, "actList");
		// The list adapter fills in asynchronously, so the test waits for both acts before reading
		// the rows.
		assertTrue(TestGame.await(() -> list.getAdapter().getCount() == 2, 5000));
		assertEquals("幸运转盘", text(list.getAdapter().getView(0, null, list), "title"));
		// the loading dialog is the SDK's own loading.json, gone once the list is in
		assertTrue(StaticParameter.processDialog instanceof LanveriaDialog);
		assertFalse(StaticParameter.processDialog.isShowing());

		Dialog dialog = showing(FullDialog.class);
		// The first back only toasts and keeps the dialog open; the second closes it and fires the
		// close callback exactly once.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		dialog.dispatchKeyEvent(back);
		assertEquals(StaticParameter.close_webview_toast, ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		dialog.dispatchKeyEvent(back);
		assertFalse(dialog.isShowing());
		assertEquals(1, closed[0]);
	}

	@Test
	public void displayActOpensOnlyAListedAct() throws Exception {
		Activity game = TestGame.start();
		LanveriaAPI api = LanveriaAPI.getInstance(game);
		// Clears the recorded URLs so the await below counts only the two requests made for act 9.
		NetWorkUtil.recordUrl_new_or_old.clear();
		api.displayAct(game, "9");
		assertTrue(TestGame.await(() -> NetWorkUtil.recordUrl_new_or_old.size() == 2, 5000));
		// With a condition that is never true, await always runs the full 300 ms, which gives a
		// late dialog time to appear before the test asserts that there is none.
		TestGame.await(() -> false, 300);
		assertNull(showing(FullDialog.class));

		api.displayAct(game, "2");
		View root = open(FullDialog.class, "conf.title");
		assertTrue(TestGame.await(() -> "每日签到".equals(text(root, "conf.title")), 5000));
	}

	@Test
	public void relatedShowsThePosterWhoseClickOpensThePushedAct() throws Exception {
		Activity game = TestGame.start();
		assertTrue(TestGame.await(() -> StaticParameter.abs_act_poster != null && StaticParameter.push_actid != null, 5000));
		LanveriaAPI.getInstance(game).related(0, game);
		View root = open(LanveriaDialog.class, "dialog_cancel");
		ImageView poster = (ImageView) root.findViewWithTag("abs_poster");
		assertTrue(TestGame.await(() -> poster.getDrawable() != null, 5000));

		// The poster's dialog is kept as the R.id.dialog_tag tag on the root view.
		Dialog posterDialog = (Dialog) root.getRootView().getTag(R.id.dialog_tag);
		poster.performClick();
		// Clicking the poster closes its own dialog before the pushed act opens.
		assertFalse(posterDialog.isShowing());
		View act = open(FullDialog.class, "conf.title");
		assertTrue(TestGame.await(() -> "幸运转盘".equals(text(act, "conf.title")), 5000));
	}

	@Test
	public void layoutBecomesAViewTreeThatIsCachedAndPooled() throws Exception {
		Activity game = TestGame.start();
		LanveriaAPI api = LanveriaAPI.getInstance(game);
		api.displayAct(game, "2");
		View root = open(FullDialog.class, "conf.days");
		RadioGroup days = (RadioGroup) view(root, "conf.days");
		// The day buttons are added only when the data arrives, so the test waits for all three.
		assertTrue(TestGame.await(() -> days.getChildCount() == 3, 5000));
		// RadioGroup buttons come from its template, grid rows from CommonAdapter
		assertEquals("第2天", ((RadioButton) days.getChildAt(1)).getText().toString());
		assertTrue(((RadioButton) days.getChildAt(0)).isChecked());
		AbsListView gifts = (AbsListView) view(root, "gifts");
		assertEquals(3, gifts.getAdapter().getCount());
		assertEquals("每日礼包", text(gifts.getAdapter().getView(1, null, gifts), "name"));
		// the title's rule names a button declared after it; the holder found that button
		DialogViewHolder holder = (DialogViewHolder) root.getTag();
		assertSame(view(root, "dialog_cancel"), holder.dialog_cancel);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view(root, "conf.title").getLayoutParams();
		assertEquals(holder.dialog_cancel.getId(), params.getRules()[RelativeLayout.RIGHT_OF]);
		// While it shows, the pool keeps the root under its layout file name.
		assertSame(root, ViewPoolFactory.getInstace().getView("act_sign.json"));
		// a drawableRight goes to the right, a float scaleX is applied
		TextView records = (TextView) view(root, "btn_records");
		// Compound drawables come in left, top, right, bottom order, so index 2 is drawableRight.
		assertNotNull(records.getCompoundDrawables()[2]);
		assertEquals(0.9f, records.getScaleX(), 0.001f);

		holder.dialog_cancel.performClick();
		assertFalse(root.isAttachedToWindow());
		// Closing detaches the root and removes it from the pool, so the next display has to build
		// the view again.
		assertNull(ViewPoolFactory.getInstace().getView("act_sign.json"));
		// the server answers 304 for the unchanged layout, so the next view comes from the disk copy
		File cached = new File(new BaseDiskCache(Constants.JSON_CACHE_FILE).get(StaticParameter.json_path + "act_sign.json") + ".json");
		long modified = cached.lastModified();
		String layout = new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8);
		Files.write(cached.toPath(), layout.replace("以后再说", "from cache").getBytes(StandardCharsets.UTF_8));
		// Writing the file moved its modified time, so the old time is put back to keep the copy
		// looking unchanged.
		cached.setLastModified(modified);
		api.displayAct(game, "2");
		View again = open(FullDialog.class, "btn_later");
		assertEquals("from cache", text(again, "btn_later"));
	}

	@Test
	public void dataBindsTextImagesListsWidgetsAndViewStates() throws Exception {
		Activity game = TestGame.start();
		LanveriaAPI.getInstance(game).displayAct(game, "1");
		View root = open(FullDialog.class, "conf.title");
		assertTrue(TestGame.await(() -> "幸运转盘".equals(text(root, "conf.title")), 5000));
		// CDN-relative, http and assets images
		for (String id : new String[] {"conf.banner", "conf.logo", "conf.badge"})
			assertTrue(id, TestGame.await(() -> ((ImageView) view(root, id)).getDrawable() != null, 5000));
		AbsListView rewards = (AbsListView) view(root, "rewardlistAll");
		assertEquals("钻石 x10", text(rewards.getAdapter().getView(0, null, rewards), "prize"));
		// Reads CountdownView's private text field by reflection, since the drawn text has no
		// getter.
		Field time = CountdownView.class.getDeclaredField("text");
		time.setAccessible(true);
		// Either one full day is shown, before the first tick, or 23:59 with the seconds already
		// counting down.
		assertTrue(((String) time.get(view(root, "conf.countdown"))).matches("1d 00:00:00|23:59:\\d\\d"));
		LuckyPanView wheel = (LuckyPanView) view(root, "wheel");
		// Starting the wheel with 2 is expected to set isStart() at once.
		wheel.luckyStart(2);
		assertTrue(wheel.isStart());
		String page = shadowOf((WebView) view(root, "conf.page")).getLastLoadedUrl();
		// The web view loads the show page for act 1 with sdkversion in its query.
		assertTrue(page, page.startsWith(TestGame.serverUrl() + "?m=activities&p=show&act_id=1&") && page.contains("sdkversion"));
		// per view: value, enable, visible and action over the layout's own settings
		View lottery = view(root, "btn_lottery");
		assertEquals("抽奖 (3次)", text(root, "btn_lottery"));
		assertTrue(lottery.isEnabled());
		assertEquals(View.VISIBLE, view(root, "conf.logo").getVisibility());
		assertTrue(lottery.getTag(R.id.OnClickListener_ID) instanceof LuckOnClickListener);
	}

	@Test
	public void animationsRunOnLoadOnClickAndFrameByFrame() throws Exception {
		Activity game = TestGame.start();
		LanveriaAPI.getInstance(game).displayAct(game, "1");
		View root = open(FullDialog.class, "btn_lottery");
		View lottery = view(root, "btn_lottery");
		// The lottery button's listener is set only once the data has been bound, so this wait
		// marks the end of binding.
		assertTrue(TestGame.await(() -> lottery.getTag(R.id.OnClickListener_ID) != null, 5000));
		// 2130837512: the SDK's "animation started" flag, 2130837513: the animator
		assertEquals(true, view(root, "conf.badge").getTag(2130837512));
		Animator star = (Animator) root.findViewWithTag("star").getTag(2130837513);
		assertEquals(false, root.findViewWithTag("star").getTag(2130837512));
		// The star's animator is not started on load (its flag is false) and starts only on the
		// button's click.
		lottery.performClick();
		assertTrue(star.isStarted());
		View frames = root.findViewWithTag("frames");
		// The frame-by-frame background is set asynchronously, so the test waits for an
		// AnimationDrawable before counting its three frames.
		assertTrue(TestGame.await(() -> frames.getBackground() instanceof AnimationDrawable, 5000));
		AnimationDrawable drawable = (AnimationDrawable) frames.getBackground();
		assertEquals(3, drawable.getNumberOfFrames());
		assertTrue(drawable.isRunning());
	}

	@Test
	public void dataGivenRightAfterCreateViewIsBoundOnceBuiltAndHttpsAddressesAreUsedAsGiven() throws Exception {
		Activity game = TestGame.start();
		View[] root = new View[1];
		ViewUtil util = new ViewUtil();
		util.createView(game, "secure_states.json", null, null, listener(root));
		// The data is given straight after createView, before the tree is built, so it has to be
		// held and bound once loadSuccess has run.
		util.setStaticData("{\"img\": \"https://localhost/cdn/banner.png\", \"logo\": {\"value\": \"https://localhost/cdn/icon.png\"},"
				+ " \"page\": \"https://localhost/page?\", \"rows\": [{\"row_img\": \"https://localhost/cdn/icon.png\", \"row_page\": \"https://localhost/page?\"}]}");
		assertTrue(TestGame.await(() -> root[0] != null, 5000));
		ImageLoader loader = ImageLoader.getInstance();
		// data: an image, an image in an object's value, a web view; layout: a background and a src
		assertTrue(loader.getLoadingUriForView((ImageView) view(root[0], "img")).startsWith("https://localhost/cdn/banner.png"));
		assertTrue(loader.getLoadingUriForView((ImageView) view(root[0], "logo")).startsWith("https://localhost/cdn/icon.png"));
		assertTrue(shadowOf((WebView) view(root[0], "page")).getLastLoadedUrl().startsWith("https://localhost/page?"));
		// BgViewAware wraps the root, so the loader can report the URI it is loading as that
		// view's background.
		assertTrue(loader.getLoadingUriForView(new BgViewAware(root[0], true)).startsWith("https://localhost/cdn/banner.png"));
		assertTrue(loader.getLoadingUriForView((ImageView) root[0].findViewWithTag("src")).startsWith("https://localhost/cdn/icon.png"));
		// and the same in a list row
		AbsListView rows = (AbsListView) view(root[0], "rows");
		View row = rows.getAdapter().getView(0, null, rows);
		assertTrue(loader.getLoadingUriForView((ImageView) view(row, "row_img")).startsWith("https://localhost/cdn/icon.png"));
		assertTrue(shadowOf((WebView) view(row, "row_page")).getLastLoadedUrl().startsWith("https://localhost/page?"));
	}

	@Test
	public void stateColorsAndSelectorImagesKeepTheCatchAllStateLast() throws Exception {
		Activity game = TestGame.start();
		// the normal image is in memory, so it arrives before the pressed one
		ImageLoader.getInstance().loadImageSync(StaticParameter.CDN + "icon.png");
		View[] root = new View[1];
		new ViewUtil().createView(game, "secure_states.json", null, null, listener(root));
		assertTrue(TestGame.await(() -> root[0] != null, 5000));
		// Setting the content view attaches the button, so its current text color and drawable
		// state apply.
		game.setContentView(root[0]);
		Button button = (Button) view(root[0], "btn");
		// only normal and pressed given: an enabled button shows the normal color
		assertEquals(Color.RED, button.getCurrentTextColor());
		assertTrue(TestGame.await(() -> button.getBackground() instanceof StateListDrawable
				&& ((StateListDrawable) button.getBackground()).getStateCount() == 2, 5000));
		StateListDrawable background = (StateListDrawable) button.getBackground();
		// StateListDrawable takes the first state set that matches, so the pressed set has to come
		// first; the empty set would match every state.
		assertEquals(android.R.attr.state_pressed, background.getStateSet(0)[0]);
		// The catch-all set is empty and sits last.
		assertEquals(0, background.getStateSet(1).length);
	}

	/**
	 * loadSuccess stores the built root in root[0]; loadFailure does nothing, so after a failure
	 * the caller's await simply times out.
	 */
	static ViewUtil.LoadViewOnListener listener(View[] root) {
		return new ViewUtil.LoadViewOnListener() {
			@Override
			public void loadSuccess(ViewUtil viewUtil, View view, HashMap<String, View> mIds) {
				root[0] = view;
			}

			@Override
			public void loadFailure(String error) {
			}
		};
	}

	/** The root of the last showing dialog of this type once its layout holds the id. */
	static View open(Class<? extends Dialog> type, String id) throws InterruptedException {
		// Polls for up to five seconds and fails with the dialog type and id as its message; a
		// dialog whose tree lacks the id counts as not yet open.
		View[] root = new View[1];
		assertTrue(type.getSimpleName() + " with " + id, TestGame.await(() -> {
			Dialog dialog = showing(type);
			root[0] = dialog == null ? null : ((BaseLanveriaDialog) dialog).getView();
			return root[0] != null && view(root[0], id) != null;
		}, 5000));
		return root[0];
	}

	/**
	 * Scans from the most recently shown dialog back, skipping dismissed ones; it returns null
	 * when none of that type is showing.
	 */
	static Dialog showing(Class<? extends Dialog> type) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (type.isInstance(shown.get(i)) && shown.get(i).isShowing())
				return shown.get(i);
		return null;
	}

	/** A view by its layout id, from the map DynamicView keeps on the root. */
	@SuppressWarnings("unchecked")
	static View view(View root, String id) {
		// The assertion fails if the root carries no id map; an id missing from the map gives
		// null.
		Map<String, View> ids = (Map<String, View>) root.getTag(R.id.dynamic_view_map);
		assertNotNull(ids);
		return ids.get(id);
	}

	/**
	 * Null when the id isn't in the map; a view that isn't a TextView throws ClassCastException.
	 */
	static String text(View root, String id) {
		View v = view(root, id);
		return v == null ? null : ((TextView) v).getText().toString();
	}
}
