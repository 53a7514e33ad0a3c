/*
 * Tests the background update path, the greeting service and the update dialog under Robolectric.
 * The first test follows a connectivity broadcast to the alarm it schedules, then starts that
 * alarm's service twice against a local server. The first run should post a version notice and a
 * push notice, and the second run should post none. check starts the service and polls until it
 * stops itself, and appIsOpen makes the app look open before the broadcast. The After method
 * restores the default locale that the greeting test changes.
 */
package mineRio.Android.Camera360Memento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import host.LocalServer;
import mineRio.Android.Camera360Memento.Scene.SceneManger;
import mineRio.Android.Camera360Memento.Service.UpdateCheckService;
import mineRio.Android.Camera360Memento.Tools.AutoChecker;
import mineRio.Android.Camera360Memento.Service.SpringFestivalWishes;
import us.dormelia.android.updateonline.bean.UpdateReturnBean;
import us.dormelia.android.updateonline.view.UpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Default locale at construction, put back after each test because the greeting test changes
	 * it.
	 */
	private final Locale mLocale = Locale.getDefault();

	@After
	public void locale() {
		Locale.setDefault(mLocale);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs() {
		// The default preferences file, named after the package plus _preferences, where the
		// settings checked here live.
		return app().getSharedPreferences(app().getPackageName() + "_preferences", 0);
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** an activity of the app runs, as on a phone where it is open: else the receiver and the service end the process */
	private static void appIsOpen() {
		// A single running task whose top activity belongs to the app, so the app counts as open.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), SpringFestival.class);
		task.numRunning = 1;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	@Test
	public void networkUpSetsTheDailyAlarmWhoseServiceNotifiesNewVersionAndPushOnce() throws Exception {
		appIsOpen();
		// Auto-check is on, so the connectivity receiver is expected to schedule the check alarm.
		prefs().edit().putBoolean("auto_check_app", true).commit();
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The alarm's pending intent is unpacked to the intent it would start; the test reuses it
		// to start the service directly.
		Intent alarm = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(UpdateCheckService.class.getName(), alarm.getComponent().getClassName());

		// The local server answers the service's network checks; it is stopped in finally, so a
		// failed assert leaves no server running for later tests.
		LocalServer.start();
		try {
			ServiceController<UpdateCheckService> service = check(alarm);
			// The version notice is looked up by id R.drawable.icon and the push notice by id 1.
			Notification version = shadowOf(notifications()).getNotification(R.drawable.icon);
			assertEquals("Camera360 2.0", version.tickerText);
			assertEquals("market://details?id=mineRio.Android.Camera360Memento",
					shadowOf(version.contentIntent).getSavedIntent().getDataString());
			Notification pushed = shadowOf(notifications()).getNotification(1);
			assertEquals("New scene templates", pushed.tickerText);
			Intent push = shadowOf(pushed.contentIntent).getSavedIntent();
			assertEquals(SceneManger.class.getName(), push.getComponent().getClassName());
			// The push intent opens the scene manager, whose online tab shows the pushed title.
			SceneManger scenes = Robolectric.buildActivity(SceneManger.class, push).setup().get();
			assertEquals("Holidays", ((TextView) scenes.findViewById(R.id.scene_tab_online)).getText().toString());
			// The run has stored the offered version, the shown push id and today's date as a
			// yyyyMMdd number.
			assertEquals(2, prefs().getInt("last_ver", 0));
			assertEquals("1", prefs().getString("pushid", null));
			assertEquals(Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(ShadowSystem.currentTimeMillis()))), prefs().getLong("last_start_millis", 0));
			// The service stops itself once its checks finish.
			assertTrue(shadowOf(service.get()).isStoppedBySelf());

			notifications().cancelAll(); // next day: version 2 is no longer newer, push 1 was shown
			// A second run with the same alarm intent must post nothing, because the stored
			// version and push id match what the server offers.
			check(alarm);
			assertEquals(0, shadowOf(notifications()).size());
		} finally {
			LocalServer.stop();
		}
	}

	private static ServiceController<UpdateCheckService> check(Intent alarm) throws InterruptedException {
		// Uses flags 0 and start id 1. The work runs off the main thread, so the loop idles the
		// main looper every 100 ms, for up to 100 rounds (about 10 s), until the service stops
		// itself. The controller is returned either way, and callers do the checking.
		ServiceController<UpdateCheckService> service = Robolectric.buildService(UpdateCheckService.class, alarm).create().startCommand(0, 1);
		for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return service;
	}

	@Test
	public void serviceWithBothChecksOffCancelsItsAlarm() {
		// Schedules the daily check alarm so there is exactly one to cancel.
		AutoChecker.setAutoUpdateService(app());
		assertEquals(1, alarms().getScheduledAlarms().size());
		// With both the app and template checks off, starting the service is expected to cancel
		// its alarm.
		prefs().edit().putBoolean("auto_check_app", false).putBoolean("auto_check_template", false).commit();
		Robolectric.buildService(UpdateCheckService.class).create().startCommand(0, 1);
		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void greetingIsPostedForChineseOnlyAndItsScreenClosesOnATap() {
		// Under the English locale the service posts nothing.
		Locale.setDefault(Locale.ENGLISH);
		Robolectric.buildService(SpringFestivalWishes.class).create().startCommand(0, 1);
		assertEquals(0, shadowOf(notifications()).size());

		// Under the Chinese locale a greeting notice is posted under id R.drawable.icon, and its
		// intent opens the greeting screen.
		Locale.setDefault(Locale.CHINA);
		Robolectric.buildService(SpringFestivalWishes.class).create().startCommand(0, 1);
		Notification greeting = shadowOf(notifications()).getNotification(R.drawable.icon);
		assertEquals("Camera360 wishes you a happy new year!", greeting.tickerText.toString());
		Intent open = shadowOf(greeting.contentIntent).getSavedIntent();
		assertEquals(SpringFestival.class.getName(), open.getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(SpringFestival.class, open).setup().get();
		// A tap on the image finishes the screen.
		screen.findViewById(R.id.spring_festival_image).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void updateDialogShowsOneLinePerNoteAndOpensThePath() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The note text holds two lines split by a br tag, and the dialog is expected to show one
		// row per line.
		UpdateDialog dialog = new UpdateDialog(activity);
		dialog.setInfo(new UpdateReturnBean("Camera360 2.0", "market://details?id=mineRio.Android.Camera360Memento",
				"New effects<br/>Faster saving"));
		dialog.show();
		assertEquals("Camera360 2.0", ((TextView) dialog.findViewById(R.id.update_titletv)).getText().toString());
		LinearLayout table = (LinearLayout) dialog.findViewById(R.id.update_table);
		assertEquals(2, table.getChildCount());
		assertEquals("Faster saving", ((TextView) table.getChildAt(1)).getText().toString());

		// The update button starts a browsable VIEW intent on the given path and dismisses the
		// dialog.
		dialog.findViewById(R.id.update_updateb).performClick();
		Intent update = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("market://details?id=mineRio.Android.Camera360Memento", update.getDataString());
		assertTrue(update.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertFalse(dialog.isShowing());
	}
}
