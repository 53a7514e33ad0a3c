/*
 * Supplies one ListView row per string for the spinner dialog. Each row is inflated from a layout
 * holding a non-clickable radio image and a label, and every row is sized maxWidth by
 * eachTextHeight. The row at selId is checked and drawn on black. Rows carry no item object or id,
 * so only the list position identifies a choice.
 */
package mineRio.Android.Camera360Memento.Views.Spinner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Views.CheckImage;

class SpinnerBaseAdapter extends BaseAdapter {
	Context context;
	String[] strings;
	int selId;
	private int maxWidth,eachTextHeight;
	SpinnerBaseAdapter(Context context,String[] strings,int selId,int maxWidth,int eachTextHeight){
		this.context = context;
		this.strings = strings;
		this.selId = selId;
		this.maxWidth = maxWidth;
		this.eachTextHeight = eachTextHeight;
	}
	
	@Override
	public int getCount() {
		return strings.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call inflates a fresh row.
		RelativeLayout relative = (RelativeLayout) View.inflate(context, R.layout.dialog_customize_spinner, null);
		CheckImage radio = (CheckImage) relative.findViewById(R.id.item_radio);
		radio.setDrawableOn(R.drawable.spinner_radio_on);
		radio.setDrawableOff(R.drawable.spinner_radio_off);
		// Making the radio non-clickable lets taps on the row reach the ListView's item click
		// listener.
		radio.setClickable(false);
		radio.getLayoutParams().width = 20;
		radio.getLayoutParams().height = 20;
		TextView tx = (TextView) relative.findViewById(R.id.item_text);
		tx.setText(strings[position]);
		// Only the row whose position equals selId is checked; with selId 2 and five strings, rows
		// 0, 1, 3 and 4 stay unchecked.
		if (position == selId) {
			radio.initChecked(true);
			relative.setBackgroundColor(Color.BLACK);
		}else{
			radio.initChecked(false);
			// Colour 0 is fully transparent, so unselected rows show whatever is behind them.
			relative.setBackgroundColor(0);
		}
		// AbsListView params are used because the row's parent is a ListView; with the dialog
		// defaults each row is 200 by 31 px.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(maxWidth, eachTextHeight);
		relative.setLayoutParams(params);
		return relative;
	}

}
