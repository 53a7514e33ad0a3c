/*
 * Turns each map in a list into one list row. getView inflates the layout resource, or reuses the
 * recycled view, and then, for each index, pairs the key from[i] with the view id to[i]. It hands
 * the subclass's adaptiveData2View the value, its string form (empty for a missing or null value),
 * the found view and the row. Item ids are just positions.
 */
package mineRio.Android.Camera360Memento.Abs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * binds the rows of a list of maps to a layout, as SimpleAdapter does, and
 * leaves each value's binding to the subclass.
 */
public abstract class AbsCommonAdapter extends BaseAdapter {
	protected List<? extends Map<String, ?>> mData;
	private LayoutInflater mInflater;
	private int mResource;
	private String[] mFrom;
	private int[] mTo;

	public AbsCommonAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : mInflater.inflate(
				mResource, parent, false);
		Map<String, ?> item = mData.get(position);
		// mTo sets the loop count, so mFrom must be at least as long; a null from findViewById is
		// passed to the subclass as is.
		for (int i = 0; i < mTo.length; i++) {
			Object data = item.get(mFrom[i]);
			String text = data == null ? "" : String.valueOf(data);
			adaptiveData2View(data, text, row.findViewById(mTo[i]), row);
		}
		return row;
	}

	protected abstract void adaptiveData2View(Object data, String text,
			View v, View row);

	/**
	 * Builds, but does not throw, the error that subclasses throw when a view can't take a value;
	 * a null view is named "null" in the message.
	 */
	public static RuntimeException obtainException(View v, Object data) {
		return new IllegalStateException((v == null ? "null" : v.getClass()
				.getSimpleName()) + " can not be binded by data: " + data);
	}
}
