/*
 * Holds shared constants for sizes, step values, effect-class string parts, a temp path and a few
 * fixed numbers; none of them are computed.
 */
package mineRio.Android.Camera360Memento.Bean;

import mineRio.Android.Camera360Memento.R;

public class Values {
	
	/**
	 * Unlike the rest, SCENE_GRID_ID is not final, so any code can reassign it at runtime.
	 */
	public static int SCENE_GRID_ID = R.drawable.icon;
	
	public static final float WIDE = 1.6f;
	
	public static final int AUTO_BACK_PRIVATE_MENU = 3000;
	
	public static final int BUTTON_PADDING = 5;
	
	public static final String EFFECT_CLASS = "effect_class=";
	public static final String EC_TEXT = "_text";
	public static final String EC_PARAMS = "_params";
	public static final String EC_TEMP_PATH = "/sdcard/Camera360/TempData/EffectClass";
	
	public static final int STEP_VALUE_HIGH = 80;
	
	public static final int STEP_VALUE_MIDDLE = 50;
	
	public static final int STEP_VALUE_LOW = 20;
	
	public static final int DEAD_LINE = 20120601;
	
	public static final String MARKET_TYPE = "1";
	
	public static final int LITE_MAX_EFFECT_COUNT = 12;
	
}
