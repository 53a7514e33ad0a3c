/*
 * Shows the camera settings screen and fills its lists from the extras of the starting intent.
 * Photo and tilt-shift sizes store array positions as values, while ISO and metering store the
 * strings themselves. The save-path list takes model-specific titles from PrivateSetting when the
 * device model calls for it. Picking save-path value 6 opens PicPathActivity, whose result only
 * updates the summary shown. Items are found with GetPreference, which searches the screen's
 * categories one level deep, and leaving the screen calls AutoChecker.setAutoCheck.
 */
package mineRio.Android.Camera360Memento;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;

import mineRio.Android.Camera360Memento.Tools.AutoChecker;
import mineRio.Android.Camera360Memento.Tools.PrivateSetting;

public class GPreferences extends PreferenceActivity implements FilenameFilter {

	public static final int REQUEST_SAVE_PATH = 10;
	private ListPreference mPrefListPicSavePath;
	private Dialog mDlgPicSavePath;
	
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		addPreferencesFromResource(R.xml.gpreferences);
		// The starting intent must carry extras holding a list_photosize string array; without
		// them, this line or the length access below throws.
		Bundle myBundle = this.getIntent().getExtras();
		
		String[] list_photosize = myBundle.getStringArray("list_photosize");

		// Photo Size
		String[] list_photosizeValues = new String[list_photosize.length];
		// Values are positions as strings, so entries {"640x480","1280x960"} get values {"0","1"},
		// and the stored setting is an index into the list the caller passed, not a size.
		for (int i = 0; i < list_photosize.length; i++) {
			list_photosizeValues[i] = Integer.toString(i);
		}
		
		String curr_savepath=myBundle.getString("curr_savepath");

		ListPreference picSizeListPreference = (ListPreference) GetPreference("list_photosize");
		if (picSizeListPreference != null) {
			picSizeListPreference.setEntries(list_photosize);
			picSizeListPreference.setEntryValues(list_photosizeValues);
			String strIdxString = myBundle.getString("mSetting_list_photosize_Index"); 
			// The caller's index string serves as both default and current value, so the list
			// opens on the caller's choice.
			picSizeListPreference.setDefaultValue(strIdxString);
			picSizeListPreference.setValue(strIdxString);
			Log.i("GPhoto", "photo list idx:" + strIdxString);
		}

		ListPreference tiltshiftSizeListPreference = (ListPreference) GetPreference("list_tiltshiftpicsize");
		if (tiltshiftSizeListPreference != null) {
			tiltshiftSizeListPreference.setEntries(list_photosize);
			tiltshiftSizeListPreference.setEntryValues(list_photosizeValues);
			String strIdxString = myBundle.getString("mSetting_list_tiltshiftpicsize_Index"); 
			tiltshiftSizeListPreference.setDefaultValue(strIdxString);
			tiltshiftSizeListPreference.setValue(strIdxString);
			Log.i("GPhoto", "tiltshift mode pic size list idx:" + strIdxString);
		}
		
		//设置图片路径
		mPrefListPicSavePath = (ListPreference) GetPreference("list_savepath");
		if (mPrefListPicSavePath != null) {	
			String model = Build.MODEL;
			PrivateSetting.PrePhotoSaveAdapter preAdapter = null;
			// On listed models both the summary and the entry titles come from the adapter, while
			// the stored values still come from the pref_savepath_values resource.
			if(PrivateSetting.isPrivatePhotoSavePath(model)){
				preAdapter = PrivateSetting.getPhotoSavePreAdapter(model, mContext);
				curr_savepath = preAdapter.path;
				String[] tempPhotoSavesize = preAdapter.title;
				
				mPrefListPicSavePath.setEntries(tempPhotoSavesize);
				mPrefListPicSavePath.setEntryValues(R.array.pref_savepath_values);
			}else{
				mPrefListPicSavePath.setEntries(R.array.pref_savepath_titles);				
				mPrefListPicSavePath.setEntryValues(R.array.pref_savepath_values);
			}
			
			mPrefListPicSavePath.setSummary(curr_savepath);			
			mPrefListPicSavePath.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Value 6 opens the folder picker; returning true still stores 6 as the list's
					// value.
					if(Integer.parseInt(newValue.toString()) == 6){
						Intent intent = new Intent(mContext, PicPathActivity.class);
						startActivityForResult(intent, REQUEST_SAVE_PATH);
					}
					return true;
				}
			});
		}

		// 一般设置（ISO、测光）
		String[] list_iso = myBundle.getStringArray("list_iso");
		ListPreference list_IsoPreference = (ListPreference) GetPreference("list_iso");
		if (list_IsoPreference != null) {
			list_IsoPreference.setEntries(list_iso);
			// Entries and values are the same strings, so the stored value is the ISO text itself,
			// and the summary shows the current one.
			list_IsoPreference.setEntryValues(list_iso);
			list_IsoPreference.setSummary(myBundle.getString("mCurrParamIso"));
			list_IsoPreference.setValue(myBundle.getString("mCurrParamIso"));
		}

		String[] list_meter = myBundle.getStringArray("list_meter");
		ListPreference list_meterPreference = (ListPreference) GetPreference("list_meter");
		if (list_meterPreference != null) {
			// Without a metering list, the item is disabled and its summary shows the no-support
			// tip.
			if (list_meter != null) {
				list_meterPreference.setEntries(list_meter);
				list_meterPreference.setEntryValues(list_meter);
				list_meterPreference.setSummary(myBundle.getString("mCurrParamMeter"));
				list_meterPreference.setValue(myBundle.getString("mCurrParamMeter"));
			} else {
				list_meterPreference.setEnabled(false);
				list_meterPreference.setSummary(R.string.tips_NoSupportMeter);
			}
		}
		
		final CheckBoxPreference checkTemplate = (CheckBoxPreference)GetPreference("auto_check_template");
		if(checkTemplate != null){
			checkTemplate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// packageName + "_preferences" is the file name the framework uses for the
					// app's default shared preferences.
					String prefSet = GPreferences.this.getPackageName() + "_preferences";	//初始化存储属性
					SharedPreferences settings = getSharedPreferences(prefSet,0);
					// The click listener runs after CheckBoxPreference has toggled itself, so
					// isChecked already holds the new state; returning false leaves the rest of
					// the click handling to the framework.
					if(checkTemplate.isChecked()){
						settings.edit().putBoolean("auto_check_template", true).commit();
					}else{
						settings.edit().putBoolean("auto_check_template", false).commit();
					}
					
					return false;
				}
			});
		}

	}

	@Override
	public boolean accept(File dir, String filename) {
		// Accepts every name as long as the directory exists and is a directory; the file name
		// itself is never examined.
		return (dir.exists() && dir.isDirectory());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matched on the result code PicPathActivity.RESULT_PIC_SAVE_PATH rather than on
		// REQUEST_SAVE_PATH; only the summary text changes here.
		if(resultCode == PicPathActivity.RESULT_PIC_SAVE_PATH){
			String picSavePath = data.getStringExtra("pic_save_path");
			mPrefListPicSavePath.setSummary(picSavePath);
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void removePref(String key)
    {
    	// Only top-level categories whose key equals key are removed; a null key does nothing.
    	if(key == null){
    		return ;
    	}
    	PreferenceScreen root = this.getPreferenceScreen();
    	for(int i=0; i<root.getPreferenceCount(); i++){
    		PreferenceCategory prefCate = (PreferenceCategory)root.getPreference(i);
    		if(key.equals(prefCate.getKey())){
    			root.removePreference(prefCate);
    		}
    	}
    }

	/**
	 * Returns the first preference with a matching key inside any top-level category, or null.
	 * Every top-level child must be a PreferenceCategory, because each one is cast.
	 */
	private Preference GetPreference(String key) {
		PreferenceScreen root = this.getPreferenceScreen();
		Preference retPreference = null;
		for (int i = 0; i < root.getPreferenceCount(); i++) {
			PreferenceCategory ppc = (PreferenceCategory) root.getPreference(i);
			for (int j = 0; j < ppc.getPreferenceCount(); j++) {
				Preference ppIn = ppc.getPreference(j);
				String strKey = ppIn.getKey();
				if (strKey != null) {
					if (strKey.equals(key)) {
						retPreference = ppIn;
						Log.i("GPhoto", "find:" + key);
						break;
					}
				}
			}
			// Leaves the outer loop once the inner loop has found a match.
			if (retPreference != null) {
				break;
			}
		}
		return retPreference;
	}

	@Override
	protected void onPause() {
		super.onPause();
		AutoChecker.setAutoCheck(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
