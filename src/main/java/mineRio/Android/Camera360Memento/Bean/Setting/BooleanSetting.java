/*
 * Keeps a current and a default on/off value for one setting, takes its support flag from a
 * BooleanContent, and mirrors both booleans to SharedPreferences through loadPref, savePref and
 * the obtain factory.
 */
package mineRio.Android.Camera360Memento.Bean.Setting;

import android.content.SharedPreferences;

import mineRio.Android.Camera360Memento.Abs.AbsSetting;
import mineRio.Android.Camera360Memento.Layouts.CameraParam;

public class BooleanSetting extends AbsSetting {

    public boolean currValue = false;
    public boolean defValue = false;

    public BooleanContent content;

    protected BooleanSetting(Settings type, boolean enable, boolean defValue, BooleanContent content) {
        super(type, content.isSupport);
        this.currValue = enable;
        this.defValue = defValue;
        this.content = content;
    }
    
    
    @Override
    public void loadPref(SharedPreferences pref) {
        // The default is read first because the current value falls back to it when its own key is
        // absent.
        defValue = pref.getBoolean(defKey, false);
        currValue = pref.getBoolean(currKey, defValue);
    }

    @Override
    public SharedPreferences.Editor savePref(SharedPreferences.Editor editor) {
        editor.putBoolean(currKey, currValue).putBoolean(defKey, defValue);
        return editor;
    }

    
    /**
     * 
     * @param type
     * @param pref
     * @param defValue
     * @param content
     * @return
     */
    public static BooleanSetting obtain(Settings type,SharedPreferences pref,boolean defValue,BooleanContent content){
        // Both lookups fall back to the argument defValue, not to each other, so here a stored
        // default does not fill in a missing current value as it does in loadPref.
        boolean defvaule = pref.getBoolean(getDefIndexKey(type), defValue);
        boolean currvalue = pref.getBoolean(getCurrIndexKey(type), defValue);
        return new BooleanSetting(type, currvalue, defvaule, content);
    }
    
    public static class BooleanContent extends SettingContent{

        public final boolean isSupport;
        
        /**
         * @param param
         * @param isSupport
         */
        public BooleanContent(CameraParam param,boolean isSupport) {
            super(param);
            this.isSupport = isSupport;
        }
    }
    
}
