/*
 * Shows the analytics SDK's update dialog, but only when the main screen is not busy with a
 * picture. If it is busy, the check waits three seconds and tries once more.
 */
package mineRio.Android.Camera360Memento;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobclick.android.MobclickAgent;

import java.util.Calendar;

public class UMengUpdataThread extends Thread{


	private boolean mIstakePicture;
	
	private Context mContext;
	public UMengUpdataThread(Context context)  {
		mContext = context;
	
	}
	/**
	 * The context must be a GPhotoMain. If the picture flag is still set after the single retry,
	 * this run shows no dialog.
	 */
	public void run(){
		GPhotoMain gphotomain = (GPhotoMain)mContext;

		mIstakePicture = gphotomain.getIsTakePicture();
		if (!mIstakePicture) {
			Log.i("UMengUpdata", mContext + "");
			handler.sendEmptyMessage(1);// handler异步执行
		} else {

			// 如果正在拍照或保存照片，则等待3s钟后再检测
			try {
				Log.i("UMengUpdata", " IsTakePicture");
				Thread.sleep(3000);
				mIstakePicture = gphotomain.getIsTakePicture();

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(!mIstakePicture)
					handler.sendEmptyMessage(1);
			}
	}
	/**
	 * 记录今天的日期并显示更新对话框
	 */
	private Handler handler = new Handler() {
		// The Handler is created in a field initializer, so it runs on the looper of the thread
		// that built this object, not on this thread. The day of year is stored only when it
		// changes, but the dialog is shown on every message.
		@Override
		public void handleMessage(Message msg) {

			SharedPreferences preferences = mContext.getSharedPreferences(
					"umeng_upadta_pref", Context.MODE_PRIVATE);

			int last_day_of_year = preferences.getInt(
					"umeng_updata_day_of_year", -1);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			int day_of_year = cal.get(Calendar.DAY_OF_YEAR);

			if (day_of_year != last_day_of_year) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("umeng_updata_day_of_year", day_of_year).commit();
			}

			MobclickAgent.showUpdateDialog(mContext);

		}
	};

}
