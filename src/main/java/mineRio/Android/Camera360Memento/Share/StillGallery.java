/*
 * Shows a horizontally scrolling row of share-site items, each an icon with a label. All items sit
 * in one horizontal LinearLayout, the only child of the scroll view. setAdapter clears that row
 * and refills it with views from MyAdapter.getView, which tags each view with its position. The
 * click listeners read the tag back to report a position, and setOnItemClickListener and
 * setAdapter each attach the current listener, so either may be called first.
 */
package mineRio.Android.Camera360Memento.Share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.GPhoto.VersionControl;

public class StillGallery extends HorizontalScrollView
{
	private static final int ITEM_WIDTH = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;
	private static final int ITEM_HEIGHT = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;

	private LinearLayout mBody;
	/**
	 * Static, so setItemSpace changes the spacing for every gallery, and only for item views built
	 * after the call, since getView reads it as left padding.
	 */
	private static int mItemSpace = 2;
	private OnItemClickListener mItemClickListener;
	private MyAdapter mAdapter;
    private Context mContext;

	public StillGallery(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initLayout(context);
	}

	public StillGallery(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initLayout(context);
	}

	public StillGallery(Context context) 
	{
		super(context);
		initLayout(context);
	}
	
	private void initLayout(Context context) 
	{
        mContext = context;
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.HORIZONTAL);
		body.setGravity(Gravity.CENTER_VERTICAL);
		addView(body);
		mBody = body;
	}
	
	public void addItem(View v)
	{
		// Both sizes are WRAP_CONTENT, so each item takes the size of its own icon and label.
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
		mBody.addView(v,lp);
	}
	
	public View getItem(int index)
	{
		return mBody.getChildAt(index);
	}
	
	public void setItemSpace(int space)
	{
		mItemSpace = space;
	}
	
	/**
	 * The adapter must be non-null; any old items are removed before the new ones are built, and
	 * each new view gets the current click listener.
	 */
	public void setAdapter(MyAdapter adapter)
	{
		mAdapter = adapter;
		if(mBody.getChildCount() > 0){mBody.removeAllViews();}
		for(int i=0;i<adapter.getCount();i++)
		{
			View v = adapter.getView(i);
			v.setOnClickListener(mItemClickListener);
			addItem(v);
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener l)
	{
		mItemClickListener = l;
		// Views already in the row get the new listener as well, so calling this after setAdapter
		// also works.
		int count = mBody.getChildCount();
		if(count > 0)
		{
			for(int i=0;i<count;i++)
			{
				mBody.getChildAt(i).setOnClickListener(l);
			}
		}
	}
	
	public MyAdapter getAdapter()
	{
		return mAdapter;
	}

	public HashMap<String, Object> getItemAtPosition(int position) 
	{
		return mAdapter.getItem(position);
	}
	
	/**
	 * Wraps the map list that AdapterHelper builds from the share sites.
	 */
	public static MyAdapter obtainAdapter(ArrayList<UserInfo.ShareSite> shareSitesList, Context context)
	{
		return  new MyAdapter(AdapterHelper.obtainAdapter(shareSitesList), context);
	}

	public static class MyAdapter
	{
		private ArrayList<HashMap<String, Object>> data;
		private Context context;
		/**
		 * View ids given to the label and icon inside each item view.
		 */
		public static final int TEXT = 0x0b;
		public static final int ICON = 0x16;
		
		public MyAdapter(ArrayList<HashMap<String, Object>> data,Context context)
		{
			this.data = data;
			this.context = context;
		}
		public int getCount()
		{
			return data.size();
		}
		public HashMap<String, Object> getItem(int position)
		{
			return data.get(position);
		}
		public long getItemId(int position)
		{
			// Every item reports the same id, -1.
			return -1;
		}
		
		public View getView(int position)
		{
			HashMap<String, Object> map = data.get(position);
			int icon;
			String name;
			String titile =  String.valueOf(map.get("titile"));
			// A missing "share" key becomes the string "null", which parses to false, so the off
			// icon and colour are used.
			boolean share = Boolean.valueOf(String.valueOf(map.get("share")));
			// Title matching ignores case; any other title gets the error icon and the
			// unknown-error text.
			if("sina".equalsIgnoreCase(titile)){
				if(share)
				{
					icon = R.drawable.icon_share_weibo_sina_on;
					
				}else
				{
					icon = R.drawable.icon_share_weibo_sina_off;
				}
				name = context.getString(R.string.share_weibo_name_sina);
			}
			else if("qq".equalsIgnoreCase(titile)){
				if(share)
				{
					icon = R.drawable.icon_share_weibo_tencent_on;
				}else
				{
					icon = R.drawable.icon_share_weibo_tencent_off;
				}
				name = context.getString(R.string.share_weibo_name_tencent);
			}
			else if("renren".equalsIgnoreCase(titile)){
				if(share)
				{
					icon = R.drawable.icon_share_weibo_renren_on;
				}else
				{
					icon = R.drawable.icon_share_weibo_renren_off;
				}
				name = context.getString(R.string.share_web_name_renren);
			}
			else if("kaixin".equalsIgnoreCase(titile)){
				if(share)
				{
					icon = R.drawable.icon_share_weibo_kaixin_on;
				}else
				{
					icon = R.drawable.icon_share_weibo_kaixin_off;
				}
				name = context.getString(R.string.share_weibo_name_kaixin);
			}
			else{
				icon = R.drawable.error_icon;
				name = context.getString(R.string.unknow_error);
			}
			
			ImageView iconView = new ImageView(context);
			iconView.setImageResource(icon);
			iconView.setScaleType(ScaleType.FIT_XY);
			iconView.setId(ICON);
			
			TextView nameView = new TextView(context);
			nameView.setShadowLayer(1, 1, 1, Color.BLACK);
			nameView.setId(TEXT);
			nameView.setText(name);
			nameView.setTextColor(context.getResources().getColor(share?R.color.share_text_on:R.color.share_text_off));

			LinearLayout body = new LinearLayout(context);
			body.setGravity(Gravity.CENTER);
			// The position tag is what the click listeners parse back, so it must stay an integer.
			body.setTag(position);
			body.setOrientation(LinearLayout.HORIZONTAL);
			
			// 34×34 is in pixels; every item except the last gets a 5 px gap after its icon.
			LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(34, 34);
			if(position < data.size() - 1)
			{
				icon_lp.rightMargin = 5;
			}
			body.addView(iconView, icon_lp);
			body.addView(nameView);

			// Here the context must be an Activity. Example at density 1.5: text 27/1.5 = 18 sp,
			// icon height round(23.0) = 23 px and width round(25.0) = 25 px.
			if(VersionControl.HANWANG_A116){
				Activity activity=(Activity)context;
				DisplayMetrics dm=new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

				nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,27/dm.density);
				
				ViewGroup.LayoutParams iconlp = iconView.getLayoutParams();
				iconlp.height = Math.round(34.5f/dm.density);
				iconlp.width = Math.round(37.5f/dm.density);
				iconView.setLayoutParams(iconlp);
			}
			body.setPadding(mItemSpace, 0,0, 0);
			return body;
		}
		
	}
	

	public static abstract class OnItemClickListener implements android.view.View.OnClickListener
	{
		public abstract void onItemClick(int position);
		@Override
		public void onClick(View v)
		{
			// Only views built by MyAdapter.getView carry the tag; a view added through addItem
			// without a tag has none to read.
			int position = Integer.parseInt(v.getTag().toString());
			onItemClick(position);
		}
	}
	
	public static abstract class OnItemLongClickListener implements android.view.View.OnLongClickListener
	{
		public abstract void onItemLongClick(int position);
		@Override
		public boolean onLongClick(View v)
		{
			int position = Integer.parseInt(v.getTag().toString());
			onItemLongClick(position);
			// Returning true consumes the long press, so no plain click follows it; the gallery
			// itself never attaches this listener.
			return true;
		}
	}
	
}
