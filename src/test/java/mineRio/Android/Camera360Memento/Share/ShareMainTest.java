/*
 * Tests the share page opened as the photo viewer opens it, with uploads, share records and place
 * lookups answered by the local server that ShareTestBase starts. Sharing goes through
 * shareAndWait, which clicks the share button and polls until a result dialog follows the progress
 * dialog. The tests then read what PhotoServer kept in UPLOADS and SHARES and what SandBoxSql
 * holds for the newest photo. The place tests call the page's single registered location listener
 * directly, and one test parses a places answer with GetLocationSax on its own.
 */
package mineRio.Android.Camera360Memento.Share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import host.LocalServer;
import host.PhotoServer;
import mineRio.Android.Camera360Memento.Gps.GetLocationSax;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Tools.SandBox;
import mineRio.Android.Camera360Memento.sharelook.Sandbox.SandBoxSql;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

/** The share page as the photo wall's viewer opens it, against the local photo server. */
@RunWith(RobolectricTestRunner.class)
public class ShareMainTest extends ShareTestBase {

	@Test
	public void pageShowsThePhotoAndItsEffect() {
		// The photo row and JPEG written in setUp are expected to give a preview image and the
		// effect name Normal.
		ShareMain page = openFromViewer(mContext).get();
		assertNotNull(((ImageView) page.findViewById(R.id.share_main_preview)).getDrawable());
		assertEquals("Normal", ((TextView) page.findViewById(R.id.share_tv_effect_name)).getText().toString());
	}

	@Test
	public void shareUploadsThePhotoRecordsItAndKeepsTheDescription() throws Exception {
		// bind stores qq as bound with token qqTok, secret qqSec and user id 42 before the page
		// reads UserInfo.
		bind(mContext, "qq");
		ShareMain page = openFromViewer(mContext).get();
		EditText desc = (EditText) page.findViewById(R.id.share_main_description);
		desc.setText("Sunset on the Bund");
		// Counting uploads first lets the test pick out the one this share adds, whatever earlier
		// tests left in the list.
		int uploads = PhotoServer.UPLOADS.size();

		AlertDialog result = shareAndWait(page);
		assertEquals("Tencent Weibo: shared", shadowOf(result).getMessage().toString());
		Map<String, byte[]> upload = PhotoServer.UPLOADS.get(uploads);
		// The MEDIA part must match, byte for byte, the share.jpg written in setUp.
		assertArrayEquals(Files.readAllBytes(Paths.get(SandBox.ROOT + "1330000000000/share.jpg")), upload.get("MEDIA"));
		assertEquals("Sunset on the Bund", new String(upload.get("PICDES"), "UTF-8"));
		// UNIQUEID joins the site key and the bound user id: qq plus 42 gives qq42.
		assertEquals("qq42", new String(upload.get("UNIQUEID"), "UTF-8"));
		assertEquals("qq", PhotoServer.SHARES.get(PhotoServer.SHARES.size() - 1).get("sites"));
		// A successful share is also expected to leave the user registered.
		assertTrue(UserInfo.getInstancefromPref(mContext).hasRegister());
		// the wall now marks it shared, with what was shared
		SandBox.PhotoProject pp = new SandBoxSql(mContext).getPhoto(VIEWER_QUERY, new String[] { "0" });
		assertTrue(pp.hasShared);
		// getSharedInto returns the photo's share records, and the first holds the description
		// just sent.
		assertEquals("Sunset on the Bund", new SandBoxSql(mContext).getSharedInto(pp)[0].getShareDesrc());

		// the description is offered again from the history list
		desc.setText("");
		// With the field emptied, tapping row 0 of the history list must put the one kept
		// description back.
		page.findViewById(R.id.share_btn_desc_list).performClick();
		ListView history = list(ShadowAlertDialog.getLatestAlertDialog());
		history.performItemClick(null, 0, 0);
		assertEquals("Sunset on the Bund", desc.getText().toString());
	}

	@Test
	public void shareSendsTheTokensAsBoundAndReadsTheAnswerInPieces() throws Exception {
		bind(mContext, "sina");
		bind(mContext, "qq");
		AlertDialog result = shareAndWait(openFromViewer(mContext).get());
		// Each site's tokens are sent as key:token, newline, secret, and sites are separated by
		// \r\n, sina before qq.
		assertEquals("sina:sinaTok\nsinaSec\r\nqq:qqTok\nqqSec", PhotoServer.SHARES.get(PhotoServer.SHARES.size() - 1).get("tokens"));
		assertEquals("Sina Weibo: shared\nTencent Weibo: shared", shadowOf(result).getMessage().toString());
	}

	@Test
	public void leavingWhileSharingShowsNoResult() throws Exception {
		bind(mContext, "qq");
		ActivityController<ShareMain> controller = openFromViewer(mContext);
		controller.get().findViewById(R.id.share_btn_do_share).performClick();
		// The dialog shown once the share starts is kept, to prove later that no result dialog
		// replaced it.
		AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
		controller.get().finish();
		// The page is finished and destroyed mid-share, yet the upload still completes, seen when
		// the photo row turns shared.
		controller.pause().stop().destroy();
		waitFor(() -> new SandBoxSql(mContext).getPhoto(VIEWER_QUERY, new String[] { "0" }).hasShared);
		// Twenty rounds of 25 ms, about half a second, give any late result dialog time to be
		// posted and run. None may appear, and the waiting dialog must be closed.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertSame(wait, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(wait.isShowing());
	}

	@Test
	public void placeListArrivesAndIsOfferedAgainNearby() throws Exception {
		ActivityController<ShareMain> first = openFromViewer(mContext);
		final ShareMain page = first.get();
		final EditText place = (EditText) page.findViewById(R.id.share_et_gps_info);
		// The page is expected to have registered one listener, which the test drives directly
		// instead of through a real fix.
		SiFangLocationListener listener = locationListener();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2305);
		here.setLongitude(121.4738);
		here.setTime(ShadowSystem.currentTimeMillis());
		// onLocationChanged takes the fix, then onLocationObtain with the listener's best location
		// starts the place lookup. The field fills only once the server answers, hence the wait.
		listener.onLocationChanged(here);
		listener.onLocationObtain(listener.getBestLocation());
		waitFor(() -> place.getText().length() > 0);
		// The field shows the name, the address and the distance in metres in brackets.
		assertEquals("People's Square, Huangpu District, Shanghai, (15 m)", place.getText().toString());
		page.findViewById(R.id.share_btn_gps_info).performClick();
		// The server's answer holds three places, and all are offered from the place button.
		assertEquals(3, list(ShadowAlertDialog.getLatestAlertDialog()).getAdapter().getCount());

		// next time, near the same place, the kept list is offered without asking the server
		first.pause().stop().destroy();
		// With the server stopped, the second page can only get the same text from the list kept
		// by the first lookup.
		LocalServer.stop();
		ShareMain next = openFromViewer(mContext).get();
		listener = locationListener();
		listener.onLocationObtain(here);
		assertEquals("People's Square, Huangpu District, Shanghai, (15 m)",
				((EditText) next.findViewById(R.id.share_et_gps_info)).getText().toString());
		next.findViewById(R.id.share_btn_gps_info).performClick();
		ListView offered = list(ShadowAlertDialog.getLatestAlertDialog());
		// Row 1 is the second kept place, and choosing it must replace the field's text.
		offered.performItemClick(null, 1, 1);
		assertTrue(((EditText) next.findViewById(R.id.share_et_gps_info)).getText().toString().startsWith("Shanghai Museum"));
	}

	/**
	 * Takes the one listener registered with the shadow LocationManager. The assert and the cast
	 * fail if the page registered any other number or type.
	 */
	private SiFangLocationListener locationListener() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		java.util.List<android.location.LocationListener> all = shadowOf(lm).getRequestLocationUpdateListeners();
		assertEquals(1, all.size());
		return (SiFangLocationListener) all.get(0);
	}

	@Test
	public void placesAnswerInIndentedXmlIsReadAsSent() throws Exception {
		// Newlines and indentation between tags must not end up in the values, and &apos; must
		// come back as an apostrophe, for the joined fields to match exactly.
		String xml = "<rsp stat=\"ok\">\n  <items>\n    <item>\n      <id>1</id>\n      <name>People&apos;s Square</name>\n"
				+ "      <address>Huangpu District, Shanghai</address>\n      <distance>15</distance>\n    </item>\n  </items>\n</rsp>\n";
		GetLocationSax sax = new GetLocationSax();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), sax);
		assertTrue(sax.isOK());
		GetLocationSax.LocationBean place = sax.getList().get(0);
		assertEquals("1 People's Square Huangpu District, Shanghai 15",
				place.getId() + " " + place.getName() + " " + place.getAddress() + " " + place.getDistance());
	}

	@Test
	public void serverDownSaysSoAndRecordsNothing() throws Exception {
		bind(mContext, "sina");
		LocalServer.stop();
		ShareMain page = openFromViewer(mContext).get();
		AlertDialog result = shareAndWait(page);
		// When the upload fails the dialog title says so and the photo row stays unshared.
		assertEquals("Upload failed", shadowOf(result).getTitle().toString());
		assertFalse(new SandBoxSql(mContext).getPhoto(VIEWER_QUERY, new String[] { "0" }).hasShared);
	}

	@Test
	public void shareWithNoSiteBoundAsksForOne() {
		// With no site bound, the share button must toast, open the accounts dialog and upload
		// nothing, so the upload count is unchanged.
		ShareMain page = openFromViewer(mContext).get();
		int uploads = PhotoServer.UPLOADS.size();
		page.findViewById(R.id.share_btn_do_share).performClick();
		assertEquals("Bind an account to share to first.", toast());
		assertEquals("Accounts to share to", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(uploads, PhotoServer.UPLOADS.size());
	}
}
