/*
 * Fills share-setting rows and throws when a mapped view is not a TextView. A Boolean becomes the
 * bound or not-bound string resource, and any other value shows as its text form.
 */
package mineRio.Android.Camera360Memento.Share;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mineRio.Android.Camera360Memento.Abs.AbsCommonAdapter;
import mineRio.Android.Camera360Memento.R;

/** Rows of the share-site setting dialog: the site's name and whether it is bound. */
public class ShareSettingAdapter extends AbsCommonAdapter {

	public ShareSettingAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	protected void adaptiveData2View(Object data, String text, View v, View row) {
		if (!(v instanceof TextView)) {
			throw obtainException(v, data);
		}
		// Checked before the text, since the text alone would show "true" or "false".
		if (data instanceof Boolean) {
			((TextView) v).setText((Boolean) data ? R.string.share_setting_has_bind : R.string.share_setting_not_bind);
		} else {
			((TextView) v).setText(text);
		}
	}
}
