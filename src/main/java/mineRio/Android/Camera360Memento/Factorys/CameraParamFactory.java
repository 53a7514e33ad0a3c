/*
 * Builds a CameraParamSet from a camera's Camera.Parameters by running, for each of fourteen
 * features, an ordered list of parsing schemes and keeping the first usable result. Each resulting
 * CameraParam is stored both in a named field and in paramList, in the order it was analysed.
 * Values saved earlier in the camera_setting preferences then override the default and current
 * value of each supported parameter. savePref writes these values back and records the defaults
 * only once. CameraParamSet is created only through analyseParams.
 */
package mineRio.Android.Camera360Memento.Factorys;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.LinkedList;

import mineRio.Android.Camera360Memento.Abs.AbsSheme;
import mineRio.Android.Camera360Memento.Layouts.CameraParam;

/**
 * 通过读取Camera.Parameters分析生成CameraParamSet
 */
public class CameraParamFactory {

    private OnParamsAnalysedListener mListener;

    /**
     * Needs the parameters of an open camera and a context for reading preferences; cameraType is
     * only stored and plays no part in parsing.
     */
    public static final CameraParamSet analyseParams(Camera.Parameters params,Context context,CameraParamSet.CameraType cameraType) {
        CameraParamSet paramSet = new CameraParamSet();
        paramSet.cameraType = cameraType;
        
        // paramList is the set's own list, so each add below fills the set directly.
        ArrayList<CameraParam> list = paramSet.paramList;

        CameraParam param;                
        // Each step assigns the result to the named field and appends it to the list in one
        // expression. doAnalyse never returns null, so an unsupported feature shows up as a
        // not-supported entry rather than a gap.
        param = doAnalyse(params, ShemeFactory.getBrightness());
        list.add(paramSet.brightness = param);

        param = doAnalyse(params, ShemeFactory.getContrast());
        list.add(paramSet.contrast = param);

        param = doAnalyse(params, ShemeFactory.getExposure());
        list.add(paramSet.exposure = param);

        param = doAnalyse(params, ShemeFactory.getISO());
        list.add(paramSet.ISO = param);

        param = doAnalyse(params, ShemeFactory.getSaturtion());
        list.add(paramSet.saturtion = param);

        param = doAnalyse(params, ShemeFactory.getSharpness());
        list.add(paramSet.sharpness = param);

        param = doAnalyse(params, ShemeFactory.getWhiteBlance());
        list.add(paramSet.whiteBalance = param);

        param = doAnalyse(params, ShemeFactory.getMeter());
        list.add(paramSet.meter = param);

        param = doAnalyse(params, ShemeFactory.getFocusMode());
        list.add(paramSet.focusMode = param);

        param = doAnalyse(params, ShemeFactory.getPreviewSize());
        list.add(paramSet.previewSize = param);

        param = doAnalyse(params, ShemeFactory.getPictrueSize());
        list.add(paramSet.pictrueSize = param);

        param = doAnalyse(params, ShemeFactory.getFlash());
        list.add(paramSet.flash = param);

        param = doAnalyse(params, ShemeFactory.getAntibanding());
        list.add(paramSet.antibanding = param);

        param = doAnalyse(params, ShemeFactory.getFilter());
        list.add(paramSet.filter = param);
        
        //用sharePreference里的记录纠正CurrValue和DefaultValue
        SharedPreferences pref = context.getSharedPreferences("camera_setting", Context.MODE_PRIVATE);
        // Only supported parameters are overridden; a key with no saved string leaves the value
        // parsed from the camera in place.
        for(CameraParam cp : paramSet.paramList){
            if(cp!=null&&cp.support){
                String defValue = pref.getString(CameraParam.getDefaultKey(cp.type), null);
                if(defValue!=null){
                    cp.defaultVaule = defValue;
                }
                
                String lastValue = pref.getString(CameraParam.getLastKey(cp.type), null);
                if(lastValue != null){
                    cp.currValue = lastValue;
                }
            }
        }
        
        
        return paramSet;
    }
    
    

    public void setOnParamsAnalysedListener(OnParamsAnalysedListener listener) {
        this.mListener = listener;
    }

    /**
     * 相机默认参数
     * 
     * @param paramLsit
     */
    public static void savePref(ArrayList<CameraParam> paramLsit,Context context) {
        SharedPreferences pref = context
                .getSharedPreferences("camera_setting", Context.MODE_PRIVATE);
        // hasDefault records that defaults were written once; after that only the last-used values
        // are updated, so the first saved defaults persist.
        boolean hasDefault = pref.getBoolean("hasDefault", false);
        SharedPreferences.Editor editor = pref.edit();
        boolean needCommit = false;
        for (CameraParam param : paramLsit) {
            if (param != null && param.support) {
                // needCommit stays false when no parameter is supported, and then nothing is
                // written, including hasDefault.
                needCommit = true;
                editor.putString(CameraParam.getLastKey(param.type), param.currValue);
                if (!hasDefault) {
                    editor.putString(CameraParam.getDefaultKey(param.type), param.defaultVaule);
                }
            }
        }
        if(needCommit){
            editor.putBoolean("hasDefault", true);
            // commit writes synchronously and blocks the calling thread until the preferences are
            // stored.
            editor.commit();
        }        
    }

    /**
     * 进行分析：分析过程中如果出现异常，运用list中的另一种方法继续分析
     * 
     * @param parameters
     * @param list
     * @return
     */
    private static final CameraParam doAnalyse(Camera.Parameters parameters, LinkedList<AbsSheme> list) {
        CameraParam param = null;
        // Schemes are tried in list order. A non-null result ends the search, while an exception
        // or a null result moves on to the next scheme.
        NEXT_ANALY: for (AbsSheme sheme : list) {
            try {
                param = sheme.analyseDef(parameters);
                if (param != null) {
                    break NEXT_ANALY;
                }
            } catch (Exception e) {
                continue NEXT_ANALY;
            }
        }
        // When every scheme fails, the not-supported parameter takes its type from the first
        // scheme only. An empty list makes getFirst throw NoSuchElementException.
        return (param == null ? CameraParam.obtainNotSupport(list.getFirst().type) : param);
    }

    public static interface OnParamsAnalysedListener {

        public void onParamsAnalysed(CameraParamSet paramSet);
    }

    /**
     * Per-camera container in which each named field points to the same CameraParam object that
     * paramList holds, so a change made through a getter also shows in paramList.
     */
    public static class CameraParamSet {

        public enum CameraType{
            front,back
        }
        
        private CameraType cameraType;
        
        private CameraParam brightness;
        private CameraParam contrast;
        private CameraParam exposure;
        private CameraParam ISO;
        private CameraParam saturtion;
        private CameraParam sharpness;
        private CameraParam flash;
        private CameraParam focusMode;
        private CameraParam whiteBalance;
        private CameraParam meter;
        private CameraParam pictrueSize;
        private CameraParam previewSize;
        private CameraParam antibanding;
        private CameraParam filter;

        private ArrayList<CameraParam> paramList = new ArrayList<CameraParam>();

        private CameraParamSet() {}

        public void getCameraType(){
            
        }
        
        public CameraParam getAntiBanding() {
            return antibanding;
        }

        public CameraParam getFilter() {
            return filter;
        }

        public CameraParam getBrightness() {
            return brightness;
        }

        public CameraParam getContrast() {
            return contrast;
        }

        public CameraParam getExposure() {
            return exposure;
        }

        public CameraParam getISO() {
            return ISO;
        }

        public CameraParam getSaturtion() {
            return saturtion;
        }

        public CameraParam getSharpness() {
            return sharpness;
        }

        public CameraParam getFlash() {
            return flash;
        }

        public CameraParam getFocusMode() {
            return focusMode;
        }

        public CameraParam getWhiteBalance() {
            return whiteBalance;
        }

        public CameraParam getMeter() {
            return meter;
        }

        public CameraParam getPictrueSize() {
            return pictrueSize;
        }

        public CameraParam getPreviewSize() {
            return previewSize;
        }

        public ArrayList<CameraParam> getParamList() {
            return paramList;
        }

        @Override
        public String toString() {
            // Prints the parameters in analysis order, using the list's own toString.
            return paramList.toString();
        }

    }
}
