/*
 * Drives the SceneManger activity under Robolectric against template folders under
 * /sdcard/Camera360/Template and the host-side LocalServer and TemplateServer. The holder layout's
 * children are reached by index: as the tests use them, 0 and 1 are the local category and
 * template grids, and 2 and 3 the online ones. Clicks and dialog confirmations go through helpers
 * that idle the main looper afterwards. waitFor also idles while it polls, so work posted by
 * background downloads gets run. Choosing a template is checked through result code 100 and the
 * template_png and template_params extras.
 */
package mineRio.Android.Camera360Memento.Scene;

import static mineRio.Android.Camera360Memento.TestFiles.delete;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.Callable;

import host.LocalServer;
import host.TemplateServer;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Scene.bean.SceneOnlineItem.SceneItemState;
import mineRio.Android.Camera360Memento.Scene.bean.tool.InfoProviderOnline;
import mineRio.Android.Camera360Memento.Scene.bean.tool.LocalInfoHelper;
import mineRio.Android.Camera360Memento.Scene.bean.tool.TemplateOnlineHelper;
import mineRio.Android.Camera360Memento.Scene.bean.tool.XmlWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SceneMangerTest {
	private static final String TEMPLATES = "/sdcard/Camera360/Template/";
	private final Context mApp = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		delete(new File("/sdcard/Camera360"));
		// The local server is started for each test; tests that need it down stop it themselves.
		LocalServer.start();
	}

	@After
	public void tearDown() {
		// sIndented is static, so it is reset here to keep indented lists out of later tests.
		TemplateServer.sIndented = false;
		delete(new File("/sdcard/Camera360"));
	}

	@Test
	public void localTemplatesAreListedDeletedAndUsed() throws Exception {
		// Category 7 gets a sort_info.xml naming it Sunset plus two templates; category 8 gets one
		// template and no sort info.
		XmlWriter.writeSortInfo(mkdir("7") + "sort_info.xml", "Sunset");
		lay("7/a", "effect=lomo");
		lay("7/b", "effect=bw");
		lay("8/c", "effect=sepia");
		SceneManger a = start(new Intent(mApp, SceneManger.class));
		GridView parent = grid(a, 0);
		// Three entries: the fixed no-template item at 0 plus the two categories.
		assertEquals(3, parent.getCount());
		// The two categories can come in either order, so Sunset's index is looked up and 3 -
		// sunset picks the other one; for example, Sunset at 1 puts category 8 at index 2.
		int sunset = "Sunset".equals(item(parent, 1).get("key_text")) ? 1 : 2;
		longClick(parent, 3 - sunset); // the old category "8", without sort_info.xml
		confirm();
		assertFalse(new File(TEMPLATES + "8").exists());
		// After 8 is deleted, only Sunset remains, at index 1, which the next click opens.
		assertEquals(2, parent.getCount());

		click(parent, 1);
		GridView child = grid(a, 1);
		assertEquals(View.VISIBLE, child.getVisibility());
		assertEquals(2, child.getCount());
		// Template order is not fixed either, so b's index is found from its file path.
		int b = ((String) item(child, 0).get("key_file_path")).endsWith("b") ? 0 : 1;
		longClick(child, b);
		confirm();
		assertFalse(new File(TEMPLATES + "7/b.png").exists());
		assertEquals(1, child.getCount());

		click(child, 0);
		assertEquals(100, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getStringExtra("template_png").endsWith("/7/a.png"));
		// The params come from the param element that lay() wrote into a.xml.
		assertEquals("effect=lomo", shadowOf(a).getResultIntent().getStringExtra("template_params"));
	}

	@Test
	public void firstItemChoosesNoTemplateAndCannotBeDeleted() {
		SceneManger a = start(new Intent(mApp, SceneManger.class));
		longClick(grid(a, 0), 0);
		assertEquals(a.getString(R.string.scene_cannot_delete_default_template), ShadowToast.getTextOfLatestToast());
		click(grid(a, 0), 0);
		assertEquals(100, shadowOf(a).getResultCode());
		assertEquals("", shadowOf(a).getResultIntent().getStringExtra("template_png"));
		assertEquals("", shadowOf(a).getResultIntent().getStringExtra("template_params"));
	}

	@Test
	public void onlineTemplateIsDownloadedAndUsed() throws Exception {
		setWifi(true);
		SceneManger a = start(new Intent(mApp, SceneManger.class));
		a.findViewById(R.id.scene_tab_online).performClick();
		final GridView parent = grid(a, 2);
		// The online category list loads in the background, so the test waits for its two
		// categories.
		waitFor(() -> parent.getCount() == 2);
		assertEquals("Frames", item(parent, 0).get("name"));
		assertEquals("Holidays", item(parent, 1).get("name"));

		click(parent, 0);
		final GridView child = grid(a, 3);
		waitFor(() -> child.getCount() == 2);
		View paid = child.getAdapter().getView(1, null, child);
		assertEquals(View.VISIBLE, paid.findViewById(R.id.scene_item_pay).getVisibility());
		// Item 1 is the paid one; clicking it only shows a toast and leaves its state as none.
		click(child, 1);
		assertEquals(a.getString(R.string.scene_template_need_buy), ShadowToast.getTextOfLatestToast());
		assertEquals(SceneItemState.none, item(child, 1).get("state"));

		click(child, 0);
		// Confirms the download dialog; the test then waits for the state to become
		// downloadSuccess.
		confirm();
		waitFor(() -> item(child, 0).get("state") == SceneItemState.downloadSuccess);
		View done = child.getAdapter().getView(0, null, child);
		assertEquals(View.VISIBLE, done.findViewById(R.id.scene_item_state).getVisibility());
		assertTrue(new File(TEMPLATES + "1/101_1_ef.jpg").exists());
		// The download also registers the category locally, at index 1 behind the no-template
		// item.
		assertEquals("Frames", LocalInfoHelper.getLocalParentTemp(a).get(1).get("key_text"));

		// A second click on a downloaded item uses it instead of downloading it again.
		click(child, 0);
		assertEquals(100, shadowOf(a).getResultCode());
		assertEquals(TEMPLATES + "1/101_1.png", shadowOf(a).getResultIntent().getStringExtra("template_png"));
		assertTrue(shadowOf(a).getResultIntent().getStringExtra("template_params").endsWith("effect=colorsketch"));
	}

	@Test
	public void indentedListsAreReadAndLoadingCompletes() {
		TemplateServer.sIndented = true;
		// With indented server output, the parsers still find two categories and two templates.
		assertEquals(2, TemplateOnlineHelper.getParentTemp().size());
		assertEquals(2, TemplateOnlineHelper.getChildTemp("1", "Frames").size());
		InfoProviderOnline online = new InfoProviderOnline(null);
		// Called on the test thread, so loading is complete when the call returns.
		online.loadDataFromServer();
		assertTrue(online.isDataLoadComplete());
		assertEquals(2, online.getChildInfo("2").size());
	}

	@Test
	public void queuedDownloadIsCancelledAndBackAsksWhileDownloading() throws Exception {
		setWifi(true);
		SceneManger a = start(new Intent(mApp, SceneManger.class));
		a.findViewById(R.id.scene_tab_online).performClick();
		final GridView parent = grid(a, 2);
		waitFor(() -> parent.getCount() == 2);
		click(parent, 1);
		final GridView child = grid(a, 3);
		waitFor(() -> child.getCount() == 2);

		LocalServer.stop();
		// With LocalServer stopped, a socket that never accepts is bound on loopback port 80;
		// connections wait in its backlog unanswered, so the first download stays in progress.
		ServerSocket silent = new ServerSocket(80, 50, InetAddress.getLoopbackAddress());
		try {
			click(child, 0);
			confirm();
			click(child, 1);
			confirm();
			assertEquals(SceneItemState.toDownload, item(child, 1).get("state"));
			click(child, 1);
			assertEquals(a.getString(R.string.scene_toast_cancel_download), ShadowToast.getTextOfLatestToast());
			assertEquals(SceneItemState.none, item(child, 1).get("state"));

			// Pressing back while a download runs asks whether to cancel instead of leaving the
			// child grid.
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(a.getString(R.string.scene_dialog_cancel_download_msg), dialogMessage());
			assertEquals(View.VISIBLE, child.getVisibility());
		} finally {
			// Closing the socket frees port 80 for later tests.
			silent.close();
		}
	}

	@Test
	public void wifiOnlyAsksFirstAndServerDownShowsFailure() throws Exception {
		LocalServer.stop();
		// Wi-Fi is reported disconnected while the wifi-only preference is at its default, so
		// opening the online tab asks first and leaves grid 2 hidden.
		setWifi(false);
		SceneManger a = start(new Intent(mApp, SceneManger.class));
		a.findViewById(R.id.scene_tab_online).performClick();
		assertEquals(a.getString(R.string.scene_dialog_not_wifi_msg), dialogMessage());
		assertEquals(View.GONE, grid(a, 2).getVisibility());

		shadowOf(a).clickMenuItem(100); // wifi and mobile network
		assertFalse(a.getSharedPreferences(SceneManger.PREF, 0).getBoolean(SceneManger.KEY_WIFI_ONLY, true));
		a.findViewById(R.id.scene_tab_online).performClick();
		// The server is down, so the connection-failure dialog appears; confirming it returns to
		// the local grid.
		waitFor(() -> a.getString(R.string.scene_dialog_conn_fail_msg).equals(dialogMessage()));
		confirm();
		assertEquals(View.VISIBLE, grid(a, 0).getVisibility());
	}

	@Test
	public void pushStartShowsTheCategoryButRefusesUse() throws Exception {
		lay("2/201_1", "effect=bw");
		// The pushed extra names category 2 and its titles, separated by dashes, and the activity
		// opens straight on that online category.
		Intent push = new Intent(mApp, SceneManger.class).putExtra("pushed_tempate_params", "2-节日-Holidays");
		SceneManger a = start(push);
		final GridView child = grid(a, 3);
		waitFor(() -> child.getCount() == 2);
		assertEquals("Holidays", ((android.widget.TextView) a.findViewById(R.id.scene_tab_online)).getText().toString());
		// 201_1 was laid down locally, so item 0 shows as existInLocal.
		assertEquals(SceneItemState.existInLocal, item(child, 0).get("state"));
		click(child, 0);
		// A pushed start refuses to use the template: a dialog is shown and the activity keeps
		// running.
		assertEquals(a.getString(R.string.scene_dlg_need_start_from_app), dialogMessage());
		assertFalse(a.isFinishing());
	}

	@Test
	public void builtInTemplatesAreInstalledOnce() throws Exception {
		// Reports plenty of free space so that the install is not refused.
		ShadowStatFs.registerStats("/sdcard", 10000, 10000, 10000);
		// run() is called directly, so the install finishes on the test thread.
		new IntallThread(mApp).run();
		File png = new File(TEMPLATES + "Classic/classic01.png");
		assertTrue(png.exists() && new File(TEMPLATES + "Classic/classic01.xml").exists()
				&& new File(TEMPLATES + "Classic/classic01_ef.jpg").exists());
		// Overwrites the installed png; the second install has to leave it as it is, showing that
		// existing files are not replaced.
		Files.write(png.toPath(), "kept".getBytes());
		new IntallThread(mApp).run();
		assertEquals("kept", new String(Files.readAllBytes(png.toPath())));
	}

	private static SceneManger start(Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist on
		// return.
		return Robolectric.buildActivity(SceneManger.class, intent).setup().get();
	}

	private static GridView grid(SceneManger a, int index) {
		return (GridView) ((LinearLayout) a.findViewById(R.id.scene_manager_holder)).getChildAt(index);
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> item(GridView grid, int position) {
		// Adapter items are HashMaps keyed by strings such as key_text, key_file_path, name and
		// state.
		return (HashMap<String, Object>) grid.getAdapter().getItem(position);
	}

	private static void click(GridView grid, int position) {
		// Passes a null view with the position as the id, then idles so that posted work runs.
		grid.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void longClick(GridView grid, int position) {
		// Calls the long-click listener directly and does not idle; the dialog or toast it shows
		// is read afterwards.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
	}

	private static void confirm() {
		// Presses the positive button of the most recent dialog and then runs whatever that posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no dialog was shown or the latest one was dismissed.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper before each check
	 * so that results posted by background threads are delivered.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	private void setWifi(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the Wi-Fi network entry with one that is connected or disconnected as asked.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	private static String mkdir(String dir) {
		new File(TEMPLATES + dir).mkdirs();
		// Returns the folder path with a trailing slash, ready for file names to be appended.
		return TEMPLATES + dir + "/";
	}

	/**
	 * Builds a template at base: a png and an _ef.jpg, both copied from the bundled classic01.png,
	 * and an xml whose param element holds param.
	 */
	private static void lay(String base, String param) throws Exception {
		mkdir(new File(base).getParent());
		Files.copy(Paths.get("src/main/assets/classic01.png"), Paths.get(TEMPLATES + base + ".png"));
		Files.copy(Paths.get("src/main/assets/classic01.png"), Paths.get(TEMPLATES + base + "_ef.jpg"));
		FileWriter xml = new FileWriter(TEMPLATES + base + ".xml");
		xml.write("<template><param>" + param + "</param></template>");
		xml.close();
	}
}
