/*
 * Runs a background check, started as a service, for a newer app version and for a pushed template
 * message. Each is fetched as XML over HTTP and gated by a preference flag. onStart loads the
 * flags and then does one of two things: it cancels the repeating alarm when both flags are off,
 * or it starts one CheckUpdate worker thread. The worker calls checkNewApk and then checkTemplate,
 * which parse the responses and send messages to mHandler, so notifications are posted on the
 * thread that created the service. checkNewApk shares its parsed title, text and URL with the
 * handler through fields it sets before sending the message, and the worker ends by asking the
 * handler to stop the service.
 */
package mineRio.Android.Camera360Memento.Service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Scene.SceneManger;
import mineRio.Android.Camera360Memento.Scene.bean.tool.HttpHelper;
import mineRio.Android.Camera360Memento.Scene.bean.tool.NetInfo;
import mineRio.Android.Camera360Memento.Scene.bean.tool.TDomXmlControl;
import mineRio.Android.Camera360Memento.Tools.LocaleInfo;
import mineRio.Android.Camera360Memento.Tools.ProgressInfo;
import mineRio.Android.GPhoto.MyLog;

public class UpdateCheckService extends Service {

	 private static final String URL_PUSH = "http://push.example/GetPushMessageXML.aspx";
	 private static final String URL_PUSH_APK = "http://push.example/GetVerstionAlterXML.aspx";
	 
	 private Context mContext; 
	 /**
	  * Set to the running worker and cleared by the worker itself when it finishes; onStart uses
	  * it to avoid starting a second check.
	  */
	 private CheckUpdate mThread;
	 private boolean mAutoPushApk=false;
	 private boolean mAutoPushTemplate=false;
	 private boolean mAutoPushWelcome=false;
	 /**
	  * Market URL taken from the version response; the notice opens it only when
	  * mSupportAutoSearch is true.
	  */
	 private String mUrlUpdate="";
	 private String mMarketAppName="";
	 private boolean mSupportAutoSearch=false;
	 /**
	  * Title and text are written by checkNewApk on the worker thread and read by the handler
	  * after MSG_NOTIFY_NEW_APP arrives.
	  */
	 private String mPushAppMsg="";
	 private String mPushAppTitle="";
	 private String mPushAppUrl="";
	 private String mPushMaketName="";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	 @Override
	 public void onCreate(){
	 	super.onCreate();
	 	mContext = this;
        
	}
	 @Override
	 public void onStart(Intent intent, int startId) {
         super.onStart(intent, startId);
         // Without a network, the start returns before any preference is read and no worker is
         // started.
         if(NetInfo.isNetConnect( mContext) ==false)	return;
         SharedPreferences settings = getPreferences();
         mAutoPushApk = settings.getBoolean("auto_check_app", false);
         // By default the version check is off and the template check is on, until the user
         // changes them.
         mAutoPushTemplate = settings.getBoolean("auto_check_template", true);
         if(mAutoPushApk==false && mAutoPushTemplate==false )
         {
        	 AlarmManager alarmManager;
        	 alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        	 Intent appIntent = new Intent(mContext, UpdateCheckService.class);
        	 // cancel removes only alarms set with a matching PendingIntent, that is, an intent
        	 // for this service with the same request code -1.
        	 PendingIntent sender = PendingIntent.getService(mContext, -1, appIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
             alarmManager.cancel(sender);
             return;
         }
         // Repeated starts while a check is still running are ignored; a finished or absent worker
         // is replaced.
         if(mThread ==null || mThread.isAlive() ==false)
         {
        	 mThread = new CheckUpdate();
        	 mThread.start();
         }
	   }
	 
	 
	 @Override
	 public void onDestroy() {

		 super.onDestroy();
	 }
	 
	 private static final int MSG_STOP_SERVICE=99;
	 private static final int MSG_NOTIFY_NEW_APP=100;
	 private static final int MSG_NOTIFY=110;
	 
	 /**
	  * Created on the thread that constructs the service, so the worker thread hands all
	  * notification and stop work to it through messages.
	  */
	 private Handler mHandler=new Handler(){
		 public void handleMessage(Message msg)
		 {
			 switch(msg.what)
			 {
			 case MSG_STOP_SERVICE:
				 UpdateCheckService.this.stopSelf();
				 break;
			 case MSG_NOTIFY_NEW_APP:
				 // 获取NotificationManager对象
				 NotificationManager notifyManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				 Notification notify = new Notification();
 			     notify.icon = R.drawable.icon;
 			     notify.tickerText = mPushAppTitle;
 			     notify.defaults = Notification.DEFAULT_SOUND;
 			     notify.flags = Notification.FLAG_AUTO_CANCEL;
				 String msgstr=mPushAppMsg;
 			     String titlestr=mPushAppTitle;
 			     PendingIntent appIntent ;
 			    // With autosearch, a tap opens mUrlUpdate via ACTION_VIEW; otherwise the intent
 			    // carries an empty URI.
 			    if( mSupportAutoSearch)
 			    {
 			    	Uri uri = Uri.parse(mUrlUpdate);  
 			    	Intent notifiyIntent = new Intent("android.intent.action.VIEW", uri);    
 			    	notifiyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
 			         appIntent = PendingIntent.getActivity(mContext, 0, notifiyIntent, Intent.FLAG_ACTIVITY_NEW_TASK);    
 			    }
 			    else
 			    {
 			    	Uri uri = Uri.parse("");  
 			    	Intent notifiyIntent = new Intent("android.intent.action.VIEW", uri);    
 			    	notifiyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
 			         appIntent = PendingIntent.getActivity(mContext, 0, notifiyIntent, Intent.FLAG_ACTIVITY_NEW_TASK);    
 			    }
 			     notify.setLatestEventInfo(mContext, titlestr, msgstr, appIntent);
 			     // The id R.drawable.icon differs from NOTIFY_ID_TEMPLATE, so a version notice and
 			     // a template notice can be shown at the same time.
 			     notifyManager.notify(R.drawable.icon, notify);
				 break;
			 case MSG_NOTIFY:
			 	NotificationManager manager = (NotificationManager) UpdateCheckService.this .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            	// msg.obj is the Notification built by checkTemplate; the id comes from the
            	// constant, not from msg.arg1.
            	Notification notice = (Notification ) msg.obj;
            	manager.notify(NOTIFY_ID_TEMPLATE, notice);
            	break;
            		
			 }
		 }
	 };
	 
	 
	 
	
	 
	 private static final int NOTIFY_ID_TEMPLATE = 1;
	 
	 /**
	  * Asks the version endpoint for anything newer than the last announced version and, if
	  * something is found, notifies once. Example: with installed versionCode 12 and no last_ver
	  * stored, it sends versionid 12. A reply with ver 13 stores 13 and posts the notice, and the
	  * next run sends 13, so the same reply is not announced again. Any exception, including a
	  * missing attribute or a non-numeric ver, sends MSG_STOP_SERVICE.
	  */
	 private void checkNewApk()
	 {
		 try
		 {
			 SharedPreferences settings = getPreferences();
			 PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

			 int currverid =  info.versionCode;
			 // Falls back to the installed versionCode, so the first check only reports versions
			 // above the installed one.
			 int lastverid = settings.getInt("last_ver", currverid);
				
			 ArrayList<NameValuePair> params1 = new ArrayList<NameValuePair>();
		     params1.add(new BasicNameValuePair("versionid", String.valueOf(lastverid)));
		     params1.add(new BasicNameValuePair("type", "1"));
			 HttpResponse hr = HttpHelper.getResponse(URL_PUSH_APK, params1);
	         if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		        {
		        	InputStream is = hr.getEntity().getContent();
		        	TDomXmlControl tdom = new TDomXmlControl();

		        	if(tdom.LoadXmlFromInputStream(is))
		        	{
		        		  Element eVer = tdom.GetNodeWithNameFromRoot("verstions");
		        		  Element eMsg = (Element)eVer.getElementsByTagName("verstion").item(0);
		        		  NamedNodeMap nodeMap = eMsg.getAttributes();
		        		  int getverid = Integer.valueOf(nodeMap.getNamedItem("ver").getNodeValue());
		        		  if(getverid > lastverid)
		        		  {
		    		         // Only the key zh gets the title and mess attributes; every other
		    		         // key, zh-tw included, uses entitle and enmess.
		    		         if(LocaleInfo.getCurrKey().equals("zh"))
		    		         {
								 mPushAppTitle =nodeMap.getNamedItem("title").getNodeValue();
		    		        	 mPushAppMsg = nodeMap.getNamedItem("mess").getNodeValue();
		    		         }
		    		         else
		    		         {
		    		        	 mPushAppTitle =nodeMap.getNamedItem("entitle").getNodeValue();
		    		        	 mPushAppMsg = nodeMap.getNamedItem("enmess").getNodeValue();
		    		         }
		    		       
		    		         // Boolean.valueOf yields true only for the text true, in any letter
		    		         // case; anything else gives false.
		    		         mSupportAutoSearch = Boolean.valueOf(nodeMap.getNamedItem("autosearch").getNodeValue().toLowerCase()) ;
		    		    	 mUrlUpdate= nodeMap.getNamedItem("marketurl").getNodeValue();
					
		    		    	 // the user is only notified once the new version has been stored
		    		    	 for(int trytime=0;trytime<3;trytime++)
		    		    	 {
		    		    		 boolean success = settings.edit().putInt("last_ver", getverid).commit();
		    		    		 if(success)
		    		    		 {
		    		    			 mHandler.sendEmptyMessage(MSG_NOTIFY_NEW_APP);
		    		    			 MyLog.i(" Notify User new version", MyLog.getTraceInfo());
		    		    			 return;
		    		    		 }
		    		    		 try
		    		    		 {
		    		    			 Thread.sleep(10 *1000);
		    		    		 }catch(InterruptedException  ei){}
		    		    	 }
		    		    	 // If all three commits fail, about thirty seconds have passed and no
		    		    	 // notice is sent.
		    		    	 return;
		        		  }
		        	}
		        		
		        }
		 }
		 catch(Exception e)
		 {
			 mHandler.sendEmptyMessage(MSG_STOP_SERVICE);
		 }
	 }
	
	 
	 private SharedPreferences getPreferences()
	 {
		 // The package name plus _preferences is the file the platform's default SharedPreferences
		 // use, so values saved from a preference screen are read here.
		 return getSharedPreferences(getPackageName() +"_preferences", MODE_PRIVATE);
	 }

	
	 /**
	  * Sends the last stored push ID (default -1) and reads the first pushmessage element. Type 1
	  * builds a notice that opens SceneManger with the params attribute as the
	  * pushed_tempate_params extra, hands it to the handler, then stores the reply's ID so the
	  * next request sends it. Other types post nothing and leave the stored ID unchanged.
	  * Exceptions propagate to CheckUpdate.run, which drops them.
	  */
	 private void checkTemplate() throws IllegalStateException, IOException  {
		 SharedPreferences settings = getPreferences();
		 String pushId= settings.getString("pushid", "-1");
		 ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		 params.add(new BasicNameValuePair("pushid", pushId));
		 
		 HttpResponse hr = HttpHelper.getResponse(URL_PUSH, params);
		 
		 if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		 {
		        	
			InputStream is = hr.getEntity().getContent();
			TDomXmlControl tdom = new TDomXmlControl();
			if (tdom.LoadXmlFromInputStream(is)==false)	return;
			 
			Element ePushMessage = tdom.GetNodeWithNameFromRoot("pushmessages");
			
			Element ePushM = (Element) ePushMessage.getElementsByTagName("pushmessage").item(0);
			NamedNodeMap nodeMap = ePushM.getAttributes();
			String pushtype =nodeMap.getNamedItem("type").getNodeValue();
			String newId= nodeMap.getNamedItem("ID").getNodeValue();
			if("1".equals(pushtype)  )		    		
			{
				String templateParams = nodeMap.getNamedItem("params").getNodeValue();
			
				String msgstr;
				String titlestr;
				if(LocaleInfo.getCurrKey().equals("zh"))
	    		{
					 titlestr = nodeMap.getNamedItem("title").getNodeValue();
					 msgstr = nodeMap.getNamedItem("content").getNodeValue();
	    		}
	    		else
	    		{
	    			titlestr = nodeMap.getNamedItem("entitle").getNodeValue();
	    			msgstr = nodeMap.getNamedItem("encontent").getNodeValue();
	    		}
				Notification notify = new Notification();
				notify.icon = R.drawable.icon;
				notify.tickerText = titlestr;
				notify.defaults = Notification.DEFAULT_SOUND;
				notify.flags = Notification.FLAG_AUTO_CANCEL;
				Intent tdintent;
				tdintent = new Intent(mContext,SceneManger.class);       
				tdintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				tdintent.putExtra("pushed_tempate_params", templateParams);
                PendingIntent appIntent = PendingIntent.getActivity(mContext, -1, tdintent, Intent.FLAG_ACTIVITY_NEW_TASK);                                                                           
                notify.setLatestEventInfo(mContext, titlestr, msgstr, appIntent);
               	Message m = new Message();
                m.what=MSG_NOTIFY;
                m.obj=notify;
                m.arg1=NOTIFY_ID_TEMPLATE;
                mHandler.sendMessage(m);
                 
                // The ID is stored after the message is queued. The commit result is not checked,
                // so if the write fails, the previous ID is sent again next time.
                settings.edit().putString("pushid", newId).commit();
		    		          
			}
			else if("0".equals(pushtype))
			{
			}
			
			
		}	
	 }
	 /**
	  * Worker thread that runs both checks once, then shuts the service down.
	  */
	 class CheckUpdate extends Thread {

			 public void run() {
				 SharedPreferences settings =getPreferences();
				 SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyyMMdd");   
				 // Stores the current day as an eight-digit yyyyMMdd number under
				 // last_start_millis, before either check runs.
				 Long now = Long.parseLong(sDateFormat.format(new Date(System.currentTimeMillis())));
				 settings.edit().putLong("last_start_millis", now).commit();
				 try{
					// The version check runs before the template check. checkNewApk catches its
					// own exceptions, so its failure does not skip checkTemplate.
					if(mAutoPushApk)
					{
						checkNewApk();
					}
					if(mAutoPushTemplate)
					{
						checkTemplate();
					}

				 }
				 catch(Exception e)
				 {}
				 // Stop is requested on every path, even after checkNewApk's own stop message, and
				 // mThread is cleared so a later onStart can start a new worker.
				 mHandler.sendEmptyMessage(MSG_STOP_SERVICE);
				 mThread=null;
				 boolean autoExit=ProgressInfo.hasAllActivityDestroy(mContext);
				 // System.exit ends the whole process when ProgressInfo.hasAllActivityDestroy
				 // returns true.
				 if(autoExit) System.exit(0);
			 }
		 }

}
