package mineRio.Android.Camera360Memento.Share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import host.LocalServer;
import host.PhotoServer;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Tools.SandBox;
import mineRio.Android.Camera360Memento.sharelook.Sandbox.SandBoxSql;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The share page as the photo wall's viewer opens it, against the local photo server. */
@RunWith(RobolectricTestRunner.class)
public class ShareMainTest {
	static final String VIEWER_QUERY = "select *,(select count(*) from sharedweb where id=p.id) count from photoproject p order by id desc limit ?,1";

	Context mContext;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		deleteTree(new File("/sdcard/Camera360"));
		mContext = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		ReflectionHelpers.setStaticField(UserInfo.class, "UNIQ_USERINFO", null);
		LocalServer.start();
		// a photo the camera kept: share.jpg in its folder and its row (normal mode)
		long millis = 1330000000000L;
		new File(SandBox.ROOT + millis).mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(SandBox.ROOT + millis + "/share.jpg"));
		new SandBoxSql(mContext).insert(new SandBox.PhotoProject(-1, -1, millis, 4));
	}

	@After
	public void tearDown() {
		LocalServer.stop();
	}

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
		if (pp.hasShared) {
			pp.setShareInfo(new SandBoxSql(context).getSharedInto(pp));
		}
		Intent intent = new Intent(context, ShareMain.class);
		intent.putExtra("has_data", true);
		intent.putExtra("PhotoProject", pp);
		return Robolectric.buildActivity(ShareMain.class, intent).setup();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", done.call());
	}

	static void bind(Context context, String titile) {
		UserInfo user = UserInfo.getInstancefromPref(context);
		user.setWebSite(user.getWebSite(titile), true, true, titile + "tok", titile + "sec", "me");
		user.getWebSite(titile).userId = "42";
		user.save(context);
	}

	static AlertDialog shareAndWait(ShareMain page) throws Exception {
		final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		page.findViewById(R.id.share_btn_do_share).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != progress && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	static ListView list(AlertDialog dialog) {
		return (ListView) shadowOf(dialog).getView();
	}

	@Test
	public void pageShowsThePhotoAndItsEffect() {
		ShareMain page = openFromViewer(mContext).get();
		assertNotNull(((ImageView) page.findViewById(R.id.share_main_preview)).getDrawable());
		assertEquals("Normal", ((TextView) page.findViewById(R.id.share_tv_effect_name)).getText().toString());
	}

	@Test
	public void shareUploadsThePhotoRecordsItAndKeepsTheDescription() throws Exception {
		bind(mContext, "qq");
		ShareMain page = openFromViewer(mContext).get();
		EditText desc = (EditText) page.findViewById(R.id.share_main_description);
		desc.setText("Sunset on the Bund");
		int uploads = PhotoServer.UPLOADS.size();

		AlertDialog result = shareAndWait(page);
		assertEquals("Tencent Weibo: shared", shadowOf(result).getMessage().toString());
		Map<String, byte[]> upload = PhotoServer.UPLOADS.get(uploads);
		assertArrayEquals(Files.readAllBytes(Paths.get(SandBox.ROOT + "1330000000000/share.jpg")), upload.get("MEDIA"));
		assertEquals("Sunset on the Bund", new String(upload.get("PICDES"), "UTF-8"));
		assertEquals("qq42", new String(upload.get("UNIQUEID"), "UTF-8"));
		assertEquals("qq", PhotoServer.SHARES.get(PhotoServer.SHARES.size() - 1).get("sites"));
		assertTrue(UserInfo.getInstancefromPref(mContext).hasRegister());
		// the wall now marks it shared, with what was shared
		SandBox.PhotoProject pp = new SandBoxSql(mContext).getPhoto(VIEWER_QUERY, new String[] { "0" });
		assertTrue(pp.hasShared);
		assertEquals("Sunset on the Bund", new SandBoxSql(mContext).getSharedInto(pp)[0].getShareDesrc());

		// the description is offered again from the history list
		desc.setText("");
		page.findViewById(R.id.share_btn_desc_list).performClick();
		ListView history = list(ShadowAlertDialog.getLatestAlertDialog());
		history.performItemClick(null, 0, 0);
		assertEquals("Sunset on the Bund", desc.getText().toString());
	}

	@Test
	public void placeListArrivesAndIsOfferedAgainNearby() throws Exception {
		ActivityController<ShareMain> first = openFromViewer(mContext);
		final ShareMain page = first.get();
		final EditText place = (EditText) page.findViewById(R.id.share_et_gps_info);
		SiFangLocationListener listener = locationListener();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2305);
		here.setLongitude(121.4738);
		here.setTime(ShadowSystem.currentTimeMillis());
		listener.onLocationChanged(here);
		listener.onLocationObtain(listener.getBestLocation());
		waitFor(() -> place.getText().length() > 0);
		assertEquals("People's Square, Huangpu District, Shanghai, (15 m)", place.getText().toString());
		page.findViewById(R.id.share_btn_gps_info).performClick();
		assertEquals(3, list(ShadowAlertDialog.getLatestAlertDialog()).getAdapter().getCount());

		// next time, near the same place, the kept list is offered without asking the server
		first.pause().stop().destroy();
		LocalServer.stop();
		ShareMain next = openFromViewer(mContext).get();
		listener = locationListener();
		listener.onLocationObtain(here);
		assertEquals("People's Square, Huangpu District, Shanghai, (15 m)",
				((EditText) next.findViewById(R.id.share_et_gps_info)).getText().toString());
		next.findViewById(R.id.share_btn_gps_info).performClick();
		ListView offered = list(ShadowAlertDialog.getLatestAlertDialog());
		offered.performItemClick(null, 1, 1);
		assertTrue(((EditText) next.findViewById(R.id.share_et_gps_info)).getText().toString().startsWith("Shanghai Museum"));
	}

	private SiFangLocationListener locationListener() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		java.util.List<android.location.LocationListener> all = shadowOf(lm).getRequestLocationUpdateListeners();
		assertEquals(1, all.size());
		return (SiFangLocationListener) all.get(0);
	}

	@Test
	public void serverDownSaysSoAndRecordsNothing() throws Exception {
		bind(mContext, "sina");
		LocalServer.stop();
		ShareMain page = openFromViewer(mContext).get();
		AlertDialog result = shareAndWait(page);
		assertEquals("Upload failed", shadowOf(result).getTitle().toString());
		assertFalse(new SandBoxSql(mContext).getPhoto(VIEWER_QUERY, new String[] { "0" }).hasShared);
	}

	@Test
	public void shareWithNoSiteBoundAsksForOne() {
		ShareMain page = openFromViewer(mContext).get();
		int uploads = PhotoServer.UPLOADS.size();
		page.findViewById(R.id.share_btn_do_share).performClick();
		assertEquals("Bind an account to share to first.", toast());
		assertEquals("Accounts to share to", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(uploads, PhotoServer.UPLOADS.size());
	}
}
