/*
 * Holds one camera setting: its parameter key, allowed values, category, default and current
 * value. setParam applies a value at once through getParameters and setParameters. setParams only
 * stages the value in a given Parameters object, which the caller must still pass to
 * setParameters. Both record the value as currValue. Static helpers build an unsupported
 * placeholder and derive preference key names for a category's default and last value.
 */
package mineRio.Android.Camera360Memento.Layouts;

import android.hardware.Camera;

import java.util.Arrays;

import mineRio.Android.GPhoto.MyLog;

public class CameraParam {

	private static final String DEFAULT = "_default";
	private static final String LAST = "_last";
	
	public static enum ParamType {
		brightness, contrast, exposure, iso, saturtion, sharpness,antibanding, filter, flash, whitebalance,meter, focusmode,pictrue_size,preview_size
	}
	
	public final String key;
	public final String[] values;
	public final boolean support;
	public final ParamType type;
	public String defaultVaule;
	public String currValue;
	
	public CameraParam(String key, String[] values, ParamType type, String defaultVaule, String currValue) {
		this.key = key;
		// A setting counts as supported only with two or more values, since one leaves nothing to
		// choose; for example {"auto"} gives false, and null gives false.
		this.support = values != null && values.length > 1;
		this.values = values;
		this.type = type;
		this.defaultVaule = defaultVaule;
		this.currValue = currValue;
	}
	
	public void setParam(Camera camera, String value) throws Exception
	{
		Camera.Parameters p = camera.getParameters();
		p.set(key, value);
		camera.setParameters(p);
		// currValue changes only after setParameters returns, so the old value stays if it throws.
		currValue = value;
		MyLog.exception("type = "+type.toString()+", key = "+key+", value = "+value);
	}
	
	public Camera.Parameters setParams(Camera.Parameters p, String value) throws Exception
	{
		p.set(key, value);
		// The value is recorded before the caller applies p, so currValue can run ahead of the
		// camera.
		currValue = value;
		return p;
	}

	@Override
	public String toString()
	{
		StringBuilder buff = new StringBuilder();
		buff.append("\n   -- key = ");
		buff.append(key);
		buff.append("\n   -- support = ");
		buff.append(support);
		buff.append("\n   -- values = ");
		buff.append(Arrays.toString(values));
		buff.append("\n   -- currValue = ");
		buff.append(currValue);
		buff.append("\n   -- defaultVaule = ");
		buff.append(defaultVaule);
		return buff.toString();
	}

	@Override
	public boolean equals(Object o)
	{
		return super.equals(o);
	}
	
	public static CameraParam obtainNotSupport( ParamType type)
	{
		// Every field is null, so support is false.
		return new CameraParam(null, null, type, null, null);
	}

	public static String getDefaultKey(ParamType type)
	{
		// Example: ParamType.iso gives "iso_default", and pictrue_size gives
		// "pictrue_size_default".
		return new StringBuilder().append(type.toString().toLowerCase()).append(DEFAULT).toString();
	}
	
	public static String getLastKey( ParamType type )
	{
		// Example: ParamType.flash gives "flash_last".
		return new StringBuilder().append(type.toString().toLowerCase()).append(LAST).toString();
	}
}
