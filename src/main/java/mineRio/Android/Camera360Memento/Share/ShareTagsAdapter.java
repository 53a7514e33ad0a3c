/*
 * Fills tag rows and throws when a mapped view is not a TextView; the two constants give plain and
 * highlighted text colours.
 */
package mineRio.Android.Camera360Memento.Share;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mineRio.Android.Camera360Memento.Abs.AbsCommonAdapter;

/** Tag rows: the text and its colour go to the same TextView. */
public class ShareTagsAdapter extends AbsCommonAdapter {

	public static final int TEXT_COLOR = Color.WHITE;
	public static final int TEXT_COLOR_HIGHT_LIGHT = Color.YELLOW;

	public ShareTagsAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	protected void adaptiveData2View(Object data, String text, View v, View row) {
		if (!(v instanceof TextView)) {
			throw obtainException(v, data);
		}
		// An Integer is always taken as a colour, never as text, so a number meant to be shown
		// must come in as a String.
		if (data instanceof Integer) {
			((TextView) v).setTextColor((Integer) data);
		} else {
			((TextView) v).setText(text);
		}
	}
}
