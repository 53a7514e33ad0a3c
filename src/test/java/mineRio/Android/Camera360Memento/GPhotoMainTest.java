/*
 * Robolectric tests of the camera screen GPhotoMain. setUp opens the shadow camera once and keeps
 * its Parameters, the same object the app's camera later gets, so each test first sets the values
 * the phone should report. Each test then starts the screen through start, drives buttons, menus
 * and keys, and checks camera parameters, stored preferences, toasts and started intents. Putting
 * mParams back between pause and resume or restart shows that the app puts its saved choice on the
 * camera again rather than keeping the camera's own value.
 */
package mineRio.Android.Camera360Memento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;

import mineRio.Android.Camera360Memento.Abs.AbsSetting;
import mineRio.Android.Camera360Memento.Bean.ParamsAdapter;
import mineRio.Android.Camera360Memento.Layouts.CameraParam;
import mineRio.Android.Camera360Memento.Layouts.CameraSetting;
import mineRio.Android.Camera360Memento.Layouts.ParamsItem;
import mineRio.Android.Camera360Memento.Scene.SceneManger;
import mineRio.Android.Camera360Memento.Service.SpringFestivalWishes;
import mineRio.Android.Camera360Memento.Views.CheckImage;
import mineRio.Android.Camera360Memento.Views.OptionItem;
import mineRio.Android.Camera360Memento.sharelook.Sandbox.SandBoxFiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GPhotoMainTest {

	/** The parameters the phone's camera reports; the app's camera gets this same object. */
	private Camera.Parameters mParams;

	@Before
	public void setUp() {
		// External storage is a mounted /sdcard, where the save path and the template file of the
		// tests lie.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The camera is opened and released only to get its Parameters object; the app opens the
		// camera itself when started.
		Camera camera = Camera.open();
		mParams = camera.getParameters();
		camera.release();
	}

	/** Starts the camera screen as the launcher does; the window then gives it its surface. */
	private static ActivityController<GPhotoMain> start(Intent intent) {
		ActivityController<GPhotoMain> c = Robolectric.buildActivity(GPhotoMain.class, intent.setAction(Intent.ACTION_MAIN)).setup();
		// Fires the surface change a real window would send, at 800 x 480, then runs the main
		// looper so posted work finishes before the test goes on.
		shadowOf((SurfaceView) c.get().findViewById(R.id.SurfaceViewPreview)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565, 800, 480);
		idle();
		return c;
	}

	/** Starts the screen anew after a pause. */
	private static ActivityController<GPhotoMain> restart(ActivityController<GPhotoMain> c) {
		// The old instance is stopped and destroyed and a new one is started with a fresh intent,
		// so anything that comes back must come from storage.
		c.stop().destroy();
		return start(new Intent());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the text view of the app's own toast layout, not a plain toast message.
	 */
	private static String latestToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	@Test
	public void startOpensTheCameraWithItsPreviewAndTheSdCardTip() {
		// Three sizes are reported in no order; the assertion below expects 1600 x 1200, neither
		// the first listed nor the largest.
		mParams.set("picture-size-values", "2048x1536,1280x960,1600x1200");
		ActivityController<GPhotoMain> c = start(new Intent());
		GPhotoMain a = c.get();

		assertTrue(shadowOf(a.mCamera).isPreviewing());
		assertEquals(((SurfaceView) a.findViewById(R.id.SurfaceViewPreview)).getHolder(), shadowOf(a.mCamera).getPreviewDisplay());
		Camera.Size size = a.mCamera.getParameters().getPictureSize();
		assertEquals(1600 + "x" + 1200, size.width + "x" + size.height);
		// The two started services are checked in the order they were started.
		assertEquals(GPhotoService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals(SpringFestivalWishes.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());

		// Marking the card removed and broadcasting the removal must bring up the no-card tip as a
		// toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		a.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(new File("/sdcard"))));
		idle();
		assertEquals(a.getString(R.string.tips_nosdcard), latestToast());

		c.pause();
		// Pausing must release the camera.
		assertTrue(shadowOf(a.mSelector.getCamera()).isReleased());
	}

	@Test
	public void modeButtonsShowTheirOptionsAndTheChoiceIsKept() throws Exception {
		ActivityController<GPhotoMain> c = start(new Intent());
		GPhotoMain a = c.get();

		a.findViewById(R.id.camera_mode_item_00).performClick();
		idle();
		// The mode's options sit in the first child of the first child of the scroll view;
		// clicking item 1 hides the strip and toasts its name.
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.getMHSV().getChildAt(0)).getChildAt(0);
		assertEquals(View.VISIBLE, a.getMHSV().getVisibility());
		assertEquals("Random", ((TextView) strip.getChildAt(0)).getText().toString());
		strip.getChildAt(1).performClick();
		idle();
		assertEquals(View.GONE, a.getMHSV().getVisibility());
		assertEquals("Magic colours", latestToast());

		a.findViewById(R.id.camera_mode_item_05).performClick();
		idle();
		// Mode 05 shows the shift-colour bar, and its range button opens a popup; switching to
		// mode 04 hides that bar and shows the tilt-shift one.
		assertEquals(View.VISIBLE, a.mShiftColor.getVisibility());
		a.mShiftColor.btn_range.performClick();
		assertTrue(a.mShiftColorLayout.isShowing());
		a.findViewById(R.id.camera_mode_item_04).performClick();
		idle();
		assertEquals(View.GONE, a.mShiftColor.getVisibility());
		assertEquals(View.VISIBLE, a.mTilfShift.getVisibility());

		a.findViewById(R.id.camera_mode_item_01).performClick();
		idle();
		Intent scene = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SceneManger.class.getName(), scene.getComponent().getClassName());
		File png = new File("/sdcard/Camera360/Template/t.png");
		png.getParentFile().mkdirs();
		android.graphics.Bitmap.createBitmap(30, 20, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(png));
		// Simulates the scene picker returning the 30 x 20 PNG made just above, with result code
		// 100 and a params string.
		shadowOf(a).receiveResult(scene, 100, new Intent().putExtra("template_png", png.getPath()).putExtra("template_params", "type=0"));
		waitLoaded(a.mSceneTemplate);
		assertEquals(30, a.mSceneTemplate.mOrgWidth);

		c.pause();
		a = restart(c).get();
		// After a restart, mode 1 and the same template file come back; the template loads off the
		// main thread, hence the wait.
		assertEquals(1, a.mMode);
		waitLoaded(a.mSceneTemplate);
		assertEquals(png.getPath(), a.mSceneTemplate.mTemplateFile);
		png.delete();
	}

	private static void waitLoaded(GSceneTemplate t) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about five seconds, before asserting that the load
		// finished.
		for (int i = 0; i < 100 && !t.mIsLoaded; i++) {
			Thread.sleep(50);
		}
		assertTrue(t.mIsLoaded);
	}

	/** The item of a LayoutBuilder menu for this value of its values array. */
	private static View option(View menu, int valuesArray, String value) {
		if (menu instanceof OptionItem) {
			// An item matches when the value's index in the values array equals its Integer tag; a
			// value absent from the array gives -1 and no match.
			return Arrays.asList(menu.getResources().getStringArray(valuesArray)).indexOf(value) == (Integer) menu.getTag() ? menu : null;
		}
		for (int i = 0; menu instanceof ViewGroup && i < ((ViewGroup) menu).getChildCount(); i++) {
			View v = option(((ViewGroup) menu).getChildAt(i), valuesArray, value);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void menuAndFlashChoicesReachTheCameraAndSurviveAPauseAndARestart() {
		mParams.set("whitebalance-values", "auto,daylight,shade");
		mParams.set("focus-mode-values", "auto,macro");
		mParams.set("flash-mode-values", "auto,on,off");
		mParams.set("effect-values", "none,mono,sepia");
		ActivityController<GPhotoMain> c = start(new Intent());
		GPhotoMain a = c.get();

		a.mMenuButtons[0].performClick();
		assertEquals(View.VISIBLE, a.mMenuViews[0].getVisibility());
		// The camera reports no cloudy-daylight, so the menu has no item for it.
		assertEquals(null, option(a.mMenuViews[0], R.array.whiteblance_values, "cloudy-daylight"));
		option(a.mMenuViews[0], R.array.whiteblance_values, "daylight").performClick();
		idle();
		assertEquals("daylight", a.mCamera.getParameters().get("whitebalance"));
		assertEquals(View.GONE, a.mMenuViews[0].getVisibility());
		a.mMenuButtons[3].performClick();
		option(a.mMenuViews[3], R.array.filter_values, "sepia").performClick();
		idle();
		assertEquals("sepia", a.mCamera.getParameters().get("effect"));
		a.mMenuButtons[2].performClick();
		option(a.mMenuViews[2], R.array.focusmode_values, "macro").performClick();
		idle();
		a.mMenuButtons[1].performClick();
		option(a.mMenuViews[1], R.array.flash_values, "off").performClick();
		idle();
		// the settings tabs' entries keep the menus' choices, and the flash selector shows the flash
		c.pause();
		// The camera's values are put back while paused; resume must apply daylight and macro
		// again.
		mParams.set("whitebalance", "auto");
		mParams.set("focus-mode", "auto");
		c.resume();
		assertEquals("daylight", a.mCamera.getParameters().get("whitebalance"));
		assertEquals("macro", a.mCamera.getParameters().get("focus-mode"));
		View tabs = a.findViewById(R.id.camera_setting_holder);
		// Index 1 of the reported auto,daylight,shade is daylight.
		assertEquals(1, ((Spinner) setting(tabs, AbsSetting.Settings.whilte_balance)).getSelectedItemPosition());
		// With the flash off, the selector shows btn02 and hides btn00.
		assertEquals(View.VISIBLE, a.mFlash.btn02.getVisibility());
		assertEquals(View.GONE, a.mFlash.btn00.getVisibility());
		c.pause();
		// The values are put back again before a full restart; effect, flash and white balance
		// must still come from storage.
		mParams.set("effect", "none");
		mParams.set("flash-mode", "auto");
		mParams.set("whitebalance", "auto");
		a = restart(c).get();
		assertEquals("sepia", a.mCamera.getParameters().get("effect"));
		assertEquals("off", a.mCamera.getParameters().get("flash-mode"));
		assertEquals("daylight", a.mCamera.getParameters().get("whitebalance"));

		// btn00 is clicked first, and btn01 then must set flash mode on.
		a.mFlash.btn00.performClick();
		a.mFlash.btn01.performClick();
		assertEquals("on", a.mCamera.getParameters().get("flash-mode"));
	}

	@Test
	public void paramsPanelSeekZoomAndResetReachTheCameraAndSurviveARestart() {
		mParams.set("zoom-supported", "true");
		mParams.set("max-zoom", "10");
		mParams.set("zoom", "0");
		mParams.set("min-exposure-compensation", "-6"); // indexes of a third of a stop each
		mParams.set("max-exposure-compensation", "6");
		mParams.set("exposure-compensation-step", "0.333333");
		ActivityController<GPhotoMain> c = start(new Intent());
		GPhotoMain a = c.get();
		a.findViewById(R.id.btn02).performClick();
		assertTrue(a.mSelector.isShown());
		for (int i = 0; i < 3; i++) {
			// Three volume-up presses step zoom from 0 to 3; the label shows one more, "4 X".
			a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		}
		assertEquals("3", a.mCamera.getParameters().get("zoom"));
		assertEquals("4 X", ((TextView) a.findViewById(R.id.main_params_zoom_text)).getText().toString());

		a.findViewById(R.id.main_params_check_box).performClick();
		exposureButton(a).performClick();
		((SeekBar) a.findViewById(R.id.main_params_seek_bar)).setProgress(10);
		// Progress 10 lands on compensation index 4, so progress counts from the minimum -6 (10 -
		// 6 = 4).
		assertEquals("4", a.mCamera.getParameters().get("exposure-compensation"));
		c.pause();
		mParams.set("exposure-compensation", "0");
		c = restart(c);
		a = c.get();
		assertEquals("4", a.mCamera.getParameters().get("exposure-compensation"));

		a.findViewById(R.id.btn02).performClick();
		a.findViewById(R.id.main_params_check_box).performClick();
		// Reset asks for confirmation; accepting it sets compensation back to 0, which also
		// survives a restart.
		a.findViewById(R.id.main_params_reset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("0", a.mCamera.getParameters().get("exposure-compensation"));
		a = restart(c.pause()).get();
		assertEquals("0", a.mCamera.getParameters().get("exposure-compensation"));
	}

	@Test
	public void paramsPanelOpensAParameterWhoseCurrentValueIsNotListed() {
		mParams.set("auto-exposure-values", "frame-average,center-weighted,spot-metering");
		// The current value matrix is not among the listed values, yet the bar must still open, at
		// progress 0.
		mParams.set("auto-exposure", "matrix");
		GPhotoMain a = start(new Intent()).get();
		a.findViewById(R.id.btn02).performClick();
		a.findViewById(R.id.main_params_check_box).performClick();
		exposureButton(a).performClick();
		SeekBar bar = (SeekBar) a.findViewById(R.id.main_params_seek_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(0, bar.getProgress());
	}

	@Test
	@Config(qualifiers = "w320dp-h533dp-hdpi") // 480 x 800 pixels
	public void previewSizeNearestTheScreenIsValid() {
		mParams.set("preview-size-values", "480x320,800x480,1280x720");
		CameraParamExt ext = new CameraParamExt(Robolectric.buildActivity(Activity.class).setup().get());
		ext.setParams(mParams);
		// Of the three sizes, 800 x 480 equals the 480 x 800 screen turned sideways.
		assertEquals(new Point(800, 480), ext.getValidPreviewSize());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void menuItemKeepsItsLabelWhenAnotherItemIsMade() {
		// With native graphics the bitmaps hold real pixels, so making a second item must leave
		// the first one's drawn label unchanged.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		OptionItem item = new OptionItem(a);
		item.setText("Daylight");
		item.setImage(R.drawable.icon);
		item.layout(0, 0, 100, 70);
		Bitmap drawn = Bitmap.createBitmap(100, 70, Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(drawn));
		new OptionItem(a);
		Bitmap again = Bitmap.createBitmap(100, 70, Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(again));
		assertTrue(drawn.sameAs(again));
	}

	private static View exposureButton(GPhotoMain a) {
		ViewGroup group = (ViewGroup) a.findViewById(R.id.main_params_selector_group);
		// Walks the selector's children until one has a CameraParam tag of exposure type; the loop
		// has no end test, so if no such button exists it ends in an exception.
		for (int i = 0;; i++) {
			if (((CameraParam) group.getChildAt(i).getTag()).type == CameraParam.ParamType.exposure) {
				return group.getChildAt(i);
			}
		}
	}

	/** The spinner or on/off image of the setting of this type. */
	private static View setting(View v, AbsSetting.Settings type) {
		// A match is a spinner whose ParamsAdapter setting has this type, or a CheckImage whose
		// ParamsItem tag does; otherwise the children are searched depth first.
		if (v instanceof Spinner && ((Spinner) v).getAdapter() != null && ((ParamsAdapter) ((Spinner) v).getAdapter()).getArraySetting().type == type
				|| v instanceof CheckImage && v.getTag() instanceof ParamsItem && ((ParamsItem) v.getTag()).setting.type == type) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = setting(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void settingsAndShootModeAreSavedAndPutOnTheCamera() {
		mParams.set("whitebalance-values", "auto,daylight,shade");
		mParams.set("picture-size-values", "2048x1536,1280x960,1600x1200");
		ActivityController<GPhotoMain> c = start(new Intent());
		GPhotoMain a = c.get();
		a.findViewById(R.id.btn01).performClick();
		idle();
		View root = a.findViewById(R.id.camera_setting_holder);
		((Spinner) setting(root, AbsSetting.Settings.whilte_balance)).setSelection(1);
		((Spinner) setting(root, AbsSetting.Settings.pictrue_size)).setSelection(0);
		setting(root, AbsSetting.Settings.sound).performClick();
		idle();
		assertEquals("daylight", a.mCamera.getParameters().get("whitebalance"));
		// Spinner index 0 must give 1280 x 960, not the first reported 2048 x 1536, and the
		// preview keeps running after the change.
		Camera.Size size = a.mCamera.getParameters().getPictureSize();
		assertEquals("1280x960", size.width + "x" + size.height);
		assertTrue(shadowOf(a.mCamera).isPreviewing());
		// Settings are stored under CameraSetting's class name, keyed by setting name plus
		// _curr_index; the one sound click stores false.
		SharedPreferences pref = a.getSharedPreferences(CameraSetting.class.getName(), 0);
		assertEquals(1, pref.getInt("whilte_balance_curr_index", -1));
		assertEquals(0, pref.getInt("pictrue_size_curr_index", -1));
		assertFalse(pref.getBoolean("sound_curr_index", true));

		a.findViewById(R.id.btn03).performClick();
		assertTrue(a.mShootModeSelecter.isShowing());
		GridView grid = (GridView) a.findViewById(R.id.main_shoot_mode_grid);
		// Clicks the fifth shoot mode, Timer; the selector closes and the choice survives a
		// restart.
		grid.performItemClick(null, 4, 4);
		assertFalse(a.mShootModeSelecter.isShowing());
		assertEquals("Timer", latestToast());
		c.pause();
		mParams.set("whitebalance", "auto");
		a = restart(c).get();
		assertEquals(ShootModeSelecter.ShootMode.Timer, a.mShootMode);
		assertEquals("daylight", a.mCamera.getParameters().get("whitebalance"));
		size = a.mCamera.getParameters().getPictureSize();
		assertEquals("1280x960", size.width + "x" + size.height);
	}

	@Test
	public void preferencesGetTheirExtrasAndTheChoicesComeBackAndPhotoWallOpens() {
		mParams.set("iso-values", "auto,100,400");
		mParams.set("iso", "auto");
		mParams.set("meter-mode-values", "meter-average,meter-center");
		mParams.set("picture-size-values", "2048x1536,1280x960,1600x1200");
		ActivityController<GPhotoMain> c = start(new Intent());
		GPhotoMain a = c.get();
		a.findViewById(R.id.btn04).performClick();
		Intent prefs = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(GPreferences.class.getName(), prefs.getComponent().getClassName());
		// Sizes arrive sorted ascending as "w x h", and index "1" is the current 1600 x 1200, both
		// for photos and for tilt-shift.
		assertEquals("[1280 x 960, 1600 x 1200, 2048 x 1536]", Arrays.toString(prefs.getStringArrayExtra("list_photosize")));
		assertEquals("1", prefs.getStringExtra("mSetting_list_photosize_Index"));
		assertEquals("1", prefs.getStringExtra("mSetting_list_tiltshiftpicsize_Index"));
		assertEquals("[auto, 100, 400]", Arrays.toString(prefs.getStringArrayExtra("list_iso")));
		assertEquals("auto", prefs.getStringExtra("mCurrParamIso"));
		assertEquals("/sdcard/Camera360", prefs.getStringExtra("curr_savepath"));
		// Building the preferences screen with this intent stores the tilt-shift index "1" it was
		// given.
		Robolectric.buildActivity(GPreferences.class, prefs).setup();
		SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(a);
		assertEquals("1", stored.getString("list_tiltshiftpicsize", null));

		// Simulates the user's picks: ISO 400, centre metering, size index 2 (2048 x 1536) and
		// tilt-shift index 0 (1280 x 960); delivering the result must apply them.
		stored.edit().putString("list_iso", "400").putString("list_meter", "meter-center").putString("list_photosize", "2")
				.putString("list_tiltshiftpicsize", "0").commit();
		c.pause();
		shadowOf(a).receiveResult(prefs, 0, null);
		c.resume();
		assertEquals("400", a.mCamera.getParameters().get("iso"));
		Camera.Size size = a.mCamera.getParameters().getPictureSize();
		assertEquals("2048x1536", size.width + "x" + size.height);
		// the settings tabs keep ISO and meter; tilt-shift shoots at its own size
		mParams.set("iso", "auto");
		mParams.set("meter-mode", "meter-average");
		a = restart(c.pause()).get();
		assertEquals("400", a.mCamera.getParameters().get("iso"));
		assertEquals("meter-center", a.mCamera.getParameters().get("meter-mode"));
		((TabHost) a.findViewById(R.id.tabhost)).setCurrentTab(2);
		// The third tab is shown before the ISO spinner is looked up; position 2 is 400 in
		// auto,100,400.
		assertEquals(2, ((Spinner) setting(a.findViewById(R.id.camera_setting_holder), AbsSetting.Settings.iso)).getSelectedItemPosition());
		// Mode 04 is tilt-shift, which must shoot at its own stored size, index 0, 1280 x 960.
		a.findViewById(R.id.camera_mode_item_04).performClick();
		idle();
		size = a.mCamera.getParameters().getPictureSize();
		assertEquals("1280x960", size.width + "x" + size.height);

		a.findViewById(R.id.btn_photo_wall).performClick();
		// The photo wall button must open SandBoxFiveActivity.
		assertEquals(SandBoxFiveActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
