/*
 * Writes one bitmap as a JPEG at quality 90 to the given path on its own thread, after a
 * half-second pause. Any exception during the wait, opening, compression or closing is logged, and
 * any file already at that path is then deleted.
 */
package mineRio.Android.Camera360Memento.Thread;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import mineRio.Android.GPhoto.MyLog;

public class SaveGridThumbFile extends Thread{
	private Bitmap mBitmap;
	private String mPath;

	public SaveGridThumbFile(String path, Bitmap bitmap) {
		mPath = path;
		mBitmap = bitmap;
	}

	@Override
	public void run() {
		saveTempFile(mBitmap, mPath);
	}
	
	private void deleteTempFile() {
		File tempRoot = new File("/sdcard/Camera360/TempData/EffectClass");
		File[] fileList = tempRoot.listFiles();
		if (fileList != null && fileList.length > 0) {
			for (int i = 0; i < fileList.length; i++) {
				fileList[i].delete();
			}
		}
	}

	private void saveTempFile(Bitmap photo, String path) {

		try {

			// The pause lies inside the try, so an interrupt during it takes the same
			// log-and-delete path as a write failure.
			Thread.sleep(500);
			FileOutputStream fos = null;
			fos = new FileOutputStream(path);
			if (null != fos) {

				photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
			}
		} catch (Exception ex) {
			MyLog.i(ex, MyLog.getTraceInfo());
			File saveFile = new File(path);
			if (saveFile.exists()) {
				saveFile.delete();
			}
		}

	}
}
