/*
 * Exercises the photo save pipeline under Robolectric, with external storage at /sdcard. Each
 * ImgProcessThread job goes through run(), which starts and joins the thread and then idles the
 * main looper, so the messages the job posted land in the shared msgs list via recorder(). Source
 * pictures are solid-colour JPEGs from jpeg(). Results are checked by reading files back with
 * ImageIO and ExifInterface, and through the media-scan broadcasts and toasts recorded by the
 * shadows. GPhotoService is driven through project files in the temp folder, and MultShootData,
 * GSceneTemplate and FileTool.saveImage are checked by the sizes of the images they produce.
 */
package mineRio.Android.Camera360Memento;

import static mineRio.Android.Camera360Memento.TestFiles.delete;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import mineRio.Android.Camera360Memento.Bean.MultShootData;
import mineRio.Android.Camera360Memento.ShootModeSelecter.ShootMode;
import mineRio.Android.Camera360Memento.Tools.FileTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SavePipelineTest {
	/**
	 * Folder where project files wait for GPhotoService; serviceTurnsProjectsIntoPhotos lists it
	 * to see which projects are left after each pass.
	 */
	private static final String TEMP = "/sdcard/Camera360/TempData/";
	private static final String DCIM = "/sdcard/DCIM/";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shared by every run() call and cleared at its start, so a list that run() returned must be
	 * read before the next run().
	 */
	private final List<Message> msgs = new ArrayList<Message>();

	@Before
	public void sdcard() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		delete(new File("/sdcard/Camera360"));
		delete(new File(DCIM));
		new File(DCIM).mkdirs();
	}

	@Test
	public void serviceTurnsProjectsIntoPhotos() throws Exception {
		String a = DCIM + "a.jpg", b = DCIM + "b.jpg";
		// Longitude is passed before latitude here, while ExifInterface.getLatLong later returns
		// latitude first and then longitude.
		makeProject(a, 1, 151.207, -33.8675);
		File[] made = new File(TEMP).listFiles();
		// Only a's project is in the folder at this point, so made[0] is it; with the .do1 suffix
		// it counts as tried once and is expected to wait for the second pass.
		made[0].renameTo(new File(made[0].getPath() + ".do1"));
		makeProject(b, 0, 0, 0);
		// bad.gpj holds three bytes that are not a project, old.gpj.do1.do2 is a project already
		// tried twice, and b_org.jpg sits next to b so that its scan broadcast can be checked too.
		Files.write(Paths.get(TEMP + "bad.gpj"), new byte[] { 1, 2, 3 });
		Files.write(Paths.get(TEMP + "old.gpj.do1.do2"), new byte[] { 1 });
		Files.write(Paths.get(DCIM + "b_org.jpg"), jpeg(8, 8, Color.RED));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		ServiceController<GPhotoService> service = Robolectric.buildService(GPhotoService.class).create().startCommand(0, 1);
		// The level extra in this broadcast is the value the worker's priority of 7 is checked
		// against below.
		app.sendBroadcast(new Intent(GPhotoService._GPhoto_Service_Action).putExtra(GPhotoService._GS_Thread_Level, 7));
		shadowOf(Looper.getMainLooper()).idle();

		// first pass: the new projects; the leftovers wait, under the "saving" notification
		waitFor(() -> shadowOf(nm).getNotification(0) != null);
		// The worker is found by its thread name among all live threads; the same reference is
		// joined at the end to show that it stops.
		Thread worker = null;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("GThread, mRunProjectThread"))
				worker = t;
		assertEquals(7, worker.getPriority());
		assertTrue(new File(b).exists());
		assertEquals(2, new File(TEMP).list().length);
		// second pass: the .do1 is retried, the .do2 set aside
		waitFor(() -> shadowOf(nm).getNotification(0) == null);
		// By the end, only the twice-tried project is left, renamed with a further .do3 suffix;
		// a's retried project and bad.gpj are both gone.
		assertArrayEquals(new String[] { "old.gpj.do1.do2.do3" }, new File(TEMP).list());
		ExifInterface exif = new ExifInterface(a);
		// direct 1 is expected to give a 90-degree orientation tag while the pixels stay 64 wide,
		// unlike FileTool.saveImage in the last test, which turns the pixels.
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		float[] latLong = new float[2];
		assertTrue(exif.getLatLong(latLong));
		assertEquals(-33.8675, latLong[0], 1e-4);
		assertEquals(151.207, latLong[1], 1e-4);
		assertEquals(64, ImageIO.read(new File(a)).getWidth());
		// b was made with 0,0 coordinates and is expected to carry no GPS position.
		assertFalse(new ExifInterface(b).getLatLong(latLong));
		List<String> scanned = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()))
				scanned.add(i.getData().getPath());
		// The worker decides the broadcast order, so the paths are sorted before they are
		// compared.
		scanned.sort(null);
		assertEquals(Arrays.asList(a, b, DCIM + "b_org.jpg"), scanned);

		service.destroy(); // the worker ends with its service
		// The worker is given up to 10 seconds to end after the service is destroyed.
		worker.join(10000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void imgProcessThreadActionsSendTheirMessages() throws Exception {
		byte[] shot = jpeg(64, 48, Color.RED);
		final List<Message> steadyMsgs = new ArrayList<Message>();
		// Runs alongside all the jobs below, with its own handler and list, and is joined only at
		// the end, where its countdown from 5 to 0 is checked.
		ImgProcessThread steady = new ImgProcessThread(app, recorder(steadyMsgs), null);
		steady.TakeWithDetectStability();
		steady.start();

		ImgProcessThread t = new ImgProcessThread(app, recorder(msgs), shot);
		t.SetSavePicAction(DCIM + "s.jpg", 1, 0, 0);
		ShadowStatFs.registerStats("/sdcard", 10000, 1000, 1000); // 4 MB free: refused
		run(t);
		assertFalse(new File(DCIM + "s.jpg").exists());
		assertEquals(app.getString(R.string.tips_sdcardnosize), ShadowToast.getTextOfLatestToast());
		t = new ImgProcessThread(app, recorder(msgs), shot);
		t.SetSavePicAction(DCIM + "s.jpg", 1, 0, 0);
		// 2000 free blocks, twice the refused amount, let the save through with no message; its
		// media-scan broadcast is the first one in this test, since the refused save sent none.
		ShadowStatFs.registerStats("/sdcard", 10000, 2000, 2000);
		assertTrue(run(t).isEmpty());
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(DCIM + "s.jpg").getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		assertEquals(DCIM + "s.jpg", shadowOf(app).getBroadcastIntents().get(0).getData().getPath());
		t = new ImgProcessThread(app, recorder(msgs), shot);
		t.SetSavePicAction(DCIM + "s.jpg/t.jpg", 1, 0, 0); // a file stands where its folder would be: the save fails
		run(t);
		assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());

		t = new ImgProcessThread(app, recorder(msgs), shot);
		t.SetMakeThumEffectPicAction(32, 24, "effect=dream");
		// Message 3 is expected to carry an ArrayList of two int arrays, each 32 x 24 = 768
		// pixels.
		assertPair(run(t), 32 * 24);
		t = new ImgProcessThread(app, recorder(msgs), shot);
		t.SetStartProcessPrevImageAction(32, 24, 8, 6, "effect=dream");
		assertPair(run(t), 32 * 24);
		t = new ImgProcessThread(app, recorder(msgs), null); // works on the preview the last thread left
		t.SetProcessPrevImageAction(0, "effect=sketch");
		List<Message> m = run(t);
		assertEquals(3, m.get(0).what);
		assertEquals(32 * 24, ((int[]) m.get(0).obj).length);

		t = new ImgProcessThread(app, recorder(msgs), null);
		t.SetSaveBitmapAction(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), DCIM + "bmp.jpg");
		run(t);
		assertEquals(20, ImageIO.read(new File(DCIM + "bmp.jpg")).getWidth());
		t = new ImgProcessThread(app, recorder(msgs), null);
		// Reads back the 64-pixel-wide s.jpg saved earlier in this test, so this step depends on
		// that save having succeeded.
		t.SetIntentResultAction(DCIM + "s.jpg");
		m = run(t);
		assertEquals(6, m.get(0).what);
		assertEquals(64, ((Bitmap) m.get(0).obj).getWidth());
		t = new ImgProcessThread(app, recorder(msgs), null);
		t.SetAutoSaveAction(1);
		// An auto-save of 1 is expected to count down with arg1 values 1 and then 0.
		assertEquals(Arrays.asList(1, 0), countdown(run(t)));

		steady.join();
		// Idles again so that the steady thread's last posted messages reach steadyMsgs after the
		// thread has ended.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(5, 4, 3, 2, 1, 0), countdown(steadyMsgs));
	}

	@Test
	public void multiShotJoinsTheShotsInAGrid() throws Exception {
		MultShootData grid = new MultShootData();
		// With room for 2 shots, one added shot leaves 1 remaining.
		grid.setMaxShootCount(2);
		grid.addData(jpeg(40, 30, Color.RED), 0);
		assertEquals(1, grid.getRemainCount());
		assertFalse(grid.ShootCountIsFull());
		grid.addData(jpeg(40, 30, Color.BLUE), 0);
		assertTrue(grid.ShootCountIsFull());
		// Grids2 lays the two 40 x 30 shots side by side into 80 x 30: red on the left, sampled at
		// x 10, and blue on the right, sampled at x 70.
		BufferedImage two = ImageIO.read(new ByteArrayInputStream(grid.makeGridImage(ShootMode.Grids2)));
		assertEquals(80, two.getWidth());
		assertEquals(30, two.getHeight());
		assertTrue(new Color(two.getRGB(10, 15)).getRed() > 200);
		assertTrue(new Color(two.getRGB(70, 15)).getBlue() > 200);
		assertTrue(new File(FileTool.TEMP_DATA + "/.tempmult.jpg").exists());
		// MultiC stacks the same two shots into one column, 40 wide and 2 x 30 = 60 high.
		BufferedImage column = ImageIO.read(new ByteArrayInputStream(grid.makeGridImage(ShootMode.MultiC)));
		assertEquals(40, column.getWidth());
		assertEquals(60, column.getHeight());

		// Clear empties the shots so that the same object can take a new maximum count.
		grid.Clear();
		grid.setMaxShootCount(4);
		for (int i = 0; i < 4; i++)
			grid.addData(jpeg(40, 30, Color.GREEN), 1); // upright shots are turned
		BufferedImage four = ImageIO.read(new ByteArrayInputStream(grid.makeGridImage(ShootMode.Grid4A)));
		// Each turned shot is 30 x 40, so the 2 x 2 Grid4A grid comes to 60 x 80.
		assertEquals(60, four.getWidth());
		assertEquals(80, four.getHeight());
	}

	@Test
	public void sceneTemplateLoadsAndDrivesTheSceneImages() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final GSceneTemplate tpl = new GSceneTemplate(activity);
		// The Template folder was wiped in sdcard(), so this path does not exist; the loaded
		// template is then expected to be test_template.png in the app's data folder, with its own
		// parameters and a width of 640.
		tpl.LoadTemplate("/sdcard/Camera360/Template/none.png", "type=1");
		waitFor(() -> tpl.mIsLoaded);
		assertEquals(activity.getApplicationInfo().dataDir + "/test_template.png", tpl.mTemplateFile);
		assertTrue(tpl.mTemplateParam.startsWith("type=0;cutscale=50:36"));
		assertEquals(640, tpl.mOrgWidth);

		String own = DCIM + "t.png";
		ImageIO.write(new BufferedImage(800, 400, BufferedImage.TYPE_INT_ARGB), "png", new File(own));
		tpl.LoadTemplate(own, "type=1");
		waitFor(() -> tpl.mIsLoaded);
		assertEquals(800, tpl.mOrgWidth);
		// An 800 x 400 template gives a 300 x 150 preview, the same 2:1 shape, with one blend int
		// per preview pixel.
		assertEquals(300, tpl.mPrevWidth);
		assertEquals(150, tpl.mPrevHeight);
		assertEquals(300 * 150, tpl.mScenePrevBlendData.length);

		// NV21 holds w*h luma bytes plus half as many chroma bytes, so 64*48*3/2 = 4608; filling
		// every byte with 128 gives a flat grey frame.
		byte[] nv21 = new byte[64 * 48 * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		ImgProcessThread t = new ImgProcessThread(activity, recorder(msgs), nv21);
		t.SetMakeScenePrevPicAction(tpl.mScenePrevBlendData, 64, 48, tpl.mTemplateParam);
		assertEquals(4, run(t).get(0).what);
		// The blend buffer is filled in place, so the result is read from the template's own
		// array.
		assertEquals(0xFF828282, tpl.mScenePrevBlendData[300 * 150 - 1]);

		t = new ImgProcessThread(activity, recorder(msgs), jpeg(64, 48, Color.RED));
		t.SetMakeScenePicAction(80, 40, tpl.mTemplateParam, DCIM + "scene.jpg");
		List<Message> m = run(t);
		assertEquals(5, m.get(0).what);
		// Message 5 carries the 80 x 40 = 3200 pixel result, and message 9 follows it once
		// scene.jpg has been written.
		assertEquals(80 * 40, ((int[]) m.get(0).obj).length);
		assertEquals(9, m.get(1).what);
		assertEquals(80, ImageIO.read(new File(DCIM + "scene.jpg")).getWidth());
	}

	@Test
	public void savedImageIsTurnedAndCarriesExif() throws Exception {
		String path = DCIM + "pre.jpg";
		// A 40 x 20 bitmap saved with direction 1 is read back 20 wide and tagged with normal
		// orientation, so the pixels themselves are turned.
		assertTrue(FileTool.saveImage(path, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 1));
		assertEquals(20, ImageIO.read(new File(path)).getWidth());
		assertEquals(ExifInterface.ORIENTATION_NORMAL, new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
	}

	/**
	 * Runs a make-effect job that is expected to post no message and to leave a project file in
	 * the temp folder for the service.
	 */
	private void makeProject(String saveFile, int direct, double lon, double lat) throws Exception {
		ImgProcessThread t = new ImgProcessThread(app, recorder(msgs), jpeg(64, 48, Color.RED));
		t.SetMakeEffectPicAction("effect=dream", saveFile, direct, lon, lat);
		assertTrue(run(t).isEmpty());
	}

	private static void assertPair(List<Message> m, int size) {
		assertEquals(3, m.get(0).what);
		ArrayList<?> pair = (ArrayList<?>) m.get(0).obj;
		assertEquals(size, ((int[]) pair.get(0)).length);
		assertEquals(size, ((int[]) pair.get(1)).length);
	}

	/**
	 * Asserts that every message is 7 and returns their arg1 values in arrival order.
	 */
	private static List<Integer> countdown(List<Message> m) {
		List<Integer> left = new ArrayList<Integer>();
		for (Message msg : m) {
			assertEquals(7, msg.what);
			left.add(msg.arg1);
		}
		return left;
	}

	private List<Message> run(Thread t) throws Exception {
		msgs.clear();
		t.start();
		t.join();
		// Idling after the join delivers whatever the thread posted to the main looper before the
		// list is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return msgs;
	}

	private static Handler recorder(final List<Message> into) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Looper recycles a message once handleMessage returns, so a copy is kept.
				into.add(Message.obtain(msg));
			}
		};
	}

	/**
	 * Polls up to 400 times at 100 ms, about 40 seconds, without running the main looper, so the
	 * condition has to be set by other threads; the final call fails the test if it never became
	 * true.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++)
			Thread.sleep(100);
		assertTrue(done.call());
	}

	/**
	 * Writes a solid w x h JPEG of one colour into memory, used as camera shot data.
	 */
	private static byte[] jpeg(int w, int h, Color c) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
