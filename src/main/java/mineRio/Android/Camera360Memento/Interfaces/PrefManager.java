/*
 * Writes settings into a SharedPreferences editor and returns it, and reads them back.
 */
package mineRio.Android.Camera360Memento.Interfaces;

import android.content.SharedPreferences;

public interface PrefManager {
	public SharedPreferences.Editor savePref(SharedPreferences.Editor p);
	public void loadPref(SharedPreferences p);
}
