/*
 * Declares a single callback that is handed a view.
 */
package mineRio.Android.Camera360Memento.sharelook.listener;

import android.view.View;

public interface GridViewSensor {
	void callback(View view);
}
