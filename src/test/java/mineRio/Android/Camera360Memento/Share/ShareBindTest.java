/*
 * Tests binding share-site accounts from the share page's setting dialog, with the sign-in and
 * photo requests answered by LocalServer and PhotoServer, which ShareTestBase starts before each
 * test. Each test opens the page as the viewer does, taps a site row to get its sign-in dialog,
 * and checks the toast, the checked share-type button, what PhotoServer saved and what UserInfo
 * reads back. The restart test clears the static UNIQ_USERINFO field, so the next
 * getInstancefromPref begins from a null field and must use the stored preferences.
 */
package mineRio.Android.Camera360Memento.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import host.LocalServer;
import host.PhotoServer;
import mineRio.Android.Camera360Memento.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Binding the share sites from the share page's setting dialog, through the sign-in stand-ins and the local server. */
@RunWith(RobolectricTestRunner.class)
public class ShareBindTest extends ShareTestBase {

	/** opens the setting dialog and taps a site's row; returns the sign-in dialog it opens. */
	private static AlertDialog tapSite(ShareMain page, int row) {
		// In these tests row 0 is the sina site and rows 1 to 3 line up with positions 1 to 3 of
		// getWebSietList.
		page.findViewById(R.id.share_share_setting).performClick();
		list(ShadowAlertDialog.getLatestAlertDialog()).performItemClick(null, row, row);
		// Reads the latest dialog again, which is now the one the row opened and not the site
		// list.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs whatever the button posted to the main looper before the caller checks
		// state.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Fills the first site's sign-in dialog with a fixed user name and the given password, then
	 * sends it.
	 */
	private static void signInSina(ShareMain page, String password) throws Exception {
		AlertDialog login = tapSite(page, 0);
		((EditText) login.findViewById(R.id.sh_xauth_et_user_name)).setText("memento@example.com");
		((EditText) login.findViewById(R.id.sh_xauth_et_password)).setText(password);
		click(login, AlertDialog.BUTTON_POSITIVE);
		// Sign-in has not finished when the click returns, so the test polls until the dialog
		// closes. It closes on success and on failure alike, which is why the wrong-password and
		// server-down tests can wait the same way.
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	private int shareType(ShareMain page) {
		// RadioGroup gives -1 when no button is checked.
		return ((RadioGroup) page.findViewById(R.id.share_radio_group_share_type)).getCheckedRadioButtonId();
	}

	@Test
	public void bindSinaKeepsItAfterARestart() throws Exception {
		ActivityController<ShareMain> controller = openFromViewer(mContext);
		ShareMain page = controller.get();
		// The tests use secret360 for a sign-in the server accepts and guess for one it refuses.
		signInSina(page, "secret360");
		assertEquals("Account bound", toast());
		assertEquals(R.id.share_radio_share_type_sina, shareType(page));
		assertEquals("MementoFan", PhotoServer.SAVED_USERS.get("sina1750012345").get("nickname"));

		// Destroying the page and clearing UNIQ_USERINFO make the second page and the
		// getInstancefromPref below read the binding back from preferences.
		controller.pause().stop().destroy();
		ReflectionHelpers.setStaticField(UserInfo.class, "UNIQ_USERINFO", null);
		page = openFromViewer(mContext).get();
		UserInfo.ShareSite sina = UserInfo.getInstancefromPref(mContext).getWebSite(UserInfo.WEB_SINA);
		assertTrue(sina.bind);
		assertEquals("MementoFan", sina.nickName);
		assertEquals(R.id.share_radio_share_type_sina, shareType(page));
		page.findViewById(R.id.share_share_setting).performClick();
		ListView sites = list(ShadowAlertDialog.getLatestAlertDialog());
		// Building row 0's view straight from the adapter, with a throwaway parent, reads the bind
		// label without waiting for the dialog's list to create its rows.
		TextView state = (TextView) sites.getAdapter().getView(0, null, new FrameLayout(page)).findViewById(R.id.sh_item_sh_setting_bind);
		assertEquals("Bound", state.getText().toString());
	}

	@Test
	public void wrongSinaPasswordIsRefused() throws Exception {
		ShareMain page = openFromViewer(mContext).get();
		// A refused password must leave the site unbound and the share type on the "other" button.
		signInSina(page, "guess");
		assertEquals("Wrong account or password", toast());
		assertFalse(UserInfo.getInstancefromPref(mContext).getWebSite(UserInfo.WEB_SINA).bind);
		assertEquals(R.id.share_radio_share_type_other, shareType(page));
	}

	@Test
	public void sinaSignInWithTheServerDownSaysItFailed() throws Exception {
		// Stopping the local server before the page opens makes the sign-in request fail, which
		// must show as a binding failure, not a wrong password.
		LocalServer.stop();
		ShareMain page = openFromViewer(mContext).get();
		signInSina(page, "secret360");
		assertEquals("Binding failed", toast());
		assertFalse(UserInfo.getInstancefromPref(mContext).getWebSite(UserInfo.WEB_SINA).bind);
	}

	@Test
	public void bindTencentRenrenKaixinThenShareToThem() throws Exception {
		ShareMain page = openFromViewer(mContext).get();
		// Cancelling row 3's dialog must leave WEB_KAIXIN unbound. The loop then binds rows 1 to 3
		// with the positive button.
		click(tapSite(page, 3), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(UserInfo.getInstancefromPref(mContext).getWebSite(UserInfo.WEB_KAIXIN).bind);
		for (int row = 1; row <= 3; row++) {
			click(tapSite(page, row), AlertDialog.BUTTON_POSITIVE);
			// getWebSietList uses the same positions as the dialog rows, so each row's site is
			// checked right after its dialog is accepted.
			assertTrue(UserInfo.getInstancefromPref(mContext).getWebSietList().get(row).bind);
		}

		AlertDialog result = shareAndWait(page);
		// The last share record lists the sites in row order joined by commas, and the result
		// dialog gives each site its own line.
		assertEquals("qq,renren,kaixin", PhotoServer.SHARES.get(PhotoServer.SHARES.size() - 1).get("sites"));
		assertEquals("Tencent Weibo: shared\nRenren: shared\nKaixin001: shared", shadowOf(result).getMessage().toString());
	}
}
