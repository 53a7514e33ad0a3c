package mineRio.Android.Camera360Memento.Factorys;

import android.hardware.Camera;

import mineRio.Android.Camera360Memento.Abs.AbsSheme;
import mineRio.Android.Camera360Memento.Layouts.CameraParam;

/**
 * 示例：视频稳态
 */
public class SchemeOnOff extends AbsSheme {

    /**
     * @param keyName 当前CameraParam.ParamType的parameters的keyName
     * @param type
     */
    public SchemeOnOff(String keyName, CameraParam.ParamType type) {
        super(keyName, type);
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
        // The options are always {"off","on"}, and the current value is the raw reported string.
        return new CameraParam(keyName, new String[] { "off", "on" }, type, params.get(keyName),
                                this.defValue);
    }
}
