/*
 * Reports at most one due check per calendar day, using a private preferences file.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class AppUpdateCheck {
	private final static String BASE_FILENAME_UPDATE	= "umeng_upadta_pref";
	private final static String FIELD_UPDATA_DAY		= "umeng_updata_day_of_year";
	/**
	 * Returns true on the first call for a given day of the year and stores that day, so later
	 * calls on the same day return false. The default -1 makes the very first call true. Only the
	 * day of the year is compared, not the year.
	 */
	public static boolean AppUpdateCheck(Context context) {
		boolean bOK = false;
		SharedPreferences pref = context.getSharedPreferences(BASE_FILENAME_UPDATE, Context.MODE_PRIVATE);
		int _last = pref.getInt(FIELD_UPDATA_DAY, -1);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int _now = c.get(Calendar.DAY_OF_YEAR);
		if ( _now != _last ) {
			pref.edit().putInt(FIELD_UPDATA_DAY, _now).commit();
			bOK = true;
		}
		return bOK;
		
	}
}
