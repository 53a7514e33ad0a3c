/*
 * Runs a background worker that turns queued project files in the Camera360 temp directory into
 * pictures through the native GPhotoJNI engine, and keeps a notification up while any files
 * remain. onCreate starts one static polling thread whose loop calls MakeGProjects and then
 * ShowSavingNotify, pausing five seconds between rounds. It also registers CommandReceiver so that
 * broadcasts can change that thread's priority. Files move through renamed stages (.gpj, .do1,
 * .do2, .do3), so a run that never finishes is retried once with a size limit and then set aside.
 * onDestroy stops the loop by nulling the static thread reference, cancels the notification and
 * stores a safe-quit flag.
 */
package mineRio.Android.Camera360Memento;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;

import mineRio.Android.GPhoto.GPhotoJNI;

public class GPhotoService extends Service {

	static {
		System.loadLibrary("gphoto");		
	}
	private final String TAG="GPhoto";
	private GPhotoJNI mGPhotoJNI;
	private NotificationManager mNotifyManager;
	private Notification mNotify;
	private PendingIntent mNotifyIntent;     
	/**
	 * Static, so it outlives a single service instance; the worker loop keeps running only while
	 * this field still points to that same thread.
	 */
	private static Thread mRunProjectThread = null;
	private CommandReceiver mCommandReceiver = null;
	Thread myThread = null;
    public static String _GPhoto_Service_Action="_GPhoto_Service_Action";
    public static String _GS_Thread_Level="_GS_Thread_Level";
    /**
     * -1 never equals a real file count, so the first ShowSavingNotify after onCreate always
     * either posts or cancels the notification.
     */
    private static int mLastSavingCount=-1;
	
	private void LogI(String msg)
	{
		Log.i(TAG,msg);		
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogI("onBind");
		return null;
	}

	@Override
	public void onCreate() {		
		GLog.i("Service onCreate");
		mGPhotoJNI=new GPhotoJNI();
		try { 
	        String notification_service = Context.NOTIFICATION_SERVICE; 
	        mNotifyManager = (NotificationManager)getSystemService(notification_service); 
	        mNotify = new Notification(R.drawable.icon, getResources().getString(R.string.notify_saving_title), 
	                System.currentTimeMillis());
	        mNotifyIntent = PendingIntent.getActivity(this, 0, null, PendingIntent.FLAG_CANCEL_CURRENT); 
	        mNotify.setLatestEventInfo(GPhotoService.this, getResources().getString(R.string.notify_saving_title), getResources().getString(R.string.notify_saving_desc),mNotifyIntent);
	        mLastSavingCount=-1;
		} catch (Exception e1) {		
		}
		
		// Only one worker is started per process; a later onCreate reuses the thread still
		// referenced here.
		if (mRunProjectThread == null) {
			GLog.i("Create New Run Project Thread");
			mRunProjectThread = new Thread() {				
				@Override
				public void run() {
					this.setName("GThread, mRunProjectThread");
					// When onDestroy sets the field to null, this check ends the loop; an
					// interrupt during a sleep throws InterruptedException, which is caught below,
					// after which this check exits.
					while (mRunProjectThread == this) {
						try {													
							MakeGProjects();
							ShowSavingNotify();
							Thread.sleep(5000);							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			mRunProjectThread.start();						
		}
		else
		{
			GLog.i("Project Thread Exist");
		}
		if (mCommandReceiver==null)
		{
			LogI("Init mCommandReceiver");
			mCommandReceiver = new CommandReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(_GPhoto_Service_Action);						
			registerReceiver(mCommandReceiver, filter);			
		}				
		super.onCreate();
	}  
	
	@Override
	public void onDestroy() {
		LogI("Service onDestroy");        
		// The reference is copied first so the thread can still be interrupted after the field is
		// nulled; nulling before the interrupt lets the woken loop see the change and stop.
		Thread projectThread = mRunProjectThread;
		mRunProjectThread = null;
		projectThread.interrupt();
		// Id 0 is the one ShowSavingNotify posts with.
		mNotifyManager.cancel(0);
		unregisterReceiver(mCommandReceiver);
		mCommandReceiver=null;
		SharedPreferences setting = getSharedPreferences("GPhoto_PREF", 0);
		setting.edit().putBoolean("mSetting_IsSafeQuit", true).commit();		
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogI("Service onStart");
		if (mRunProjectThread!=null)
		{			
			// Priority 4 is one below Thread.NORM_PRIORITY (5) and is applied only when
			// GLog.GetSDKVer() returns more than 3.
			if (GLog.GetSDKVer()>3)
			{
				mRunProjectThread.setPriority(4);				
			}
		}
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogI("Service onUnbind");
		return super.onUnbind(intent);
	}
	
	public class CommandReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			try
			{
				// A missing extra yields 0, and setPriority rejects anything outside 1 to 10 with
				// IllegalArgumentException; the empty catch absorbs that, as it does a
				// NullPointerException when the intent has no extras.
				int iThreadLevel=intent.getExtras().getInt("_GS_Thread_Level");
				if (mRunProjectThread!=null)
				{
					if (GLog.GetSDKVer()>3)
					{
						LogI("Get iThreadLevel:"+iThreadLevel);
						mRunProjectThread.setPriority(iThreadLevel);						
					}
				}
			}
			catch (Exception e)
			{
				
			}
		}
		
	}
	
	private void MakeGProjects() throws Exception
	{
		String strPrjPath="/sdcard/Camera360/TempData/";	
		Thread.sleep(3000);
		File prjPath = new File(strPrjPath);
		File[] prjFiles=prjPath.listFiles(new FileFilter() {										
			@Override
			public boolean accept(File pathname) {
				return pathname.getName().toLowerCase().endsWith(".gpj");
			}
		});
		
		//Make new projects
		if ( (prjFiles!=null) && (prjFiles.length>0) )
		{		
			// New .gpj files take priority: each is renamed with a .do1 suffix (a.gpj becomes
			// a.gpj.do1), run with no size limit and deleted afterwards, so a .do1 file is only
			// left behind when a run never reached the delete.
			for (int i=0;i<prjFiles.length;i++)
			{
				Thread.sleep(200);
				File myFile=new File(prjFiles[i].getPath()+".do1");
				prjFiles[i].renameTo(myFile);
				DoMakeProject(myFile,0);
				myFile.delete();
				Thread.sleep(1000);
			}
		}
		else  //Make old projects
		{
			// Reached only when no .gpj file is waiting.
			File prjPath1 = new File(strPrjPath);			
			prjFiles=prjPath1.listFiles(new FileFilter() {										
				@Override
				public boolean accept(File pathname) {
					String strName=pathname.getName().toLowerCase(); 
					return  (strName.endsWith(".do1") || strName.endsWith(".do2"));
				}
			});
					
			if ( (prjFiles!=null) && (prjFiles.length>0) )
			{
				for (int i=0;i<prjFiles.length;i++)
				{
					Thread.sleep(200);
					// A leftover .do1 gets one more attempt as .do2 with limit 60; a leftover .do2
					// is renamed to .do3, which neither this method nor GetSavingCount picks up
					// again.
					if (prjFiles[i].getName().toLowerCase().endsWith(".do1")==true)
					{
						File myFile=new File(prjFiles[i].getPath()+".do2");
						prjFiles[i].renameTo(myFile);
						DoMakeProject(myFile,60);
						myFile.delete();						
					}
					else
					{
						File myFile=new File(prjFiles[i].getPath()+".do3");
						prjFiles[i].renameTo(myFile);
					}	
					Thread.sleep(1000);
				}
			}			
		}			
		Thread.sleep(1000);		
	}
	
	private void ShowSavingNotify()
	{
		try
		{
			int iSavingCount=this.GetSavingCount();
			// Only a change in the count touches the notification, so it is not re-posted every
			// round.
			if (mLastSavingCount!=iSavingCount)
			{
				mLastSavingCount=iSavingCount;
				if (iSavingCount>0)
				{
					mNotifyManager.notify(0, mNotify);					
				}
				else
				{
					mNotifyManager.cancel(0);
				}						
			}
		}
		catch (Exception e)
		{
			mNotifyManager.cancel(0);
		}
	}
	
	private int GetSavingCount()
	{
		String strPrjPath="/sdcard/Camera360/TempData/";
		File prjPath = new File(strPrjPath);
		File[] prjFiles=prjPath.listFiles(new FileFilter() {										
			@Override
			public boolean accept(File pathname) {
				boolean bRet=false;				
				String strFileName=pathname.getName().toLowerCase();
				if (strFileName.endsWith(".gpj")==true)
				{
					bRet=true;						
				}
				else if (strFileName.endsWith(".do1")==true)
				{
					bRet=true;											
				}
				else if (strFileName.endsWith(".do2")==true)
				{
					bRet=true;
				}
				return bRet;
			}
		});
		// Counts .gpj, .do1 and .do2 files but not .do3; listFiles returns null when the directory
		// is missing, which gives 0.
		return (prjFiles!=null ? prjFiles.length : 0);
	}
	
	private void DoMakeProject(File file,int LimitSize)
	{
		try
		{
			if (file.exists()==true)
			{
				String strFileName=file.getPath();
				GLog.i("Start Make:"+strFileName);
				// The native call returns the literal "ERROR" on failure, otherwise the path of
				// the written picture.
				String strRet=mGPhotoJNI.RunProject(strFileName,LimitSize);
				if (strRet.equals("ERROR")==false)
				{
					RegistPictureToSystem(strRet);
					// The companion name replaces the last four characters, so /x/p.jpg becomes
					// /x/p_org.jpg; each file is registered only if it exists.
					String myOrgFileName=strRet.substring(0,strRet.length()-4)+"_org.jpg";
					RegistPictureToSystem(myOrgFileName);
				}								
			}
		}
		catch (Exception e)
		{
		
		}
	}
	
	private void RegistPictureToSystem(String strFileName)
	{
		File myFile=new File(strFileName);
		if (myFile.exists()==true)
		{
			Intent intent;
			// Asks the media scanner to index this existing file so that it appears in media
			// listings.
			intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri=null;
			uri = Uri.fromFile(new File(strFileName));
			intent.setData(uri);
			sendBroadcast(intent);
		}
	}	
}
