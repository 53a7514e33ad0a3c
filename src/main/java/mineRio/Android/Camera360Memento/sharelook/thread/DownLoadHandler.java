/*
 * A Handler on the activity's main looper. The static helpers post a text change or
 * notifyDataSetChanged to whichever handler is given, and the change runs later on that handler's
 * thread, not at once.
 */
package mineRio.Android.Camera360Memento.sharelook.thread;

import android.app.Activity;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 加载线程通过它把界面的改动交回UI线程
 */
public class DownLoadHandler extends Handler {
	private Activity mactivity;

	public DownLoadHandler(Activity activity) {
		super(activity.getMainLooper());
		mactivity = activity;
	}

	public static void settv(final TextView tv, final String text, Handler h) {
		h.post(new Runnable() {
			public void run() {
				tv.setText(text);
			}
		});
	}

	public static void setadapter(final BaseAdapter adapter, Handler h) {
		h.post(new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}
}
