/*
 * Gallery adapter for a fixed set of style thumbnails given as drawable resource ids. The
 * constructor loads every drawable up front and reads the display metrics, so getView only sizes
 * new views and assigns the drawable for its position. The context must be an Activity, because
 * the constructor casts it to reach the window manager. clearData drops the drawables, so getView
 * must not run after it.
 */
package mineRio.Android.Camera360Memento.Share;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.GPhoto.VersionControl;

public class ShareStyleAdapter extends BaseAdapter{

private int[] mImageResArray;

private Drawable[] mImageDrawables;

private Context mContext;

/**
 * Read only for the HANWANG_A116 item size.
 */
private DisplayMetrics mdm; 

/**
 * Divided by density: at density 1.5, Math.round(180 / 1.5) gives items 120 px square.
 */
private static final float ITEM_SIZE_WIDTH_HD = 180f;
private static final float ITEM_SIZE_WIDTH = 80f;

public ShareStyleAdapter(Context context, int[] imageResArray){
	mContext = context;
	mImageResArray = imageResArray;
	mImageDrawables = new Drawable[imageResArray.length];
	
	Resources res = mContext.getResources();

	for(int i = 0; i < imageResArray.length; i++){
		// Loads every image eagerly; a bad resource id fails here, in the constructor.
		mImageDrawables[i] = res.getDrawable(imageResArray[i]);
	}
	
	mdm = new DisplayMetrics();
	Activity activity = (Activity)mContext;
    activity.getWindowManager().getDefaultDisplay().getMetrics(mdm);
    
}

@Override
public int getCount() {
	return mImageResArray.length;
}

@Override
public Object getItem(int position) {
	// Gives the drawable resource id, boxed as an Integer.
	return mImageResArray[position];
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	
	View v;
	// Only new views get size, padding and background; recycled views keep theirs and only get a
	// new image.
	if (convertView == null) {
		v = new ImageView(mContext);
		
		if(VersionControl.HANWANG_A116){			
			v.setLayoutParams(new Gallery.LayoutParams(Math.round(ITEM_SIZE_WIDTH_HD/mdm.density), Math.round(ITEM_SIZE_WIDTH_HD/mdm.density)));	
		} else if(VersionControl.DIANXIN_PAD_CIG){
			v.setLayoutParams(new Gallery.LayoutParams(180, 180));			
		} else {				
			// A fixed 80 px square whatever the density.
			v.setLayoutParams(new Gallery.LayoutParams((int)ITEM_SIZE_WIDTH, (int)ITEM_SIZE_WIDTH));  
		} 

		v.setPadding(0, 0, 5, 5); 
		((ImageView) v).setScaleType(ImageView.ScaleType.FIT_CENTER);  
		v.setBackgroundResource(R.drawable.bg_share_style_item_shadow); 
		
	
		v.setLongClickable(false);
	} else{
		v = convertView;
	}
	((ImageView)v).setImageDrawable(mImageDrawables[position]);
	return v;
}



public void clearData(){
	// Drops the array references, then the array itself.
	for(int i = 0; i < mImageDrawables.length; i++){
		mImageDrawables[i] = null;
	}
	mImageDrawables = null;
	System.gc();
}

}
