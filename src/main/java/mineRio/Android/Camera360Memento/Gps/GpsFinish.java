/*
 * Callbacks for a location lookup: results, failure or no connection, delivered in or out of
 * thread.
 */
package mineRio.Android.Camera360Memento.Gps;

public interface GpsFinish {
	public void noConnect(boolean mustUse);
	public void finishInThread(GetLocationSax.LocationBean [] list);
	public void finishOutThread(GetLocationSax.LocationBean [] list);
	public void fail(boolean retry,boolean inThread);
}
