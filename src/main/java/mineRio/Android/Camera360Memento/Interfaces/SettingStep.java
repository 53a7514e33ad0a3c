package mineRio.Android.Camera360Memento.Interfaces;

/**
 * 构建设置页面的步骤
 */
public interface SettingStep {
	// 初始化硬件参数
	void initHardwareParams();
	
	// 获取非硬件参数
	void initNormalParams();
}
