/*
 * Robolectric tests that drive LanveriaData through TestGame. TestGame either hands back a
 * configured data object or starts a local server whose port, TestGame.port, appears in every
 * expected address. The SDK answers through callbacks and through StaticParameter fields that are
 * filled in after its requests finish. So the tests poll with TestGame.await for up to five
 * seconds before asserting, and use sentinel values (0 or -1) to tell that no callback has run
 * yet.
 */
package com.solmelor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Message;

import com.lanveria.jsontoview.util.NetWorkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmelor.TestGame;
import com.solmelor.base.LanveriaCallBack;
import com.solmelor.base.PushCallBack;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Setup and the server requests of LanveriaData (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	@Test
	public void finishNamesTheMissingSettingAfterGetInstanceSetUpTheScreenAndImages() throws Exception {
		// Only settings runs before these checks, so screen size and the image loader must already
		// be set up by then, before appid is cleared.
		LanveriaAPI.LanveriaData data = TestGame.settings(new Activity[1]);
		assertTrue(StaticParameter.screen_width > 0 && StaticParameter.screen_height > 0);
		assertTrue(ImageLoader.getInstance().isInited());
		data.setAppid(null);
		try {
			// finish must throw while appid is null, and the test compares the exact message text,
			// so rewording that message breaks it.
			data.finish();
			fail();
		} catch (Exception e) {
			assertEquals("appid不能为空", e.getMessage());
		}
	}

	@Test
	public void finishFetchesThePushTheCountForLuaAndTheHomeData() throws Exception {
		TestGame.start();
		String base = "http://127.0.0.1:" + TestGame.port;
		// finish sends its requests in the background, so the test waits until at least three
		// entries have reached the lua list and the push id is set.
		assertTrue(TestGame.await(() -> TestGame.lua().size() >= 3 && StaticParameter.push_actid != null, 5000));
		assertTrue(TestGame.lua().toString(), TestGame.lua().toString().contains("{\"target\":\"activityNumber\",\"count\":2}"));
		assertTrue(TestGame.lua().toString().contains("{\"target\":\"act_image\",\"src\":\"" + base.replace("/", "\\/") + "\\/cdn\\/push.png\"}"));
		assertTrue(TestGame.lua().toString().contains("\"act\":\"2\""));
		assertEquals("1", StaticParameter.push_actid);
		assertEquals(base + "/cdn/poster.png", StaticParameter.abs_act_poster);
		// The expected link keeps the trailing & left after appid.
		assertEquals(base + "/index.php?m=activities&p=show&act_id=1&appid=1001&", StaticParameter.related_url);
		assertEquals(base + "/layouts/", StaticParameter.json_path);
		assertEquals(base + "/cdn/", StaticParameter.CDN);
		assertTrue(NetWorkUtil.isNewUrl("1"));
		assertEquals(2, StaticParameter.page_num);
	}

	@Test
	public void countCheckFallbackTakesTheCountLinkAndKeepsThePageLink() throws Exception {
		LanveriaAPI.LanveriaData data = TestGame.settings(new Activity[1]);
		// Nothing is expected to answer on loopback port 1, so the requests to the configured
		// server fail. huodongUrl is cleared first, so the assertNull below shows that the
		// fallback sets only the count link.
		data.setUrl("http://127.0.0.1:1/index.php");
		StaticParameter.huodongUrl = null;
		data.finish();
		String link = "http://stats.example/index.php?m=activities&p=actrelated&appid=1001&";
		assertTrue(StaticParameter.huodongCountUrl, TestGame.await(() -> link.equals(StaticParameter.huodongCountUrl), 5000));
		assertNull(StaticParameter.huodongUrl);
	}

	@Test
	public void initAllUrlReadsTheAddressListOrReportsFailure() throws Exception {
		TestGame.start();
		String base = "http://127.0.0.1:" + TestGame.port;
		AtomicInteger code = new AtomicInteger();
		// Both callbacks store their code, so success and failure are told apart only by value:
		// 0x88 first, then 0x99 once the server is unreachable.
		LanveriaCallBack callback = new LanveriaCallBack() {
			@Override
			public void onSuccess(int c) {
				code.set(c);
			}

			@Override
			public void onDataFailed(int c) {
				code.set(c);
			}
		};
		LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(null).getLanveriaData(null);
		data.InitAllUrl(callback);
		assertTrue(TestGame.await(() -> code.get() != 0, 5000));
		assertEquals(0x88, code.get());
		assertEquals(base + "/interface.php?m=data&p=initdata&appid=1001&", StaticParameter.SendPHPUrl);
		assertEquals("127.0.0.1", StaticParameter.hall_api[0]);
		assertEquals(base + "/index.php", StaticParameter.ACTIVITY_URL);
		assertEquals("lanveria_service", StaticParameter.new_wx_server_name);
		assertEquals("wx1.example.com", StaticParameter.new_wx_default);

		code.set(0);
		data.setUrl("http://127.0.0.1:1/index.php");
		data.cut_service(0);
		data.InitAllUrl(callback);
		assertTrue(TestGame.await(() -> code.get() != 0, 5000));
		assertEquals(0x99, code.get());
	}

	@Test
	public void getPushActivityGivesAPositiveCountElseFails() throws Exception {
		TestGame.start();
		LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(null).getLanveriaData(null);
		// -1 means no callback yet. onFailed records 0, so this test cannot tell a failure from
		// onSuccess(0).
		AtomicInteger count = new AtomicInteger(-1);
		PushCallBack callback = new PushCallBack() {
			@Override
			public void onSuccess(int n) {
				count.set(n);
			}

			@Override
			public void onFailed() {
				count.set(0);
			}
		};
		data.getPushActivity(callback);
		assertTrue(TestGame.await(() -> count.get() >= 0, 5000));
		assertEquals(2, count.get());

		// A second server on a free port always answers count "0", with status 200 on /count and
		// 404 elsewhere; both cases must end as failure.
		HttpServer zero = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		zero.createContext("/", exchange -> {
			byte[] body = "{\"count\":\"0\"}".getBytes();
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/count") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		zero.start();
		for (String path : new String[] {"/count?", "/missing?"}) {
			count.set(-1);
			// Once a query follows the ?, the request path is still /count or /missing, which
			// picks 200 or 404 above.
			StaticParameter.new_push_url = "http://127.0.0.1:" + zero.getAddress().getPort() + path;
			data.getPushActivity(callback);
			assertTrue(TestGame.await(() -> count.get() >= 0, 5000));
			assertEquals(0, count.get());
		}
		zero.stop(0);
	}

	@Test
	public void setLanguageSwitchesTheToastsAndTheRequests() throws Exception {
		LanveriaAPI.LanveriaData data = TestGame.settings(new Activity[1]);
		data.set_language(4);
		assertTrue(data.getAPIUrl().contains("\"lang\":\"en\""));
		Message message = StaticParameter.handler.obtainMessage(1);
		StaticParameter.handler.sendMessage(message);
		// The condition never holds and the result is ignored; the call only waits up to 50 ms
		// before the latest toast is read.
		TestGame.await(() -> false, 50);
		assertEquals("Access to the network data is unusual, please try again later.", ShadowToast.getTextOfLatestToast());
		// Language 0 switches the shared messages back to Chinese, checked here through
		// check_network.
		data.set_language(0);
		assertEquals("网络连接出现异常，请检查网络再试！", StaticParameter.check_network);
	}
}
