/*
 * An ImageView that lets a RotateUtil draw on the canvas before the image itself is drawn. The
 * helper is made on the first onDraw, and rotate calls reach it only after that.
 */
package mineRio.Android.Camera360Memento.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import mineRio.Android.Camera360Memento.Rotate.RotateMark;
import mineRio.Android.Camera360Memento.Rotate.RotateUtil;

public class RotateImageView extends ImageView implements RotateMark {

    private RotateUtil mRotatUtil;

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public RotateImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Made here because the width and height are only known after layout; later size changes
        // are not passed on.
        if (mRotatUtil == null) {
            mRotatUtil = new RotateUtil(this, this.getWidth(), this.getHeight());
        }
        mRotatUtil.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void rotate(float from, float to) {
        if (mRotatUtil != null) {
            mRotatUtil.rotateForLandscape(from, to);
        }
    }

}
