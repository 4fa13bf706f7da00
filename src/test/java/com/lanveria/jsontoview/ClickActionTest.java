/*
 * Robolectric tests that open act layouts through LanveriaAPI and click their buttons as a player
 * would. They check each click action: lottery spins and limits, form checks, user info edits,
 * closing, navigation, list rows, sharing, tabs and downloads. TestGame starts the game, waits on
 * conditions and records Lua calls, and dialogs are found by ids in their layout maps. Tests that
 * count draws start a server of their own, so draws made in other tests don't use up the player's
 * limit.
 */
package com.lanveria.jsontoview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanveria.jsontoview.cache.MD5FileName;
import com.lanveria.jsontoview.window.dialog.BaseLanveriaDialog;
import com.solmelor.TestGame;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.ActivityServer;

/** Issue 4, job 6: the click actions that an activity's data names, on the stand-in server's layouts. */
@RunWith(RobolectricTestRunner.class)
public class ClickActionTest {

	/**
	 * luckyOnFreshServer replaces this with the activity started under its new settings.
	 */
	private Activity game;
	/**
	 * Only luckyOnFreshServer sets this, and stop(0) in tearDown closes it without waiting.
	 */
	private HttpServer own;

	@Before
	public void setUp() throws Exception {
		game = TestGame.start();
	}

	@After
	public void tearDown() {
		if (own != null)
			own.stop(0);
		// Leftover dialogs would otherwise still be shown when later lookups scan the list.
		for (Dialog d : ShadowDialog.getShownDialogs())
			d.dismiss();
	}

	/** The latest of the SDK's showing dialogs whose layout has the id. */
	static BaseLanveriaDialog dialogWith(String id) throws Exception {
		// A one-slot array lets the lambda hand back its match. Each poll rescans every shown
		// dialog and keeps the last one that matches.
		BaseLanveriaDialog[] found = new BaseLanveriaDialog[1];
		// If nothing matches within 8000 ms, the test fails with the id in the message.
		assertTrue("no dialog with " + id, TestGame.await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof BaseLanveriaDialog && d.isShowing() && ((BaseLanveriaDialog) d).getMap() != null
						&& ((BaseLanveriaDialog) d).getMap().containsKey(id))
					found[0] = (BaseLanveriaDialog) d;
			return found[0] != null;
		}, 8000));
		return found[0];
	}

	/** displayAct(act): its layout, once its data is in. */
	private BaseLanveriaDialog open(String act) throws Exception {
		// Act 1's layout has btn_lottery and act 2's has btn_sign, which shows which dialog
		// opened.
		LanveriaAPI.getInstance(game).displayAct(game, act);
		BaseLanveriaDialog dialog = dialogWith(act.equals("1") ? "btn_lottery" : "btn_sign");
		String title = act.equals("1") ? "幸运转盘" : "每日签到";
		// A filled-in title shows that the act's data has arrived, not just its layout.
		assertTrue(TestGame.await(() -> title.equals(text(dialog.getMap().get("conf.title"))), 5000));
		return dialog;
	}

	/** Act 1 on a stand-in server of its own, whose player has all draws left. */
	private Map<String, View> luckyOnFreshServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		own = ActivityServer.start(0);
		Activity[] out = new Activity[1];
		LanveriaAPI.LanveriaData data = TestGame.settings(out);
		// The address is set before finish, so the new settings point at this server.
		data.setUrl("http://127.0.0.1:" + own.getAddress().getPort() + "/index.php");
		data.finish();
		// json_path and CDN being set shows that the new settings have loaded before the act
		// opens.
		assertTrue(TestGame.await(() -> StaticParameter.json_path != null && StaticParameter.CDN != null, 5000));
		game = out[0];
		return open("1").getMap();
	}

	/** Whether one of the SDK's dialogs with the id shows. */
	private static boolean showing(String id) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof BaseLanveriaDialog && d.isShowing() && ((BaseLanveriaDialog) d).getMap().containsKey(id))
				return true;
		return false;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** A click a person makes: clicks within 500 ms of the last one are dropped (TimeUtil). */
	private static void click(View v) throws InterruptedException {
		// 510 ms is just past the 500 ms window, so every helper click counts.
		Thread.sleep(510);
		v.performClick();
	}

	@Test
	public void lotterySpinsThePointerToTheDrawThenShowsThePrize() throws Exception {
		Map<String, View> ids = luckyOnFreshServer();
		View pointer = ids.get("conf.pointer");
		click(ids.get("btn_lottery"));
		// The pointer gets its animation once the draw's answer arrives.
		assertTrue(TestGame.await(() -> pointer.getAnimation() != null, 5000));
		// Five seconds of main-looper time runs the spin to its end, which opens the result
		// dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Map<String, View> result = dialogWith("msg").getMap();
		String[] prizes = {"金币", "钻石", "谢谢参与", "体力", "礼包", "再来一次"};
		int index = Arrays.asList(prizes).indexOf(text(result.get("name")));
		assertTrue(text(result.get("msg")), index >= 0);
		// The pointer stops on the drawn prize: six prizes, 60 degrees each, from the top.
		Field to = RotateAnimation.class.getDeclaredField("mToDegrees");
		to.setAccessible(true);
		// For example, the third prize (index 2) must stop at 120 degrees after whole turns, such
		// as 1560.
		assertEquals(index * 60, ((Float) to.get(pointer.getAnimation())).intValue() % 360);
		// The button, off while the wheel turns, takes the next draw.
		assertTrue(ids.get("btn_lottery").isEnabled());
	}

	@Test
	public void lotteryWithNoDrawsLeftShowsTheServerMessageWithoutSpinning() throws Exception {
		Map<String, View> ids = luckyOnFreshServer();
		View pointer = ids.get("conf.pointer");
		// The stand-in server gives a player three draws.
		for (int i = 0; i < 4; i++) {
			// Clearing the animation first means a null animation after the click shows that this
			// draw did not spin.
			pointer.clearAnimation();
			click(ids.get("btn_lottery"));
			// Either a spin starts or the server's message shows.
			assertTrue(TestGame.await(() -> pointer.getAnimation() != null || showing("msg"), 5000));
			if (pointer.getAnimation() == null) {
				// Three draws spin, so the refusal must come on the fourth click, i = 3.
				assertEquals(3, i);
				assertEquals("今天的抽奖次数已用完", text(dialogWith("msg").getMap().get("msg")));
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			// Dismissing the result keeps showing("msg") false for the next draw.
			dialogWith("msg").dismiss();
		}
		// This is reached only if all four clicks spun.
		throw new AssertionError("the draws never ran out");
	}

	@Test
	public void subSendsTheFieldsOnlyWhenTheVerifiedOnesAreFilledRight() throws Exception {
		Map<String, View> ids = open("2").getMap();
		View page = ids.get("btn_sign").getRootView();
		// The input fields are found by tag under the page's root view.
		EditText phone = page.findViewWithTag("phone");
		EditText qq = page.findViewWithTag("qq");
		qq.setText("12345");
		phone.setText("12ab");
		click(ids.get("btn_sign"));
		// The condition is never true, so this just waits one second for any reply.
		TestGame.await(() -> false, 1000);
		assertFalse(showing("msg"));
		// Only the invalid field gets an error, set to its label, and the filled qq value passes.
		assertEquals("手机号", String.valueOf(phone.getError()));
		assertNull(qq.getError());

		// An 11-digit number passes, so the second click sends the fields and the server answers.
		phone.setText("13800138000");
		click(ids.get("btn_sign"));
		assertEquals("签到成功，获得金币 x100", text(dialogWith("msg").getMap().get("msg")));
	}

	@Test
	public void dialogShowsTheUserInfoAndSubmitSendsItsEdits() throws Exception {
		Map<String, View> ids = open("1").getMap();
		click(ids.get("btn_user"));
		BaseLanveriaDialog user = dialogWith("address");
		assertTrue(TestGame.await(() -> "张三".equals(text(user.getMap().get("name"))), 5000));
		// nanoTime makes the address unique, so seeing it again proves the server stored this
		// run's edit.
		String address = "上海市" + System.nanoTime();
		((EditText) user.getMap().get("address")).setText(address);
		click(user.getMap().get("btn_submit"));
		// Submit closes the dialog at once.
		assertFalse(user.isShowing());

		// This gives the submit time to reach the server before the dialog reopens.
		TestGame.await(() -> false, 500);
		click(ids.get("btn_user"));
		BaseLanveriaDialog again = dialogWith("address");
		assertTrue(TestGame.await(() -> address.equals(text(again.getMap().get("address"))), 5000));
	}

	@Test
	public void colseOnTheSecondPressGotoAfterCallingLuaAndDismissLeaveTheAct() throws Exception {
		int[] closes = {0};
		// Counts the calls to the game's close callback.
		LanveriaAPI.getInstance(game).getCloseCallBack(() -> closes[0]++);
		BaseLanveriaDialog act = open("1");
		Map<String, View> ids = act.getMap();
		// The first press only warns with a toast and keeps the act open.
		click(ids.get("btn_close"));
		assertEquals(StaticParameter.close_webview_toast, ShadowToast.getTextOfLatestToast());
		assertTrue(act.isShowing());
		click(ids.get("btn_close"));
		assertFalse(act.isShowing());
		assertTrue(closes[0] > 0);

		act = open("1");
		ids = act.getMap();
		// The Lua calls are counted before the click, so exactly one new call can be checked.
		int calls = TestGame.lua().size();
		click(ids.get("btn_goto"));
		assertEquals(calls + 1, TestGame.lua().size());
		// The new Lua call ends with the JSON that the button's data names.
		assertTrue(TestGame.lua().get(calls), TestGame.lua().get(calls).endsWith("{\"view\":\"shop\",\"act_id\":1}"));
		assertFalse(act.isShowing());

		act = open("2");
		// btn_later simply closes act 2.
		click(act.getMap().get("btn_later"));
		assertFalse(act.isShowing());
	}

	@Test
	public void newOpensALayoutWithItsDataAndGobackLeavesIt() throws Exception {
		BaseLanveriaDialog act = open("1");
		click(act.getMap().get("btn_rules"));
		// The rules layout is recognised by its btn_back id.
		BaseLanveriaDialog rules = dialogWith("btn_back");
		assertTrue(TestGame.await(() -> "活动规则".equals(text(rules.getMap().get("title"))), 5000));
		// The page is found by its sdk_webview tag in the rules dialog's view.
		WebView page = rules.getView().findViewWithTag("sdk_webview");

		// A page that has been navigated goes back first; then GOBACK closes the layout only.
		shadowOf(page).setCanGoBack(true);
		click(rules.getMap().get("btn_back"));
		// Back navigates the page once and the layout stays open.
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertTrue(rules.isShowing());
		shadowOf(page).setCanGoBack(false);
		click(rules.getMap().get("btn_back"));
		assertFalse(rules.isShowing());
		// Only the rules layout closes, and the act under it stays.
		assertTrue(act.isShowing());
	}

	@Test
	public void enterOnAListRowOpensThatAct() throws Exception {
		LanveriaAPI.getInstance(game).display(game);
		// display opens the list of acts, whose adapter fills once the data arrives, here with two
		// rows.
		ListView list = (ListView) dialogWith("actList").getMap().get("actList");
		assertTrue(TestGame.await(() -> list.getAdapter().getCount() == 2, 5000));
		// Row 1, the second row, stands for act 2, whose layout has btn_sign.
		View row = list.getAdapter().getView(1, null, list);
		click(row);
		Map<String, View> ids = dialogWith("btn_sign").getMap();
		assertTrue(TestGame.await(() -> "每日签到".equals(text(ids.get("conf.title"))), 5000));
	}

	@Test
	public void sharedHandsTheNamedDataToItsTarget() throws Exception {
		Map<String, View> ids = open("1").getMap();
		click(ids.get("btn_sms"));
		// The SMS button starts an activity with a smsto: address and the text in sms_body.
		Intent sms = shadowOf(game).getNextStartedActivity();
		assertEquals("smsto:", sms.getData().toString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("幸运转盘开抽啦：http://"));

		click(ids.get("btn_fb"));
		// btn_fb is checked through its log under the ShareDialog tag.
		assertTrue(TestGame.await(() -> ShadowLog.getLogsForTag("ShareDialog").size() > 0, 2000));
		assertTrue(ShadowLog.getLogsForTag("ShareDialog").get(0).msg.contains("Lucky wheel"));

		// QQ and WeChat shares are separate jars that this game doesn't have.
		click(ids.get("btn_qq"));
		assertFalse(ShadowLog.getLogsForTag("QQ空间分享失败").isEmpty());
	}

	@Test
	public void selectHandAndToggleChangeThePage() throws Exception {
		Map<String, View> ids = open("2").getMap();
		View root = ids.get("btn_sign").getRootView();
		((RadioButton) ids.get("tab_more")).setChecked(true);
		// Calling setChecked alone, without a tap, already switches the pages.
		assertEquals(View.VISIBLE, root.findViewWithTag("page_more").getVisibility());
		assertEquals(View.GONE, root.findViewWithTag("page_sign").getVisibility());

		View content = root.findViewWithTag("hand_content");
		click(ids.get("btn_hand"));
		assertEquals(View.VISIBLE, content.getVisibility());

		// The toggle's parent is the bar that moves.
		View bar = (View) ids.get("btn_toggle").getParent();
		float x = bar.getX();
		click(ids.get("btn_toggle"));
		// One second of looper time runs the slide to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(bar.getX() > x);
	}

	@Test
	public void downloadResumesAPartFileWithRangeThenOffersToInstall() throws Exception {
		BaseLanveriaDialog act = open("2");
		Map<String, View> ids = act.getMap();
		((RadioButton) ids.get("tab_gift")).setChecked(true);
		// The download button gets its address as a tag once the gift page's data is in.
		View button = ids.get("conf.apk");
		assertTrue(TestGame.await(() -> button.getTag(R.id.tag_url) != null, 5000));
		// An address with a query: the file keeps the type of the path's last segment.
		String url = button.getTag(R.id.tag_url) + "?from=act/2";
		button.setTag(R.id.tag_url, url);
		// The whole package is read from the test content to compare with the finished download.
		byte[] apk = Files.readAllBytes(Paths.get("stubs/server/content/files/game.apk"));
		// This must be the directory the download writes to: the external cache when storage is
		// mounted and the directory exists, otherwise the internal cache.
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && game.getExternalCacheDir() != null
				? game.getExternalCacheDir() : game.getCacheDir();
		// The name is the MD5 name of the whole address, query included, plus .apk taken from the
		// path.
		File file = new File(dir, new MD5FileName().generate(url) + ".apk");
		// The first 1000 bytes are written as a partial file, so the download must continue from
		// byte 1000.
		Files.write(file.toPath(), Arrays.copyOf(apk, 1000));

		View root = button.getRootView();
		View install = root.findViewWithTag("dl_install");
		click(button);
		// The button hides and the progress bar shows as soon as the download starts.
		assertEquals(View.GONE, button.getVisibility());
		assertEquals(View.VISIBLE, root.findViewWithTag("dl_progress").getVisibility());
		// The stand-in answers a Range request with 206 only; a 200 would fail the resume.
		assertTrue(TestGame.await(() -> install.getVisibility() == View.VISIBLE, 8000));
		// The finished file equals the whole package, so the partial file plus the remainder came
		// out byte for byte.
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals("100%", ((TextView) root.findViewWithTag("dl_hint")).getText().toString());

		// Install starts the package installer intent and closes the act.
		click(install);
		Intent open = shadowOf(game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", open.getType());
		assertFalse(act.isShowing());
	}
}
