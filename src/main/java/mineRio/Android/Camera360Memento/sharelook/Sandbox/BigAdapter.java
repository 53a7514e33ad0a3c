/*
 * Adapter for the full-screen gallery. Its item count is set from outside, and its photo records
 * and bitmaps live in two index-keyed maps that GalleryThreadBig fills on its own thread and
 * BigActivity trims on delete. getView only reads those maps, showing the bitmap with a shared
 * badge or a loading panel.
 */
package mineRio.Android.Camera360Memento.sharelook.Sandbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Tools.SandBox;

public class BigAdapter extends BaseAdapter
{
	/**
	 * Stays 1 until BigActivity copies in the allcount extra.
	 */
	private int mcount = 1;
	private Context mcontext;
	/**
	 * Synchronized maps because the loader thread writes them while the UI thread reads them in
	 * getView.
	 */
	private Map<Integer, SandBox.PhotoProject> arraypp = Collections.synchronizedMap(new HashMap<Integer, SandBox.PhotoProject>());
	private Map<Integer, Bitmap> arraypb = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());
	/**
	 * Index of the selected photo, set from onItemSelected; share, delete and myFinish act on it.
	 */
	private int mposition;

	public BigAdapter(Context context)
	{
		this.mcontext = context;
	}

	@Override
	public int getCount()
	{
		return mcount;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mcontext).inflate(
				R.layout.grid_include_big, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.image);
		iv.setImageBitmap(arraypb.get(position));
		if (arraypp.get(position) != null && arraypp.get(position).hasShared)
		{
			convertView.findViewById(R.id.shareimage).setVisibility(View.VISIBLE);
		}
		else
		{
			convertView.findViewById(R.id.shareimage).setVisibility(View.GONE);
		}
		View pb = convertView.findViewById(R.id.pgll);
		// With a bitmap the panel is hidden; without one, containsKey tells a failed load from one
		// still pending, so only a pending load shows the spinner.
		if (arraypb.get(position) != null)
		{
			pb.setVisibility(View.GONE);
		}
		else
		{
			pb.setVisibility(View.VISIBLE);
			// a photo whose image could not be read is kept with no bitmap
			((TextView) pb.findViewById(R.id.imageloadingtv)).setText(arraypb.containsKey(position) ? mcontext.getString(R.string.noimage) : "");
			pb.findViewById(R.id.ProgressBar).setVisibility(arraypb.containsKey(position) ? View.GONE : View.VISIBLE);
		}
		return convertView;
	}

	public void setMcount(int mcount)
	{
		this.mcount = mcount;
	}

	public Map<Integer, SandBox.PhotoProject> getArraypp()
	{
		return arraypp;
	}

	public void setArraypp(Map<Integer, SandBox.PhotoProject> arraypp)
	{
		this.arraypp = arraypp;
	}

	public Map<Integer, Bitmap> getArraypb()
	{
		return arraypb;
	}

	public void setArraypb(Map<Integer, Bitmap> arraypb)
	{
		this.arraypb = arraypb;
	}

	public int getMposition()
	{
		return mposition;
	}

	public void setMposition(int mposition)
	{
		this.mposition = mposition;
	}
}
