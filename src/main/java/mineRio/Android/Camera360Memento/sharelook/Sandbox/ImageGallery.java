/*
 * onFling returns false without calling Gallery's own version, so a fling starts no scroll by
 * itself.
 */
package mineRio.Android.Camera360Memento.sharelook.Sandbox;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 大图浏览的Gallery，和GridGallery一样不惯性滑动，一次翻一张
 */
public class ImageGallery extends Gallery {

	public ImageGallery(Context context, BigAdapter ba) {
		super(context);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
}
