/*
 * A CheckImage tied to a TwinsLayout. Each visibility change also asks the layout to resize and
 * applies the same visibility to every ImageView in the list stored with setMyTag. When the view
 * is checked, it paints black under what is already drawn before doing its normal drawing.
 */
package mineRio.Android.Camera360Memento.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import mineRio.Android.Camera360Memento.Layouts.TwinsLayout;

public class TwinsItem extends CheckImage{
	TwinsLayout mTwins;

	public TwinsItem(Context context,TwinsLayout twins) {
		super(context);
		mTwins = twins;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Runs after super.setVisibility, so the layout sees the new visibility when it resizes.
		mTwins.autoSetSize();
		// The tag is expected to be an ArrayList of views. If it is null or another type, the
		// exception is swallowed and only this view and the layout are affected.
		try {
			ArrayList<View> views = (ArrayList<View>) this.getMyTag();
			for (View v : views) {
				if (v instanceof ImageView)
					v.setVisibility(visibility);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (this.isChecked()) {
			//圖片变暗
			canvas.drawColor(Color.BLACK, PorterDuff.Mode.DST_OVER);
		}
		super.onDraw(canvas);
	}

	private Object myTag;
	public void setMyTag(Object tag){
		myTag = tag;
	}
	public Object getMyTag(){
		return myTag;
	}
}
