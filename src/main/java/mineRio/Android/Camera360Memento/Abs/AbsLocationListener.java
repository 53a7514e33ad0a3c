/*
 * Collects fixes from GPS, network and a cell lookup, keeps the latest fix per provider, and after
 * a fixed deadline reports the best one once through the abstract onLocationObtain. The
 * constructor starts a one-shot timer and the cell lookup. CellLocale results arrive as messages
 * on the handler, which feeds them into onLocationChanged like any other fix. When the timer
 * fires, it posts the preferred location (GPS over network over cell) to the same handler, so
 * onLocationObtain runs on the handler's thread.
 */
package mineRio.Android.Camera360Memento.Abs;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import mineRio.Android.Camera360Memento.Share.CellLocale;
import mineRio.Android.GPhoto.MyLog;

public abstract class AbsLocationListener implements LocationListener {

	public static final String NETWORK_PROVIDER = "network";
	public static final String GPS_PROVIDER = "gps";
	public static final String CELL_PROVIDER = "cell";

	public static final int _MSG_LOCATION_FROM_CELL = 100;
	public static final int _MSG_LOCATION_FROM_CELL_FAIL = 110;
	public static final int _MSG_POST_OBTAIN_LOCATIOIN = 120;

	Timer mTimer = new Timer();
	TimerTask mTimerTask = new TimerTask() {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = _MSG_POST_OBTAIN_LOCATIOIN;
			if (mGpsLocation != null) {
				msg.obj = mGpsLocation;
			} else if (mNetworkLocation != null) {
				msg.obj = mNetworkLocation;
			} else if (mCellLocation != null) {
				msg.obj = mCellLocation;
			}
			mHandler.sendMessage(msg);
			MyLog.i(" post msg, onLocationObatin(), " + msg.obj);
			// Cancelling after the single run releases the timer thread; a cancelled Timer rejects
			// new tasks, so this deadline cannot be rescheduled.
			mTimer.cancel();
		}
	};

	public AbsLocationListener(Context context) {
		// start timer
		mTimer.schedule(mTimerTask, mDeadLine);
		mCellLocationManager = new CellLocale(context, mHandler);
		mCellLocationManager.start();

	}

	public Location getBestLocation() {

		return (mGpsLocation != null) ? mGpsLocation
				: (mNetworkLocation != null) ? mNetworkLocation
						: (mCellLocation != null) ? mCellLocation : null;
	}

	protected Location mCellLocation;
	protected Location mNetworkLocation;
	protected Location mGpsLocation;
	protected Location mNewLocaion;
	private boolean mCellLocationFail;

	public Location getNewLocation() {
		return mNewLocaion;
	}

	/**
	 * True only when the last cell lookup reported failure while an earlier cell fix is still
	 * held.
	 */
	public boolean cellLocationFail() {
		return mCellLocationFail && mCellLocation != null;
	}

	private long mDeadLine = 60 * 1000 * 5;// 5minutes

	private CellLocale mCellLocationManager;

	/**
	 * Created without a Looper argument, so it binds to the constructing thread's looper; cell
	 * results and the deadline message are all handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case _MSG_LOCATION_FROM_CELL:
				CellLocale cellLocale = (CellLocale) msg.obj;
				Location loc = cellLocale.getLocation();
				loc.setProvider(AbsLocationListener.CELL_PROVIDER);
				onLocationChanged(loc);
				mCellLocationFail = false;
				break;
			case _MSG_LOCATION_FROM_CELL_FAIL:
				mCellLocationFail = true;
				break;
			case _MSG_POST_OBTAIN_LOCATIOIN:
				onLocationObtain((Location) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Called on the handler's thread once the deadline timer fires, with the
	 * best location known at that time (may be null).
	 * 
	 * @param loc
	 */
	abstract public void onLocationObtain(Location loc);

	@Override
	public void onLocationChanged(Location location) {
		if (location == null) {
			MyLog.i("Get a null location , return method....");
			return;
		}
		MyLog.i(" AbsLocationListener.onLocationChanged(), "
				+ location.getProvider());
		String provider = location.getProvider();
		if (GPS_PROVIDER.equals(provider)) {
			mGpsLocation = location;
		} else if (NETWORK_PROVIDER.equals(provider)) {
			mNetworkLocation = location;
		} else if (CELL_PROVIDER.equals(provider)) {
			mCellLocation = location;
		} else {
			MyLog.i(" unknow location provider :" + provider,
					MyLog.getTraceInfo());
		}
		mNewLocaion = location;
	}

}
