/*
 * Reacts to connectivity broadcasts. When a network is active and either auto-check preference is
 * on, it schedules the update service through AutoChecker. Afterwards it ends the whole process if
 * ProgressInfo reports that every Activity is destroyed.
 */
package mineRio.Android.Camera360Memento.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import mineRio.Android.Camera360Memento.Tools.AutoChecker;
import mineRio.Android.Camera360Memento.Tools.ProgressInfo;
import mineRio.Android.GPhoto.MyLog;

/**
 * 监听网络的变化, 所有Activity都已销毁时退出
 * 
 * 
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

	/**
	 * Matches only connectivity-change broadcasts, which is the action onReceive checks for.
	 */
	public static final IntentFilter FILTER_ = new IntentFilter();
	static {
		FILTER_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	@Override
	public void onReceive(Context ctx, Intent it) {

		String action = it.getAction();

		if (!action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
			MyLog.i("------------> action not right : " + action);
			return;
		}

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Null when no network is connected; update scheduling is then skipped, but the exit check
		// below still runs.
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if (ni != null) {

			// This is the file name Android uses for a package's default shared preferences.
			String prefsName = ctx.getPackageName() + "_preferences";

			SharedPreferences sp = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

			final boolean forApp = sp.getBoolean("auto_check_app", false);
			// The defaults differ: when neither key has been saved, template checking counts as
			// on, so the service is scheduled.
			final boolean forTemplate = sp.getBoolean("auto_check_template", true);

			if (forApp || forTemplate) {
				// 开启自动更新
				AutoChecker.setAutoUpdateService(ctx);
				MyLog.i(" == set update when conn change...");
			}

			MyLog.i("net work type = " + ni.getTypeName());
		}

		MyLog.i("activeNetInfo = " + ni);

		// 当所有的Activity都Destroy时将退出程序.

		boolean autoExit = ProgressInfo.hasAllActivityDestroy(ctx);

		MyLog.i("autoExit = " + autoExit);

		// This check runs after scheduling, so the update service is already set when the process
		// exits.
		if (autoExit) {
			System.exit(0);
		}
	}

}
