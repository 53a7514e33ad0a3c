/*
 * Builds hidden, horizontally scrolling option panels. Each panel has a title, a divider, and two
 * rows of OptionItem tiles whose labels and drawable names come from paired string-array
 * resources. Tiles alternate between the top and bottom rows with vertical dividers between
 * neighbours, and an odd count gets a trailing divider in the bottom row. getContent shows every
 * array entry, while getDynaContent shows only the entries named by a CameraParamsAdapter list, in
 * list order. A tap sends message 30 with the tile's tag to the given Handler, and the caller must
 * make the panel visible.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

import mineRio.Android.Camera360Memento.Bean.CameraParamsAdapter;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Views.OptionItem;
import mineRio.Android.GPhoto.VersionControl;

public class LayoutBuilder {

	private Context mContext;
	private Handler mHandler;
	private DisplayMetrics mdm;
	
	/**
	 * The context must be an Activity, or the cast throws ClassCastException. The display metrics
	 * are read once and later used to scale the title text.
	 */
	public LayoutBuilder(Context context,Handler handler){
		mHandler = handler;
		mContext = context;
		Activity a = (Activity) context;
		mdm = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(mdm);
		
	}
	
	/**
	 * These sizes are raw pixels, not scaled by screen density.
	 */
	private static final int BODY_PADDING = 4;
	private static final int ITEMS_PADDING = 10;
	private static final int DIVIDE_WHITE = R.drawable.bg_divide_white;
	private static final int DIVIDE_WIDTH = 1;
	private static final int DIVIDE_MARGIN_VERTICAL = 5;
	
	/**
	 * A frame shared by both builders, with equal padding and the setting background.
	 */
	private HorizontalScrollView obtainScollView()
	{
		HorizontalScrollView hsv = new HorizontalScrollView(mContext);
		hsv.setPadding(BODY_PADDING, BODY_PADDING, BODY_PADDING, BODY_PADDING);
		hsv.setBackgroundResource(R.drawable.bg_toast_setting);
		return hsv;
	}
	
	/**
	 * e_info is a string resource for the title; items and images are string-array resources, and
	 * images holds drawable names. The titles array must be at least as long as the images array,
	 * because both are indexed up to the images length.
	 */
	public HorizontalScrollView getContent(int e_info,int items,int images){
		//Body
		HorizontalScrollView hsv = obtainScollView();
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		lp.leftMargin = 25;lp.rightMargin = 25;
		
		hsv.setLayoutParams(lp);
		hsv.setHorizontalScrollBarEnabled(false);
		// Starts GONE, so the panel is invisible until the caller shows it.
		hsv.setVisibility(View.GONE);
		
		LinearLayout all = new LinearLayout(mContext);
		all.setOrientation(LinearLayout.VERTICAL);
		
		TextView texinfor = obtainTitle();
		texinfor.setText(mContext.getText(e_info));
		all.addView(texinfor, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		ImageView iv = new ImageView(mContext);
		iv.setBackgroundResource(DIVIDE_WHITE);
		LinearLayout.LayoutParams divideParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,DIVIDE_WIDTH);
		divideParam.topMargin = DIVIDE_MARGIN_VERTICAL;
		all.addView(iv,divideParam);
		
		LinearLayout items_ll = new LinearLayout(mContext);
		items_ll.setOrientation(LinearLayout.VERTICAL);
		items_ll.setPadding(ITEMS_PADDING, ITEMS_PADDING, ITEMS_PADDING, ITEMS_PADDING);
		all.addView(items_ll);
		
		// ll_01 gets indices 0, 2, 4 (the first, third and fifth items) and ll_02 gets 1, 3, 5.
		LinearLayout ll_01 = new LinearLayout(mContext); //1,3,5
		LinearLayout ll_02 = new LinearLayout(mContext); //2,4,6
		
		ImageView divide = new ImageView(mContext);
		divide.setBackgroundResource(DIVIDE_WHITE);
		
		items_ll.addView(ll_01);
		items_ll.addView(divide,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,1));
		items_ll.addView(ll_02);
		
		String[] iTitle = mContext.getResources().getStringArray(items);
		String[] iImage = mContext.getResources().getStringArray(images);
		
		
		OptionItem item;
		
		LinearLayout.LayoutParams divideParam_ver = new LinearLayout.LayoutParams(DIVIDE_WIDTH,LinearLayout.LayoutParams.FILL_PARENT);
		ImageView divide_ver;
		
		for(int i=0; i<iImage.length; i++){
			
			divide_ver = new ImageView(mContext);
			divide_ver.setLayoutParams(divideParam_ver);
			divide_ver.setBackgroundResource(DIVIDE_WHITE);
			
			item = new OptionItem(mContext);
			// Both i == 0 and i == 1 are the first item in their row, so i > 1 means no divider
			// goes before either. With five items, the top row is 0|2|4 and the bottom row is 1|3.
			if(i%2 == 0){
				if(i>1)ll_01.addView(divide_ver);
				ll_01.addView(item);
			}else {
				if(i>1)ll_02.addView(divide_ver);
				ll_02.addView(item);
			}
			
			item.setOnClickListener(mOnClickListener);
			// The tag is the array position; the click listener turns it back into an int.
			item.setTag(i);
			item.setText(iTitle[i]);
			
			// Resolves the drawable by its name; a name that is not found gives 0, which is passed
			// on unchanged.
			int id = mContext.getResources().getIdentifier(iImage[i], "drawable", mContext.getPackageName());
			item.setImage(id);
			
		}
		// odd item count: pad the second row with a trailing divider
		if(iImage.length%2!=0)
		{
			divide_ver = new ImageView(mContext);
			divide_ver.setLayoutParams(divideParam_ver);
			divide_ver.setBackgroundResource(DIVIDE_WHITE);
			ll_02.addView(divide_ver);
		}
		
		hsv.addView(all);
		
		// On that device flag, the title becomes 24/density sp, replacing the 16 dip set in
		// obtainTitle; at density 1.5 that is 16 sp.
		if(VersionControl.HANWANG_A116){texinfor.setTextSize(TypedValue.COMPLEX_UNIT_SP,24/mdm.density);}
		return hsv;
	}
	
	/**
	 * Each cpa.getIndex() selects both the label and the drawable and becomes the tag. A click's
	 * arg1 is therefore the array index, not the position in pList.
	 */
	public HorizontalScrollView getDynaContent(int e_info,int items,int images,ArrayList<CameraParamsAdapter> pList){
		//Body
		HorizontalScrollView hsv = obtainScollView();
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		lp.leftMargin = 25;lp.rightMargin = 25;
		
		hsv.setLayoutParams(lp);
		hsv.setHorizontalScrollBarEnabled(false);
		hsv.setVisibility(View.GONE);
		
		LinearLayout all = new LinearLayout(mContext);
		all.setOrientation(LinearLayout.VERTICAL);
		
		TextView texinfor = obtainTitle();
		texinfor.setText(mContext.getResources().getText(e_info));
		all.addView(texinfor, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		ImageView iv = new ImageView(mContext);
		iv.setBackgroundResource(DIVIDE_WHITE);
		LinearLayout.LayoutParams divideParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,DIVIDE_WIDTH);
		divideParam.topMargin = DIVIDE_MARGIN_VERTICAL;
		all.addView(iv,divideParam);
		
		LinearLayout items_ll = new LinearLayout(mContext);
		items_ll.setOrientation(LinearLayout.VERTICAL);
		items_ll.setPadding(ITEMS_PADDING, ITEMS_PADDING, ITEMS_PADDING, ITEMS_PADDING);
		all.addView(items_ll);
		
		LinearLayout ll_01 = new LinearLayout(mContext); //1,3,5
		LinearLayout ll_02 = new LinearLayout(mContext); //2,4,6
		
		ImageView divide = new ImageView(mContext);
		divide.setBackgroundResource(DIVIDE_WHITE);
		
		items_ll.addView(ll_01);
		items_ll.addView(divide,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,1));
		items_ll.addView(ll_02);
		
		String[] iTitle = mContext.getResources().getStringArray(items);
		String[] iImage = mContext.getResources().getStringArray(images);
		
		
		OptionItem item;
		ImageView divide_ver;
		
		LinearLayout.LayoutParams divideParam_ver = new LinearLayout.LayoutParams(DIVIDE_WIDTH,LinearLayout.LayoutParams.FILL_PARENT);//相机参数适配
		// isOdd starts true and flips after each item, so list entries 0, 2, 4 fill the top row;
		// count > 1 again skips the divider before the first tile of each row.
		boolean isOdd = true;
		int count = 0;
		for(CameraParamsAdapter cpa : pList){
			
			item = new OptionItem(mContext);
			divide_ver = new ImageView(mContext);
			divide_ver.setLayoutParams(divideParam_ver);
			divide_ver.setBackgroundResource(DIVIDE_WHITE);
			//相机参数适配
			if(isOdd){
				if(count>1)ll_01.addView(divide_ver);
				ll_01.addView(item);
			}else {
				if(count>1)ll_02.addView(divide_ver);
				ll_02.addView(item);
			}
			isOdd = !isOdd;
			item.setOnClickListener(mOnClickListener);
			item.setTag(cpa.getIndex());
			item.setText(iTitle[cpa.getIndex()]);
			
			int id = mContext.getResources().getIdentifier(iImage[cpa.getIndex()], "drawable", mContext.getPackageName());
			item.setImage(id);
			count++;
			
		}
		//相机适配
		if(pList.size()%2!=0)
		{
			divide_ver = new ImageView(mContext);
			divide_ver.setLayoutParams(divideParam_ver);
			divide_ver.setBackgroundResource(DIVIDE_WHITE);
			ll_02.addView(divide_ver);
		}
		
		hsv.addView(all);
		
		if(VersionControl.HANWANG_A116){texinfor.setTextSize(TypedValue.COMPLEX_UNIT_SP,24/mdm.density);}
		return hsv;
	}
	
	/**
	 * A white 16 dip title with a 5-pixel left margin.
	 */
	private TextView obtainTitle(){
		TextView title = new TextView(mContext);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		title.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linear.setMargins(5, 0, 0, 0);
		title.setLayoutParams(linear);
		return title;
	}
	
	/**
	 * One listener serves every tile. It parses the tag's string form and posts what = 30, which
	 * the Handler must match, to the Handler's thread.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = 30;
			msg.arg1 = Integer.parseInt(v.getTag().toString());
			mHandler.sendMessage(msg);
		}
	};
}
