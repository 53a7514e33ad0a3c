/*
 * Draws one line of text turned to run from bottom to top along a vertical path near the right
 * edge. It measures itself from the text bounds with width and height swapped. The text size comes
 * from a VersionControl flag and the colour is light grey. setText and setTextSize do not redraw
 * by themselves; invalidate also requests a layout, so the size follows the new text.
 */
package mineRio.Android.Camera360Memento.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import mineRio.Android.GPhoto.VersionControl;

public class VerticalTextView extends View {
	Path mPath;
	Paint mPaint;
	/**
	 * Shown until setText is called.
	 */
	String mText = "LOMO,2";
	int mPadding = 2;
	boolean isInit = false;
	Context mContext;
	private final static Align mTextAlign = Align.CENTER;
	private final static int mTextSize = VersionControl.DIANXIN_PAD_CIG ? 18 : 12;
	/**
	 * Opaque light grey in ARGB form.
	 */
	private final static int mTextColor = 0xffeeeeee;
	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public VerticalTextView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		mPath = new Path();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(mTextAlign);
		mPaint.setTextSize(mTextSize);
		isInit = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// mPadding << 1 is 4 px in from the right. The path runs from height - 2 up to 2, so the
		// text reads upward and, with centre alignment, sits midway along it.
		int startX = this.getWidth() - (mPadding << 1);
		int startY = this.getHeight() - mPadding;
		int endY = mPadding;
		mPath.moveTo(startX, startY);
		mPath.lineTo(startX, endY);
		mPaint.setColor(mTextColor);
		canvas.drawTextOnPath(mText, mPath, 0, 0, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width, height;
		Rect textBounds = new Rect();

		mPaint.getTextBounds(mText, 0, mText.length(), textBounds);
		// The text's horizontal extent becomes the height and its vertical extent the width, each
		// plus 4 px; bounds 40 wide and 10 tall give a height of 44 and a width of 14.
		height = textBounds.right - textBounds.left + (mPadding << 1);
		width = textBounds.bottom - textBounds.top + (mPadding << 1);

		// EXACTLY takes the parent's size, AT_MOST only shrinks the text-based size to fit, and
		// UNSPECIFIED keeps the text-based size.
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			if (width > widthSize)
				width = widthSize;
		} else if (widthMode == MeasureSpec.UNSPECIFIED) {

		} else {
			throw new IllegalStateException(" Unknow widthMode , mode = " + widthMode);
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			if (height > heightSize)
				height = heightSize;
		} else if (heightMode == MeasureSpec.UNSPECIFIED) {

		} else {
			throw new IllegalStateException(" Unknow heightMode , mode = " + heightMode);
		}

		setMeasuredDimension(width, height);
	}

	/**
	 * Neither text setter redraws or re-measures; call invalidate afterwards so the new text is
	 * laid out and drawn.
	 */
	public void setText(String text) {
		mText = text;
	}

	public void setText(int textId) {
		mText = String.valueOf(mContext.getResources().getText(textId));
	}

	public void setTextSize(int size) {
		mPaint.setTextSize(size);
	}

	@Override
	public void invalidate() {
		isInit = false;
		// The layout is requested first so onMeasure recomputes the size from the current text and
		// size before the redraw.
		requestLayout();
		super.invalidate();
	}

}
