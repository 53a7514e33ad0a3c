package mineRio.Android.Camera360Memento.Abs;

import android.hardware.Camera;

import mineRio.Android.Camera360Memento.Layouts.CameraParam;

/**
 * A scheme inspects one camera parameter, keyName. Subclasses supply doAnalyse.
 */
public abstract class AbsSheme implements Scheme{

	
	public final String keyName;
	public final CameraParam.ParamType type;
	protected String defValue;
	 
	public  AbsSheme(String key,CameraParam.ParamType tpye) {
		this.keyName = key;
		this.type = tpye;
	}

	/**
	 * Stores the camera's current value of keyName as the default, then
	 * analyses the parameters.
	 */
	public  CameraParam  analyseDef(Camera.Parameters params)throws Exception {
		// Must come first: doAnalyse can read defValue only because it is set here.
		defValue = params.get(keyName);
		return doAnalyse(params);
	}
}
