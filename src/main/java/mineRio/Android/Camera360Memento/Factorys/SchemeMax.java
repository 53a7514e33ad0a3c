/*
 * Turns a parameter that exposes only a maximum into the values 0 through that maximum as strings,
 * with the current value read from keyName.
 */
package mineRio.Android.Camera360Memento.Factorys;

import android.hardware.Camera;

import mineRio.Android.Camera360Memento.Abs.AbsSheme;
import mineRio.Android.Camera360Memento.Layouts.CameraParam;

/**
 * 手机中有maxKey,但是没有stepKey和minkey的情况
 * 示例：Exposure Compensation(曝光补偿) 的最大值
 */
public class SchemeMax extends AbsSheme {

    String keyMax;

    /**
     * @param keyName 当前CameraParam.ParamType的parameters的keyName
     * @param keyMax  手机中有maxKey
     * @param type
     */
    public SchemeMax(String keyName, String keyMax, CameraParam.ParamType type) {
        super(keyName, type);
        this.keyMax = keyMax;
    }

    @Override
    public CameraParam doAnalyse(Camera.Parameters params) throws Exception {
        // A missing or non-numeric max throws NumberFormatException. Example: max 3 gives
        // {"0","1","2","3"}, and max -1 gives an empty array; below -1 the array size is negative
        // and the allocation throws.
        int max = Integer.parseInt(params.get(keyMax));
        int steps = max + 0;
        String[] valueArray = new String[steps + 1];

        for (int i = 0; i <= max; i++) {
            valueArray[i] = String.valueOf(i);
        }
        return new CameraParam(keyName, valueArray, type, params.get(keyName), this.defValue);
    }
}
