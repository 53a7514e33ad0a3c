/*
 * Base for a user-adjustable camera setting. Each Settings constant yields the preference keys for
 * its current and default index, and the resource names for its text and parameters, by appending
 * a fixed suffix to the enum's name.
 */
package mineRio.Android.Camera360Memento.Abs;

import mineRio.Android.Camera360Memento.Interfaces.PrefManager;
import mineRio.Android.Camera360Memento.Layouts.CameraParam;

public abstract  class AbsSetting implements PrefManager {
	public static final String NAME_PARAM = "_param";
	
	public static final  String NAME_TEXT = "_text";

	/**
	 *  settings that need custom during the expirence
	 * 
	 */
	public static enum Settings {
		gps, 
		auto_save_pic, 
		auto_save_org_pic, 
		auto_save_pic_in_normal, 
		jpeg_quality,
		stab_sensitivity,
		stab_duration, 
		sound, 
		focus, 
		flash, 
		frame, 
		composition, 
		pic_quality, 
		iso, 
		meter, 
		whilte_balance,
		touch_taking, 
		pictrue_size,
		vibrate,
		}

	/**
	 * For example, Settings.iso gives "iso_curr_index"; getDefIndexKey gives "iso_def_index", and
	 * the resource helpers give "iso_text" and "iso_param".
	 */
	public static String getCurrIndexKey(Settings t) {
		return t.toString() + KEY_CURRENT_INDEX;
	}

	public static String getDefIndexKey(Settings t) {
		return t.toString() + KEY_DEFAULT_INDEX;
	}

	public static String getResTextName(Settings tt) {
		return tt.toString() + NAME_TEXT;
	}

	public static String getResParamName(Settings tt) {
		return tt.toString() + NAME_PARAM;
	}

	public static final String KEY_CURRENT_INDEX = "_curr_index";
	public static final String KEY_DEFAULT_INDEX = "_def_index";

	 
	public final  Settings type;
	public final String defKey;
	public final String currKey;
	public final boolean isSupport;

	/**
	 * Both keys are derived once from type here, so they always match the static helpers for the
	 * same constant.
	 */
	public AbsSetting(Settings type,boolean supported) {
		this.type = type;
		this.defKey = getDefIndexKey(type);
		this.currKey = getCurrIndexKey(type);
		this.isSupport = supported;
	}
	
	 
	

	public abstract static class SettingContent {
		public final CameraParam param;
		
		public SettingContent(CameraParam param) {
			this.param = param;
		}

	}

}
