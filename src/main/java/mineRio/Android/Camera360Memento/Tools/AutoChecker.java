/*
 * Schedules or cancels a repeating daily alarm that starts UpdateCheckService, based on shared
 * preferences. setAutoCheck reads two switches and the "has_bind_auto_update" flag. If either
 * switch is on and no alarm is recorded, it calls setAutoUpdateService and records one. If both
 * switches are off and an alarm is recorded, it cancels the alarm with a matching PendingIntent
 * and clears the flag. setAutoUpdateService picks an hour offset and sets a 24-hour repeating
 * RTC_WAKEUP alarm at that offset plus ten minutes.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import mineRio.Android.Camera360Memento.Service.UpdateCheckService;
import mineRio.Android.GPhoto.MyLog;

public class AutoChecker {
	private final static int HOUR_START = 8;
	private final static int HOUR_END = 20;
	/**
	 * hourStart below is HOUR_START plus nextInt(DURATION), so it lies in 8 through 20, matching
	 * HOUR_END.
	 */
	private final static int DURATION = 13;
	
	public static void setAutoCheck(Context context) {

		String prefSet = context.getPackageName() + "_preferences";
		SharedPreferences settings = context.getSharedPreferences(prefSet,
				Context.MODE_PRIVATE);
		
		boolean hasBindAutoCheck = settings.getBoolean("has_bind_auto_update",
				false);
		
		boolean autoPushApp = settings.getBoolean("auto_check_app", false);
		boolean autoPushTemplate = settings.getBoolean("auto_check_template",
				true);
		
		if (autoPushApp || autoPushTemplate) {
			if (!hasBindAutoCheck) {
				setAutoUpdateService(context);
				settings.edit().putBoolean("has_bind_auto_update", true)
						.commit();
			}
		} else {
			if (hasBindAutoCheck) {
				AlarmManager alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(context, UpdateCheckService.class);

				// Same component intent and request code -1 as in setAutoUpdateService, so cancel
				// matches the alarm set there.
				PendingIntent sender = PendingIntent.getService(context, -1,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				alarmManager.cancel(sender);
				settings.edit().putBoolean("has_bind_auto_update", false)
						.commit();
			}
		}
	}

	public static void setAutoUpdateService(Context context) {
		String prefSet = context.getPackageName() + "_preferences";
		SharedPreferences settings = context.getSharedPreferences(prefSet,
				Context.MODE_PRIVATE);

		// 设置每日检查更新的定时任务
		int hourDelta;
		long now = System.currentTimeMillis();

		Calendar nowDate = Calendar.getInstance();
		nowDate.setTimeInMillis(now);
		int hourNow = nowDate.get(Calendar.HOUR_OF_DAY);
		int availableHour;
		int hourStart = new Random().nextInt(DURATION) + HOUR_START;
		// Compared with today formatted as a yyyyMMdd number. The default 19700000 has month 00
		// and never equals a real date, so with no stored value today counts as unchecked.
		long lastCheckDate = settings.getLong("last_start_millis", 19700000);
		Date dataNow = new Date(System.currentTimeMillis());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		boolean hasCheck = (Long.parseLong(sdf.format(dataNow)) == lastCheckDate) ? true
				: false;
		if (hasCheck) {
			// Example: checked today, now 15:00, hourStart 10 gives 10 + 24 - 15 = 19 hours, so
			// the alarm fires 19 hours and 10 minutes later, at 10:10 tomorrow.
			hourDelta = hourStart + 24 - hourNow;
			MyLog.i(" has check today, do task tomorrow.");
		} else {
			int nowHour = nowDate.get(Calendar.HOUR_OF_DAY);
			if (nowHour < HOUR_START) {
				// Example: at 06:30 with hourStart 12, hourDelta is 6 and the alarm lands at
				// 12:40, because whole hours are added to the current minute.
				hourDelta = hourStart - hourNow;
				MyLog.i(" check today..");

			} else if (nowHour < HOUR_END) {
				availableHour = HOUR_END - nowHour;
				// The offset is 0 through HOUR_END - nowHour inclusive; at 14:xx that is 0 to 6
				// hours, so the alarm can fire just after 20:00.
				hourDelta = new Random().nextInt(availableHour + 1);
				MyLog.i(" check today, in, availableHour = " + availableHour);
			} else {
				// From 20:00 on, this works the same as the checked-today case and moves the alarm
				// to hourStart tomorrow.
				hourDelta = hourStart + 24 - hourNow;
				MyLog.i(" after " + HOUR_END + " oclock, check tomorrow");
			}
		}

		// Computed in int and then widened. The largest offset here is 44 hours (hourStart 20,
		// checked, now 00:xx), and 158400000 fits in int.
		long time = 1 * 60 * 60 * 1000 * hourDelta;
		long delayTime = 10 * 60 * 1000; // 10 minutes

		long nextStartTime = now + time + delayTime;
		long delay24H = 24 * 60 * 60 * 1000;
		String logInfo = new Date(nextStartTime).toLocaleString();
		logInfo = logInfo.replace("上午", "am");
		logInfo = logInfo.replace("下午", "pm");

		MyLog.i(" next start time: " + logInfo.toString() + ", start hour :"
				+ hourStart);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, UpdateCheckService.class);

		PendingIntent sender = PendingIntent.getService(context, -1, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this intent, and the alarm
		// then repeats every 24 hours from nextStartTime.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextStartTime,
				delay24H, sender);
		nowDate.setTimeInMillis(nextStartTime);
		// Stores the scheduled time as a locale-formatted string under auto_checker_time.
		settings.edit().putString("auto_checker_time",
				nowDate.getTime().toLocaleString()).commit();
	}
}
