/*
 * Activity base that, on each configuration change it receives, pins the requested orientation to
 * the one the new configuration reports. When the orientation is neither landscape nor portrait,
 * it falls back to the hard keyboard state.
 */
package mineRio.Android.Camera360Memento.Abs;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import mineRio.Android.GPhoto.MyLog;

public class AbsAutoChangeScreenActivity extends Activity {

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Any exception here, including one from logging, is printed and swallowed, so it does not
		// propagate out of the configuration callback.
		try {
			super.onConfigurationChanged(newConfig);
			MyLog.exception(" newConfig = " + newConfig.toString());
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	};

}
