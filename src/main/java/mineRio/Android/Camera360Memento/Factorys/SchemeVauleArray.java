/*
 * Reads a list of supported values from the keyValues parameter and the current value from
 * keyName, then splits the list into trimmed strings.
 */
package mineRio.Android.Camera360Memento.Factorys;

import android.hardware.Camera;

import mineRio.Android.Camera360Memento.Abs.AbsSheme;
import mineRio.Android.Camera360Memento.Layouts.CameraParam;

/**
 * <p>示例：Anti-Banding（抗频闪） 包含部分off和"坐标"（xxx=(value1,value2,value3,...))
 * <p>该方法用于获得一个数组类型，但数组是用“=”号隔开的，例如："anti-banding=(value1,value2,value3,value4,value5,value6,value7)"
 */
public class SchemeVauleArray extends AbsSheme {

    /**
     * Key of the list of supported values; keyName, from the superclass, holds the current value.
     */
    final String keyValues;
    final String separator;

    /**
     * 通过对象类型获取键值（只有一个（）支持值）获取一个数组
     * 抗频闪： anti-banding=(off,50hz,60hz,auto)
     * 
     * @param keyName name
     * @param keyValue keyValue
     * @param type 相机参数类型
     */
    public SchemeVauleArray(String keyName, String keyValue, CameraParam.ParamType type) {
        super(keyName, type);
        this.keyValues = keyValue;
        // A null separator makes doAnalyse split on a comma.
        this.separator = null;
    }

    /**
     * 通过对象类型获取键值（只有一个（）支持值）获取一个数组（可能遇到不按照标准返回的问题，所以可能需要指定分割符）
     * 抗频闪： anti-banding=(off,50hz,60hz,auto)
     * 
     * @param keyName name
     * @param keyValue keyValue
     * @param separator 分割符，为null时使用","
     * @param type 相机参数类型
     */
    public SchemeVauleArray(String keyName, String keyValue, String separator, CameraParam.ParamType type) {
        super(keyName, type);
        this.separator = separator;
        this.keyValues = keyValue;
    }

    @Override
    public CameraParam doAnalyse(Camera.Parameters params) throws Exception {
        String valueString = params.get(keyValues);
        // Everything up to and including the first "=" is dropped. Without an "=", indexOf gives
        // -1 and substring(0) keeps the whole string. A missing key makes valueString null and
        // throws.
        int iPos = valueString.indexOf("=");
        valueString = valueString.substring(iPos + 1);
        // split treats the separator as a regular expression. Example: "off, 50hz,auto" becomes
        // {"off","50hz","auto"} after trimming.
        String[] valueArray = valueString.split(this.separator != null ? this.separator : ",");
        for (int i = 0; i < valueArray.length; i++) {
            valueArray[i] = valueArray[i].trim();
        }

        return new CameraParam(keyName, valueArray, type, params.get(keyName), this.defValue);
    }

}
