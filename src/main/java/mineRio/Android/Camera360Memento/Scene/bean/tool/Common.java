package mineRio.Android.Camera360Memento.Scene.bean.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast.makeText must run on a thread with a Looper, normally the UI thread. Overloads without
 * longToast always use LENGTH_SHORT.
 */
public class Common
{
	public static void showToast(Context context, int msgId, boolean longToast)
	{
		Toast.makeText(context, msgId, longToast?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
	}
	public static void showToast(Context context, String msgString, boolean longToast)
	{
		Toast.makeText(context, msgString, longToast?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
	}
	public static void showToast(Context context, int msgId)
	{
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
	}
	public static void showToast(Context context, String msgString)
	{
		Toast.makeText(context, msgString, Toast.LENGTH_SHORT).show();
	}
}
