/*
 * Builds a horizontal strip of four image buttons from resource bitmaps that are all scaled to one
 * size, and reports choices to an OnShiftColorListener. Range, enhance and pick_method act as a
 * single-choice group: a click on a new choice first reports the previous choice as unchecked,
 * then the new one as checked. The shift_method button instead toggles range and enhance, sliding
 * them right onto its own position and hiding them, or sliding them back. The fields type and
 * expand carry this state between clicks.
 */
package mineRio.Android.Camera360Memento.Layouts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ShiftColor extends LinearLayout {

	/**
	 * One value per button, passed to the listener to say which button changed.
	 */
	public static enum TypeShiftColor {
		range, enhance, shift_method, pick_method
	}

	/**
	 * Currently selected choice. It is null until the first click, so no unchecked callback is
	 * sent for a previous choice then.
	 */
	TypeShiftColor type;

	int locationbmp00, locationbmp01, locationbmp03;
	/**
	 * True while range and enhance are shown. The next shift_method click then hides them and
	 * flips this to false.
	 */
	boolean expand = true;
	public ImageView btn_range, btn_enhance, btn_shift_method, btn_pick_method;

	Animation btn00_Ex, btn00_Cl, btn01_Ex, btn01_Cl;

	public ShiftColor(Context context, int resImage_range, int resImage_enhance, int resImage_shift_method,
			int resImage_pick_method, int bmpWidth, int bmpHeight) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
		Bitmap bmp00 = getBmp(context, resImage_range, bmpWidth, bmpHeight);
		Bitmap bmp01 = getBmp(context, resImage_enhance, bmpWidth, bmpHeight);
		Bitmap bmp02 = getBmp(context, resImage_shift_method, bmpWidth, bmpHeight);
		Bitmap bmp03 = getBmp(context, resImage_pick_method, bmpWidth, bmpHeight);
		btn_range = new ImageView(context);
		btn_range.setImageBitmap(bmp00);
		btn_range.setId(0);
		btn_enhance = new ImageView(context);
		btn_enhance.setImageBitmap(bmp01);
		btn_enhance.setId(1);
		btn_shift_method = new ImageView(context);
		btn_shift_method.setImageBitmap(bmp02);
		btn_shift_method.setId(2);
		btn_pick_method = new ImageView(context);
		btn_pick_method.setImageBitmap(bmp03);
		btn_pick_method.setId(3);
		this.addView(btn_range);
		this.addView(btn_enhance);
		this.addView(btn_shift_method);
		this.addView(btn_pick_method);
		// Slide distances: enhance, the second button, moves one button width to reach
		// shift_method, and range, the first, moves two. With bmpWidth 40 this gives locationbmp01
		// = 40 and locationbmp00 = 80.
		locationbmp01 = bmp01.getWidth();
		locationbmp00 = bmp00.getWidth() + locationbmp01;
		btn_shift_method.setOnClickListener(new AniOnClickListener(TypeShiftColor.shift_method));
		btn_range.setOnClickListener(new MyOnClickListener(TypeShiftColor.range));
		btn_enhance.setOnClickListener(new MyOnClickListener(TypeShiftColor.enhance));
		btn_pick_method.setOnClickListener(new MyOnClickListener(TypeShiftColor.pick_method));
		// Must run after the widths above are stored, since the animations take them when built.
		setAni();
	}

	private void setAni() {

		btn00_Ex = startAni(btn_range, 0, locationbmp00, true);
		btn00_Cl = startAni(btn_range, locationbmp00, 0, false);
		btn01_Ex = startAni(btn_enhance, 0, locationbmp01, true);
		btn01_Cl = startAni(btn_enhance, locationbmp01, 0, false);
	}

	private OnShiftColorListener mListener;

	public void setOnShiftColorListener(OnShiftColorListener listener) {
		mListener = listener;
	}

	/**
	 * Builds, but does not start, a 500 ms horizontal TranslateAnimation from offset from to
	 * offset to. The target view refuses clicks while it runs and is made clickable again when it
	 * ends.
	 */
	private Animation startAni(final View v, int from, int to, boolean expand) {

		Animation anim_TraslateBack = new TranslateAnimation(from, to, 0, 0);
		anim_TraslateBack.setDuration(500);
		anim_TraslateBack.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				v.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setClickable(true);
			}
		});

		return anim_TraslateBack;

	}

	class MyOnClickListener implements OnClickListener {
		private TypeShiftColor myCheckId;

		MyOnClickListener(TypeShiftColor checkId) {
			myCheckId = checkId;
		}

		/**
		 * Repeat clicks on the current choice do nothing. Both callbacks receive the view just
		 * clicked, not the view of the previous choice.
		 */
		@Override
		public void onClick(View v) {
			if (myCheckId != type) {
				if (mListener != null && type != null)
					mListener.onClicked(type, false, (ImageView) v);
				type = myCheckId;
				if (mListener != null)
					mListener.onClicked(type, true, (ImageView) v);
			}
		}

	}

	class AniOnClickListener implements OnClickListener {

		TypeShiftColor myCheckId;

		AniOnClickListener(TypeShiftColor checkId) {
			myCheckId = checkId;
		}

		/**
		 * Always makes shift_method the current choice, first reporting a previous, different
		 * choice as unchecked. The checked flag passed on is expand, so it is true on the click
		 * that hides range and enhance and false on the click that restores them.
		 */
		@Override
		public void onClick(View v) {

			if (mListener != null && type != null && type != myCheckId) {
				mListener.onClicked(type, false, (ImageView) v);
			}

			type = TypeShiftColor.shift_method;

			if (mListener != null)
				mListener.onClicked(type, expand, (ImageView) v);
			if (expand) {

				btn_range.startAnimation(btn00_Ex);
				btn_enhance.startAnimation(btn01_Ex);
				// INVISIBLE keeps the buttons' space in the row, so the other buttons do not move
				// while these are hidden.
				btn_range.setVisibility(INVISIBLE);
				btn_enhance.setVisibility(INVISIBLE);
				btn_range.setClickable(false);
				btn_enhance.setClickable(false);
				expand = false;
			} else {

				btn_range.startAnimation(btn00_Cl);
				btn_enhance.startAnimation(btn01_Cl);
				btn_range.setVisibility(VISIBLE);
				btn_enhance.setVisibility(VISIBLE);
				btn_range.setClickable(true);
				btn_enhance.setClickable(true);
				expand = true;
			}
		}
	}

	public interface OnShiftColorListener {

		void onClicked(TypeShiftColor type, boolean checked, ImageView iv);
	}

	/**
	 * A throwaway View supplies the Resources. The decoded bitmap is then scaled to exactly
	 * dstWidth by dstHeight.
	 */
	public static Bitmap getBmp(Context context, int id, int dstWidth, int dstHeight) {
		View v = new View(context);
		Resources res = v.getResources();
		Bitmap bmp = BitmapFactory.decodeResource(res, id);
		return getScaledBmp(bmp, dstWidth, dstHeight);

	}

	public static Bitmap getScaledBmp(Bitmap bmp, int dstWidth, int dstHeight) {

		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// Width and height are scaled separately, so the aspect ratio is not kept: a 100 x 50
		// source scaled to 40 x 40 uses factors 0.4 and 0.8.
		float scaleW = (float) dstWidth / width;
		float scaleH = (float) dstHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleH);
		Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);

		// createBitmap may hand back the source itself when no scaling is needed
		if (newbmp != bmp)
			bmp.recycle();

		return newbmp;

	}
}
