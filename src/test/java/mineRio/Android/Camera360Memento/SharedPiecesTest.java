package mineRio.Android.Camera360Memento;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.media.ExifInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import mineRio.Android.Camera360Memento.Abs.TitleAdapter;
import mineRio.Android.Camera360Memento.Share.Tool.TDomXmlControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest {

	@Test
	public void titleAdapterShowsTheHeadOnlyOnTheFirstRowOfAGroup() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<TitleAdapter.ListContent> data = new ArrayList<TitleAdapter.ListContent>();
		data.add(new TitleAdapter.ListContent("History", new ArrayList<String>(Arrays.asList("first", "second"))));
		TitleAdapter adapter = TitleAdapter.obtainDefault(activity, data);
		FrameLayout parent = new FrameLayout(activity);

		assertEquals(2, adapter.getCount());
		View row0 = adapter.getView(0, null, parent);
		TextView head0 = (TextView) row0.findViewById(R.id.list_item_title_head);
		assertEquals("History", head0.getText().toString());
		assertEquals("first", ((TextView) row0.findViewById(R.id.list_item_title_text)).getText().toString());
		View row1 = adapter.getView(1, null, parent);
		assertEquals(View.GONE, row1.findViewById(R.id.list_item_title_head).getVisibility());
		assertEquals("second", ((TextView) row1.findViewById(R.id.list_item_title_text)).getText().toString());
	}

	@Test
	public void exifBlockCarriesOrientationAndGps() throws Exception {
		JpegExifMaker maker = new JpegExifMaker();
		assertEquals(ExifInterface.ORIENTATION_NORMAL, readExif(maker.mData).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

		maker.AddDirect(6);
		maker.AddGpsInfo(-33.8675, 151.207);
		ExifInterface exif = readExif(maker.mData);
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		float[] latLong = new float[2];
		assertEquals(true, exif.getLatLong(latLong));
		assertEquals(-33.8675, latLong[0], 1e-4);
		assertEquals(151.207, latLong[1], 1e-4);
	}

	private static ExifInterface readExif(byte[] app1) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		byte[] plain = jpeg.toByteArray();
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
		xml.LoadXmlFromString("<rsp stat=\"ok\"><site name=\"sina\"/><site name=\"renren\"/><other/></rsp>");
		assertEquals("ok", xml.GetParamFromRoot("stat"));
		assertEquals(2, xml.GetNodeListFromRootWithName("site").getLength());
		assertEquals("renren", xml.getNodeParam(xml.GetNodeListFromRootWithName("site").item(1), "name"));
	}
}
