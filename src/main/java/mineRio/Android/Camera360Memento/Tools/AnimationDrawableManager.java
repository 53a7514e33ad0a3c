/*
 * Wraps an ImageView and its AnimationDrawable so callers can start or stop the animation or put
 * fixed frames in the view. The constructor can schedule start() on the given handler one
 * AUTO_START_DELAY later. reset, full and error each replace the view's image with a fixed
 * drawable resource and do not touch the AnimationDrawable object.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.GPhoto.MyLog;

public class AnimationDrawableManager {
	
	/**
	 * Milliseconds, as passed to Handler.postDelayed.
	 */
	static public final int AUTO_START_DELAY = 1000;
	private AnimationDrawable mAnimationDrawable;
	private ImageView mImageView;
	
	public AnimationDrawableManager(ImageView imageView, AnimationDrawable animationDrawable, boolean start,Handler handler) {
		mImageView = imageView;
		mAnimationDrawable = animationDrawable;
		if ( start ) {
			// postDelayed returns false when the handler's queue can no longer accept the task;
			// that result is only logged.
			boolean state = handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					start();
				}
			}, AUTO_START_DELAY);
			
			MyLog.i("<<---AnimationDrawableManager, Hnadler().postDelayed state = " + state);
		}
	}
	
	public void stop() {
		// Guarded by isRunning, so calling stop on an animation that is not running does nothing.
		if ( mAnimationDrawable.isRunning() ) {
			MyLog.i("<<---AnimationDrawableManager, stop animation");
			mAnimationDrawable.stop();
		}
	}
	public void start() {
		MyLog.i("<<---AnimationDrawableManager, start animation");
		mAnimationDrawable.start();
	}
	public void reset() {
		MyLog.i("<<---AnimationDrawableManager, reset animation");
		mImageView.setImageResource(R.drawable.images_gps_0);
	}
	public void full() {
		MyLog.i("<<---AnimationDrawableManager, full animation");
		mImageView.setImageResource(R.drawable.images_gps_4);
	}
	public void error() {
		MyLog.i("<<---AnimationDrawableManager, full animation");
		mImageView.setImageResource(R.drawable.images_gps_err);
	}
	
}
