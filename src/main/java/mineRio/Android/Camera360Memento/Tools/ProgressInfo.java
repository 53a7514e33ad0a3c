/*
 * Inspects the first ten entries of ActivityManager's running-task list to tell whether this app's
 * activities, or its sharelook screens, are still running. Both methods stop at the first matching
 * task, so later tasks are never examined.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public final class ProgressInfo {
	/**
	 * Returns true unless the first task whose top activity belongs to this package has running
	 * activities. If no such task is among the ten, the result stays true.
	 */
	public static boolean hasAllActivityDestroy(Context cxt) {
		boolean res = true;
		ActivityManager mActivityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);   
      	List<ActivityManager.RunningTaskInfo> myList = mActivityManager.getRunningTasks(10);
      	Iterator<ActivityManager.RunningTaskInfo> it = myList.iterator();
      	while(it.hasNext()){
      		ActivityManager.RunningTaskInfo task = it.next();
      		if (task.topActivity.getPackageName().equalsIgnoreCase(cxt.getPackageName())) {
      			if (task.numRunning > 0) {
      				res = false;
      			}       			
      			break;
      		} else {
      			continue;
      		}
      	}
		return res;
	}

	public static boolean hassharelook(Context cxt) {
		boolean res = false;
		ActivityManager mActivityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);   
      	mActivityManager.getRunningAppProcesses();
      	
      	List<ActivityManager.RunningTaskInfo> myList = mActivityManager.getRunningTasks(10);
      	Iterator<ActivityManager.RunningTaskInfo> it = myList.iterator();
      	while(it.hasNext()){
      		ActivityManager.RunningTaskInfo task = it.next();
      		// Matches a task whose top activity's short component string contains the sharelook
      		// package prefix. The first match decides the result, and no match gives false.
      		if (task.topActivity.toShortString().indexOf("mineRio.Android.Camera360Memento.sharelook") == -1) {
      			continue;
      		} else {
      			if (task.numRunning > 0) {
      				res = true;
      			} else
      				res = false;
      			break;
      		}
      	}
		return res;
	}
}
