/*
 * An ImageView used as a two-state toggle: each click flips the state, shows the on or off
 * drawable and tells an optional listener. Set both drawables before showing a state, because both
 * state setters pass the chosen drawable straight to setImageDrawable.
 */
package mineRio.Android.Camera360Memento.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 一个有两张图的复选框
 */
public class CheckImage extends ImageView {

    public interface onCheckedChangedListener {
        public void onCheckChanged(boolean isChecked, CheckImage checkImage);
    }

    private boolean mChecked = false;
    private Drawable mDrawableOn;
    private Drawable mDrawableOff;
    private onCheckedChangedListener mCheckedChangeListener;

    public CheckImage(Context context) {
        super(context);
        init();
    }

    public CheckImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_XY);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!mChecked);
            }
        });
    }

    public void setOnCheckedChangeListener(onCheckedChangedListener listener) {
        mCheckedChangeListener = listener;
    }

    public void setDrawableOn(int onResId) {
        mDrawableOn = this.getResources().getDrawable(onResId);
    }

    public void setDrawableOff(int offResId) {
        mDrawableOff = this.getResources().getDrawable(offResId);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Unlike setChecked, this always applies the image and never calls the listener, even when the
     * state is unchanged, so it suits setting the first state.
     */
    public void initChecked(boolean checked) {
        this.setImageDrawable(checked ? mDrawableOn : mDrawableOff);
        mChecked = checked;
    }

    public void setChecked(boolean checked) {

        // Setting the current value again does nothing: no callback and no image change.
        if (mChecked != checked) {
            if (mCheckedChangeListener != null) {
                // The listener runs before mChecked is updated, so isChecked() inside the callback
                // still returns the old value; the new one arrives as the argument.
                mCheckedChangeListener.onCheckChanged(checked, this);
            }
            this.setImageDrawable(checked ? mDrawableOn : mDrawableOff);
            mChecked = checked;
        }
    }

}
