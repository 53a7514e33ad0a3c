/*
 * Holds a choice among a fixed list of option strings as a current index and a default index,
 * stored as two ints in SharedPreferences. An ArrayContent supplies the parameter strings and the
 * display texts. The obtain factories read the stored indices and build the setting, and loadPref
 * and savePref later sync both indices with currKey and defKey.
 */
package mineRio.Android.Camera360Memento.Bean.Setting;

import android.content.SharedPreferences;
import android.graphics.Point;

import java.util.ArrayList;

import mineRio.Android.Camera360Memento.Abs.AbsSetting;
import mineRio.Android.Camera360Memento.Layouts.CameraParam;

/**
 * 拥有一系列可供选项的设置
 * 
 */
public class ArraySetting extends AbsSetting {

    /** 默认值 */
    public static final int DEF_INDEX = 0;

    public int currentIndex;
    public int defaultIndex;

    public final String[] paramList;
    public final String[] textList;
    
    public final ArrayContent content;

    protected ArraySetting(Settings type, ArrayContent content, int currentIndex, int defaultIndex) {
        // The second argument is true only when there are at least two parameter strings, so a
        // null array or a single option passes false; a null content throws before this check is
        // reached.
        super(type, content.params != null && content.params.length > 1);
        this.paramList = content.params;
        this.textList = content.texts;
        this.currentIndex = currentIndex;
        this.defaultIndex = defaultIndex;
        this.content = content;
    }

    @Override
    public void loadPref(SharedPreferences pref) {
        // Missing keys fall back to 0, which is the same value as DEF_INDEX.
        currentIndex = pref.getInt(currKey, 0);
        defaultIndex = pref.getInt(defKey, 0);
    }

    @Override
    public SharedPreferences.Editor savePref(SharedPreferences.Editor editor) {
        return editor.putInt(currKey, currentIndex).putInt(defKey, defaultIndex);
    }

    /**
     * 通过特定的内容构建并读取SharedPreference
     * @param pref
     * @param type
     * @param content
     * @return
     */
    public static ArraySetting obtain(SharedPreferences pref,Settings type,ArrayContent content){
        int defIndex = pref.getInt(getDefIndexKey(type), DEF_INDEX);
        int currIndex = pref.getInt(getCurrIndexKey(type), DEF_INDEX);
        return new ArraySetting(type, content, currIndex, defIndex);
    }
    
    /**
     * 通过特定的内容构建并读取SharedPreference
     * <p>注意：这里defIndex可以被代码传参</p>
     * @param pref
     * @param type
     * @param content
     * @param defIndex 默认索引
     * @return
     */
    public static ArraySetting obtain(SharedPreferences pref,Settings type,ArrayContent content,int defIndex){
        int currIndex;
        try {
            // getInt throws ClassCastException when the key holds a value that is not an int; the
            // catch then falls back to the caller's defIndex. In this overload the default index
            // always comes from the argument and is never read from preferences.
            currIndex = pref.getInt(getCurrIndexKey(type), defIndex);
        } catch (Exception e) {
            e.printStackTrace();
            currIndex = defIndex;
        }
        return new ArraySetting(type, content, currIndex, defIndex);
    }
    
    /**
     * 用于定义包含一组字符串的设置选项
     *
     */
    public static class ArrayContent extends SettingContent{
        public final String[] texts;
        public final String[] params;
        public ArrayContent(CameraParam param, String[] strs, String[] texts) {
            super(param);
            this.params = strs;
            this.texts = texts;
        }        
    }
    
    /**
     * 用于定义包含一组Point的设置选项
     *
     */
    public static class PointArrayContent extends ArrayContent{
        public final ArrayList<Point> pointList;
        public final String[] texts;
        
        public PointArrayContent(CameraParam param, ArrayList<Point> pointList,String[] texts) {
            // The texts are passed as both params and texts, so the paramList of a setting built
            // from this content holds the display texts.
            super(param,texts,texts);
            this.texts = texts;
            this.pointList = pointList;
        }
    }



}
