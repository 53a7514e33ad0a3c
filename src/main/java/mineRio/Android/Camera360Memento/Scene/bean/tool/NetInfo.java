/*
 * Reports whether a network is up by asking the system ConnectivityManager for the active network,
 * or for one given type. A missing NetworkInfo counts as not connected.
 */
package mineRio.Android.Camera360Memento.Scene.bean.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetInfo {
	public static boolean isNetConnect(Context context) {
		return isConnected(getManager(context).getActiveNetworkInfo());
	}

	public static boolean isNetConnect(Context context, int type) {
		return isConnected(getManager(context).getNetworkInfo(type));
	}

	private static ConnectivityManager getManager(Context context) {
		return (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static boolean isConnected(NetworkInfo info) {
		return info != null && info.isConnected();
	}
}
