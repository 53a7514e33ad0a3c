/*
 * Static helpers that read device facts from Android system services: telephony identifiers, free
 * space on external storage, screen metrics, whether the active network's extra info mentions WAP,
 * and whether storage is mounted. Each call queries afresh and keeps no state.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class PhoneInfo {

	/**
	 * Returned by getSdCardAvailableSize when storage is not mounted, whatever unit was asked for.
	 */
	public final static long NO_SD = -1;
	
	public static String getIMEI(Context ctx) {  
	    TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);  
	    return tm.getDeviceId();  
	}  
	
	public static String getIMSI(Context ctx) {  
	    TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);  
	    return tm.getSubscriberId();  
	}  
	
	public enum SizeType {
		K,M,G
	}
	
	/**
	 * 计算SDCARD的剩余空间
	 */
	public static long getSdCardAvailableSize(SizeType type) {
		// The size in bytes is the block size times the free blocks, then shifted down to the
		// unit, which truncates. For example, 4096-byte blocks × 1000 free blocks = 4,096,000
		// bytes, which gives 4000 for K and 3 for M.
		long freereSize = NO_SD;
		if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {  
			StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());  
			long blockSize = statfs.getBlockSize();  
			long availableBlockCount = statfs.getAvailableBlocks();  
			freereSize = blockSize * availableBlockCount;
			switch(type) {
			case K :
				freereSize = freereSize >> 10;
				break;
			case M :
				freereSize = freereSize >> 20;
				break;
			case G :
				freereSize = freereSize >> 30;
				break;
			}
		}
		return freereSize;
	}
	
	public static DisplayMetrics obtainDisplayMetrics(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);//获取屏幕参数 分辨率等   
		return dm;
	}
	  
	public static boolean isWap(Context context) {  
        boolean b = false;  
        ConnectivityManager cm = (ConnectivityManager) context 
            .getSystemService(Context.CONNECTIVITY_SERVICE);   

        // Returns true only when an active network exists and its extra info contains "wap" in any
        // letter case; with no network the result is false.
        if (cm != null && cm.getActiveNetworkInfo() != null) {  
            String extraInfo = cm.getActiveNetworkInfo().getExtraInfo();  
            if (extraInfo != null
                && extraInfo.toLowerCase().indexOf("wap") >= 0) {  
                    b = true;  
            }  
        }  
        
        return b;  
	}
    
	/**
	 * 检测sd卡是否存在
	 */
	public static boolean noSDCard() {
		return !Environment.MEDIA_MOUNTED.equalsIgnoreCase(
				Environment.getExternalStorageState());
	}
}
