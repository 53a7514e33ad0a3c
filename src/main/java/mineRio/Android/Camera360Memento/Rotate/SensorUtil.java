/*
 * Listens to the orientation sensor and forwards its pitch and roll to every registered
 * RotateMark, at most once per 500 ms. The register and unRegister methods attach and detach the
 * listener. The add methods only grow the list, and the Direction methods set the static callback
 * that RotateUtil instances share.
 */
package mineRio.Android.Camera360Memento.Rotate;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mineRio.Android.Camera360Memento.Layouts.RightButtons;

public class SensorUtil implements SensorEventListener {
	private SensorManager mSenManger;
	private List<RotateMark> list = new ArrayList<RotateMark>();
	/**
	 * Starts at 0, so the first sensor event is always forwarded.
	 */
	private long mOldTime;

	public SensorUtil(Activity act) {
		mSenManger = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * There is no duplicate check, so an item added twice is rotated twice per event.
	 */
	public void add(RotateMark r) {
		list.add(r);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int paramInt) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		switch (sensor.getType()) {
		case Sensor.TYPE_ORIENTATION:
			if (System.currentTimeMillis() - mOldTime > 500) {
				mOldTime = System.currentTimeMillis();
				Iterator<RotateMark> it = list.iterator();
				while (it.hasNext()) {
					RotateMark r = it.next();
					// For TYPE_ORIENTATION, values[1] is pitch and values[2] is roll; azimuth is
					// not passed on.
					r.rotate(event.values[1], event.values[2]);
				}
			}
			break;
		default:
			break;
		}
	}

	public void register() {
		mSenManger.registerListener(this, mSenManger.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void unRegister() {
		mSenManger.unregisterListener(this);
	}

	public void addRightButtons(RightButtons rg) {
		list.add(rg.mBtn01);
		list.add(rg.mBtn02);
		list.add(rg.mBtn03);
		list.add(rg.mBtn04);
		list.add(rg.mBtnCenter);
	}

	public void addGridView(GridView gv) {
		// Only children present at the time of the call are added; each must implement RotateMark,
		// or the cast throws ClassCastException.
		int count = gv.getChildCount();
		for (int i = 0; i < count; i++) {
			RotateMark rw = (RotateMark) gv.getChildAt(i);
			list.add(rw);
		}
	}

	public void registerDirection(Direction d) {
		RotateUtil.setDirection(d);
	}

	public void removeDirection() {
		RotateUtil.setDirection(null);
	}

	public interface Direction {

		public void portrait();

		public void landscape();
	}
}
