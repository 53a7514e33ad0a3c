/*
 * Binds each HashMap row to a grid cell. getView reuses or inflates the layout, then for each key
 * in from finds the view with the matching id in to and passes it to bindView, skipping ids the
 * layout lacks. bindView, which subclasses override, puts text into TextViews and an Integer
 * resource id or a Drawable into ImageViews; other views are left alone.
 */
package mineRio.Android.Camera360Memento.Scene.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 模板格子的适配器: 文字, 预览图(Drawable, 还没有时为空) 和边框图片id。
 * 在后台线程创建, 构造时不碰控件。
 */
public class SceneAdapter extends BaseAdapter
{
	protected Context mContext;
	protected ArrayList<HashMap<String, Object>> mData;
	private int mResource;
	private String[] mFrom;
	private int[] mTo;

	public SceneAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource,
			String[] from, int[] to)
	{
		mContext = context;
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero cells.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(mResource, parent, false);
		HashMap<String, Object> item = mData.get(position);
		for (int i = 0; i < mFrom.length; i++)
		{
			View v = view.findViewById(mTo[i]);
			if (v != null)
			{
				bindView(v, mFrom[i], item);
			}
		}
		return view;
	}

	protected void bindView(View v, String key, HashMap<String, Object> item)
	{
		Object value = item.get(key);
		if (v instanceof TextView)
		{
			((TextView) v).setText(value == null ? "" : value.toString());
		}
		else if (v instanceof ImageView)
		{
			// Any value that is not an Integer is cast to Drawable, so a missing value clears the
			// image, while another type throws ClassCastException.
			if (value instanceof Integer)
			{
				((ImageView) v).setImageResource((Integer) value);
			}
			else
			{
				((ImageView) v).setImageDrawable((Drawable) value);
			}
		}
	}
}
