/*
 * Runs the SDK's native activity views against a copy of the server content that is edited once
 * for the whole class, so that each test meets a failure: no poster to push, a layout that isn't
 * JSON, an act with no data, and a layouts host that can't be reached. content() must run before
 * any TestGame.start(), because it writes the edited copy and then points the activity.content
 * property at it. close() clears dialogs and pooled views after each test. Views are found with
 * NativeViewsTest's open, showing, view and text helpers.
 */
package com.lanveria.jsontoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.lanveria.jsontoview.cache.imp.BaseDiskCache;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.window.FullDialog;
import com.solmelor.TestGame;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The stand-in server with changed content: no poster to push, act 2's layout isn't JSON and act 3
 * has no data to give.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeFailuresTest {

	/**
	 * Files.walk yields each directory before its contents, so a copied directory exists before
	 * its files land in it. The first entry is the root itself, which resolves to the new temp
	 * directory, and REPLACE_EXISTING lets that copy go onto the empty directory that is already
	 * there.
	 */
	@BeforeClass
	public static void content() throws Exception {
		Path from = Paths.get("stubs/server/content"), to = Files.createTempDirectory("content");
		try (Stream<Path> files = Files.walk(from)) {
			// The cast turns the method reference into an Iterable, so a for-each can walk the
			// stream while try-with-resources closes it.
			for (Path f : (Iterable<Path>) files::iterator)
				Files.copy(f, to.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		Path server = to.resolve("server.json");
		// Renames every quoted "act_poster" key, so the home data no longer carries the poster
		// under that name and abs_act_poster stays null.
		Files.write(server, new String(Files.readAllBytes(server), StandardCharsets.UTF_8).replace("\"act_poster\"", "\"no_poster\"")
				.getBytes(StandardCharsets.UTF_8));
		// Act 2 is built from act_sign.json (see NativeViewsTest), so its layout parse now fails.
		Files.write(to.resolve("layouts/act_sign.json"), "<html>not a layout</html>".getBytes(StandardCharsets.UTF_8));
		// Act 3 becomes a bare record with only an id, its templates and the open flag, which is
		// why the title binds to an empty string below.
		Files.write(to.resolve("acts/3.json"), "{\"id\": \"3\", \"tpl\": \"x_ytpl\", \"sdktpl\": \"act_lucky.json\", \"open\": true}"
				.getBytes(StandardCharsets.UTF_8));
		// This is set only after every edit is written, so the content is complete wherever the
		// property is read.
		System.setProperty("activity.content", to.toString());
	}

	@After
	public void close() {
		Constants.close();
	}

	@Test
	public void relatedWithoutAPosterShowsThePushWindow() throws Exception {
		Activity game = TestGame.start();
		// The push act id comes with the home data, which arrives asynchronously.
		assertTrue(TestGame.await(() -> StaticParameter.push_actid != null, 5000));
		assertNull(StaticParameter.abs_act_poster);
		LanveriaAPI.getInstance(game).related(0, game);
		View root = NativeViewsTest.open(FullDialog.class, "push_bar");
		String url = shadowOf((WebView) root.findViewWithTag("sdk_webview")).getLastLoadedUrl();
		assertTrue(url, url.startsWith(TestGame.serverUrl() + "?m=activities&p=show&act_id=1&appid=1001&newapi="));
	}

	@Test
	public void aLayoutThatIsNotJsonShowsTheLoadError() throws Exception {
		Activity game = TestGame.start();
		LanveriaAPI.getInstance(game).displayAct(game, "2");
		// No FullDialog may be left showing once the load error is toasted.
		assertTrue(TestGame.await(() -> StaticParameter.loading_view_error.equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertNull(NativeViewsTest.showing(FullDialog.class));
	}

	@Test
	public void aFailedDataFetchLeavesTheViewEmptyWithTheNetworkToast() throws Exception {
		Activity game = TestGame.start();
		LanveriaAPI.getInstance(game).displayAct(game, "3");
		View root = NativeViewsTest.open(FullDialog.class, "conf.title");
		assertTrue(TestGame.await(() -> StaticParameter.network_bad_toast.equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("", NativeViewsTest.text(root, "conf.title"));
	}

	@Test
	public void aLayoutsDiskCopyKeepsTheServersTimeAndStandsInWhileTheServerIsOut() throws Exception {
		Activity game = TestGame.start();
		LanveriaAPI api = LanveriaAPI.getInstance(game);
		File layout = new File(System.getProperty("activity.content"), "layouts/activity_listview.json");
		// Backdates the layout by one hour (3600000 ms), so a copy stamped with the current time
		// would fail the comparison below.
		layout.setLastModified(System.currentTimeMillis() - 3600000);
		api.display(game);
		NativeViewsTest.open(FullDialog.class, "actList");
		BaseDiskCache cache = new BaseDiskCache(Constants.JSON_CACHE_FILE);
		// The disk cache key is built from json_path plus the file name, and the file is that
		// key's path with ".json" added.
		File copy = new File(cache.get(StaticParameter.json_path + "activity_listview.json") + ".json");
		// Times are compared in whole seconds because file systems may keep coarser times than
		// milliseconds.
		assertEquals(layout.lastModified() / 1000, copy.lastModified() / 1000);

		// The layouts' server can't be reached: the disk copy stays and opens the list; without one
		// the loading ends.
		NativeViewsTest.showing(FullDialog.class).dismiss();
		String away = "http://127.0.0.1:1/layouts/";
		StaticParameter.json_path = away;
		// Changing json_path changes the cache key, so the copy has to be placed again under the
		// new key before display() looks for it.
		File out = new File(cache.get(StaticParameter.json_path + "activity_listview.json") + ".json");
		Files.copy(copy.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		api.display(game);
		NativeViewsTest.open(FullDialog.class, "actList");
		assertTrue(out.exists());

		NativeViewsTest.showing(FullDialog.class).dismiss();
		assertTrue(out.delete());
		StaticParameter.json_path = away; // the list's data set it back
		api.display(game);
		// Without any copy, the loading dialog shows first and must then close on its own within
		// five seconds.
		assertTrue(StaticParameter.processDialog.isShowing());
		assertTrue(TestGame.await(() -> !StaticParameter.processDialog.isShowing(), 5000));
	}
}
