/*
 * Builds the camera mode and effect pickers for the GPhotoMain activity. initModeLayout labels the
 * six mode items already present in the activity's layout. getHoriScroll and getDynamicHoriScroll
 * lay out effect items from string-array resources as a two-row grid inside a hidden horizontal
 * scroll view. Clicks on those effect items go through one shared listener, which posts the item's
 * index to the activity's handler. When a GridViewSensor is set, it is handed each text view these
 * builders create, and VersionControl flags resize items for particular devices.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mineRio.Android.Camera360Memento.Bean.CameraParamsAdapter;
import mineRio.Android.Camera360Memento.GPhotoMain;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Views.ModeItem;
import mineRio.Android.Camera360Memento.Views.RotateTextImageView;
import mineRio.Android.Camera360Memento.sharelook.listener.GridViewSensor;
import mineRio.Android.GPhoto.VersionControl;

public class MyLayoutFactory{
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Handler taken from GPhotoMain; mOnClickListener posts every effect-item click to it, so the
	 * activity decides what a click does.
	 */
	Handler mHandler;
	/**
	 * Optional hook, set through setmGVS. Only text views built after it is set are passed to its
	 * callback, so set it before calling either scroll builder.
	 */
	private GridViewSensor mGVS;
	/**
	 * Display metrics captured once at construction; configuration divides its sizes by
	 * dm.density.
	 */
	DisplayMetrics dm;

	/**
	 * The context must be a GPhotoMain activity, because it is cast both to GPhotoMain for the
	 * handler and to Activity for the display metrics. Any other Context throws
	 * ClassCastException.
	 */
	public MyLayoutFactory(Context mContext){
		this.mContext=mContext;
		mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHandler=((GPhotoMain)mContext).getHandler();
		
		Activity act = (Activity) mContext;
		dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);//获取屏幕参数 分辨率等 
	}

	/**
	 * Binds the six ModeItem views to entries 0 to 5 of camermode_title and camermode_icons. Both
	 * arrays need at least six entries, or the loop throws ArrayIndexOutOfBoundsException.
	 */
	public void initModeLayout(){
		ArrayList<ModeItem> itemList=new ArrayList<ModeItem>();
		String[] title=mContext.getResources().getStringArray(R.array.camermode_title);
		String[] icons=mContext.getResources().getStringArray(R.array.camermode_icons);
		GPhotoMain main=(GPhotoMain)mContext;
		itemList.add((ModeItem)main.findViewById(R.id.camera_mode_item_00));
		itemList.add((ModeItem)main.findViewById(R.id.camera_mode_item_01));
		itemList.add((ModeItem)main.findViewById(R.id.camera_mode_item_02));
		itemList.add((ModeItem)main.findViewById(R.id.camera_mode_item_03));
		itemList.add((ModeItem)main.findViewById(R.id.camera_mode_item_04));
		itemList.add((ModeItem)main.findViewById(R.id.camera_mode_item_05));
		for(int i=0;i<itemList.size();i++){
			ModeItem mi=itemList.get(i);
			mi.setText(title[i]);
			///为了动态的生成drawable和id。
			int drawableId = mContext.getResources().getIdentifier(icons[i],"drawable",mContext.getPackageName());
			// Icons are stored as drawable resource names and resolved at runtime. getIdentifier
			// returns 0 for an unknown name, and getDrawable then throws
			// Resources.NotFoundException.
			mi.setIcon(mContext.getResources().getDrawable(drawableId));
			mi.setIndex(i);
		}
	}


	/**
	 * Fills the activity's existing scroll view rather than a new one and leaves it hidden for the
	 * caller to show. The icons array sets the item count, so the titles array must be at least as
	 * long.
	 */
	public HorizontalScrollView getHoriScroll(int idTitle, int idIcons){
		HorizontalScrollView	body = ((GPhotoMain)  mContext).getMHSV(); 
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.leftMargin = 25;
		params.rightMargin = 25;
		body.setLayoutParams(params);
		body.setHorizontalScrollBarEnabled(false);
		body.setVisibility(View.GONE);
		 
		
		 
		// A vertical root holding two horizontal rows gives a two-row grid that scrolls sideways.
		LinearLayout root=new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout line_1=new LinearLayout(mContext);//第一行
		LinearLayout line_2=new LinearLayout(mContext);//第二行
		root.addView(line_1);
		root.addView(line_2);
		String[] modeEffectTitle=mContext.getResources()
		.getStringArray(idTitle);
		String[] modeEffectIcon=mContext.getResources()
				.getStringArray(idIcons); 
		for(int i=0;i<modeEffectIcon.length;i++){
			View modeEffectItemParent=null;
			// Even positions go to the top row and odd positions to the bottom, so five items give
			// three on top and two below, paired column by column.
			if(i%2==0){//奇数行
				modeEffectItemParent=mInflater.inflate(R.layout.mode_effect_item,null,false);
				line_1.addView(modeEffectItemParent);
			}else{
				modeEffectItemParent=mInflater.inflate(R.layout.mode_effect_item,null,false);
				line_2.addView(modeEffectItemParent);
			}
			RotateTextImageView tv=(RotateTextImageView)modeEffectItemParent
					.findViewById(R.id.tv_mei_title);
			tv.setOnClickListener(mOnClickListener);
			// The tag is the array position; mOnClickListener parses it back into msg.arg1.
			tv.setTag(i);
			tv.setText(modeEffectTitle[i]);
			int drawableId = mContext.getResources().getIdentifier(modeEffectIcon[i],"drawable",mContext.getPackageName());
			Drawable dra = mContext.getResources().getDrawable(drawableId);
			// The icon is drawn above the text at a fixed 82x82 px, whatever the screen density.
			dra.setBounds(0, 0, 82, 82);
			tv.setCompoundDrawables(null, dra, null, null);
			if (mGVS != null){  
				mGVS.callback(tv);
			}
			if (VersionControl.HANWANG_A116) {
				configuration(tv, null);
			}
			if (VersionControl.DIANXIN_PAD_CIG) {
				tv.setTextSize(30, 2.0f);
				tv.getLayoutParams().height = Math.round(159.59999f);
				tv.getLayoutParams().width = Math.round(212.09999f);
			}
		}
		// HorizontalScrollView accepts only one direct child, so this method can run only once for
		// the activity's scroll view.
		body.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
		return body;
	}
	
	/**
	 * Works like getHoriScroll, but builds a fresh hidden scroll view on each call and shows only
	 * the entries in paramsAdapterList, in list order.
	 */
	public HorizontalScrollView getDynamicHoriScroll(int idTitle, int idIcons, ArrayList<CameraParamsAdapter> paramsAdapterList){
		HorizontalScrollView	hsv = new HorizontalScrollView(mContext); 
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.leftMargin = 25;
		params.rightMargin = 25;
		hsv.setLayoutParams(params);
		
		hsv.setHorizontalScrollBarEnabled(false);
		hsv.setVisibility(View.GONE);
		 
		LinearLayout root=new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout line_1=new LinearLayout(mContext);//第一行
		LinearLayout line_2=new LinearLayout(mContext);//第二行
		root.addView(line_1);
		root.addView(line_2);
		String[] modeEffectTitle=mContext.getResources()
		.getStringArray(idTitle);
		String[] modeEffectIcon=mContext.getResources()
				.getStringArray(idIcons); 
		// line toggles between 1 and 0, so items alternate rows by list position. Adapters with
		// indices 4, 1, 7 put 4 and 7 on the top row and 1 on the bottom.
		int line = 1;
		for(CameraParamsAdapter iter : paramsAdapterList){
			View modeEffectItemParent=null;
			if(line == 1){//奇数行
				modeEffectItemParent=mInflater.inflate(R.layout.mode_effect_item, line_1, false);
				line_1.addView(modeEffectItemParent);
			}else{
				modeEffectItemParent=mInflater.inflate(R.layout.mode_effect_item, line_2, false);
				line_2.addView(modeEffectItemParent);
			}
			line = (line == 1) ? 0 : 1;
			RotateTextImageView tv=(RotateTextImageView)modeEffectItemParent
					.findViewById(R.id.tv_mei_title);
			tv.setOnClickListener(mOnClickListener);
			// The tag is the adapter's index into the resource arrays, not its list position, so
			// clicking the item for index 7 sends arg1 = 7.
			tv.setTag(iter.getIndex());
			tv.setText(modeEffectTitle[iter.getIndex()]);
			int drawableId = mContext.getResources().getIdentifier(modeEffectIcon[iter.getIndex()],"drawable",mContext.getPackageName());
			Drawable dra = mContext.getResources().getDrawable(drawableId);
			dra.setBounds(0, 0, 82, 82);
			tv.setCompoundDrawables(null, dra, null, null);
			if (mGVS != null){
				mGVS.callback(tv);
			}
			if (VersionControl.HANWANG_A116) {
				configuration(tv, null);
			}
			if (VersionControl.DIANXIN_PAD_CIG) {
				tv.setTextSize(24, 2.0f);
				tv.getLayoutParams().height = 152;
				tv.getLayoutParams().width = 202;
			}
		}
		hsv.addView(root);
		return hsv;
	}
	
	View.OnClickListener mOnClickListener=new View.OnClickListener(){	
		// Each click reaches the GPhotoMain handler with the clicked item's tag as arg1. A
		// non-numeric tag throws NumberFormatException.
		public void onClick(View v) {
			Message msg=new Message();
			msg.what=30;
			msg.arg1=Integer.parseInt(v.getTag().toString());
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Acts only when HANWANG_A116 is set, and iv may be null. Sizes are divided by dm.density: at
	 * density 1.5 the text becomes 12 sp and the width round(151.5 / 1.5) = 101 px.
	 */
	public void configuration(TextView tv, ImageView iv) {
		if (VersionControl.HANWANG_A116) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18/dm.density);
			ViewGroup.LayoutParams tvlp = tv.getLayoutParams();
			tvlp.width = Math.round(151.5f/dm.density);
			tv.setLayoutParams(tvlp);
			if (iv != null) {
				ViewGroup.LayoutParams lp = iv.getLayoutParams();
				lp.height = Math.round(114.0f/dm.density);
				lp.width = Math.round(151.5f/dm.density);
			}
		}
	}
	
	public void setmGVS(GridViewSensor mGVS) {
		this.mGVS = mGVS;
	}
	
}
