/*
 * A RelativeLayout that places a text label centred over an image view. The image is added first,
 * so the label draws above it. setImage applies the drawable as the image view's background rather
 * than as its content.
 */
package mineRio.Android.Camera360Memento.Views.Spinner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SpinnerImageTextButton extends RelativeLayout{
	private TextView mTitle;
	private ImageView mImage;
	
	public SpinnerImageTextButton(Context context) {
		super(context);

		mImage = new ImageView(context);
		// Wrap-content sizing makes the image view's size follow the drawable given to setImage.
		LayoutParams paramsImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.addView(mImage, paramsImage);
		
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centring the label in the parent keeps it in the middle of the button whatever width
		// callers set.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTitle.setPadding(5, 5, 5, 5);
		this.addView(mTitle,params);
	}
	
	public void setText(String text){
		mTitle.setText(text);
	}
	
	public void setImage(Drawable dr){
		mImage.setBackgroundDrawable(dr);
	}
	
	public void setTextSize(int size){
		mTitle.setTextSize(size);
	}

}
