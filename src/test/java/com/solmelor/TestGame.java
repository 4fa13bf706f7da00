/*
 * Sets up the game side for every test: one HTTP server started lazily and shared across the JVM,
 * a reset LanveriaAPI singleton with the settings the SDK needs, and a loop that pumps
 * Robolectric's main looper while the SDK's background threads work. Tests call start(), or
 * settings() when they finish the setup themselves, then await() on conditions. lua() reads back
 * what reached the class set as the Lua bridge.
 */
package com.solmelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import server.ActivityServer;

/** The game as the tests play it: the stand-in server, the SDK's settings, the Lua bridge. */
public final class TestGame {

	/**
	 * Static and shared by all tests in the JVM; it is never stopped here.
	 */
	public static HttpServer server;
	public static int port;

	/** Starts the stand-in server once per JVM; the JVM's proxy sends stats.example to it. */
	public static String serverUrl() throws Exception {
		if (server == null) {
			// Port 0 lets the system choose a free port, which is read back from the bound
			// address.
			server = ActivityServer.start(0);
			port = server.getAddress().getPort();
			// These proxy properties apply to the whole JVM, so plain http requests to other hosts
			// also reach this server; WebWindowTest changes proxyPort and restores it from port.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + port);
		}
		return "http://127.0.0.1:" + port + "/index.php";
	}

	/** A fresh game activity whose LanveriaAPI is new; the required settings are made, finish() is not called. */
	public static LanveriaAPI.LanveriaData settings(Activity[] out) throws Exception {
		Field instance = LanveriaAPI.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clears the private singleton, so the next getInstance builds a new LanveriaAPI.
		instance.set(null, null);
		StaticParameter.isShowHuodong = false;
		StaticParameter.has_show_huodong = false;
		// json_path and CDN go back to null because start() waits for both to become non-null
		// again; values left over from an earlier test would end that wait at once.
		StaticParameter.json_path = null;
		StaticParameter.CDN = null;
		String url = serverUrl();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		out[0] = game;
		LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(game).getLanveriaData(game);
		data.setAppid("1001");
		data.setSecret_key("test-key");
		data.setUrl(url);
		data.setMid("10086");
		data.setApi("android");
		data.setVersion("1.0");
		data.setSitemid("1");
		data.setChanneID("100");
		data.setUsertype("1");
		data.set_lua_class("com.lanveria.jsontoview.HandMachine");
		data.set_lua_method("callLua");
		return data;
	}

	/** settings() and finish(), then waits until the home data is in. */
	public static Activity start() throws Exception {
		Activity[] game = new Activity[1];
		settings(game).finish();
		// The result is ignored, so the game is returned even if the home data never arrives.
		await(() -> StaticParameter.json_path != null && StaticParameter.CDN != null, 5000);
		return game[0];
	}

	/** Runs the main looper while the SDK's threads work, until cond holds or ms pass. */
	public static boolean await(BooleanSupplier cond, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return true;
			// Sleeps 20 ms between checks so the SDK's own threads can make progress.
			Thread.sleep(20);
		}
		// A last idle and check after the deadline, so a condition met during the final sleep
		// still counts; with ms of zero the condition is checked only once.
		shadowOf(Looper.getMainLooper()).idle();
		return cond.getAsBoolean();
	}

	/** What reached the Lua bridge (HandMachine.callLua logs each call). */
	public static List<String> lua() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HandMachine"))
			lines.add(item.msg);
		return lines;
	}
}
