/*
 * Exercises the photo wall: the wall screen that pages saved projects five to a page, the viewer
 * it opens, delete and share from the viewer, the SQLite helpers and the page-loading thread. Each
 * test lays down its photos through record, which saves projects with millis starting at 1001,
 * then opens activities with Robolectric and polls with waitFor. waitFor idles the main looper and
 * sleeps so that background image loading can finish. The cell, cellImage, viewerImage and bitmap
 * helpers read the shown bitmaps back from the selected gallery page.
 */
package mineRio.Android.Camera360Memento.sharelook.Sandbox;

import static mineRio.Android.Camera360Memento.TestFiles.delete;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Share.ShareMain;
import mineRio.Android.Camera360Memento.Tools.SandBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoWallTest {
	private Context ctx;
	/**
	 * Default locale saved in setUp and restored after each test, because the share tests switch
	 * it.
	 */
	private Locale locale;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Projects left by earlier tests are removed, so counts start at zero.
		delete(new File("/sdcard/Camera360"));
		ctx = RuntimeEnvironment.getApplication();
		locale = Locale.getDefault();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	@Test
	public void wallShowsPagesOfFiveNewestFirstWithCountAndSharedMark() {
		// Seven photos with the seventh shared; in newest-first order the seventh lands in cell 1
		// of page one.
		record(7, 7);
		SandBoxFiveActivity wall = Robolectric.buildActivity(SandBoxFiveActivity.class).setup().get();
		Gallery gallery = wallGallery(wall);
		// The counter 1/2 shows seven photos split into pages of five and two.
		waitFor(() -> text(wall, R.id.sandboxpagetv).equals("1/2") && cellImage(gallery, 1) != null);
		assertEquals("Photo wall(7)", text(wall, R.id.gridmiddle));
		GridAdapter adapter = (GridAdapter) gallery.getAdapter();
		assertEquals(2, adapter.getCount());
		// Newest first, so the first project on page 0 has millis 1007.
		assertEquals(1007L, ((SandBox.PhotoProject) adapter.getImagemap().get(0).get(0)).getTokenMillis());
		assertEquals(View.VISIBLE, cell(gallery, 1).findViewById(R.id.shareimage).getVisibility());
		// Cell 2 holds 1006, which is not shared, so its mark is hidden.
		assertEquals(View.GONE, cell(gallery, 2).findViewById(R.id.shareimage).getVisibility());

		gallery.setSelection(1);
		// Selecting the second page loads it; 2/2 appears and its cells fill.
		waitFor(() -> text(wall, R.id.sandboxpagetv).equals("2/2") && cellImage(gallery, 2) != null);
		assertEquals(2, adapter.getImagemap().get(1).size());
		// Page two holds 1002 and then 1001, so its second entry is the oldest photo.
		assertEquals(1001L, ((SandBox.PhotoProject) adapter.getImagemap().get(1).get(1)).getTokenMillis());
		// Cell 3 of the last page has no photo and shows the no-image text.
		assertEquals("No image", ((TextView) cell(gallery, 3).findViewById(R.id.imageloadingtv)).getText().toString());

		wall.findViewById(R.id.returniv).performClick();
		assertTrue(wall.isFinishing());
	}

	@Test
	public void tapOpensTheViewerWhichPagesAndReturnsToTheWallAtItsPage() {
		// Seven photos, none of them shared.
		record(7, 0);
		SandBoxFiveActivity wall = Robolectric.buildActivity(SandBoxFiveActivity.class).setup().get();
		Gallery gallery = wallGallery(wall);
		waitFor(() -> text(wall, R.id.sandboxpagetv).equals("1/2"));
		gallery.setSelection(1);
		waitFor(() -> text(wall, R.id.sandboxpagetv).equals("2/2") && cellImage(gallery, 1) != null);

		((GridGallery) gallery).onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, 2, 0));
		// A tap at (2,2) hits the first cell of page two, photo 1002. The viewer gets allcount 7
		// and nowcount 6, the photo's 1-based place in newest-first order.
		Intent open = shadowOf(wall).getNextStartedActivityForResult().intent;
		assertEquals(BigActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(7, open.getIntExtra("allcount", -1));
		assertEquals(6, open.getIntExtra("nowcount", -1));

		BigActivity big = Robolectric.buildActivity(BigActivity.class, open).setup().get();
		ImageGallery viewer = (ImageGallery) ((ViewGroup) big.findViewById(R.id.middlelayout)).getChildAt(0);
		// The viewer opens at 0-based position 5, shown as 6/7.
		waitFor(() -> text(big, R.id.gridmiddle).equals("6/7") && viewer.getSelectedItemPosition() == 5);
		// Moving to position 4 shows 5/7 and photo 1003.
		viewer.setSelection(4);
		waitFor(() -> text(big, R.id.gridmiddle).equals("5/7") && viewerImage(viewer) != null);
		assertEquals(1003L, ((BigAdapter) viewer.getAdapter()).getArraypp().get(4).getTokenMillis());

		big.findViewById(R.id.returniv).performClick();
		assertTrue(big.isFinishing());
		// Photo 1003 is the fifth newest and so sits on the first page. The result carries
		// position 0, positioncount 2 and count 7, and once it is fed back the wall is expected on
		// 1/2 with page 0 selected.
		Intent back = shadowOf(big).getResultIntent();
		assertEquals(0, back.getIntExtra("position", -1));
		assertEquals(2, back.getIntExtra("positioncount", -1));
		assertEquals(7, back.getIntExtra("count", -1));
		shadowOf(wall).receiveResult(open, 0, back);
		waitFor(() -> text(wall, R.id.sandboxpagetv).equals("1/2") && gallery.getSelectedItemPosition() == 0);
		assertEquals("Photo wall(7)", text(wall, R.id.gridmiddle));
	}

	@Test
	public void deleteRemovesRowsAndFolderAndTheCountFollows() {
		// Three photos with the third shared; the viewer opens at 1/3 on photo 1003.
		record(3, 3);
		BigActivity big = openViewer(1, 3);
		// The bitmap shown before the delete, held so the test can check afterwards that the
		// delete worker left it usable.
		Bitmap shown = bitmap(viewerOf(big).getSelectedView());
		big.findViewById(R.id.deleteiv).performClick();
		// Confirming starts the delete. The looper is then stepped one task at a time until the
		// progress dialog is up, so the delete is under way before polling starts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Up to 250 polls of 20 ms wait for the row count to fall to 2 without idling the main
		// looper; 300 ms more pass before the bitmap is checked.
		for (int i = 0; i < 250 && new SandBoxSql(ctx).getCount() != 2; i++) {
			sleep(20);
		}
		sleep(300);
		assertFalse("a bitmap a view shows is recycled only on the main thread", shown.isRecycled());
		waitFor(() -> text(big, R.id.gridmiddle).equals("1/2") && viewerImage(viewerOf(big)) != null);

		assertEquals("Deleted", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
		assertEquals(2, new SandBoxSql(ctx).getCount());
		// Photo 1003 is gone along with its folder, and 1002 keeps its share.jpg.
		assertFalse(new File(SandBox.ROOT + 1003).exists());
		assertTrue(new File(SandBox.ROOT + 1002 + "/share.jpg").exists());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(SandBox.DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
		// The only share records belonged to 1003, so both share tables end up empty.
		assertEquals(0, android.database.DatabaseUtils.longForQuery(db, "select count(*) from sharedweb", null));
		assertEquals(0, android.database.DatabaseUtils.longForQuery(db, "select count(*) from shareinfo", null));
		db.close();
		// The viewer now starts at 1002, shown as 1/2.
		assertEquals(1002L, ((BigAdapter) viewerOf(big).getAdapter()).getArraypp().get(0).getTokenMillis());

		big.findViewById(R.id.returniv).performClick();
		// The result's count follows the delete.
		assertEquals(2, shadowOf(big).getResultIntent().getIntExtra("count", -1));
	}

	@Test
	public void viewerMarksOnlySharedPhotosAlsoInAReusedView() {
		record(2, 2);
		BigActivity big = openViewer(1, 2);
		BigAdapter adapter = (BigAdapter) viewerOf(big).getAdapter();
		// Waits until the second project has been loaded into the adapter's list.
		waitFor(() -> adapter.getArraypp().get(1) != null);
		// Position 0 is the shared 1002. Its view is then reused for 1001, which must hide the
		// mark carried over from the reuse.
		View item = adapter.getView(0, null, viewerOf(big));
		assertEquals(View.VISIBLE, item.findViewById(R.id.shareimage).getVisibility());
		assertEquals(View.GONE, adapter.getView(1, item, viewerOf(big)).findViewById(R.id.shareimage).getVisibility());
	}

	@Test
	public void shareOpensShareMainForChinaAndTheSendChooserElsewhere() {
		record(1, 1);
		// A custom share title, expected to become the subject of the send.
		ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
				.putString("edit_share_title", "My trip").commit();
		BigActivity big = openViewer(1, 1);

		// Outside China, sharing starts a chooser around ACTION_SEND, with the photo's share.jpg
		// as the stream.
		big.findViewById(R.id.shareiv).performClick();
		Intent chooser = shadowOf(big).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(new File(SandBox.ROOT + 1001 + "/share.jpg").getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("My trip", send.getStringExtra(Intent.EXTRA_SUBJECT));

		// Under the China locale, sharing opens ShareMain with the project, including its single
		// share record to site 1.
		Locale.setDefault(Locale.CHINA);
		big.findViewById(R.id.shareiv).performClick();
		Intent share = shadowOf(big).getNextStartedActivity();
		assertEquals(ShareMain.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getBooleanExtra("has_data", false));
		SandBox.PhotoProject pp = (SandBox.PhotoProject) share.getSerializableExtra("PhotoProject");
		assertEquals(1001L, pp.getTokenMillis());
		assertEquals(1, pp.getShareInfo().length);
		assertEquals(1, pp.getShareInfo()[0].getSharedWebs()[0].getNameId());
	}

	@Test
	public void emptyWallCountsNothing() {
		SandBoxFiveActivity wall = Robolectric.buildActivity(SandBoxFiveActivity.class).setup().get();
		// With no photos the count reads zero, and the database file still gets created.
		waitFor(() -> text(wall, R.id.gridmiddle).equals("Photo wall(0)"));
		assertEquals(0, wallGallery(wall).getAdapter().getCount());
		assertTrue(new File(SandBox.DB_PATH).exists());
	}

	@Test
	public void photoWhoseFileIsGoneShowsNoImageAndCannotBeShared() {
		record(2, 0);
		// The file for 1001 is deleted while its row stays in the database.
		assertTrue(new File(SandBox.ROOT + 1001 + "/share.jpg").delete());
		SandBoxFiveActivity wall = Robolectric.buildActivity(SandBoxFiveActivity.class).setup().get();
		Gallery gallery = wallGallery(wall);
		waitFor(() -> cellImage(gallery, 1) != null);
		// Photo 1001, the older one, is in cell 2; without its file the cell shows no image and no
		// spinner.
		assertEquals("No image", ((TextView) cell(gallery, 2).findViewById(R.id.imageloadingtv)).getText().toString());
		assertEquals(View.GONE, cell(gallery, 2).findViewById(R.id.ProgressBar).getVisibility());

		// The viewer opens at 2/2 on the photo whose file is missing.
		BigActivity big = Robolectric.buildActivity(BigActivity.class, viewerIntent(2, 2)).setup().get();
		waitFor(() -> text(big, R.id.gridmiddle).equals("2/2") && ((BigAdapter) viewerOf(big).getAdapter()).getArraypp().get(1) != null);
		Locale.setDefault(Locale.CHINA);
		// Under the China locale the share needs the file, so the result is a toast and no
		// activity starts.
		big.findViewById(R.id.shareiv).performClick();
		assertEquals("The photo file is missing, it cannot be shared", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(big).getNextStartedActivity());
	}

	@Test
	public void sqlHelpersReadTheTables() {
		SandBoxSql sql = new SandBoxSql(ctx);
		// The first insert carries a latitude and longitude, which are read back below from the
		// first row; gettime(1, 1) must give 2001 for these two rows.
		sql.insert(new SandBox.PhotoProject(1, 0, 1001, 0, 30.5, 104.25));
		sql.insert(new SandBox.PhotoProject(1, 0, 1002, 0));
		assertEquals(2001L, sql.gettime(1, 1));
		// The factory works over a helper on the same database path; SharedWeb has a table and
		// SandBox itself has none.
		SqliteFactory f = new SqliteFactory(new SandBoxSqlite(ctx, SandBox.DB_PATH, null, 1));
		assertTrue(f.hasTable(SandBox.SharedWeb.class));
		assertFalse(f.hasTable(SandBox.class));
		SandBox.PhotoProject first = (SandBox.PhotoProject) f.getAll(SandBox.PhotoProject.class).get(0);
		assertEquals(1, first.getId());
		assertEquals(30.5, first.getLat(), 0);
		// The factory is closed so the database is not left open for later tests.
		f.close();
	}

	@Test
	public void pageAskedForWhileAnotherLoadsIsLoadedNext() throws InterruptedException {
		List<Integer> loaded = new CopyOnWriteArrayList<Integer>();
		CountDownLatch loading = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		// loadimage records the page and then spins until released, so a second request arrives
		// while the first is still loading.
		GalleryThread thread = new GalleryThread() {
			public void begin() {
			}

			public void loadimage(int p) {
				loaded.add(p);
				loading.countDown();
				while (release.getCount() > 0) {
					Thread.onSpinWait();
				}
			}
		};
		thread.start();
		thread.stardload(0);
		loading.await();
		// Page 1 is requested while page 0 is busy; it must be loaded once page 0 is released.
		thread.stardload(1);
		release.countDown();
		waitFor(() -> loaded.contains(1));
		// setStop ends the run loop; join waits up to 5 s, and the thread must then be gone.
		thread.setStop(true);
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	/** Records n photos (millis 1001..100n, oldest first); photo number shared (1-based, 0 none) was shared to site 1. */
	private void record(int n, int shared) {
		for (int i = 1; i <= n; i++) {
			Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			// Each photo gets its own colour, so their bitmaps differ.
			bitmap.eraseColor(0xff000000 + i * 0x203040);
			SandBox.SharedInfo[] info = null;
			if (i == shared) {
				// Only the photo numbered shared gets a share record, and that record lists site
				// 1.
				info = new SandBox.SharedInfo[] { new SandBox.SharedInfo(0) };
				info[0].setSharedWebs(new SandBox.SharedWeb[] { new SandBox.SharedWeb(1) });
			}
			// Millis are 1000 + i, so photo 1 is 1001 and the newest is 1000 + n.
			SandBox.saveProject(1000 + i, info, bitmap, ctx, "effect=dream", 0, 0, null, 0);
		}
	}

	private static Intent viewerIntent(int nowcount, int allcount) {
		return new Intent(RuntimeEnvironment.getApplication(), BigActivity.class)
				.putExtra("nowcount", nowcount).putExtra("allcount", allcount);
	}

	private static BigActivity openViewer(int nowcount, int allcount) {
		BigActivity big = Robolectric.buildActivity(BigActivity.class, viewerIntent(nowcount, allcount)).setup().get();
		// Waits until the title reads nowcount/allcount and the selected view holds a bitmap.
		waitFor(() -> text(big, R.id.gridmiddle).equals(nowcount + "/" + allcount) && viewerImage(viewerOf(big)) != null);
		return big;
	}

	private static ImageGallery viewerOf(BigActivity big) {
		return (ImageGallery) ((ViewGroup) big.findViewById(R.id.middlelayout)).getChildAt(0);
	}

	private static Object viewerImage(Gallery viewer) {
		View item = viewer.getSelectedView();
		return item == null ? null : bitmap(item);
	}

	private static Gallery wallGallery(SandBoxFiveActivity wall) {
		return (Gallery) ((ViewGroup) wall.findViewById(R.id.gridmiddlelayout)).getChildAt(0);
	}

	/**
	 * The five cell ids of a wall page, in order; cell n maps to CELLS[n - 1].
	 */
	private static final int[] CELLS = { R.id.gridlayout1, R.id.gridlayout2, R.id.gridlayout3, R.id.gridlayout4, R.id.gridlayout5 };

	private static View cell(Gallery gallery, int n) {
		View page = gallery.getSelectedView();
		// Returns null until the gallery has a selected page, which lets waitFor keep polling.
		return page == null ? null : page.findViewById(CELLS[n - 1]);
	}

	private static Object cellImage(Gallery gallery, int n) {
		View cell = cell(gallery, n);
		return cell == null ? null : bitmap(cell);
	}

	private static Bitmap bitmap(View v) {
		Drawable d = ((ImageView) v.findViewById(R.id.image)).getDrawable();
		// Returns null while the image has not loaded; otherwise the drawable is expected to be a
		// BitmapDrawable.
		return d == null ? null : ((BitmapDrawable) d).getBitmap();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Wrapped in an unchecked exception so the helpers and lambdas need not declare
			// InterruptedException.
			throw new RuntimeException(e);
		}
	}

	private static void waitFor(BooleanSupplier done) {
		// Allows 15 s of real time; each round idles 20 ms of looper time and then sleeps 20 ms
		// for worker threads.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			sleep(20);
		}
	}
}
