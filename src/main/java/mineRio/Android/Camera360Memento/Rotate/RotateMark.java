/*
 * Implemented by views that turn with the device; rotate receives two orientation-sensor angles.
 */
package mineRio.Android.Camera360Memento.Rotate;

public interface RotateMark {
	
	void rotate(float y,float z);
}
