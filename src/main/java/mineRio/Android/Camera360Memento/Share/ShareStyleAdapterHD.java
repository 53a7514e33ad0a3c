/*
 * Gallery adapter that shows each resource image at full gallery size, centered without upscaling,
 * on a white background. Each newly created ImageView is recorded in mImageViewHolder so that
 * clearData can strip images from every view it has handed out; recycled views are not recorded
 * again. Images load by resource id on each bind rather than up front. clearData leaves the holder
 * null, so getView and clearData must not run after it.
 */
package mineRio.Android.Camera360Memento.Share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import mineRio.Android.GPhoto.MyLog;

public class ShareStyleAdapterHD extends BaseAdapter{

	private Context mContext;
	
	private int[] mImageResArray;
	
	/**
	 * Holds each view this adapter created, so clearData can reach views the Gallery still owns.
	 */
	private ArrayList<ImageView> mImageViewHolder;

	
	public ShareStyleAdapterHD(Context context, int[] imageResArray){
		mImageViewHolder = new ArrayList<ImageView>();
		mContext = context;
		mImageResArray = imageResArray;
		
	}
	
	@Override
	public int getCount() {
		return mImageResArray.length;
	}

	@Override
	public Object getItem(int position) {
		return mImageResArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyLog.i("getView(), mImageViewHolder.size = " + mImageViewHolder.size() 
				+ ", position = " + position + ",convertView = " + convertView);
		ImageView v;
		if (convertView == null) {
			v = new ImageView(mContext);
			v.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			v.setBackgroundColor(Color.WHITE);
			// Only new views are added, so each view appears once.
			mImageViewHolder.add(v);
		} else{
			v = (ImageView) convertView;
		}
		
		// Decodes the resource on every bind, recycled views included.
		v.setImageResource(mImageResArray[position]);
		
		return v;

	}
	
	public void clearData(){
		MyLog.i("clearData(), mImageViewHolder.size = " + mImageViewHolder.size());
		for(ImageView iv: mImageViewHolder){
			Drawable drawable = iv.getDrawable();
			if((Object) drawable instanceof Bitmap){
				Bitmap bitmap = (Bitmap)(Object) drawable;
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			
			// Clearing the image leaves no view referencing the old image.
			iv.setImageDrawable(null);
			iv.setImageBitmap(null);
		}
		mImageViewHolder.clear();
		// Once this is null, a later getView or clearData call throws NullPointerException.
		mImageViewHolder = null;
		System.gc();

		
		
	}

}
