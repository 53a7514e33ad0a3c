/*
 * Contract for building a settings page one section at a time, with a shared string resource for
 * unsupported options.
 */
package mineRio.Android.Camera360Memento.Interfaces;

import mineRio.Android.Camera360Memento.R;

/*
 * 构建设置页面
 */
public interface SettingMaker {
	static final int	NOT_SUPPORT_TEXT_RES	= R.string.setting_not_support;
	/**
	 * Each init method sets up one section, and the interface fixes no call order.
	 */
	void initFrame();
	void initPicSize();
	void initPicQuality();
	void initAntibanding();
	void initISO();
	void initWhitebalance();
	void initFlash();
	void initComposition();
	void initFocus();
	void initMeterMode();
	void initAutoSave();
	void initAutoSaveInNormal();
	void initGps();
	void initTouchTaking();
	void initVibrate();
	void initSound();
	void initStabilitySensitivity();
	void initStabilityDuration();
	
	void initSaveOrgPic();

}
