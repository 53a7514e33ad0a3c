/*
 * Device-model checks that switch features on or off for particular phones. Some methods test a
 * model string passed in. Others test Build.MODEL, read once into MODEL when the class loads and
 * logged by the static block.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.GPhoto.MyLog;

/**
 * 机型要求的特别设置类
 */
public class PrivateSetting {
	
	public static final String MEIZU_M9 = "meizu_m9";
	
	public static final String MODEL = Build.MODEL;
	
	//建立桌面快捷方式 
	public static boolean shouldCreateShortCut(String model){
		//meizu_m9 机型不支持建立快捷方式
		if ( "meizu_m9".equals(model) || "A116CBCN".equalsIgnoreCase(model)) {
			return false;
		} else {
			return true;
		}
	}
	
	//私有图片保存路径
	public static boolean isPrivatePhotoSavePath(String model){
		return false;
	}
	
	public static class PrePhotoSaveAdapter {
		public String path;
		public String[] title;
	}
	
	//为私有照片保存路径准备内容
	public static PrePhotoSaveAdapter getPhotoSavePreAdapter(String model, Context context){
		// path and title are filled only when Build.MODEL equals MEIZU_M9, with path set to the
		// external storage root plus /Camera/. On other devices both fields stay null.
		PrePhotoSaveAdapter ppsa = new PrePhotoSaveAdapter();
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		if ( Build.MODEL.equals(MEIZU_M9) ) {
			path += "/Camera/";
			ppsa.path = path;
			ppsa.title = context.getResources().getStringArray(R.array.pref_photo_save_path_list);
		}
		return ppsa;
	}
	
	static final String COMPATIBLE_MODEL_UI_DEVICES[] = {"u20i", "x10i", "e15i", "mt15i"};
	
	static{
		MyLog.i(" MODEL = " + MODEL);
	}
	
	/**
	 * Case-insensitive membership test against COMPATIBLE_MODEL_UI_DEVICES. model must not be
	 * null, because it is lower-cased.
	 */
	public static boolean needCompatibleModeUICheckBox(String model){
		for(int i=0; i<COMPATIBLE_MODEL_UI_DEVICES.length; i++){
			if(COMPATIBLE_MODEL_UI_DEVICES[i].toLowerCase().equals(model.toLowerCase())){
				MyLog.i(" needCompatibleModeUI , model = " + model , MyLog.getTraceInfo());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 该机型中仿拍照模式需要打开对焦，只能按硬件机型判断
	 */
	public static boolean needCompModeHardware(String model){
		// True for mb525 in any letter case; a null model throws NullPointerException.
		return model.toLowerCase().equals("mb525");
	}
	
	
	
	final static String SETTING_SOUND[] = {"SH8158U"};
	/**
	 * Checks the running device's MODEL, not an argument, against SETTING_SOUND while ignoring
	 * case. needDisableFrame and needDefaultScene repeat the same test with their own lists.
	 */
	public static boolean needDisableSound(){
		for(int i =0; i< SETTING_SOUND.length; i++){
			if(SETTING_SOUND[i].equalsIgnoreCase(MODEL))
				return true;
		}
		return false;
	}
	
	final static String SETTING_FRAME[] = {"SH8158U"};
	public static boolean needDisableFrame(){
		for(int i =0; i< SETTING_FRAME.length; i++){
			if(SETTING_FRAME[i].equalsIgnoreCase(MODEL))
				return true;
		}
		return false;
	}
	
	final static String SCENE_MODE[] = {"SH8158U"};
	/**
	 * 是否需使用缺省模式
	 */
	public static boolean needDefaultScene(){
		for(int i =0; i< SCENE_MODE.length; i++){
			if(SCENE_MODE[i].equalsIgnoreCase(MODEL))
				return true;
		}
		return false;
	}
	
	//获取场景模式的数据类型
	static public void getSceneModeDataType(){
	}
	
	
	final static String LIMITED_PRIVIEW_SIZE[] = {"defy"};//有的机型预览大小只有一种
	
}
