/*
 * Shows text toasts through TextToast and keeps a running record of load times in preferences,
 * which it shows in a dialog. The showToast overloads resolve a string resource when given an int.
 * They map the boolean to LENGTH_LONG or LENGTH_SHORT and default to short. logLoadMillis needs a
 * Context that is an Activity, because the dialog button casts it and finishes it.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import mineRio.Android.Camera360Memento.Views.TextToast;

public class Common {

	public static void showToast(final Context context, final int str,
			final boolean longtime) {
		makeToast(context, context.getString(str), longtime ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT).show();
	}

	public static void showToast(final Context context, final String str,
			final boolean longtime) {
		makeToast(context, str, longtime ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT).show();
	}

	public static void showToast(final Context context, final int str) {
		makeToast(context, context.getString(str), Toast.LENGTH_SHORT).show();
	}

	public static void showToast(final Context context, final String str) {
		makeToast(context, str, Toast.LENGTH_SHORT).show();
	}
	private static Toast makeToast(final Context context, final String str,
			int _LengthDefine_) {
		TextToast toast = new TextToast(context);
		toast.setText(str);
		toast.setDuration(_LengthDefine_);
		return toast;
	}
	/**
	 * logging load speed
	 */
	public static void logLoadMillis(final long loadMillis,
			final Context context, Handler handler) {
		final long l2 = System.currentTimeMillis();
		final long l=l2-loadMillis;
		SharedPreferences pref = context.getSharedPreferences("load_speed", Context.MODE_PRIVATE);
		//历史平均
		long average = pref.getLong("last", 0);
		int count = pref.getInt("count", 0);
		if(count>0){
			// Running mean. Example: a stored average of 300 over count 2 and a new load of 600
			// give (300*2 + 600) / 3 = 400. The float division is truncated back to long.
			average = (long) ((average * count + l) / (count + 1f));
		}else{
			average = l;
		}
		count++;
		//最大与最小值
		long max = pref.getLong("max", 0);
		// The defaults 0 and 9999999 make the first sample both max and min, as long as the load
		// is under 9999999 ms.
		long min = pref.getLong("min", 9999999);
		if(l > max){
			max = l;
		}
		if(l < min){
			min = l;
		}
		pref.edit().putLong("last", average).putInt("count", count).putLong("max", max).putLong("min", min).commit();
		final String str = "耗时："+l
				+", 共测试： "
				+count
				+"，平均： "
				+average
				+"\n最长："
				+max 
				+ ", 最短："
				+ min;
		// The dialog is built one second later on the handler's thread, from the values captured
		// now.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				final DialogInterface.OnClickListener olc = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Activity) context).finish();
					}
				};
				new AlertDialog.Builder(context)
				.setTitle("启动速度测试").setMessage(str).setPositiveButton("oh, yes", olc).show();
			}
		}, 1000);
	}
}
