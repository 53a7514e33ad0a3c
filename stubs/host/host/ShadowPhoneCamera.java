package host;

import android.hardware.Camera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the phone's camera device, which the host lacks: Robolectric's camera shadow, except
 * that takePicture hands the JPEG callback the bytes of the JPEG file named by the system property
 * "host.camera.jpeg" (empty when unset), as a phone hands over the picture it took. The parameters a
 * phone reports are set by the test or run on camera.getParameters().
 */
@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {
	public static final String JPEG = "host.camera.jpeg";

	@RealObject
	private Camera mCamera;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		super.takePicture(shutter, raw, null);
		if (jpeg != null) {
			String file = System.getProperty(JPEG);
			try {
				jpeg.onPictureTaken(file == null ? new byte[0] : Files.readAllBytes(Paths.get(file)), mCamera);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
