package mineRio.Android.Camera360Memento;

import java.io.File;

/** Clears what a test laid down under /sdcard. */
public class TestFiles {
	/**
	 * Children go first, since File.delete leaves a non-empty folder in place.
	 */
	public static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
