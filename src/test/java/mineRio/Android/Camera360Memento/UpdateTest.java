package mineRio.Android.Camera360Memento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import mineRio.Android.Camera360Memento.Service.SpringFestivalWishes;
import us.dormelia.android.updateonline.bean.UpdateReturnBean;
import us.dormelia.android.updateonline.view.UpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private final Locale mLocale = Locale.getDefault();

	@After
	public void locale() {
		Locale.setDefault(mLocale);
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void greetingIsPostedForChineseOnlyAndItsScreenClosesOnATap() {
		Locale.setDefault(Locale.ENGLISH);
		Robolectric.buildService(SpringFestivalWishes.class).create().startCommand(0, 1);
		assertEquals(0, shadowOf(notifications()).size());

		Locale.setDefault(Locale.CHINA);
		Robolectric.buildService(SpringFestivalWishes.class).create().startCommand(0, 1);
		Notification greeting = shadowOf(notifications()).getNotification(R.drawable.icon);
		assertEquals("Camera360 wishes you a happy new year!", greeting.tickerText.toString());
		Intent open = shadowOf(greeting.contentIntent).getSavedIntent();
		assertEquals(SpringFestival.class.getName(), open.getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(SpringFestival.class, open).setup().get();
		screen.findViewById(R.id.spring_festival_image).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void updateDialogShowsOneLinePerNoteAndOpensThePath() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateDialog dialog = new UpdateDialog(activity);
		dialog.setInfo(new UpdateReturnBean("Camera360 2.0", "market://details?id=mineRio.Android.Camera360Memento",
				"New effects<br/>Faster saving"));
		dialog.show();
		assertEquals("Camera360 2.0", ((TextView) dialog.findViewById(R.id.update_titletv)).getText().toString());
		LinearLayout table = (LinearLayout) dialog.findViewById(R.id.update_table);
		assertEquals(2, table.getChildCount());
		assertEquals("Faster saving", ((TextView) table.getChildAt(1)).getText().toString());

		dialog.findViewById(R.id.update_updateb).performClick();
		Intent update = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("market://details?id=mineRio.Android.Camera360Memento", update.getDataString());
		assertTrue(update.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertFalse(dialog.isShowing());
	}
}
