/*
 * Shows a modal alert with the given message and one positive button, which only closes it.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.app.AlertDialog;
import android.content.Context;

import mineRio.Android.Camera360Memento.R;

public class Debug {
	
	public static void showDialog(Context context,String msg){
		new AlertDialog.Builder(context)
		.setMessage(msg)
        .setPositiveButton(R.string.yes, null)
        .show();
	}

}
