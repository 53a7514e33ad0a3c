/*
 * Declares the contract for a dialog with a title, a message, a yes button and a cancel button,
 * each settable from text or a string resource, plus size limits. show and cancel match Dialog's
 * own methods, so a Dialog subclass meets them without extra code.
 */
package mineRio.Android.Camera360Memento.Views.Spinner;

import android.app.Dialog;

public interface DialogInterface{
	public final static int SIZE_FREE = -1;
	public enum ButtonType{
		YES,CANCEL
	}

	public void setMaxWidth(int maxWidth);
	
	public void setMaxHeight(int maxHeight);
	
	public void setMessage(int msgRes);
	
	public void setMessage(String msg);
	
	public void setTitle(String title);
	
	public void setTitle(int titleRes);
	
	public void setYesButton(String text,OnButtonClickListener listener);
	
	public void setYesButton(int textRes,OnButtonClickListener listener);
	
	public void setCancelButton(String text,OnButtonClickListener listener);
	
	public void setCancelButton(int textRes,OnButtonClickListener listener);
	
	public void show();
	
	public void cancel();
	
	public interface OnButtonClickListener{
		/**
		 * which tells which of the two buttons was pressed, and clickDialog is the dialog that
		 * held it.
		 */
		public void onClick(ButtonType which,Dialog clickDialog);
	}
	
}
