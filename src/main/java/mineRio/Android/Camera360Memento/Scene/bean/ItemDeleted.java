/*
 * Records which row of a SceneControl's data a pending removal refers to: the owning control, the
 * row position and the row's view. The stored index is later used to look the row up again and
 * read its file path.
 */
package mineRio.Android.Camera360Memento.Scene.bean;

import android.view.View;

import java.util.HashMap;

public class ItemDeleted
{
	private SceneControl holder;
	private int index;
	private View view;
	
	public ItemDeleted(SceneControl holder, int index, View view)
	{
		this.holder = holder;
		this.index = index;
		this.view = view;
	}

	public SceneControl getHolder()
	{
		return holder;
	}

	public void setHolder(SceneControl holder)
	{
		this.holder = holder;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public View getView()
	{
		return view;
	}

	public void setView(View view)
	{
		this.view = view;
	}
	
	/**
	 * Reads the row at index from the holder's data and takes its KEY_FILE_PATH value. Any
	 * exception along the way, such as a null holder, an out-of-range index or a non-string value,
	 * returns the literal "<null>" instead.
	 */
	public String getFilePath()
	{
		String rst = "<null>";
		try
		{
			HashMap<String , Object> cell = holder.getData().get(index);
			rst = (String) cell.get(SceneControl.KEY_FILE_PATH);
		}catch(Exception e){};
		return rst;
	}
}
