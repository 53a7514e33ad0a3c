/*
 * Drives the main camera screen end to end under Robolectric, with a shadow camera and a fake SD
 * card. setUp resets storage, folders and preferences before each test. start builds the activity
 * and emits a surface change; shoot presses the shutter and waits through waitFor, which
 * alternately idles the main looper and sleeps so that background savers can finish. The tests
 * then check the saved files, sorted by jpgs, for count, size, EXIF data and folder across normal,
 * effect, scene, timer, anti-shake, burst and grid shots.
 */
package mineRio.Android.Camera360Memento;

import static mineRio.Android.Camera360Memento.TestFiles.delete;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import mineRio.Android.Camera360Memento.Layouts.CameraSetting;
import mineRio.Android.Camera360Memento.Tools.FileTool;
import mineRio.Android.Camera360Memento.sharelook.Sandbox.SandBoxSql;
import mineRio.Android.GPhoto.GPhotoJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import host.ShadowPhoneCamera;

@RunWith(RobolectricTestRunner.class)
public class ShutterTest {
	/**
	 * Default save folder the tests read back; setUp clears it so each test starts with no
	 * pictures.
	 */
	private static final File ROOT = new File("/sdcard/Camera360");
	/**
	 * The app's main preferences, kept so that tests can change the mode or the manual save path
	 * after start.
	 */
	private SharedPreferences mMain;

	@Before
	public void setUp() throws Exception {
		// External storage is pointed at /sdcard and marked mounted, so the app sees a writable
		// card.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Block counts for /sdcard are 10000 total, 2000 free and 2000 available, which leaves
		// room to save; one test later sets free to 0 to force the no-space path.
		ShadowStatFs.registerStats("/sdcard", 10000, 2000, 2000);
		// Folders left by an earlier test are removed, because jpgs counts every .jpg file in
		// them.
		delete(ROOT);
		delete(new File("/sdcard/Own"));
		delete(new File("/sdcard/DCIM"));
		// The preview size list is set to 64x48 through a camera opened and released here, so the
		// app is expected to find only that size when it opens the camera.
		Camera camera = Camera.open();
		camera.getParameters().set("preview-size-values", "64x48");
		camera.release();
		// A 64x48 JPEG is written and its path is put in the ShadowPhoneCamera.JPEG property; the
		// normal-shot test later reads back 64 as the saved width.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File("/sdcard/shot.jpg"));
		System.setProperty(ShadowPhoneCamera.JPEG, "/sdcard/shot.jpg");
		Context app = RuntimeEnvironment.getApplication();
		// Auto-save in normal mode is turned on, so the normal-shot test expects a saved file
		// directly after the shot.
		app.getSharedPreferences(CameraSetting.class.getName(), 0).edit().putBoolean("auto_save_pic_in_normal_curr_index", true).commit();
		mMain = app.getSharedPreferences("GPhoto_PREF", 0);
		// Mode 4 is the starting mode for most tests; the scene test overrides it with 1.
		mMain.edit().putInt("camera_mode", 4).commit();
	}

	/**
	 * Builds the main activity from a MAIN intent, then emits an 800x480 surface change on the
	 * preview SurfaceView so the preview can begin. The final idle runs whatever that change
	 * posted.
	 */
	private static GPhotoMain start() {
		GPhotoMain a = Robolectric.buildActivity(GPhotoMain.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		shadowOf((SurfaceView) a.findViewById(R.id.SurfaceViewPreview)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565, 800, 480);
		idle();
		return a;
	}

	/** Runs what the main thread was handed, the clock moving on a little. */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/**
	 * Polls up to 1500 times, about 30 s of real sleep, idling the main looper each round so that
	 * posts from worker threads run. The closing assert fails the test if done never became true.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1500 && !done.call(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/** A press of the shutter, then the wait until the picture is saved (or the review is up). */
	private static void shoot(final GPhotoMain a) throws Exception {
		a.findViewById(R.id.btn_center).performClick();
		// Waiting ends when the picture flag drops or the review layout shows; effect modes stop
		// at the review with the flag still set.
		waitFor(() -> !a.getIsTakePicture() || a.findViewById(R.id.layout_taking_pic).isShown());
	}

	private static String[] jpgs(File dir) {
		// A missing folder makes list return null, which becomes an empty array so callers count
		// zero.
		String[] names = dir.list((d, n) -> n.endsWith(".jpg"));
		names = names == null ? new String[0] : names;
		// The leading digits are parsed as a long, so 1234_org.jpg sorts under 1234. Equal numbers
		// fall back to text order, where '.' comes before '_', so 1234.jpg comes before
		// 1234_org.jpg.
		Arrays.sort(names, Comparator.comparing((String n) -> Long.parseLong(n.replaceAll("\\D.*", ""))).thenComparing(n -> n)); // by time
		return names;
	}

	private static String toast() {
		// For toasts built with the app's own view, the text sits in toast_text inside that view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	@Test
	public void normalShotIsSavedAsTakenWhereTheSettingsSayWithItsExif() throws Exception {
		// The orientation sensor is added before start, so the activity finds it when it registers
		// its listeners.
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		GPhotoMain a = start();
		// A known last GPS fix is planted so the saved EXIF data can be checked against it.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-33.8675);
		here.setLongitude(151.207);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// the phone is turned upright: the buttons turn, and the picture is marked as upright
		a.findViewById(R.id.btn_center).draw(new Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
		// One second of looper time passes on each side of the sensor event, so timed work posted
		// around it runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Orientation values are azimuth, pitch and roll; a pitch of 90 is the upright pose
		// expected to be written as ORIENTATION_ROTATE_90.
		sense(a, Sensor.TYPE_ORIENTATION, 0, 90, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		shoot(a);
		String[] saved = jpgs(ROOT);
		// Exactly one file means the normal shot saved only the picture, with no original copy
		// beside it.
		assertEquals(1, saved.length);
		ExifInterface exif = new ExifInterface(new File(ROOT, saved[0]).getPath());
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		float[] latLon = new float[2];
		assertTrue(exif.getLatLong(latLon));
		assertEquals(151.207, latLon[1], 1e-4);
		// A width of 64 shows the picture was saved at the size the camera delivered.
		assertEquals(64, ImageIO.read(new File(ROOT, saved[0])).getWidth());
		// Side effects of the shot: the shutter sound is left on, the camera parameters carry JPEG
		// quality 95, and the phone vibrates for 100 ms.
		assertTrue(shadowOf(a.mCamera).isShutterSoundEnabled());
		assertEquals(95, a.mCamera.getParameters().getJpegQuality());
		assertEquals(100, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The photo wall database gets one row per saved shot.
		assertEquals(1, new SandBoxSql(a).getCount());

		// no location without the setting; a tap on the preview shoots only with touch taking; the custom folder
		a.mSetting.gpsInfo.currValue = false;
		// Touch taking is still off, so a tap on the preview must not start a shot.
		a.findViewById(R.id.SurfaceViewPreview).performClick();
		assertFalse(a.getIsTakePicture());
		a.mSetting.touchTaking.currValue = true;
		// list_savepath 6 makes the app save to manual_pic_save_path, which is set to /sdcard/Own/
		// in the main preferences.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString("list_savepath", "6").commit();
		mMain.edit().putString("manual_pic_save_path", "/sdcard/Own/").commit();
		a.findViewById(R.id.SurfaceViewPreview).performClick();
		// The touch shot lands in the custom folder: ROOT still holds one file, and Own gets one
		// file without GPS tags because the GPS setting is off.
		waitFor(() -> !a.getIsTakePicture());
		assertEquals(1, jpgs(ROOT).length);
		saved = jpgs(new File("/sdcard/Own"));
		assertEquals(1, saved.length);
		assertFalse(new ExifInterface("/sdcard/Own/" + saved[0]).getLatLong(latLon));
		// the camera key; a folder of the list
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString("list_savepath", "0").commit();
		// A camera key-down event also shoots; with list_savepath 0 the picture goes to
		// DCIM/Camera.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		waitFor(() -> !a.getIsTakePicture());
		assertEquals(1, jpgs(new File("/sdcard/DCIM/Camera")).length);
		// no room left: the save is refused, and the photo wall gets no record
		ShadowStatFs.registerStats("/sdcard", 10000, 0, 0);
		// Rows are counted just before the shot, so the check afterwards is independent of the
		// earlier shots.
		int records = new SandBoxSql(a).getCount();
		shoot(a);
		assertEquals(a.getString(R.string.tips_sdcardnosize), ShadowToast.getTextOfLatestToast());
		assertEquals(1, jpgs(new File("/sdcard/DCIM/Camera")).length);
		assertEquals(records, new SandBoxSql(a).getCount());
	}

	@Test
	public void effectWaysShowTheReviewAndMakeTheProjectsOfTheirPictures() throws Exception {
		GPhotoMain a = start();
		View review = a.findViewById(R.id.layout_taking_pic);
		// Four effect mode items; each shot is expected to stop at the review with a preview image
		// before anything is saved.
		int[] modes = { R.id.camera_mode_item_00, R.id.camera_mode_item_02, R.id.camera_mode_item_04, R.id.camera_mode_item_05 };
		for (int i = 0; i < modes.length; i++) {
			a.findViewById(modes[i]).performClick();
			idle();
			shoot(a);
			assertTrue(review.isShown());
			assertTrue(a.getIsTakePicture());
			assertNotNull(((ImageView) a.findViewById(R.id.ImagePreview)).getDrawable());
			if (i == 2) { // cancel drops it; the next is kept
				((ViewGroup) a.findViewById(R.id.save_pic).getParent()).getChildAt(1).performClick();
				// Cancel clears both the flag and the review and saves nothing; the loop then
				// shoots again for the save below.
				assertFalse(a.getIsTakePicture() || review.isShown());
				shoot(a);
			}
			if (i == 3) { // the auto-save countdown
				// An auto-save index of 1 starts a countdown on the review, so the next shot saves
				// by itself without a press of save.
				a.mSetting.autoSave.currentIndex = 1;
				((ViewGroup) a.findViewById(R.id.save_pic).getParent()).getChildAt(1).performClick();
				shoot(a);
				waitFor(() -> !a.getIsTakePicture());
			} else {
				a.findViewById(R.id.save_pic).performClick();
				waitFor(() -> !a.getIsTakePicture());
			}
			assertFalse(review.isShown());
			a.mSetting.saveOrgPic.currValue = false; // only the first keeps its original
		}
		// GPhotoService's worker turns the projects into pictures; once started it runs till the JVM ends and would take the
		// projects of the service's own test, so the projects are run here as it runs them (unless a live worker took them)
		waitFor(() -> {
			// Each .gpj project in the temp folder is run through the engine and then deleted, so
			// a later poll does not run it again. The wait ends once ROOT holds five pictures.
			for (File p : new File(FileTool.TEMP_DATA).listFiles((d, n) -> n.endsWith(".gpj"))) {
				new GPhotoJNI().RunProject(p.getPath(), 0);
				p.delete();
			}
			// Five pictures: four effect shots plus the original that only the first shot keeps.
			return jpgs(ROOT).length == 5;
		});
		String[] saved = jpgs(ROOT); // the first, its original, the other three
		// The original shares its picture's number and sorts right after it, because jpgs orders
		// by number and then by name.
		assertEquals(saved[0].replace(".jpg", "_org.jpg"), saved[1]);
		assertFalse(saved[2].contains("_org") || saved[3].contains("_org") || saved[4].contains("_org"));
		// Four wall rows: the original copy gets no row of its own, and the cancelled shot gets
		// none at all.
		assertEquals(4, new SandBoxSql(a).getCount());
	}

	@Test
	public void sceneShowsItsPreviewAndSavesTheComposite() throws Exception {
		File png = new File("/sdcard/t.png");
		// A transparent 30x20 PNG is the scene template; the saved composite must take its width.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
		// Mode 1, together with a template path and type=0 parameters, selects the scene at start.
		mMain.edit().putInt("camera_mode", 1).putString("template_png", png.getPath()).putString("template_params", "type=0").commit();
		final GPhotoMain a = start();
		System.gc(); // an earlier screen's template, once finalized, must leave the engine's scene data in place
		System.runFinalization();
		// The template loads off the main thread; the preview frame is fed only after loading has
		// finished.
		waitFor(() -> a.mSceneTemplate.mIsLoaded);
		// One NV21 frame for the 64x48 preview: a full luma plane plus a half-size interleaved
		// chroma plane, 64*48*3/2 = 4608 bytes.
		byte[] nv21 = new byte[64 * 48 * 3 / 2];
		// The value 128 in every byte gives flat grey with neutral chroma.
		Arrays.fill(nv21, (byte) 128);
		shadowOf(a.mCamera).invokePreviewCallback(nv21);
		// The preview image layout appears once the frame has been processed.
		waitFor(() -> a.findViewById(R.id.LayoutImageView).isShown());
		shoot(a);
		String[] saved = jpgs(ROOT);
		assertEquals(1, saved.length);
		// The saved composite has the template's width of 30, not the camera's 64.
		assertEquals(30, ImageIO.read(new File(ROOT, saved[0])).getWidth());
	}

	@Test
	public void timerAntiShakeAndBurstShoot() throws Exception {
		final GPhotoMain a = start();
		GridView modes = (GridView) a.findViewById(R.id.main_shoot_mode_grid);
		modes.performItemClick(null, 4, 4); // Timer: its menu opens; 5 s
		// mMenuViews[6] is the timer's menu; its option with tag 1 is expected to set the 5 s
		// delay that the timings below check.
		a.mMenuViews[6].findViewWithTag(1).performClick();
		idle();
		a.findViewById(R.id.btn_center).performClick();
		// Four seconds in, nothing is saved yet, the toast has counted down to 1, and the timer
		// sound has played.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, jpgs(ROOT).length);
		assertEquals("1", toast());
		assertTrue(shadowOf(a.mSoundPool).wasResourcePlayed(R.raw.timer));
		// The fifth second fires the shot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> !a.getIsTakePicture());
		assertEquals(1, jpgs(ROOT).length);

		modes.performItemClick(null, 2, 2); // AntiShake: still for 1 s, moving less than 0.5
		// The accelerometer is added after start; anti-shake is expected to look for it when the
		// shutter is pressed.
		shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		a.findViewById(R.id.btn_center).performClick();
		assertEquals(a.getString(R.string.tips_StartStabilityTake), toast());
		// The x reading steps by 1, then 0.2, then 0.1, at 600 ms intervals. The first step
		// exceeds the 0.5 limit and the later ones stay under it, so the shot is expected only
		// once stillness has lasted long enough.
		sense(a, Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		sense(a, Sensor.TYPE_ACCELEROMETER, 1, 0, 9.8f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		sense(a, Sensor.TYPE_ACCELEROMETER, 1.2f, 0, 9.8f);
		// At 1.2 the app is still waiting for steadiness: the flag is set but nothing is saved
		// yet.
		assertTrue(a.getIsTakePicture());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		sense(a, Sensor.TYPE_ACCELEROMETER, 1.1f, 0, 9.8f);
		waitFor(() -> !a.getIsTakePicture());
		assertEquals(2, jpgs(ROOT).length);

		modes.performItemClick(null, 6, 6); // Burst: shots until the next press
		a.findViewById(R.id.btn_center).performClick();
		assertEquals(a.getString(R.string.brust_mode_click_on), toast());
		// Burst keeps saving while it is on; at least five files are expected before the second
		// press.
		waitFor(() -> jpgs(ROOT).length >= 5);
		a.findViewById(R.id.btn_center).performClick();
		assertEquals(a.getString(R.string.brust_mode_click_off), toast());
		waitFor(() -> !a.getIsTakePicture());
		// Count taken after stopping; after 300 ms and another idle, no further file may appear.
		int shots = jpgs(ROOT).length;
		Thread.sleep(300);
		idle();
		assertEquals(shots, jpgs(ROOT).length);
	}

	@Test
	public void gridsSaveOnePictureOnceTheirCountIsFull() throws Exception {
		GPhotoMain a = start();
		GridView modes = (GridView) a.findViewById(R.id.main_shoot_mode_grid);
		// Each row gives the mode's grid position, the number of shots it needs, and the saved
		// width and height. With 64x48 shots, two side by side make 128x48, two stacked make 64x96
		// and four in a square make 128x96.
		int[][] grids = { { 1, 2, 128, 48 }, { 7, 2, 64, 96 }, { 3, 4, 128, 96 }, { 5, 4, 128, 96 } }; // Grids2, MultiC, Grid4A, Grid4B
		for (int i = 0; i < grids.length; i++) {
			modes.performItemClick(null, grids[i][0], grids[i][0]);
			// Before the last shot, each press shows the shots still left as a toast, counting
			// down to 1.
			for (int n = grids[i][1] - 1; n > 0; n--) {
				shoot(a);
				assertEquals("" + n, toast());
				// Each earlier grid saved one picture, so the count stays at i until this grid is
				// full.
				assertEquals(i, jpgs(ROOT).length);
			}
			shoot(a);
			String[] saved = jpgs(ROOT);
			// The newest file, last in jpgs order, is this grid's composite.
			BufferedImage grid = ImageIO.read(new File(ROOT, saved[saved.length - 1]));
			assertEquals(grids[i][2] + "x" + grids[i][3], grid.getWidth() + "x" + grid.getHeight());
		}
	}

	/**
	 * Sends one event, from a fresh sensor of the given type, to every listener the shadow sensor
	 * manager holds.
	 */
	private static void sense(GPhotoMain a, int type, float... values) {
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(type), values).build());
	}
}
