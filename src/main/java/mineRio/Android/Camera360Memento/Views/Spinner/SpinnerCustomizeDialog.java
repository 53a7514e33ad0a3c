/*
 * Adds a single-choice list to DialogCustomize's list row and sets the size limits to 200 by 190
 * px. setListSpinner must run before show; each call replaces the ListView. A tap on a row
 * dismisses the dialog and passes the position to mListener.
 */
package mineRio.Android.Camera360Memento.Views.Spinner;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import mineRio.Android.Camera360Memento.R;

public class SpinnerCustomizeDialog extends DialogCustomize{
	ListView listViewSpinnerDialog;
	/**
	 * A fixed row height used both for each row's layout params and for working out the list
	 * height.
	 */
	private final int eachTextHeight = 31;
	private final int MAX_WIDTH = 200,MAX_HEIGHT = 190;
	
	public SpinnerCustomizeDialog(Context context) {
		super(context);
		this.setMaxWidth(MAX_WIDTH);
		this.setMaxHeight(MAX_HEIGHT);
	}
	
	private void setListViewSpinner(Context context,String[] strings,int selId){
		final int size = strings.length;
		listViewSpinnerDialog = new ListView(context){
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The normal measure runs first, and its result is overridden only when a width
				// limit is set. The height is size times 31, capped at maxHeight when maxHeight is
				// positive: 5 items give 155 px, under 190, so 155 is kept, while 8 items give 248
				// px, which is cut to 190 so the list scrolls.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				if (maxWidth != 0) {
					int height;
					// 行高最好重新测量，这里给了固定值
					if (maxHeight>0 && (size*eachTextHeight) > maxHeight)
						height = maxHeight;
					else
						height = size*eachTextHeight;
					setMeasuredDimension(maxWidth, height);
				}
			}
		};
		// The adapter copies maxWidth now, so a later setMaxWidth changes row widths only when the
		// list is rebuilt.
		listViewSpinnerDialog.setAdapter(new SpinnerBaseAdapter(context, strings,selId,maxWidth,eachTextHeight));
		listViewSpinnerDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				dialog.dismiss();
				mListener.onItemClick(position);
			}
		});
		listViewSpinnerDialog.setSelector(R.drawable.spinner_item_bg);
		listViewSpinnerDialog.setCacheColorHint(0); 
		listViewSpinnerDialog.setFadingEdgeLength(0);
		listViewSpinnerDialog.setDividerHeight(0);
		// Scrolls the list so the selected row is in view when the dialog opens.
		listViewSpinnerDialog.setSelection(selId);
		linearList.removeAllViews();
		linearList.addView(listViewSpinnerDialog);
		linearList.setPadding(0, 16, 0, 16);
	}
	
	public void setListSpinner(String[] strings,int selId){
		setListViewSpinner(context, strings,selId);
	}

}
