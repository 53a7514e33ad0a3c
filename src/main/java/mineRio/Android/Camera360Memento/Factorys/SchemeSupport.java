package mineRio.Android.Camera360Memento.Factorys;

import android.hardware.Camera;

import mineRio.Android.Camera360Memento.Abs.AbsSheme;
import mineRio.Android.Camera360Memento.Layouts.CameraParam;

/**
 * 
 * <p>示例：Anti-Banding（抗频闪） 通过这个方法获得一个包含off和auto的数组
 * <p>该方法用于获得一个可选值为{"off","auto"}的简单数组类型，通过value值是否为空或"off"来判断该功能是否支持</p>
 */
public class SchemeSupport extends AbsSheme {

    final String keyValue;

    /**
     * @param keyName
     *            查询名称
     * @param keyValue
     *            对应值
     * @param tpye
     */
    public SchemeSupport(String keyName, String keyValue, CameraParam.ParamType tpye) {
        super(keyName, tpye);
        this.keyValue = keyValue;
    }

    @Override
    public CameraParam doAnalyse(Camera.Parameters params) throws Exception {
        String value = params.get(keyName);
        // 不支持:Note: On some devices that support video stabilization, this
        // value cannot be set to true while logging is enabled in
        // MediaRecorder.
        if (value == null || "off".equals(value)) {
            return CameraParam.obtainNotSupport(type);
        }

        // The options are always {"off","auto"}, and the current value is the raw string read
        // under keyName.
        return new CameraParam(keyName, new String[] { "off", "auto" }, type, params.get(keyName), this.defValue);
    }
}
