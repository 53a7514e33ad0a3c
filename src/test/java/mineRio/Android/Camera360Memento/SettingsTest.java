/*
 * Robolectric tests for the settings screen, the save-path picker and the shortcut configuration
 * screen. Each test drives a real activity through its controller and checks what it shows,
 * stores, schedules or returns. The @Before hook mounts a shadow card at /sdcard so the folder
 * tests and the /sdcard paths in the settings intent find it. The @After hook clears the paid flag
 * so the paid-user test cannot change the outcome of a later one. The click and open helpers find
 * a row by object identity or by its "name" entry and click it at that position, and several steps
 * idle the main looper so posted work runs before the asserts.
 */
package mineRio.Android.Camera360Memento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Paths;
import java.util.Map;

import mineRio.Android.Camera360Memento.Service.UpdateCheckService;
import mineRio.Android.GPhoto.GPaidVerify;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Runs before each test: the picker test makes real folders under /sdcard and the settings
	 * extras use /sdcard paths, so the shadow storage root has to be that same path and report
	 * mounted.
	 */
	@Before
	public void sdcard() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void unpaid() {
		// Clears the flag that shortcutForAPaidUserStartsTheChosenModeAndEffect sets, so
		// shortcutIsRefusedToAnUnpaidUser still sees an unpaid user whatever order the tests run
		// in.
		GPaidVerify.setPaidForTest(false);
	}

	/**
	 * The settings screen is expected to take its choices from the intent extras, save them, hand
	 * the custom save path to the picker, and keep the daily check alarm in step with the two
	 * auto-check switches.
	 */
	@Test
	public void settingsShowWhatTheCameraSendsAndLeavingSchedulesTheDailyCheck() {
		// The extras carry option lists plus the current choice, and the choice indexes are passed
		// as strings rather than ints.
		Intent intent = new Intent();
		intent.putExtra("list_photosize", new String[] { "2048x1536", "1600x1200", "640x480" });
		// Index "1" picks the second size, 1600x1200. Index "2" for tilt-shift is expected to show
		// 640x480, the third size passed, since no separate tilt-shift list is given.
		intent.putExtra("mSetting_list_photosize_Index", "1");
		intent.putExtra("mSetting_list_tiltshiftpicsize_Index", "2");
		intent.putExtra("curr_savepath", "/sdcard/DCIM/Camera/");
		intent.putExtra("list_iso", new String[] { "auto", "100", "400" });
		intent.putExtra("mCurrParamIso", "400");
		// setup() takes the activity through create, start and resume, so the preferences are
		// built and bound before anything is looked up.
		ActivityController<GPreferences> controller = Robolectric.buildActivity(GPreferences.class, intent).setup();
		GPreferences prefs = controller.get();
		ListPreference size = (ListPreference) prefs.findPreference("list_photosize");
		assertEquals("1600x1200", size.getEntry());
		assertEquals("640x480", ((ListPreference) prefs.findPreference("list_tiltshiftpicsize")).getEntry());
		assertEquals("400", prefs.findPreference("list_iso").getSummary());
		assertEquals(false, prefs.findPreference("list_meter").isEnabled()); // no meter list: not supported
		// The default preference file is the package name plus "_preferences", opened in mode 0.
		// It stores the index string "1", not the entry text.
		SharedPreferences stored = prefs.getSharedPreferences(prefs.getPackageName() + "_preferences", 0);
		assertEquals("1", stored.getString("list_photosize", null));

		Preference savePath = prefs.findPreference("list_savepath");
		assertEquals("/sdcard/DCIM/Camera/", savePath.getSummary());
		// Tapping the save-path row through its list position opens its choices dialog, which the
		// next line reads back as the latest one.
		click(prefs, savePath);
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		choices.getListView().performItemClick(null, 6, 6); // the custom entry
		choices.dismiss(); // ListPreference posts this to the decor view, which runs nothing here
		// Idling runs the posted click handling, after which the settings screen is expected to
		// have started PicPathActivity for a result.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult pick = shadowOf(prefs).getNextStartedActivityForResult();
		assertEquals(PicPathActivity.class.getName(), pick.intent.getComponent().getClassName());
		// Feeding back the picker's result code with a pic_save_path extra must move the row's
		// summary to the returned path.
		shadowOf(prefs).receiveResult(pick.intent, PicPathActivity.RESULT_PIC_SAVE_PATH,
				new Intent().putExtra("pic_save_path", "/sdcard/Mine/"));
		assertEquals("/sdcard/Mine/", savePath.getSummary());

		// The first pause is where the daily alarm is expected to be set, repeating every
		// INTERVAL_DAY with a pending intent that starts UpdateCheckService.
		controller.pause();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) prefs.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
		assertEquals(UpdateCheckService.class.getName(), shadowOf(daily.operation).getSavedIntent().getComponent().getClassName());

		controller.resume();
		click(prefs, prefs.findPreference("auto_check_template")); // off, and auto_check_app is off
		assertEquals(false, stored.getBoolean("auto_check_template", true));
		// With both checks off, this pause must cancel the alarm and write has_bind_auto_update as
		// false. Both getBoolean defaults are true, so a key that was never written fails the
		// assert.
		controller.pause();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(false, stored.getBoolean("has_bind_auto_update", true));
	}

	/**
	 * Clicks a preference by finding the adapter row that holds that exact object, so the caller
	 * needs no row position. A preference not in the list is never clicked; one found more than
	 * once is clicked each time.
	 */
	private static void click(GPreferences prefs, Preference pref) {
		Adapter rows = prefs.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == pref) {
				prefs.getListView().performItemClick(null, i, i);
			}
		}
	}

	/**
	 * The picker should list only visible subfolders, go down and back up through them, and return
	 * the confirmed folder both as its result and in its preferences.
	 */
	@Test
	public void pickerWalksIntoAFolderAndReturnsIt() {
		File camera = new File("/sdcard/Camera360/Pick/Camera");
		// mkdirs returns false when the folders are already there, so isDirectory keeps a rerun
		// with leftover folders from failing.
		assertTrue(camera.mkdirs() || camera.isDirectory());
		// A dot-named sibling lets the row count below prove that hidden folders are left out.
		new File("/sdcard/Camera360/Pick/.hidden").mkdirs();
		try {
			// Each open taps the row whose name matches, starting from the folder the picker first
			// shows.
			Activity picker = Robolectric.buildActivity(PicPathActivity.class).setup().get();
			open(picker, "Camera360");
			open(picker, "Pick");
			assertEquals(2, list(picker).getCount()); // the up row and Camera, not .hidden
			open(picker, "Camera");
			open(picker, "......."); // up again
			open(picker, "Camera");
			// Choosing the current folder asks for confirmation. The positive button accepts, and
			// the idle lets what it posted run before the result is read.
			picker.findViewById(R.id.save_path_select).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			// The returned path ends in a slash, and the same string is kept under
			// manual_pic_save_path in GPhoto_PREF.
			assertEquals(PicPathActivity.RESULT_PIC_SAVE_PATH, shadowOf(picker).getResultCode());
			assertEquals("/sdcard/Camera360/Pick/Camera/", shadowOf(picker).getResultIntent().getStringExtra("pic_save_path"));
			assertEquals("/sdcard/Camera360/Pick/Camera/", picker.getSharedPreferences("GPhoto_PREF", 0).getString("manual_pic_save_path", null));
			assertTrue(picker.isFinishing());
		} finally {
			// File.delete removes only empty folders, so Camera and .hidden go before their parent
			// Pick. The Camera360 folder itself is left in place.
			camera.delete();
			new File("/sdcard/Camera360/Pick/.hidden").delete();
			camera.getParentFile().delete();
		}
	}

	/**
	 * The folder list is the first child of the save_path_list_body frame, and the casts fail if
	 * the layout puts anything else there.
	 */
	private static ListView list(Activity picker) {
		return (ListView) ((FrameLayout) picker.findViewById(R.id.save_path_list_body)).getChildAt(0);
	}

	/**
	 * Rows are maps whose "name" value is the folder shown. The first match is clicked, and a name
	 * not found fails the test with an AssertionError that names it.
	 */
	private static void open(Activity picker, String name) {
		ListView list = list(picker);
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("name"))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * An unpaid user is shown a dialog as soon as the screen opens. Its positive button must start
	 * a market search intent, set RESULT_CANCELED and finish.
	 */
	@Test
	public void shortcutIsRefusedToAnUnpaidUser() {
		Activity config = Robolectric.buildActivity(GShortcutConfig.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent market = shadowOf(config).getNextStartedActivity();
		assertEquals("market://search?q=Camera360", market.getDataString());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
		assertTrue(config.isFinishing());
	}

	@Test
	public void shortcutForAPaidUserStartsTheChosenModeAndEffect() {
		GPaidVerify.setPaidForTest(true);
		Activity config = Robolectric.buildActivity(GShortcutConfig.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
		// A paid user gets no dialog, so the latest one is null; Robolectric resets this record
		// between tests, so an earlier test's dialog cannot show up here.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// The copy keeps the current configuration and changes only orientation and keyboard, and
		// the screen is expected to lock itself to landscape in answer.
		Configuration land = new Configuration(config.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		land.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES; // no keyboard out
		config.onConfigurationChanged(land);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, config.getRequestedOrientation());
		((Spinner) config.findViewById(R.id.sc_list_mode1)).setSelection(2); // Funny
		// Idling after each selection runs the spinner's posted selection callback, so the screen
		// has the mode before the effect is picked.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) config.findViewById(R.id.sc_list_mode2)).setSelection(3); // Four colours
		shadowOf(Looper.getMainLooper()).idle();
		// OK builds the result: the shortcut name and icon come from the chosen effect, and the
		// launch intent targets GPhotoMain with config_issc 100 and the two spinner positions.
		config.findViewById(R.id.sc_btnOK).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		Intent result = shadowOf(config).getResultIntent();
		assertEquals("Four colours", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("mineRio.Android.Camera360Memento:drawable/fourcolor", icon.resourceName);
		Intent start = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("mineRio.Android.Camera360Memento.GPhotoMain", start.getComponent().getClassName());
		assertEquals(100, start.getIntExtra("config_issc", 0));
		assertEquals(2, start.getIntExtra("config_mode1", -1));
		assertEquals(3, start.getIntExtra("config_mode2", -1));

		// Starting GPhotoMain with the shortcut's own intent checks the round trip: positions 2
		// and 3 must come back as mMode and mEffect once the looper has run.
		GPhotoMain main = Robolectric.buildActivity(GPhotoMain.class, start).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, main.mMode);
		assertEquals(3, main.mEffect);
	}
}
