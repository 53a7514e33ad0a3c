/*
 * Turns a parameter that exposes minimum and maximum keys into every integer from min to max as
 * strings, with the current value read from keyName.
 */
package mineRio.Android.Camera360Memento.Factorys;

import android.hardware.Camera;

import java.util.LinkedList;

import mineRio.Android.Camera360Memento.Abs.AbsSheme;
import mineRio.Android.Camera360Memento.Layouts.CameraParam;

/**
 * 手机中有maxKey、minKey和stepKey的情况
 * 示例：Exposure Compensation(曝光补偿)
 */
public class SchemeMaxMin extends AbsSheme {

    String keyMax;
    String keyMin;
    /**
     * These hold key names in Camera.Parameters, not values; doAnalyse looks each one up.
     */
    String keyStep;

    /**
     * @param keyName 当前CameraParam.ParamType的parameters的keyName
     * @param keyStep stepKey
     * @param keyMax  maxKey
     * @param keyMin  minKey
     * @param type
     */
    public SchemeMaxMin(String keyName, String keyStep, String keyMax, String keyMin, CameraParam.ParamType type) {
        super(keyName, type);
        this.keyStep = keyStep;
        this.keyMax = keyMax;
        this.keyMin = keyMin;
    }

    /**
     * @param keyName 当前CameraParam.ParamType的parameters的keyName
     * @param keyMax  maxKey
     * @param keyMin  minKey
     * @param type
     */
    public SchemeMaxMin(String keyName, String keyMax, String keyMin, CameraParam.ParamType type) {
        // This form leaves keyStep null, so doAnalyse never reads a step key.
        super(keyName, type);
        this.keyMax = keyMax;
        this.keyMin = keyMin;
    }

    @Override
    public CameraParam doAnalyse(Camera.Parameters params) throws Exception {
        float step;
        if (this.keyStep == null) {
            step = 1;
        } else step = Float.parseFloat(params.get(this.keyStep));
        // Both bounds must parse as ints; a missing key returns null and leads to a
        // NumberFormatException.
        int maxExposure = Integer.parseInt(params.get(this.keyMax));
        int minExposure = Integer.parseInt(params.get(this.keyMin));

        LinkedList<String> valueList = new LinkedList<String>();
        // Example: min -2 and max 2 give {"-2","-1","0","1","2"}, while a min greater than max
        // gives an empty array.
        for (int i = minExposure; i <= maxExposure; i++) {
            valueList.add(String.valueOf(i));
        }

        String[] values = valueList.toArray(new String[valueList.size()]);
        return new CameraParam(keyName, values, type, params.get(keyName), this.defValue);
    }

}
