package com.lanveria.jsontoview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.content.Intent;
import android.os.Environment;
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

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4, job 6: the click actions that an activity's data names, on the stand-in server's layouts. */
@RunWith(RobolectricTestRunner.class)
public class ClickActionTest {

	private Activity game;

	@Before
	public void setUp() throws Exception {
		game = TestGame.start();
	}

	/** The SDK's dialog on top once it shows a layout whose ids include id. */
	private BaseLanveriaDialog dialogWith(String id) throws Exception {
		assertTrue("no dialog with " + id, TestGame.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof BaseLanveriaDialog && d.isShowing() && ((BaseLanveriaDialog) d).getMap() != null
					&& ((BaseLanveriaDialog) d).getMap().containsKey(id);
		}, 8000));
		return (BaseLanveriaDialog) ShadowDialog.getLatestDialog();
	}

	private Map<String, View> open(String act) throws Exception {
		LanveriaAPI.getInstance(game).displayAct(game, act);
		Map<String, View> ids = dialogWith("conf.title").getMap();
		String title = act.equals("1") ? "幸运转盘" : "每日签到";
		assertTrue(TestGame.await(() -> title.equals(text(ids.get("conf.title"))), 5000));
		return ids;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** A click a person makes: clicks within 500 ms of the last one are dropped (TimeUtil). */
	private static void click(View v) throws InterruptedException {
		Thread.sleep(510);
		v.performClick();
	}

	@Test
	public void lotterySpinsThePointerToTheDrawThenShowsThePrize() throws Exception {
		Map<String, View> ids = open("1");
		View pointer = ids.get("conf.pointer");
		click(ids.get("btn_lottery"));
		assertTrue(TestGame.await(() -> pointer.getAnimation() != null, 5000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Map<String, View> result = dialogWith("msg").getMap();
		String[] prizes = {"金币", "钻石", "谢谢参与", "体力", "礼包", "再来一次"};
		int index = Arrays.asList(prizes).indexOf(text(result.get("name")));
		assertTrue(text(result.get("msg")), index >= 0);
		// The pointer stops on the drawn prize: six prizes, 60 degrees each, from the top.
		Field to = RotateAnimation.class.getDeclaredField("mToDegrees");
		to.setAccessible(true);
		assertEquals(index * 60, ((Float) to.get(pointer.getAnimation())).intValue() % 360);
	}

	@Test
	public void lotteryWithNoDrawsLeftShowsTheServerMessageWithoutSpinning() throws Exception {
		Map<String, View> ids = open("1");
		View pointer = ids.get("conf.pointer");
		// The stand-in server gives three draws a player; use up what other tests left.
		for (int i = 0; i < 4; i++) {
			pointer.clearAnimation();
			int dialogs = ShadowDialog.getShownDialogs().size();
			click(ids.get("btn_lottery"));
			assertTrue(TestGame.await(() -> pointer.getAnimation() != null || ShadowDialog.getShownDialogs().size() > dialogs, 5000));
			if (pointer.getAnimation() == null) {
				assertEquals("今天的抽奖次数已用完", text(dialogWith("msg").getMap().get("msg")));
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			dialogWith("msg").dismiss();
		}
		throw new AssertionError("the draws never ran out");
	}

	@Test
	public void subSendsTheFieldsOnlyWhenTheVerifiedOnesAreFilledRight() throws Exception {
		Map<String, View> ids = open("2");
		View page = ids.get("btn_sign").getRootView();
		EditText phone = page.findViewWithTag("phone");
		EditText qq = page.findViewWithTag("qq");
		qq.setText("12345");
		click(ids.get("btn_sign"));
		phone.setText("12ab");
		click(ids.get("btn_sign"));
		TestGame.await(() -> false, 1000);
		assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("FullDialog"));
		assertEquals("手机号", String.valueOf(phone.getError()));
		assertNull(qq.getError());

		phone.setText("13800138000");
		click(ids.get("btn_sign"));
		assertEquals("签到成功，获得金币 x100", text(dialogWith("msg").getMap().get("msg")));
	}

	@Test
	public void dialogShowsTheUserInfoAndSubmitSendsItsEdits() throws Exception {
		Map<String, View> ids = open("1");
		click(ids.get("btn_user"));
		BaseLanveriaDialog user = dialogWith("address");
		assertTrue(TestGame.await(() -> "张三".equals(text(user.getMap().get("name"))), 5000));
		String address = "上海市" + System.nanoTime();
		((EditText) user.getMap().get("address")).setText(address);
		click(user.getMap().get("btn_submit"));
		assertFalse(user.isShowing());

		TestGame.await(() -> false, 500);
		click(ids.get("btn_user"));
		BaseLanveriaDialog again = dialogWith("address");
		assertTrue(TestGame.await(() -> address.equals(text(again.getMap().get("address"))), 5000));
	}

	@Test
	public void gotoCallsLuaAndClosesAndColseClosesOnTheSecondPress() throws Exception {
		int[] closes = {0};
		LanveriaAPI.getInstance(game).getCloseCallBack(() -> closes[0]++);
		Map<String, View> ids = open("1");
		Dialog act = ShadowDialog.getLatestDialog();
		click(ids.get("btn_close"));
		assertEquals(StaticParameter.close_webview_toast, ShadowToast.getTextOfLatestToast());
		assertTrue(act.isShowing());
		click(ids.get("btn_close"));
		assertFalse(act.isShowing());
		assertTrue(closes[0] > 0);

		ids = open("1");
		act = ShadowDialog.getLatestDialog();
		int calls = TestGame.lua().size();
		click(ids.get("btn_goto"));
		assertEquals(calls + 1, TestGame.lua().size());
		assertTrue(TestGame.lua().get(calls), TestGame.lua().get(calls).endsWith("{\"view\":\"shop\",\"act_id\":1}"));
		assertFalse(act.isShowing());
	}

	@Test
	public void newOpensALayoutWithItsDataAndGobackLeavesIt() throws Exception {
		Map<String, View> ids = open("1");
		Dialog act = ShadowDialog.getLatestDialog();
		click(ids.get("btn_rules"));
		BaseLanveriaDialog rules = dialogWith("btn_back");
		assertTrue(TestGame.await(() -> "活动规则".equals(text(rules.getMap().get("title"))), 5000));
		WebView page = rules.getView().findViewWithTag("sdk_webview");
		page.loadUrl("http://127.0.0.1:" + TestGame.port + "/index.php?m=activities&p=index&appid=1001");

		// A page that has been navigated goes back first; then GOBACK closes the layout only.
		click(rules.getMap().get("btn_back"));
		assertTrue(rules.isShowing());
		click(rules.getMap().get("btn_back"));
		assertFalse(rules.isShowing());
		assertTrue(act.isShowing());
	}

	@Test
	public void enterOnAListRowOpensThatAct() throws Exception {
		LanveriaAPI.getInstance(game).display(game);
		ListView list = (ListView) dialogWith("actList").getMap().get("actList");
		assertTrue(TestGame.await(() -> list.getAdapter().getCount() == 2, 5000));
		View row = list.getAdapter().getView(1, null, list);
		click(row);
		Map<String, View> ids = dialogWith("btn_sign").getMap();
		assertTrue(TestGame.await(() -> "每日签到".equals(text(ids.get("conf.title"))), 5000));
	}

	@Test
	public void sharedHandsTheNamedDataToItsTarget() throws Exception {
		Map<String, View> ids = open("1");
		click(ids.get("btn_sms"));
		Intent sms = shadowOf(game).getNextStartedActivity();
		assertEquals("smsto:", sms.getData().toString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("幸运转盘开抽啦：http://"));

		click(ids.get("btn_fb"));
		assertTrue(TestGame.await(() -> ShadowLog.getLogsForTag("ShareDialog").size() > 0, 2000));
		assertTrue(ShadowLog.getLogsForTag("ShareDialog").get(0).msg.contains("Lucky wheel"));

		// QQ and WeChat shares are separate jars that this game doesn't have.
		click(ids.get("btn_qq"));
		assertFalse(ShadowLog.getLogsForTag("QQ空间分享失败").isEmpty());
	}

	@Test
	public void selectHandAndToggleChangeThePage() throws Exception {
		Map<String, View> ids = open("2");
		View root = ids.get("btn_sign").getRootView();
		((RadioButton) ids.get("tab_more")).setChecked(true);
		assertEquals(View.VISIBLE, root.findViewWithTag("page_more").getVisibility());
		assertEquals(View.GONE, root.findViewWithTag("page_sign").getVisibility());

		View content = root.findViewWithTag("hand_content");
		click(ids.get("btn_hand"));
		assertEquals(View.VISIBLE, content.getVisibility());

		View bar = (View) ids.get("btn_toggle").getParent();
		float x = bar.getX();
		click(ids.get("btn_toggle"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(bar.getX() > x);
	}

	@Test
	public void downloadResumesAPartFileWithRangeThenOffersToInstall() throws Exception {
		Map<String, View> ids = open("2");
		((RadioButton) ids.get("tab_gift")).setChecked(true);
		View button = ids.get("conf.apk");
		assertTrue(TestGame.await(() -> button.getTag(R.id.tag_url) != null, 5000));
		String url = (String) button.getTag(R.id.tag_url);
		byte[] apk = Files.readAllBytes(Paths.get("stubs/server/content/files/game.apk"));
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && game.getExternalCacheDir() != null
				? game.getExternalCacheDir() : game.getCacheDir();
		File file = new File(dir, new MD5FileName().generate(url) + ".apk");
		Files.write(file.toPath(), Arrays.copyOf(apk, 1000));

		View root = button.getRootView();
		View install = root.findViewWithTag("dl_install");
		click(button);
		assertEquals(View.GONE, button.getVisibility());
		assertEquals(View.VISIBLE, root.findViewWithTag("dl_progress").getVisibility());
		// The stand-in answers a Range request with 206 only; a 200 would fail the resume.
		assertTrue(TestGame.await(() -> install.getVisibility() == View.VISIBLE, 8000));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals("100%", ((TextView) root.findViewWithTag("dl_hint")).getText().toString());

		Dialog act = ShadowDialog.getLatestDialog();
		click(install);
		Intent open = shadowOf(game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", open.getType());
		assertFalse(act.isShowing());
	}
}
