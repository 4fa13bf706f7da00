/*
 * Runs the SDK inside a Robolectric activity against a local HTTP server, opens one SDK entry
 * point, and prints the windows, toasts and HandMachine log lines that result before rendering the
 * top window to a PNG. run must set the proxy and sdk.url system properties before building the
 * activity, because Game.onCreate reads sdk.url while Robolectric sets the activity up. settle is
 * called between stages so the SDK's background work and the UI changes it posts are done before
 * anything is inspected. pageFinished and print both walk a view tree recursively from a dialog's
 * decor view.
 */
package com.lanveria.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solmelor.data.LanveriaAPI;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.ActivityServer;

/**
 * Example host game: starts the SDK under Robolectric against the stand-in server and opens the
 * entry point named by -Dentry ("display", "native", "act ID", "related", "single URL").
 * It prints what came up and saves target/example.png. Not a test: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h400dp-land")
public class ExampleHost {

	/** What a game does: the SDK's settings, its Lua bridge, a close callback, finish(). */
	public static class Game extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LanveriaAPI api = LanveriaAPI.getInstance(this);
			LanveriaAPI.LanveriaData data = api.getLanveriaData(this);
			data.setAppid("1001");
			data.setSecret_key("example-key");
			// System.getProperty returns null when run has not set sdk.url beforehand, so this
			// activity only reaches the local server when it is launched from run.
			data.setUrl(System.getProperty("sdk.url"));
			data.setMid("10086");
			data.setApi("android");
			data.setVersion("1.0");
			data.setSitemid("1");
			data.setChanneID("100");
			data.setUsertype("1");
			// These name the class and method the SDK is given for its Lua bridge; run later
			// prints the android.util.Log messages logged under the tag HandMachine.
			data.set_lua_class("com.lanveria.jsontoview.HandMachine");
			data.set_lua_method("callLua");
			// Both callbacks only print, so the console shows whether the SDK closed its main
			// window or its related window.
			api.getCloseCallBack(() -> System.out.println("close callback: close()"));
			api.getRelatedCloseCallBack(() -> System.out.println("related close callback: close()"));
			// finish() declares a checked exception; wrapping it makes Robolectric's setup() fail
			// at once instead of going on with an SDK that was only partly configured.
			try {
				data.finish();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void run() throws Exception {
		// Port 0 lets the system pick a free port, and the real port is read back from the bound
		// address.
		HttpServer server = ActivityServer.start(0);
		int port = server.getAddress().getPort();
		// Setting the local server as HTTP proxy sends every plain-HTTP request that
		// HttpURLConnection makes, to any host, to that server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		System.setProperty("sdk.url", "http://127.0.0.1:" + port + "/index.php");
		// "act 42" splits into {"act", "42"}. The limit of 2 keeps later spaces in the second
		// part, so "single a b" gives {"single", "a b"}. A lone word gives a one-element array,
		// which means act and single always need an argument.
		String[] entry = System.getProperty("entry", "display").trim().split(" +", 2);
		// setup() drives the activity through create, start and resume, so Game.onCreate has
		// configured the SDK before the instance is fetched below.
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		settle();
		LanveriaAPI api = LanveriaAPI.getInstance(game);
		switch (entry[0]) {
		case "display": api.display(); break;
		case "native": api.display(game); break;
		case "act": api.displayAct(game, entry[1]); break;
		case "related": api.related(0, game); break;
		case "single": api.SingleDisplay(entry[1], true); break;
		default: throw new IllegalArgumentException("unknown entry " + entry[0]);
		}
		// The order is settle, then fire the page callbacks, then settle again, so that work
		// started by the SDK's page-finished handlers also runs before inspection.
		settle();
		// Robolectric's WebView fetches nothing: tell each page's client that its page is in.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				pageFinished(dialog.getWindow().getDecorView());
		settle();
		// root ends up as the decor view of the last showing dialog, or as the activity's own
		// window when no dialog is showing; that view is what gets saved as the PNG.
		View root = game.getWindow().getDecorView();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing())
				continue;
			root = dialog.getWindow().getDecorView();
			System.out.println("== window: " + dialog.getClass().getName());
			print(root, "  ");
		}
		System.out.println("== toasts: " + ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());
		// ShadowLog captures android.util.Log calls made during the run, so this lists what was
		// logged under the HandMachine tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HandMachine"))
			System.out.println("== lua: " + item.msg);
		File png = new File("target/example.png");
		png.getParentFile().mkdirs();
		// Both sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
		// height, which a root that was never laid out would report.
		root.measure(View.MeasureSpec.makeMeasureSpec(Math.max(root.getWidth(), 1), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(Math.max(root.getHeight(), 1), View.MeasureSpec.EXACTLY));
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// try-with-resources closes the file even when compressing fails; PNG is lossless, so the
		// quality of 100 has no effect.
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved " + png.getAbsolutePath());
		server.stop(0);
	}

	/** Lets the SDK's background requests finish and runs what they post to the main thread. */
	private static void settle() throws InterruptedException {
		// Thirty rounds of idle plus a 100 ms sleep give background threads about three seconds,
		// and each idle runs whatever they have posted to the main looper by then.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	private static void pageFinished(View view) {
		// Only WebViews that have a client set get the callback, which receives the URL the view
		// last loaded.
		if (view instanceof WebView && shadowOf((WebView) view).getWebViewClient() != null)
			shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view, ((WebView) view).getUrl());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				pageFinished(((ViewGroup) view).getChildAt(i));
	}

	private static void print(View view, String indent) {
		// Each line holds the simple class name, then the id when one is set, a String tag,
		// non-empty text, a WebView's URL and a hidden marker; children are indented two spaces
		// more than their parent.
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) line.append(" id=").append(view.getId());
		if (view.getTag() instanceof String) line.append(" tag=").append(view.getTag());
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) line.append(" text=\"").append(((TextView) view).getText()).append('"');
		if (view instanceof WebView) line.append(" url=").append(((WebView) view).getUrl());
		if (view.getVisibility() != View.VISIBLE) line.append(" (hidden)");
		System.out.println(line);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
