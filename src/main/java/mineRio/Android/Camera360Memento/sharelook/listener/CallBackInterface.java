/*
 * A no-argument callback; LenvovControl.setConfiguationGps calls it to let its caller go on.
 */
package mineRio.Android.Camera360Memento.sharelook.listener;

public interface CallBackInterface {
	void callback();
}
