/*
 * Builds a title-less dialog whose content is a vertical stack of four rows: title, message, list
 * and buttons. The constructor adds them empty, and the DialogInterface setters fill them later.
 * Each resource-id overload looks up the string and passes it to the String version. The width
 * limit is read when a row is built, so setMaxWidth must come before setMessage or the button
 * setters to affect them. Subclasses fill linearList and read mListener, maxWidth and maxHeight.
 */
package mineRio.Android.Camera360Memento.Views.Spinner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mineRio.Android.Camera360Memento.R;

public class DialogCustomize extends Dialog implements DialogInterface{
	LinearLayout linearOut,linearTitle,linearMsg,linearList,linearBtn;
	OnItemClickListenerCustomDialog mListener;
	/**
	 * Anonymous listeners use this field to reach the dialog, because inside them `this` is the
	 * listener; the subclass's list click handler uses it too.
	 */
	Dialog dialog = this;
	Context context;
	/**
	 * Zero means no limit. The setters only store these values, and they take effect when a row or
	 * list is built or measured.
	 */
	int maxWidth = 0,maxHeight = 0;
	
	public DialogCustomize(Context context) {
		super(context, R.style.spinner_dialog);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.context = context;
		
		linearOut = new LinearLayout(context);
		linearOut.setOrientation(LinearLayout.VERTICAL);
		
		linearTitle = new LinearLayout(context);
		
		linearMsg = new LinearLayout(context);
		
		linearList = new LinearLayout(context);
		
		linearBtn = new LinearLayout(context);
		
		// The order of the addView calls fixes the rows from top to bottom; a row that is never
		// filled stays empty.
		linearOut.addView(linearTitle);
		linearOut.addView(linearMsg);
		linearOut.addView(linearList);
		linearOut.addView(linearBtn);
		
		this.setContentView(linearOut);
	}
	
	private void setTitleView(String title){
		ImageView image = new ImageView(context);
		TextView txTitle = new TextView(context);
		txTitle.setText(title);
		txTitle.setTextSize(18);
		
		linearTitle.setOrientation(LinearLayout.HORIZONTAL);
		linearTitle.setGravity(Gravity.CENTER_VERTICAL);
		linearTitle.setPadding(5, 5, 5, 5);
		linearTitle.setBackgroundColor(Color.DKGRAY);
		// The row is cleared first, so calling setTitle again replaces the title instead of adding
		// a second one.
		linearTitle.removeAllViews();
		LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(32, 32);
		linearTitle.addView(image,paramsImage);
		linearTitle.addView(txTitle);
	}

	private void setMsgView(String msg){
		TextView tx = new TextView(context);
		tx.setText(msg);
		tx.setPadding(10, 10, 10, 10);
		tx.setBackgroundColor(Color.GRAY);
		linearMsg.removeAllViews();
		linearMsg.addView(tx);
		// The row has layout params because the constructor added it to linearOut; with maxWidth
		// 200 the message row becomes 200 px wide.
		if (maxWidth != 0)
			linearMsg.getLayoutParams().width = maxWidth;
	}
	
	/**
	 * Each call appends another button without clearing the row, so calling setYesButton twice
	 * shows two yes buttons.
	 */
	private void setBtnView(final ButtonType type,String text,final OnButtonClickListener listener){
		Button btn = new Button(context);
		btn.setText(text);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the listener receives a
				// dialog that is already closed.
				dialog.dismiss();
				listener.onClick(type, dialog);			}
		});
		linearBtn.setGravity(Gravity.CENTER);
		linearBtn.addView(btn);
		// The params exist once the button is added; with maxWidth 200 each button is 100 px wide.
		if (maxWidth != 0)
			btn.getLayoutParams().width = (int)(maxWidth*0.5f);
	}
	
	/**
	 * SpinnerCustomizeDialog calls this listener directly when a list row is tapped, so set it
	 * before the dialog is shown.
	 */
	public void setOnItemClickListenerCustomDialog(OnItemClickListenerCustomDialog onItemClick){
		mListener = onItemClick;
	}
	
	public interface OnItemClickListenerCustomDialog{
		public void onItemClick(int sel);
	}

	@Override
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	@Override
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	@Override
	public void setMessage(int msgRes) {
		setMessage(context.getResources().getString(msgRes));
	}

	@Override
	public void setMessage(String msg) {
		setMsgView(msg);
	}

	@Override
	public void setTitle(String title) {
		setTitleView(title);
	}

	@Override
	public void setTitle(int titleRes) {
		setTitle(context.getResources().getString(titleRes));
	}


	@Override
	public void setYesButton(String text, OnButtonClickListener listener) {
		setBtnView(ButtonType.YES, text, listener);
	}

	@Override
	public void setYesButton(int textRes, OnButtonClickListener listener) {
		setYesButton(context.getResources().getString(textRes), listener);
	}

	@Override
	public void setCancelButton(String text, OnButtonClickListener listener) {
		setBtnView(ButtonType.CANCEL, text, listener);
	}

	@Override
	public void setCancelButton(int textRes, OnButtonClickListener listener) {
		setCancelButton(context.getResources().getString(textRes), listener);
	}

}
