package mineRio.Android.Camera360Memento.Abs;

import android.os.Handler;

public abstract class AbsUiThread extends Thread {

	/**
	 * Binds to the constructing thread, which needs a Looper. runOnMainThread runs there.
	 */
	Handler mHandler = new Handler();

	@Override
	public void run() {
		runInThread();
		mHandler.post(new Runnable() {
			public void run() {
				runOnMainThread();
			}
		});
		mHandler = null;
	}
	
	/**
	 * run in the Thread.
	 */
	public abstract void runInThread();
	
	/**
	 * run on the UI Thread.
	 */
	public abstract void runOnMainThread();

}
