/*
 * Wraps android.util.Log with static helpers; callers usually obtain a StackTraceElement from
 * getTraceInfo() and pass it to an i overload, which derives the tag and a caller-location line
 * from it. The message-plus-trace overload keeps the last printed location in a static field, so
 * repeated calls from one line print it once. The other helpers log under fixed tags, or, for
 * i(String, String), only when DEBUG_LOOP is set.
 */
package mineRio.Android.GPhoto;

import android.util.Log;

public class MyLog{
	public static final boolean DEBUG = false;
	public static final boolean DEBUG_LOOP = false;
	public static final boolean COOPERATIVE = false;
	public static final boolean PAID_DEBUG = false;
	public static final boolean SHARE_DEBUG = false;
	public static final boolean SINA_SHARE = false;
	public static final boolean S_DEBUG = false;
    /**
     * Last location line printed by i(String, StackTraceElement); every location line begins with
     * "<--- ", so the first call never matches this empty start value and always prints.
     */
    private static String LAST_TRACE_INFO = "";
    
	/**
	 * Index 1 skips this method's own frame, so the element describes the line that called
	 * getTraceInfo().
	 */
	public static StackTraceElement getTraceInfo(){
		return new Throwable().getStackTrace()[1];
	}	
	
	public static void i(String msg, StackTraceElement traceInfo) {
        String className = traceInfo.getClassName();
        // Tag is the simple class name: "mineRio.Android.GPhoto.VersionControl" gives
        // "VersionControl", and a name with no dot gives lastIndexOf -1 + 1 = 0, the whole name.
        String tag = className.substring(className.lastIndexOf(".") + 1, className.length());
        String traceInfoString = "<--- " + traceInfo.getClassName() + "." + traceInfo.getMethodName() + "():" + traceInfo.getLineNumber();
        // only log the caller location when it changed since the last call
        if (false == LAST_TRACE_INFO.equals(traceInfoString)) {
            Log.i(tag, traceInfoString);
            LAST_TRACE_INFO = traceInfoString;
        }
        Log.i(tag, "  >> info: " + msg);
    }
	public static void i(Exception e, StackTraceElement traceInfo) {
		String className = traceInfo.getClassName();
		String tag = className.substring(className.lastIndexOf(".") + 1, className.length());
		Log.i(tag, "< --- " +
				 traceInfo.getClassName() + "." + traceInfo.getMethodName() + "():" + traceInfo.getLineNumber());
		String msg = "Exception: " + e + "\n msg:  " + e.getMessage() + "\n Cause: " + e.getCause();
		Log.i(tag, ">>>> info: " + msg);
	}
	public static void i(String msg, Exception e, StackTraceElement traceInfo) {
		String className = traceInfo.getClassName();
		String tag = className.substring(className.lastIndexOf(".") + 1, className.length());
		Log.i(tag, "< --- " +
				 traceInfo.getClassName() + "." + traceInfo.getMethodName() + "():" + traceInfo.getLineNumber());
		Log.i(tag,"  --- " + msg);
		String eString = "Exception: " + e + "\n msg:  " + e.getMessage() + "\n Cause: " + e.getCause();
		Log.i(tag, ">>>> info: " + eString);
	}
	
	public static void i(String msg) {
		String tag = "GPhoto";
		// Concatenating with "" turns a null message into the text "null" before it reaches Log.
		Log.i(tag, "" + msg);
	}
	public static void e(String msg) {
		String tag = "GPhoto";
		Log.e(tag, "" + msg);
	}
	
	public static void exception(String msg) {
		String tag = "camera360exception";
		Log.i(tag, "" + msg);
	}
	public static void i(String TAG, String msg) {
		if(DEBUG_LOOP){
			Log.i(TAG, "" + msg);
		}
	}
	public static void w(String s) {
		Log.w("GPhoto", s);
	}
}
