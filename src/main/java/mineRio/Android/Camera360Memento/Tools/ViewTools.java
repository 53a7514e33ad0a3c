/*
 * Enlarges a view's touch area by range pixels on every side by giving its parent a TouchDelegate.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewTools {
	
	
	public static void post(final View v, final int range){
		
		// The parent must be a View, and it has only one TouchDelegate, so a later call replaces
		// an earlier one.
		final View parent = (View) v.getParent();
		
		// Posting waits for layout, so getHitRect returns the view's laid-out bounds in parent
		// coordinates.
		parent.post(new Runnable() {
			
			@Override
			public void run() {
				final Rect rect = new Rect();
				v.getHitRect(rect);
				rect.top -= range;
				rect.left -= range;
				rect.bottom += range;
				rect.right += range;
				parent.setTouchDelegate(new TouchDelegate(rect, v));
				
			}
		});
		
	}
}
