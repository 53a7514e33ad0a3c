package com.mobclick.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for UMeng's analytics and update SDK, which can't be had here: the
 * update dialog shows nothing and is only logged.
 */
public class MobclickAgent {
	public static void showUpdateDialog(Context context) {
		Log.i("MobclickAgent", "showUpdateDialog: no update service in this build");
	}
}
