/*
 * Tests the web view inside an act layout: which address it loads, how page console messages and
 * prompts reach Lua and input dialogs, which of them are ignored, and which links stay in the
 * view. Each test calls the view's WebChromeClient or WebViewClient directly with what a page
 * would send.
 */
package com.lanveria.jsontoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.lanveria.jsontoview.tool.DynamicView;
import com.lanveria.jsontoview.window.dialog.BaseLanveriaDialog;
import com.solmelor.TestGame;
import com.solmelor.client.Client;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 4, job 7: a web view in a layout (LanveriaWebView). Robolectric runs no JavaScript, so the
 * page's console.log and prompt are handed to the view's WebChromeClient as the engine would.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutWebViewTest {

	private Activity game;

	@Before
	public void setUp() throws Exception {
		game = TestGame.start();
	}

	@After
	public void tearDown() {
		// Dismisses every shown dialog, so the next test's lookups don't find this test's windows.
		for (Dialog d : ShadowDialog.getShownDialogs())
			d.dismiss();
	}

	/** Act 1's rules page: act_rules.json, whose web view has way 2. */
	private WebView rulesPage() throws Exception {
		LanveriaAPI.getInstance(game).displayAct(game, "1");
		View rules = ClickActionTest.dialogWith("btn_rules").getMap().get("btn_rules");
		// Waits past the 500 ms click filter, just as click() does in ClickActionTest.
		Thread.sleep(510);
		rules.performClick();
		BaseLanveriaDialog page = ClickActionTest.dialogWith("btn_back");
		// The web view is found by its sdk_webview tag in the rules dialog's view.
		return (WebView) page.getView().findViewWithTag("sdk_webview");
	}

	private static void console(WebView page, String message) {
		shadowOf(page).getWebChromeClient().onConsoleMessage(
				new ConsoleMessage(message, shadowOf(page).getLastLoadedUrl(), 1, ConsoleMessage.MessageLevel.LOG));
	}

	@Test
	public void theActPageLoadsAndItsConsoleLogReachesLua() throws Exception {
		WebView page = rulesPage();
		String url = shadowOf(page).getLastLoadedUrl();
		// The address starts with current_url and either holds act 1's show query or ends with the
		// act's hash.
		assertTrue(url, url.startsWith(StaticParameter.current_url) && (url.contains("p=show&act_id=1&") || url.endsWith("#act/1")));
		// The page's bridge object is registered under the name client and is a Client.
		assertTrue(shadowOf(page).getJavascriptInterface("client") instanceof Client);

		int calls = TestGame.lua().size();
		// A message whose clientSdk value is an object is passed on to Lua.
		console(page, "{\"clientSdk\":{\"target\":\"console\",\"act_id\":\"1\"}}");
		List<String> lua = TestGame.lua();
		assertEquals(calls + 1, lua.size());
		// Lua receives only the inner object, without the clientSdk wrapper.
		assertTrue(lua.get(calls), lua.get(calls).endsWith("{\"target\":\"console\",\"act_id\":\"1\"}"));
	}

	@Test
	public void aPromptAsksInADialogAndAnswersItsCallback() throws Exception {
		WebView page = rulesPage();
		WebChromeClient chrome = shadowOf(page).getWebChromeClient();
		// return_name and return_method name the field and the page function that receive the
		// answer.
		String ask = "{\"return_name\":\"nick\",\"return_method\":\"onInput\",\"return_content\":\"\"}";
		JsPromptResult[] done = new JsPromptResult[1];
		// The listener captures the result when the prompt is confirmed or cancelled.
		JsPromptResult result = new JsPromptResult(r -> done[0] = (JsPromptResult) r);
		// true means the view handles the prompt itself.
		assertTrue(chrome.onJsPrompt(page, shadowOf(page).getLastLoadedUrl(), "", ask, result));

		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(input.isShowing());
		// The form holds the text field at child 0 and a button row at child 1, with confirm first
		// and cancel second.
		ViewGroup form = (ViewGroup) shadowOf(input).getView();
		((EditText) form.getChildAt(0)).setText("小明");
		((ViewGroup) form.getChildAt(1)).getChildAt(0).performClick();
		// A short wait for the posted answer.
		TestGame.await(() -> false, 100);
		assertEquals("小明", done[0].getStringResult());
		// The function named by return_method is called with a JSON string holding the input under
		// return_content and the return_name.
		assertEquals("javascript:onInput('{\"return_content\":\"小明\",\"return_name\":\"nick\"}')", shadowOf(page).getLastLoadedUrl());
		assertFalse(input.isShowing());

		// Cancel answers the prompt with nothing and calls no callback.
		done[0] = null;
		chrome.onJsPrompt(page, "", "", ask, new JsPromptResult(r -> done[0] = (JsPromptResult) r));
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		((ViewGroup) ((ViewGroup) shadowOf(second).getView()).getChildAt(1)).getChildAt(1).performClick();
		TestGame.await(() -> false, 100);
		// Cancel gives a null string result.
		assertNull(done[0].getStringResult());
		// The last address is still the first answer's call, so cancel called nothing new.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:onInput('{\"return_content\":\"小明\""));
		assertFalse(second.isShowing());
	}

	@Test
	public void way1LoadsTheHomePageAndWay3TheRelatedPage() throws Exception {
		// createView builds the layout straight from JSON with no parent, and each web view's way
		// property picks its start page.
		View layout = DynamicView.createView(null, game, new JSONObject("{\"widget\":\"LinearLayout\",\"views\":["
				+ "{\"widget\":\"WebView\",\"properties\":[{\"name\":\"tag\",\"type\":\"string\",\"value\":\"home\"},{\"name\":\"way\",\"type\":\"integer\",\"value\":1}]},"
				+ "{\"widget\":\"WebView\",\"properties\":[{\"name\":\"tag\",\"type\":\"string\",\"value\":\"related\"},{\"name\":\"way\",\"type\":\"integer\",\"value\":3}]}]}"));
		String home = shadowOf((WebView) layout.findViewWithTag("home")).getLastLoadedUrl();
		// Way 1 loads the index page of current_url.
		assertTrue(home, home.startsWith(StaticParameter.current_url) && home.contains("p=index&") && home.endsWith("#index"));
		String related = shadowOf((WebView) layout.findViewWithTag("related")).getLastLoadedUrl();
		assertTrue(StaticParameter.related_url, StaticParameter.related_url.contains("p=show&act_id=1"));
		// Way 3 loads related_url with more appended.
		assertTrue(related, related.startsWith(StaticParameter.related_url) && related.length() > StaticParameter.related_url.length());
	}

	@Test
	public void pageMessagesThatArentTheSdksAreLeftAlone() throws Exception {
		WebView page = rulesPage();
		int calls = TestGame.lua().size();
		// Plain text, text that only mentions clientSdk, and a clientSdk that is not an object all
		// produce no Lua call.
		console(page, "page ready");
		console(page, "clientSdk is not JSON");
		console(page, "{\"clientSdk\":\"no object\"}");
		assertEquals(calls, TestGame.lua().size());

		// A prompt that isn't the SDK's is answered with cancel, so the page's script goes on.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Both a non-JSON prompt and a null prompt are tried.
		for (String notJson : new String[] {"not JSON", null}) {
			JsPromptResult result = new JsPromptResult(r -> { });
			// Each is still reported as handled, but its result is cancelled, so the page's prompt
			// returns.
			assertTrue(shadowOf(page).getWebChromeClient().onJsPrompt(page, "", "", notJson, result));
			assertTrue(shadowOf(result).wasCancelled());
		}
		// No input dialog opened for either prompt.
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void linksOfTheServerLoadInTheViewAndOtherSitesOpenOutside() throws Exception {
		WebView page = rulesPage();
		WebViewClient client = shadowOf(page).getWebViewClient();
		String own = TestGame.serverUrl() + "?m=activities&p=index&appid=1001";
		// An address on the game's server loads in the view and is reported as handled.
		assertTrue(client.shouldOverrideUrlLoading(page, own));
		assertEquals(own, shadowOf(page).getLastLoadedUrl());
		// Another site's address is also reported as handled but is not loaded, and an ACTION_VIEW
		// intent opens it outside.
		assertTrue(client.shouldOverrideUrlLoading(page, "https://outside.example/page"));
		assertEquals(own, shadowOf(page).getLastLoadedUrl());
		Intent outside = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://outside.example/page", outside.getDataString());
	}
}
