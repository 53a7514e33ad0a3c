/*
 * Turns a single parameter string into a list of integer choices. A lone maximum gives 0 through
 * that maximum, and two bounds joined by the separator give every integer between them.
 */
package mineRio.Android.Camera360Memento.Factorys;

import android.hardware.Camera;

import mineRio.Android.Camera360Memento.Abs.AbsSheme;
import mineRio.Android.Camera360Memento.Layouts.CameraParam;

/**
 * <p>示例：ExposureCompensation 曝光补偿通过这个方法可以获得一个支持曝光补偿的数组</p>
 */
public class SchemeSingle extends AbsSheme {

    String separator = null;

    /**
     * eg:支持“（-12,12）”
     * Exposure Compensation(曝光补偿)的最大值
     * @param keyName
     * @param separator
     * @param type
     */
    public SchemeSingle(String keyName,String separator,CameraParam.ParamType type) {
        super(keyName,type);
        this.separator = separator;
    }

    @Override
    public CameraParam doAnalyse(Camera.Parameters params) throws Exception {
        String value = params.get(keyName);
        String[] valueArray;
        // indexOf treats separator as literal text, while split below treats it as a regular
        // expression. A null value throws NullPointerException.
        if (value.indexOf(separator) < 0) {// 没有分割符，是单独的一个最终值:不会出现负数
            int max = Integer.parseInt(value);
            int steps = max + 0;

            valueArray = new String[steps + 1];
            for (int i = 0; i <= steps; i++) {// 从0开始
                valueArray[i] = String.valueOf(i);
            }
        } else {// 从中间分割
            String[] valueRange = value.split(separator);
            int min = Integer.parseInt(valueRange[0].trim());
            int max = Integer.parseInt(valueRange[1].trim());
            // Bounds given in descending order are swapped. Example: "12,-12" with separator ","
            // gives min -12 and max 12, so 25 strings from "-12" to "12".
            if (max < min) {
                int tempMax = max;
                max = min;
                min = tempMax;
            }
            int steps = max - min;
            valueArray = new String[steps + 1];
            for (int i = 0; i <= steps; i++) {// 从0开始
                valueArray[i] = String.valueOf(min + i);
            }
        }
        return new CameraParam(keyName, valueArray, type, params.get(keyName), this.defValue);
    }

}
