/*
 * Wraps another drawable and draws it through the matrix that the set Animation has reached at the
 * current animation time. With no animation the proxy draws untouched, and with no proxy nothing
 * is drawn. Size, alpha, colour filter and opacity go to the proxy, giving -1 sizes and
 * transparent opacity when it is null. Nothing here starts the animation or asks for redraws; each
 * draw samples it once.
 */
package mineRio.Android.Camera360Memento.Bean;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * draws a proxy drawable under the current transformation of an animation.
 */
public class AnimateDrawable extends Drawable {
	private Drawable mProxy;
	private Animation mAnimation;
	private Transformation mTransformation = new Transformation();

	public AnimateDrawable(Drawable proxy) {
		mProxy = proxy;
	}

	public Drawable getProxy() {
		return mProxy;
	}

	public Animation getAnimation() {
		return mAnimation;
	}

	public void setAnimation(Animation anim) {
		mAnimation = anim;
	}

	@Override
	public void draw(Canvas canvas) {
		if (mProxy == null) {
			return;
		}
		// Saving and restoring keeps the concatenated animation matrix from affecting whatever is
		// drawn on the canvas afterwards.
		int saveCount = canvas.save();
		if (mAnimation != null) {
			mAnimation.getTransformation(
					AnimationUtils.currentAnimationTimeMillis(), mTransformation);
			canvas.concat(mTransformation.getMatrix());
		}
		mProxy.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public int getIntrinsicWidth() {
		return mProxy == null ? -1 : mProxy.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mProxy == null ? -1 : mProxy.getIntrinsicHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		if (mProxy != null) {
			mProxy.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (mProxy != null) {
			mProxy.setColorFilter(cf);
		}
	}

	@Override
	public int getOpacity() {
		return mProxy == null ? android.graphics.PixelFormat.TRANSPARENT : mProxy.getOpacity();
	}
}
