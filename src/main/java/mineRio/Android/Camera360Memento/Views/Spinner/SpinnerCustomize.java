/*
 * A button-like view that shows the current choice's text over an arrow image built from two
 * bitmaps. Tapping it opens one reused SpinnerCustomizeDialog whose list is rebuilt from name and
 * selId on each tap. Picking an item first updates the shown text through setSelectedId. It then
 * reports the index and the dialog's ListView to the OnSpinnerDismissListener.
 */
package mineRio.Android.Camera360Memento.Views.Spinner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import mineRio.Android.Camera360Memento.R;

public class SpinnerCustomize extends SpinnerImageTextButton{
	private  OnSpinnerDismissListener listener;
	private Context context;
	private String[] name;
	/**
	 * selId starts at 0, so the constructor displays name[0] and fails at once if name is empty.
	 */
	private int selId ;
	private SpinnerCustomizeDialog dialog;
	public SpinnerCustomize(Context context,String[] name) {
		super(context);
		this.context = context;
		this.name = name;
		this.setImage(compressBackground());
		this.setTextSize(TEXT_SIZE);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(BTN_WIDTH, BTN_HEIGHT);
		this.setLayoutParams(params);
		dialog = new SpinnerCustomizeDialog(context);
		this.setSelectedId(selId);
		dialog.setOnItemClickListenerCustomDialog(new DialogCustomize.OnItemClickListenerCustomDialog() {
			@Override
			public void onItemClick(int sel) {
				setSelectedId(sel);
				// The listener is called directly, so setOnSpinnerDismissListener must be called
				// before the user can pick an item.
				listener.onSpinnerDismiss(sel,dialog.listViewSpinnerDialog);
			}
		});
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is rebuilt on every open, so the current selId is the one checked and
				// scrolled into view.
				dialog.setListSpinner(name, selId);
				dialog.show();
			}
		});
	}
	
	/**
	 * 合成bitmap
	 */
	private Drawable compressBackground(){
		// Decoded resource bitmaps are immutable, so they are copied as mutable ARGB_8888 before a
		// Canvas draws on them. The arrow is painted at the background's top-left corner, and its
		// copy is recycled once drawn.
		Bitmap background = getBmp(context,R.drawable.spinner_arrow_right_bg).copy(Bitmap.Config.ARGB_8888, true);
		Canvas comboImage = new Canvas(background);
		Bitmap arrow = getBmp(context,R.drawable.spinner_arrow_right).copy(Bitmap.Config.ARGB_8888, true);
		comboImage.drawBitmap(arrow, 0f, 0f, null);
		arrow.recycle();
		return new BitmapDrawable(background);
	}
	
	/**
	 * 读取资源图片
	 */
	private Bitmap getBmp(Context context,int resId){
		// A temporary View is created only to reach its Resources.
		View v = new View(context);
		Resources res = v.getResources();
		return BitmapFactory.decodeResource(res, resId);
	}
	
	public void setSelectedId(int selId){
		this.selId = selId;
		// selId must be a valid index into name; the text changes immediately.
		this.setText(name[selId]);
		this.invalidate();
	}
	
	public void setOnSpinnerDismissListener(OnSpinnerDismissListener listener){
		this.listener = listener;
	}
	
	public interface OnSpinnerDismissListener{
		public void onSpinnerDismiss(int sel,ListView listView);
	}
	
	/**
	 * These work before the view is attached because the constructor already set layout params.
	 */
	public void setmBtnWidth(int layoutWidth){
		this.getLayoutParams().width = layoutWidth;
	}
	
	public void setmBtnHeight(int layoutHeight){
		this.getLayoutParams().height = layoutHeight;
	}

	/**
	 * Overrides the dialog's default of 200. The list reads it when the list is next built and
	 * measured, which happens on the next tap.
	 */
	public void setmDialogMaxWidth(int maxWidth) {
		dialog.setMaxWidth(maxWidth);
	}

	public void setmDialogMaxHeight(int maxHeight) {
		dialog.setMaxHeight(maxHeight);
	}
	
	private final int BTN_WIDTH=100,BTN_HEIGHT = 30;
	private final int TEXT_SIZE = 16;
}
