/*
 * An ArrayAdapter of strings that also holds one ArraySetting, stored by setParams and returned by
 * getArraySetting; every constructor just forwards to the matching ArrayAdapter constructor.
 */
package mineRio.Android.Camera360Memento.Bean;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import mineRio.Android.Camera360Memento.Bean.Setting.ArraySetting;

public class ParamsAdapter extends ArrayAdapter<String>{

	public ParamsAdapter(Context context, int resource,
			int textViewResourceId, List<String> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public ParamsAdapter(Context context, int resource,
			int textViewResourceId, String[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public ParamsAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	public ParamsAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
	}

	public ParamsAdapter(Context context, int textViewResourceId,
			String[] objects) {
		super(context, textViewResourceId, objects);
	}

	public ParamsAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	/**
	 * Null until setParams is called, and setParams neither copies nor checks the value, so
	 * getArraySetting returns exactly what was last passed, including null.
	 */
	private ArraySetting mSetting;

	public void setParams(ArraySetting setting){
		mSetting = setting;
	}
	
	public ArraySetting getArraySetting(){
		return mSetting;
	}
	
	public String getParamAtPosition(int position){
		
		return null;
	}
	
}
