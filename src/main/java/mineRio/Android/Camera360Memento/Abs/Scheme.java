/*
 * Package-private contract turning camera parameters into a CameraParam.
 */
package mineRio.Android.Camera360Memento.Abs;

import android.hardware.Camera;

import mineRio.Android.Camera360Memento.Layouts.CameraParam;

interface Scheme {
	
	CameraParam  doAnalyse(Camera.Parameters params)throws Exception;
}
