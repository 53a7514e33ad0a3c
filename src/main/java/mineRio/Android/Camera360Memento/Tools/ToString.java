/*
 * Logs the class name, width and height of a View through MyLog.exception. Null and non-View
 * objects are ignored. Size reads 0 before layout.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.view.View;

import mineRio.Android.GPhoto.MyLog;

public class ToString {
	
	public static final void perform(Object object){
		if(object != null && object instanceof View){
			MyLog.exception(viewToString((View) object));
		}
	}

	private static String viewToString(View view) {
		String result = " - Object is " + view.getClass().getName();
		result += "   \n"+"--  width = "+ view.getWidth();
		result += "   \n"+"--  height = "+ view.getHeight();
		return result;
	}
}
