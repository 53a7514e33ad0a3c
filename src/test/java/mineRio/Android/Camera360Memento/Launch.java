package mineRio.Android.Camera360Memento;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app on the host as a phone's launcher does (mvn -B test -Dtest=Launch): the SD card at
 * /sdcard, the manifest's launcher activity, its window's surfaces; then writes what the screen shows to
 * target/screen.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/**
	 * The launcher activity is found through the manifest's launch intent, so this follows
	 * whichever activity the manifest marks; setup() takes it through create, start and resume.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		// Storage is set before the activity is built, so its startup code already sees a mounted
		// card at /sdcard.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup().get();
		View screen = a.getWindow().getDecorView();
		// Surfaces must get their size before idling, so that work they post to the main looper
		// runs before the screen is drawn.
		show(screen);
		shadowOf(Looper.getMainLooper()).idle();
		// The size is the decor view's size after setup; a zero width or height would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("target/screen.png written");
	}

	/** Gives each surface its size, as the window system does, and prints the texts shown. */
	private static void show(View v) {
		if (v instanceof SurfaceView) {
			// Only the window system would report a surface's size; here the fake holder passes
			// the view's laid-out size to its callbacks.
			shadowOf((SurfaceView) v).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565, v.getWidth(), v.getHeight());
		} else if (v instanceof TextView && v.isShown()) {
			System.out.println("text: " + ((TextView) v).getText());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			show(((ViewGroup) v).getChildAt(i));
		}
	}
}
