/*
 * Static helpers that pass info logs to MyLog and report the platform SDK level.
 */
package mineRio.Android.Camera360Memento;

import android.os.Build;

import mineRio.Android.GPhoto.MyLog;

public class GLog {
	public static void i(String msg) {
		MyLog.i(msg);
	}

	public static int GetSDKVer() {
		return Build.VERSION.SDK_INT;
	}
}
