/*
 * Before each test it mounts a shadow card at /sdcard, empties the app folder, gives the telephony
 * shadow a device id, clears UserInfo's static field and starts LocalServer. It then writes one
 * photo folder holding a small JPEG, plus its SandBoxSql row, and tearDown stops the server. The
 * static helpers open the page the way the viewer does, poll for results while idling the main
 * looper, mark sites as bound, and read the latest toast or dialog list.
 */
package mineRio.Android.Camera360Memento.Share;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import host.LocalServer;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Tools.SandBox;
import mineRio.Android.Camera360Memento.sharelook.Sandbox.SandBoxSql;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What the share page tests start from: a photo kept by the camera, the card, the phone's IMEI and the local server. */
public abstract class ShareTestBase {
	/**
	 * Reads one photo row, highest id first, with a count of its sharedweb rows. The bound offset
	 * "0" picks the newest photo.
	 */
	static final String VIEWER_QUERY = "select *,(select count(*) from sharedweb where id=p.id) count from photoproject p order by id desc limit ?,1";

	Context mContext;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Starting from an empty folder keeps photos left by earlier tests out of the viewer
		// query.
		deleteTree(new File("/sdcard/Camera360"));
		mContext = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// Clearing the static field makes this test's first getInstancefromPref start afresh
		// instead of reusing a UserInfo from an earlier test.
		ReflectionHelpers.setStaticField(UserInfo.class, "UNIQ_USERINFO", null);
		LocalServer.start();
		// a photo the camera kept: share.jpg in its folder and its row (normal mode)
		long millis = 1330000000000L;
		new File(SandBox.ROOT + millis).mkdirs();
		// SandBox.ROOT is joined straight to the millis value, so the folder is named by that
		// number. The share.jpg written there is what the upload test compares byte for byte.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(SandBox.ROOT + millis + "/share.jpg"));
		new SandBoxSql(mContext).insert(new SandBox.PhotoProject(-1, -1, millis, 4));
	}

	@After
	public void tearDown() {
		LocalServer.stop();
	}

	/**
	 * Deletes depth first because File.delete removes only empty folders. listFiles returns null
	 * for a plain file or a missing path, which ends the recursion.
	 */
	static void deleteTree(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		f.delete();
	}

	/** the newest photo, as the viewer reads it, and the intent its share button builds. */
	static ActivityController<ShareMain> openFromViewer(Context context) {
		SandBox.PhotoProject pp = new SandBoxSql(context).getPhoto(VIEWER_QUERY, new String[] { "0" });
		// A photo already shared carries its share records into the intent, as the viewer attaches
		// them before opening the page.
		if (pp.hasShared) {
			pp.setShareInfo(new SandBoxSql(context).getSharedInto(pp));
		}
		Intent intent = new Intent(context, ShareMain.class);
		intent.putExtra("has_data", true);
		intent.putExtra("PhotoProject", pp);
		return Robolectric.buildActivity(ShareMain.class, intent).setup();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 400 times at 25 ms, about ten seconds, idling the main looper each round so
		// posted results run. The final call fails with "timed out" if it is still false.
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", done.call());
	}

	static void bind(Context context, String titile) {
		UserInfo user = UserInfo.getInstancefromPref(context);
		// Marks the site bound with token and secret built from its key (qq gives qqTok and
		// qqSec), then sets user id 42 and saves to preferences.
		user.setWebSite(user.getWebSite(titile), true, true, titile + "Tok", titile + "Sec", "me");
		user.getWebSite(titile).userId = "42";
		user.save(context);
	}

	static AlertDialog shareAndWait(ShareMain page) throws Exception {
		// The dialog from before the click lets the wait tell a new dialog from an old one.
		// Progress dialogs are skipped, so only the result dialog ends the wait.
		final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		page.findViewById(R.id.share_btn_do_share).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != progress && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String toast() {
		// The toast uses a custom view, so its text is read from the toast_text field.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	static ListView list(AlertDialog dialog) {
		// A list dialog's shadow view is taken to be its ListView, and the cast fails for any
		// other dialog.
		return (ListView) shadowOf(dialog).getView();
	}
}
