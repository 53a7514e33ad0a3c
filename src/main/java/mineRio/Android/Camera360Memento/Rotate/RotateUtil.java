/*
 * Turns orientation readings into an animated canvas rotation for one View. Each direction method,
 * on a real change, posts a delayed message that sets the target angle. The draw method then steps
 * the canvas toward that target 30 degrees per frame. A static Direction callback, shared by all
 * instances, also receives a delayed portrait or landscape call.
 */
package mineRio.Android.Camera360Memento.Rotate;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class RotateUtil {
	private final float LEFT_DEGREE = 270;
	private final float RIGHT_DEGREE = 90;
	private final float UP_DEGREE = 0;
	private final float DOWN_DEGREE = 180;
	/**
	 * Starts at 0, which equals UP_DEGREE, so a first call to up() posts nothing.
	 */
	private float mOldOrientation;
	private MyHandler mMyHandler = new MyHandler();
	private final int UP = 2;
	private final int DOWN = 3;
	private final int LEFT = 4;
	private final int RIGHT = 5;
	private final int NORMAL = 1;
	private final int SEND_TIME = 700;
	private static SensorUtil.Direction mDirection;

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UP:
				if (mDirection != null) {
					mDirection.portrait();
				}
				break;
			case DOWN:
				if (mDirection != null) {
					mDirection.portrait();
				}
				break;
			case LEFT:
				if (mDirection != null) {
					mDirection.landscape();
				}
				break;
			case RIGHT:
				if (mDirection != null) {
					mDirection.landscape();
				}
				break;
			case NORMAL:
				rotate((Float) msg.obj);
				break;
			}
		}

	}

	private static long mOldTime;
	private static final float RANGE = 30;
	private static final float RANGE2 = RANGE * 2;
	private View mView;
	private float mWidth, mHeight;
	private float mStartDegree, mEndDegree;

	public RotateUtil(View v, int width, int height) {
		mView = v;
		mWidth = width / 2.0f;
		mHeight = height / 2.0f;
	}

	/**
	 * Each call rotates by the current angle and, while that angle lags the target, moves it 30
	 * degrees and requests another frame. Targets differ from the start by multiples of 90, so the
	 * steps land exactly: going from 0 to -90 draws at 0, -30, -60 and -90.
	 */
	public void draw(Canvas c) {
		c.rotate(mStartDegree, mWidth, mHeight);
		if (mStartDegree != mEndDegree) {
			if (mEndDegree > mStartDegree) {
				mStartDegree += RANGE;
			} else {
				mStartDegree -= RANGE;
			}
			mView.invalidate();
		}
	}

	public void left() {
		if (mOldOrientation != LEFT_DEGREE) {
			mOldOrientation = LEFT_DEGREE;
			sendMessage(LEFT_DEGREE);
			if (mDirection != null) {
				// 左/右倾斜 -> portrait, 上/下 -> landscape
				mMyHandler.sendEmptyMessageDelayed(UP, SEND_TIME);
			}
		}
	}

	public void right() {
		if (mOldOrientation != RIGHT_DEGREE) {
			mOldOrientation = RIGHT_DEGREE;
			sendMessage(RIGHT_DEGREE);
			if (mDirection != null) {
				mMyHandler.sendEmptyMessageDelayed(DOWN, SEND_TIME);
			}
		}
	}

	public void up() {
		if (mOldOrientation != UP_DEGREE) {
			mOldOrientation = UP_DEGREE;
			sendMessage(UP_DEGREE);
			if (mDirection != null) {
				mMyHandler.sendEmptyMessageDelayed(LEFT, SEND_TIME);
			}
		}
	}

	public void down() {
		if (mOldOrientation != DOWN_DEGREE) {
			mOldOrientation = DOWN_DEGREE;
			sendMessage(DOWN_DEGREE);
			if (mDirection != null) {
				mMyHandler.sendEmptyMessageDelayed(RIGHT, SEND_TIME);
			}
		}
	}

	/**
	 * Only tilts between 30 and 150 degrees in either direction count; values near 0 or beyond
	 * ±150 leave the orientation unchanged.
	 */
	public void leftright(float x) {
		if (x > 30 && x < 150) {
			right();
		} else if (x > -150 && x < -30) {
			left();
		}
	}

	private void rotate(float degree) {
		mEndDegree = degree;
		// Picks the shorter way round: starting from 0, a target of 270 becomes -90, so the view
		// turns 90 degrees instead of 270.
		if (mEndDegree - mStartDegree > 180) {
			mEndDegree -= 360;
		} else if (mEndDegree - mStartDegree < -180) {
			mEndDegree += 360;
		}
		mView.invalidate();
	}

	public void rotateForLandscape(float x, float y) {
		// A y above 30 means up and below -30 means down; anything in between, including exactly
		// 30, lets x decide through leftright.
		if (y > 0) {
			if (y - RANGE > 0) {
				up();
			} else {
				leftright(x);
			}
		} else {
			if (y + RANGE > 0) {
				leftright(x);
			} else {
				down();
			}
		}
	}

	public void rotateForPortrait(float x, float y) {
		// Here a y above 30 gives right, below -30 gives left, and anything else gives up; x is
		// ignored.
		if (y > 0) {
			if (y - RANGE > 0) {
				right();
			} else {
				up();
			}
		} else {
			if (y + RANGE > 0) {
				up();
			} else {
				left();
			}
		}
	}

	private void sendMessage(float degree) {
		Message m = mMyHandler.obtainMessage();
		m.obj = degree;
		m.what = NORMAL;
		mMyHandler.sendMessageDelayed(m, SEND_TIME);

	}

	public static void setDirection(SensorUtil.Direction d) {
		mDirection = d;
	}
}
