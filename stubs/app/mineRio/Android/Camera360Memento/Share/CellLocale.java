package mineRio.Android.Camera360Memento.Share;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import mineRio.Android.Camera360Memento.Abs.AbsLocationListener;

/**
 * Stand-in for the cell-tower position service, which this host lacks: it reports
 * no cell fix (message 110), so the GPS and network fixes decide.
 */
public class CellLocale extends Thread {
	private final Handler mHandler;

	public CellLocale(Context context, Handler handler) {
		mHandler = handler;
	}

	@Override
	public void run() {
		mHandler.sendEmptyMessage(AbsLocationListener._MSG_LOCATION_FROM_CELL_FAIL);
	}

	public Location getLocation() {
		return null;
	}
}
