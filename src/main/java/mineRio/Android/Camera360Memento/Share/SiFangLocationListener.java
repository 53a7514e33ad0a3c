/*
 * Decides, for each location fix the base listener delivers, whether the nearby-place list saved
 * last time can be reused or a new one must be fetched. A fix within 200 m and 48 hours of the
 * saved point is accepted at once. Otherwise a LenvovControl GPS callback starts a
 * ShareLocaleInfoProvider, whose reply arrives on mHandler; the reply is stored, passed to the
 * listener and saved to preferences for the next check. setGpsInfoAnimManager must be called
 * before any fix arrives, since changeUI uses the manager in most states. The context must be both
 * a ShareMain and an Activity.
 */
package mineRio.Android.Camera360Memento.Share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import mineRio.Android.Camera360Memento.Abs.AbsLocationListener;
import mineRio.Android.Camera360Memento.Tools.AnimationDrawableManager;
import mineRio.Android.Camera360Memento.sharelook.listener.CallBackInterface;
import mineRio.Android.GPhoto.LenvovControl;
import mineRio.Android.GPhoto.MyLog;

/**
 * 主要监听是否获得了四方位置
 * 如果获得则根据当前经纬度获得相应的地点信息,方便用户
 * @see AbsLocationListener
 */
public class SiFangLocationListener extends AbsLocationListener
{
	public static final int _MSG_GET_LOCATION_LIST = 100;	// 消息 : 获得了地点信息

	/**
	 * 1000*60*60*48 = 172,800,000 ms, which is 48 hours; it still fits in an int before widening.
	 */
	private static final long LOCATION_VALIID_MILLIS = 1000 * 60 * 60 * 48;
    protected Context mContext;
	private AnimationDrawableManager mGpsAnimManager;
	private SharedPreferences mPref;
	private ShareMain mShareMain;

	public interface OnLocationListGetListener
	{
		void onLocationListGet(Location location);
	}

	OnLocationListGetListener mListener;

	/**
	 * 查询地点信息的半径。
	 */
	private long mRadius = 500;
	enum LocationState
	{
		GETTING_POSITION, GET_POSITION_FROM_SIFANG, INFO_SUCCESS, INFO_NONE, FAIL, FAIL_POSITION
	};

	private Location mLocation;

	private ShareLocaleInfoProvider mLocaleInfoProvider;

	private double mLastLon;

	private double mLastLat;

	public SiFangLocationListener(Context context, SharedPreferences pref) 
	{
		super(context);
        mContext = context;
		mShareMain = (ShareMain)context;
		mPref = pref;
		// -9999 is the default when no coordinates were saved yet; these two fields are read only
		// here, so values saved later take effect for a listener built afterwards.
		mLastLon = pref.getFloat("share_location_last_lon", -9999);
		mLastLat = pref.getFloat("share_location_last_lat", -9999);
	}

	/**
	 * 定位信息是否有效。
	 * @param location 返回的地点信息。
	 * @return true，该信息有效。false，该信息失效。
	 */
	private boolean isValid(Location location)
	{
		boolean result = true;

		// A fix carrying the -9999 marker is never reused.
		if (location.getLatitude() == -9999 || location.getLongitude() == -9999)
		{
			return false;
		}

		long last = mPref.getLong("share_last_location_millis", -1);

		double distance = getDistance(location.getLatitude(), location.getLongitude(), mLastLat, mLastLon);

		mPref.edit().putString("zzzzzzz", " distance = " + distance).commit();

		// Example: a fix 150 m from the saved point and 10 hours after the saved time is valid;
		// one 300 m away is invalid whatever its age.
		if (distance < 200)		// 第一步，如果这次和上次的地点在二百米内。就采用上次的 locationList 计算。需要获取时间
		{
			long time = location.getTime();

			result = result && (Math.abs(time - last) < LOCATION_VALIID_MILLIS);
		}
		else
		{
			result = false;
		}

		return result;
	}

	/**
	 * 获取两坐标点间的距离
	 * @param lat1 纬度1
	 * @param lng1 经度1
	 * @param lat2 纬度2
	 * @param lng2 经度2
	 * @return 距离，单位 ： 米
	 */
	private double getDistance(double lat1, double lng1, double lat2, double lng2) 
	{
		double radLat1 = lat1*Math.PI/180;
		double radLat2 = lat2*Math.PI/180;
		double radLng1 = lng1*Math.PI/180;
		double radLng2 = lng2*Math.PI/180;
		double R = 6371.138*1000;	// 地球的半径

		// Spherical law of cosines; Math.min caps rounding error above 1, which would make acos
		// return NaN for nearly equal points. Example: two equator points 0.001° apart give
		// 0.001·π/180 ≈ 1.745e-5 rad × 6,371,138 m ≈ 111 m.
		return Math.acos(Math.min(1, Math.cos(radLat1)*Math.cos(radLat2)*Math.cos(radLng1-radLng2)+Math.sin(radLat1)*Math.sin(radLat2)))*R;
	}

	/**
	 * 定位信息返回
	 */
	@Override
	public void onLocationObtain(Location location) 
	{
		MyLog.i("--> SiFangLocationListener, onLocationObtain(), location : " + location);

		// A null fix only resets the animation; nothing is stored.
		if(location == null)
		{
			changeUI(LocationState.FAIL_POSITION);
		}
		else
		{
			MyLog.i("--> SiFangLocationListener. Get location from si fang, location.Provider = " + location.getProvider());

			mLocation = location;
			// ShareMain gets the fix before the validity test, so it holds the latest position
			// even when the place list is reused.
			mShareMain.setLocation(location);

			if (isValid(location))
			{
				mShareMain.initGpsInfoDialog();

				changeUI(LocationState.INFO_SUCCESS);

				MyLog.exception(" init location list form default ");
			}
			else
			{
				final double latitude = location.getLatitude();
				final double longtitude = location.getLongitude();

				// A query is skipped while an earlier provider is still alive, so one running
				// lookup is never duplicated.
				if(mLocaleInfoProvider == null || !mLocaleInfoProvider.isAlive())
				{
					LenvovControl configuationGPS		= new LenvovControl((Activity) mContext);
		
					configuationGPS.setConfiguationGps(new CallBackInterface()
					{
						@Override
						public void callback() 
						{
							// The provider is created only once the GPS configuration callback
							// fires, and it reports back through mHandler.
							mLocaleInfoProvider = new ShareLocaleInfoProvider(mContext, mHandler, latitude, longtitude, mRadius, true);
							mLocaleInfoProvider.start();
		
							changeUI(LocationState.GET_POSITION_FROM_SIFANG);
		
							MyLog.exception(" init location list form server.. ");
						}
					});
					
				}
			}
		}
	}

	/**
	 * 接收 消息的句柄。
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case _MSG_GET_LOCATION_LIST:
				onObtainLocationInfo(msg.obj);
				break;
			}
		}
	};

	private ArrayList<String> mLocationList;

	/**
	 * 从 ShareLocaleInfoProvider 获取到一个地点信息列表。
	 * @param object 一个 {@link ShareLocaleInfoProvider}
	 */
	private void onObtainLocationInfo(Object object)
	{
		MyLog.i("--> SiFangLocationListener. receive location info from si fang...");
		if(object instanceof ShareLocaleInfoProvider)
		{
			ShareLocaleInfoProvider provider = (ShareLocaleInfoProvider)object;
			ArrayList<String> locationList = provider.getLocaleList();
			// An empty or null list saves nothing, so the next fix will query again.
			if(locationList != null && locationList.size() > 0)
			{
				mIsLocaleInfoEnable = true;
				mLocationList = locationList;

				if(mListener != null)
				{
					mListener.onLocationListGet(getBestLocation());
				}
				changeUI(LocationState.INFO_SUCCESS);

				// The current clock time, not the fix time, is saved, along with the provider's
				// coordinates as floats; isValid compares later fixes against these values.
				mPref.edit().putLong("share_last_location_millis", System.currentTimeMillis())
				.putFloat("share_location_last_lat", (float)provider.getLat())
				.putFloat("share_location_last_lon", (float)provider.getLon())
				.commit();
			}
			else
			{
				changeUI(LocationState.INFO_NONE);
			}
		}
		else
		{
			// Only a ShareLocaleInfoProvider may be sent with _MSG_GET_LOCATION_LIST.
			throw new IllegalStateException(object + " can not be used in the method : onLocationListUpdated()");
		}
	}

	public void setOnLocationGetListener(OnLocationListGetListener listener)
	{
		mListener = listener;
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	private boolean mIsLocaleInfoEnable = false;
	/**
	 * Starts as GET_POSITION_FROM_SIFANG before any fix has been handled.
	 */
	private LocationState mState = LocationState.GET_POSITION_FROM_SIFANG;

	/**
	 * 改变 UI 图标效果。
	 * @param state 新的定位状态
	 */
	private void changeUI(LocationState state)
	{
		MyLog.i("--> SiFangLocationListener, changeUI(): LocationState = " + state);
		// The state is recorded even though GET_POSITION_FROM_SIFANG leaves the animation
		// unchanged.
		mState = state;
		switch(state)
		{
		case GET_POSITION_FROM_SIFANG://定位成功,正在寻找附近位置
			break;
		case INFO_SUCCESS:		//定位信息获取成功
			mGpsAnimManager.full();
			break;
		case INFO_NONE:			//当前所在地点未找到
			mGpsAnimManager.error();
			break;
		case FAIL:				//未知错误
			mGpsAnimManager.reset();
			break;
		case FAIL_POSITION:		//定位失败
			mGpsAnimManager.reset();
			break;

		// GETTING_POSITION ends up here and resets the animation.
		default: 	//同定位失败
			mGpsAnimManager.reset();
			break;

		}
	}

	public boolean hasGetLocationInfo()
	{
		return mIsLocaleInfoEnable;
	}

	public void setGpsInfoAnimManager(AnimationDrawableManager mGpsAnimManager) 
	{
		this.mGpsAnimManager = mGpsAnimManager;
	}

	public LocationState currState()
	{
		return mState;
	}

	public ArrayList<String> getLocationList() 
	{
		return mLocationList;
	}

}
