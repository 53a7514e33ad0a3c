/*
 * Extends ArraySetting with a content type that also carries a separate array of parameter strings
 * the hardware supports; construction otherwise behaves as in ArraySetting.
 */
package mineRio.Android.Camera360Memento.Bean.Setting;

import mineRio.Android.Camera360Memento.Layouts.CameraParam;

/**
 * 硬件支持的Setting
 *
 */
public class HardArraySetting extends ArraySetting {

    protected HardArraySetting(Settings type, ArrayContent content, int currentIndex, int defaultIndex) {
        super(type, content, currentIndex, defaultIndex);
    }
    
    public static HardArraySetting obtan(){
        
        
        return null;
    }
    
    public static class HardArrayContent extends ArrayContent{

        /**
         * Kept exactly as passed in; this class does not compare it with params or use it to
         * filter the choices.
         */
        public final String[] supportParams;//对比后硬件支持的内容
        
        /**
         * @param supportParamsRes
         * @param param
         * @param params
         * @param texts
         */
        public HardArrayContent(String[] supportParamsRes, CameraParam param, String[] params, String[] texts) {
            super(param, params, texts);
            this.supportParams = supportParamsRes;
        }
        
    }

}
