/*
 * Extends the array scheme so that certain values, such as off, are always present in the parsed
 * list. Any that are missing are put at the front, and the CameraParam is rebuilt only when
 * something was added.
 */
package mineRio.Android.Camera360Memento.Factorys;

import android.hardware.Camera;

import java.util.LinkedList;

import mineRio.Android.Camera360Memento.Layouts.CameraParam;
import mineRio.Android.Camera360Memento.Tools.CollectionTools;

/**
 * <p>
 *示例：闪光 包含（off）
 * <p>
 * 在SchemeVauleArray 的基础上在数组前面添加缺少的必需字符串
 * </p>
 */
public class SchemeVauleArrayAdd extends SchemeVauleArray {

    final String[] necessaryValues;

    /**
     * 这个方法需要扩展list,有些需要在List前面添加off来表示参数
     * 
     * @param keyName
     * @param keyValue
     * @param necessaryValues 必须要存在的值expect: off
     * @param type
     */
    public SchemeVauleArrayAdd(String keyName, String keyValue, String[] necessaryValues, CameraParam.ParamType type) {
        super(keyName, keyValue, type);
        this.necessaryValues = necessaryValues;
    }

    /**
     * 这个方法需要扩展list,有些需要在List前面添加off来表示参数
     * 
     * @param keyName
     * @param keyValue
     * @param separator
     * @param necessaryValues 必须要存在的值expect: off
     * @param type
     */
    public SchemeVauleArrayAdd(String keyName, String keyValue, String separator, String[] necessaryValues,
            CameraParam.ParamType type) {
        super(keyName, keyValue, separator, type);
        this.necessaryValues = necessaryValues;
    }

    @Override
    public CameraParam doAnalyse(Camera.Parameters params) throws Exception {
        // Any exception from the parent parse passes through unchanged.
        CameraParam param = super.doAnalyse(params);
        String[] newValues = addNeceValues(param.values, this.necessaryValues);
        if (newValues != null) {
            // The rebuilt object uses the same current value and default as the parent's; when
            // nothing was missing, the parent's object is returned as it is.
            param = new CameraParam(keyName, newValues, type, params.get(keyName), this.defValue);
        }
        return param;
    }

    /**
     * 在意外没有"off"项的时候增加一个（适合in front）
     * 
     * @param values
     * @param neceValues
     * @return 没有添加时返回null
     */
    private String[] addNeceValues(String[] values, String[] neceValues) {
        LinkedList<String> list = CollectionTools.asLinkedList(values);
        boolean add = false;
        for (String nece : neceValues) {
            // Presence is checked against the original array, not the growing list, so a value
            // repeated in neceValues is added once per occurrence. A null entry in neceValues
            // throws NullPointerException.
            if (!isInclude(nece, values)) {
                // addFirst reverses the order of the added values: {"off","none"}, both missing
                // from {"on"}, gives {"none","off","on"}.
                list.addFirst(nece);
                add = true;
            }
        }
        return add ? list.toArray(new String[list.size()]) : null;
    }

    /**
     * 判断是否包含
     * 
     * @return
     */
    private boolean isInclude(String value, String[] values) {

        boolean found = false;
        for (String v : values) {
            if (value.equals(v)) {
                found = true;
                break;
            }
        }

        return found;
    }
}
