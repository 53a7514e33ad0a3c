/*
 * Builds a preview thumbnail for each item of a grid's adapter on a worker thread and hands each
 * bitmap to the handler's thread. run walks the adapter from the last item to the first and passes
 * each item's "param" string to the GPhotoJNI object. Message 3010 is sent after each item while
 * the grid is visible, then once more at the end, followed by 2900. exit sets a flag that run
 * checks once per item, and isAlive reports whether run is in progress.
 */
package mineRio.Android.Camera360Memento.Thread;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

import java.util.HashMap;

import mineRio.Android.GPhoto.GPhotoJNI;

public class GridThumbsMaker implements Runnable {
	private Handler mGPhotoHandler;
	private GridView mGridView;
	private GPhotoJNI mPhotoMake;
	/**
	 * Volatile, so a value set by another thread through exit() is seen at the next per-item
	 * check.
	 */
	private volatile boolean exit = false;
	private volatile boolean isAlive = false;

	public GridThumbsMaker(Handler handler, GPhotoJNI photoMake,
			GridView gridView) {
		mGPhotoHandler = handler;
		mGridView = gridView;
		mPhotoMake = photoMake;
	}

	@Override
	public void run() {
		isAlive = true;

		int size = mGridView.getAdapter().getCount();

		Adapter adapter = mGridView.getAdapter();
		for (int i = size - 1; i >= 0; i--) {
			final HashMap<String, Object> hashMap = (HashMap<String, Object>) adapter
					.getItem(i);
			String param = (String) hashMap.get("param");

			// A null result only skips the bitmap; the visibility message and exit check still run
			// for that item.
			int[] thumb = mPhotoMake.ProcessPrevImage(param, 1);
			if (thumb != null) {
				final Bitmap thumbPre = Bitmap.createBitmap(thumb,
						mPhotoMake.getThumbWidth(), mPhotoMake.getThumbHeight(),
						Bitmap.Config.RGB_565);

				// the grid reads its items on the handler's thread: put the preview there
				mGPhotoHandler.post(new Runnable() {
					public void run() {
						hashMap.put("preview", thumbPre);
					}
				});
			}
			if (mGridView.getVisibility() == View.VISIBLE) {
				mGPhotoHandler.sendEmptyMessage(3010);
			}
			
			// stop early once exit() has been called
			if (exit) {

				// Only this early exit calls EndProcessPrevImage; a run that reaches the first
				// item finishes without it.
				mPhotoMake.EndProcessPrevImage();
				break;
			}

		}
		mGPhotoHandler.sendEmptyMessage(3010);
		mGPhotoHandler.sendEmptyMessage(2900);
		isAlive = false;

	}

	public void exit() {
		this.exit = true;
	}

	public boolean isAlive() {
		return isAlive;
	}
}
