/*
 * Service that, when created under a zh or zh-tw locale key, posts one notification that opens the
 * SpringFestival activity, then stops itself on the first start.
 */
package mineRio.Android.Camera360Memento.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.SpringFestival;
import mineRio.Android.Camera360Memento.Tools.LocaleInfo;
import mineRio.Android.GPhoto.MyLog;

public class SpringFestivalWishes extends Service{


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		MyLog.i(" service start", MyLog.getTraceInfo());
		
		if("zh".equals(LocaleInfo.getCurrKey()) || "zh-tw".equals(LocaleInfo.getCurrKey()))
		{
			
			Intent notifyIntent = new Intent(this, SpringFestival.class);    
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
			PendingIntent appIntent = PendingIntent.getActivity(this, 0, notifyIntent, Intent.FLAG_ACTIVITY_NEW_TASK);    
			Notification notify = new Notification();
			notify.icon = R.drawable.icon;
			notify.tickerText = this.getText(R.string.notify_sf_msg);
			notify.defaults = Notification.DEFAULT_ALL;
			notify.setLatestEventInfo(this,  this.getText(R.string.notify_sf_title),  this.getText(R.string.notify_sf_msg), appIntent);    
			
			NotificationManager  nm = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);    
			// Uses R.drawable.icon as the notification id, the same id UpdateCheckService uses for
			// its new-version notice, so either one replaces the other.
			nm.notify(R.drawable.icon, notify );  
		}
		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Stopping on every start keeps the service alive for only one call. onCreate runs again
        // on the next start, so the notification is posted again.
        stopSelf();
	}

	
}
