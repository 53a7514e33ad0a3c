/*
 * Checks small shared parts of the app one at a time under Robolectric: the grouped-title list
 * adapter, size scaling on the reference screen, the custom dialog's title, the grid thumbnail
 * worker's messages, an EXIF block builder and the XML reader used for sharing. Each test builds
 * its own objects, so no test depends on another's state. Only the EXIF test uses readExif, which
 * splices the maker's bytes into a fresh JPEG so ExifInterface can parse them.
 */
package mineRio.Android.Camera360Memento;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import javax.imageio.ImageIO;

import mineRio.Android.Camera360Memento.Abs.TitleAdapter;
import mineRio.Android.Camera360Memento.Share.Tool.TDomXmlControl;
import mineRio.Android.Camera360Memento.Thread.GridThumbsMaker;
import mineRio.Android.Camera360Memento.Views.Spinner.DialogCustomize;
import mineRio.Android.GPhoto.GPhotoJNI;
import mineRio.Android.GPhoto.VersionControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest {

	@Test
	public void titleAdapterShowsTheHeadOnlyOnTheFirstRowOfAGroup() {
		// A bare Activity set up through Robolectric gives a themed context for inflating the
		// rows; no app activity is needed.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<TitleAdapter.ListContent> data = new ArrayList<TitleAdapter.ListContent>();
		// One group with two lines: the adapter is expected to count each line as its own row, so
		// getCount is 2, not 1.
		data.add(new TitleAdapter.ListContent("History", new ArrayList<String>(Arrays.asList("first", "second"))));
		TitleAdapter adapter = TitleAdapter.obtainDefault(activity, data);
		FrameLayout parent = new FrameLayout(activity);

		assertEquals(2, adapter.getCount());
		// Passing null as convertView makes getView inflate a fresh row, so each check sees its
		// own view rather than a reused one.
		View row0 = adapter.getView(0, null, parent);
		TextView head0 = (TextView) row0.findViewById(R.id.list_item_title_head);
		assertEquals("History", head0.getText().toString());
		assertEquals("first", ((TextView) row0.findViewById(R.id.list_item_title_text)).getText().toString());
		View row1 = adapter.getView(1, null, parent);
		// The second row of the same group hides its head with GONE, so the group title appears
		// only once above its lines.
		assertEquals(View.GONE, row1.findViewById(R.id.list_item_title_head).getVisibility());
		assertEquals("second", ((TextView) row1.findViewById(R.id.list_item_title_text)).getText().toString());
	}

	@Test
	@Config(qualifiers = "w320dp-h533dp-hdpi") // the reference screen: 480 x 800 pixels at 1.5
	public void viewsKeepTheirSizeOnTheReferenceScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView text = new TextView(activity);
		// Pixel units keep the size independent of density, so any change seen afterwards can come
		// only from VersionControl.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
		text.setLayoutParams(new ViewGroup.MarginLayoutParams(90, 60));
		// VersionControl is built from the qualifier screen's metrics; on this reference screen,
		// configuration is expected to leave width 90, height 60 and text size 24 unchanged.
		new VersionControl(activity.getResources().getDisplayMetrics()).configuration(text);
		assertEquals(90, text.getLayoutParams().width);
		assertEquals(60, text.getLayoutParams().height);
		// Text size is a float, hence the 0.01 tolerance.
		assertEquals(24, text.getTextSize(), 0.01);
	}

	@Test
	public void customDialogShowsItsTitleFromAResource() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogCustomize dialog = new DialogCustomize(activity);
		dialog.setTitle(R.string.app_name);
		// The test finds the title by position: the content frame's single child is the body, and
		// the title is the second child of the body's first child.
		ViewGroup body = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		TextView title = (TextView) ((ViewGroup) body.getChildAt(0)).getChildAt(1);
		assertEquals(activity.getString(R.string.app_name), title.getText().toString());
	}

	@Test
	public void gridThumbsAreFinishedWhenAPreviewIsMissing() {
		GPhotoJNI.EndProcessPrevImage(); // no preview begun: none to process
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		// The singleton map is copied into a HashMap because the item list is typed as a list of
		// HashMap.
		items.add(new HashMap<String, Object>(Collections.singletonMap("param", "effect=dream")));
		Context app = RuntimeEnvironment.getApplication();
		GridView grid = new GridView(app);
		// Resource 0 and empty from/to arrays mean the SimpleAdapter binds nothing; it only
		// carries the item list that the grid hands on.
		grid.setAdapter(new SimpleAdapter(app, items, 0, new String[0], new int[0]));
		final ArrayList<Integer> msgs = new ArrayList<Integer>();
		// The handler on the main looper records each message's what code, in arrival order, and
		// does nothing else.
		new GridThumbsMaker(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				msgs.add(msg.what);
			}
		}, new GPhotoJNI(), grid).run();
		// Idling the main looper delivers the queued messages to handleMessage.
		shadowOf(Looper.getMainLooper()).idle();
		// With one item and no preview, the expected sequence is two 3010 messages followed by one
		// 2900.
		assertEquals(Arrays.asList(3010, 3010, 2900), msgs);
	}

	@Test
	public void exifBlockCarriesOrientationAndGps() throws Exception {
		JpegExifMaker maker = new JpegExifMaker();
		// A new maker's block already reads back as normal orientation, before any tag is added.
		assertEquals(ExifInterface.ORIENTATION_NORMAL, readExif(maker.mData).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

		// 6 is the EXIF orientation value that ExifInterface reports as ORIENTATION_ROTATE_90.
		maker.AddDirect(6);
		// The negative latitude lies south, so the readback must keep the sign, within 1e-4
		// degrees.
		maker.AddGpsInfo(-33.8675, 151.207);
		ExifInterface exif = readExif(maker.mData);
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		float[] latLong = new float[2];
		assertEquals(true, exif.getLatLong(latLong));
		assertEquals(-33.8675, latLong[0], 1e-4);
		assertEquals(151.207, latLong[1], 1e-4);
	}

	/**
	 * Splices the block in right after the JPEG start-of-image marker: the first two bytes of a
	 * plain JPEG, then the block, then the rest of the encoded image. A reader therefore meets the
	 * block as the first segment.
	 */
	private static ExifInterface readExif(byte[] app1) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// An 8x8 black image is encoded; its pixels do not matter, only the JPEG framing around
		// them.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		byte[] plain = jpeg.toByteArray();
		// This ExifInterface is opened from a path, so the spliced bytes go to a temporary file.
		File file = File.createTempFile("exif", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(plain, 0, 2);
		out.write(app1);
		out.write(plain, 2, plain.length - 2);
		out.close();
		return new ExifInterface(file.getPath());
	}

	@Test
	public void shareXmlControlListsTheNamedNodes() {
		TDomXmlControl xml = new TDomXmlControl();
		// The root has three children, two named site and one other, so the name lookup has
		// something to skip.
		xml.LoadXmlFromString("<rsp stat=\"ok\"><site name=\"sina\"/><site name=\"renren\"/><other/></rsp>");
		assertEquals("ok", xml.GetParamFromRoot("stat"));
		// Only the two site nodes are returned, in document order, so item 1 is the second site.
		assertEquals(2, xml.GetNodeListFromRootWithName("site").getLength());
		assertEquals("renren", xml.getNodeParam(xml.GetNodeListFromRootWithName("site").item(1), "name"));
	}
}
