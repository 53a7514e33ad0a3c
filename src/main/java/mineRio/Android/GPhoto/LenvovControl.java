package mineRio.Android.GPhoto;

import android.app.Activity;

import mineRio.Android.Camera360Memento.sharelook.listener.CallBackInterface;

/**
 * gps configuration of the Lenovo flavour; other flavours go on at once.
 */
public class LenvovControl {
	public LenvovControl(Activity activity) {
	}

	public void setConfiguationGps(CallBackInterface callback) {
		callback.callback();
	}
}
