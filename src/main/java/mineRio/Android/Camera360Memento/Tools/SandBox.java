/*
 * Saves captured photos as projects under a sandbox directory and records their metadata in a
 * database. saveProject writes the share image to ROOT/<millis>/share.jpg through makeDirs and
 * savePreImage, then turns the effect parameter string back into an index in EFFECT_VALUES or
 * FUNNY_VALUES, builds a PhotoProject and hands it to SandBoxSql. obtainParams and getEffectName
 * go the other way, turning a camera mode and an index into a parameter string or a display name
 * from resources. Modes 0 and 2 index arrays, modes 1, 4, 5 and 6 map to fixed values, and any
 * other mode gives UNKNOW. getProjectFile rebuilds the image path from the timestamp to find a
 * saved image.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;

import java.io.File;
import java.io.Serializable;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.sharelook.Sandbox.SandBoxSql;
import mineRio.Android.GPhoto.MyLog;

public class SandBox {
	
	/**
	 * The trailing slash lets callers append the timestamp directory directly, as in ROOT + millis
	 * + "/share.jpg".
	 */
	public final static String ROOT = FileTool.SAND_BOX + "/";
	public final static String DB_PATH = ROOT+"sandbox.db";
	public static final String SUFFIX_JPG = ".jpg";
	
	public static final String INTENT_DATA_OBJECT = "PhotoProject";
	public static final String INTENT_HAS_DATA = "has_data";
	public static final String INTENT_TAKED_TIME = "taked_time";
	public static final String INTENT_EFFECT_PARAM = "effect_param";
	public static final String INTENT_DESC = "description";
	public static final String INTENT_LOCATION = "location";
	public static final String INTENT_LAT = "lat";
	public static final String INTENT_LON = "lon";
	public static final String INTENT_SHARE_STYLE_INDEX = "share_style_index";
	
	/**
	 * A value's position is its effect index for camera mode 0: obtainParams(0, i) returns element
	 * i, and saveProject stores the position found by exact string match, so reordering entries
	 * changes how stored indices are read back.
	 */
	public static final String[] EFFECT_VALUES = new String[]{
		"random",					//随机效果
		"effect_class=skin_class",	//美肤
		"effect_class=magic_colours_class",	//魔法色彩
		"effect_class=retro_class",	//复古效果
		"effect_class=lightcolor_class",	//流光怡彩
		"effect_class=enhance_class",	//效果增强,auto
		"effect=blackwhite",		//黑与白的艺术
		"effect_class=lomo_class",	//LOMO特效
		"effect=fakehdr",			//假HDR，轻度
		"effect=fakehdr_enhance",	//假HDR，深度
		"effect=antinight",			//夜间增强
		"effect=dream",				//梦幻效果
		"effect=backto1839,/sdcard/Camera360/Data/test_old.png",	//梦回1839
		"effect=highblackwhite",	//黑白视觉风暴
		"effect=colorful",			//流光溢彩
		
	};
	/**
	 * The effect table for camera mode 2, indexed the same way as EFFECT_VALUES.
	 */
	public static final String[] FUNNY_VALUES = new String[]{
		"effect=sketch",
		"effect=colorsketch",
		"effect=linesketch",
		"effect=fourcolor",
		"effect=fisheye",
		"effect=ghost",
		"effect=bottom_symmetry",
		"effect=top_symmetry",
		"effect=left_symmetry",
		"effect=right_symmetry",
		"effect=infraredheat",
	};
	/**
	 * Mode 1 returns this single value rather than a per-effect parameter.
	 */
	public static final String SCENE = "scene";	
	
	/** 景深 **/
	public static final String TILT_SHIFT = "effect=tiltshift";
	/** 色移 **/
	public static final String SHIFT_COLOR = "effect=colorup";
	
	/**
	 * The fallback for unrecognised modes and out-of-range indices.
	 */
	public static final String UNKNOW = "unknow";
	
	public static final String NORMAL = "normal";

	/**
	 * The lower-cased constant name becomes the image file name, so share gives share.jpg.
	 */
	public enum Type{
		share
	}
	
	/**
	 * For modes 0 and 2 the caller supplies the parameter, so obtainParams(2, "a", "b") returns
	 * "b". Mode 3, and any mode without a case, returns UNKNOW.
	 */
	public static String obtainParams(int modeIndex, String baseParam, String funnyParam){
		String result = UNKNOW;
		switch (modeIndex) {
		case 1:
			result = SCENE;
			break;
		case 2:
			result = funnyParam;
			break;
		case 0:
			result = baseParam;
			break;
		case 6:
			result = SandBox.SHIFT_COLOR;
			break;
		case 5:
			result = SandBox.TILT_SHIFT;
			break;
		case 4:
			result = SandBox.NORMAL;
			break;

		default:
			break;
		}		
		
		return result;
	}
	
	/**
	 * Modes 0 and 2 look the index up in the tables. For example, (0, 6) gives
	 * "effect=blackwhite", while (0, 15) gives UNKNOW because EFFECT_VALUES has 15 entries.
	 */
	public static String obtainParams(int camerMode, int index){
		String result = UNKNOW;
		switch (camerMode) {
		case 1:
			result = SCENE;
			break;
		case 2:
			result = getValue(index, FUNNY_VALUES);
			break;
		case 0:
			result = getValue(index, EFFECT_VALUES);
			break;
		case 6:
			result = SandBox.SHIFT_COLOR;
			break;
		case 5:
			result = SandBox.TILT_SHIFT;
			break;
		case 4:
			result = SandBox.NORMAL;
			break;

		default:
			break;
		}		
		
		return result;
	}
	
	private static String getValue(int efIndex, String[] container) {
		String result = SandBox.UNKNOW;
		// A negative index or an index equal to or above the length leaves the result as UNKNOW.
		if (efIndex < container.length && efIndex >= 0 && container != null) {
			result = container[efIndex];
		}
		return result;
	}
	
	/** Returns -2 when the param is not in the container. **/
	private static int getIndex(String param, String[] container){
		// A linear scan with exact equals, so param must be non-null. The first match wins, so if
		// an entry were duplicated the lower index would be kept.
		int index = -2;
		for(int i = 0; i < container.length; i++){
			if(param.equals(container[i])){
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Passes back FileTool.saveImage's success flag, which saveProject uses to decide whether to
	 * retry.
	 */
	public static boolean savePreImage(String path, Bitmap bitmap, int takedDirect) {
		boolean success = FileTool.saveImage(path, bitmap, takedDirect);
		return success;
	}	
	
	public static boolean saveProject(long millis, SharedInfo[] sharedInfo, Bitmap bitmap, Context context, String effectParam, int eftClassIndex, int mode, Location loc, int takedDirect) {
			
		// For example, millis 1234 gives ROOT + "1234/share.jpg".
		String sharePhotoPath = ROOT + millis + "/" + Type.share.toString().toLowerCase() + SUFFIX_JPG;
		// Creates the ROOT/<millis>/ directory before the image is written into it.
		SandBox.makeDirs(sharePhotoPath);
		boolean saved_share_image = false;
		
		// Makes up to three attempts and stops at the first success. Each failure is logged with
		// its attempt number, 0 to 2.
		for (int i = 0; i < 3; i++) {
			if (SandBox.savePreImage(sharePhotoPath, bitmap, takedDirect)) {
				saved_share_image = true;
				break;
			} else {
				MyLog.exception(" save project image fail, count = " + i);
			}
		}
		
		// The database record is written only after the image has been saved.
		if (saved_share_image) {
			MyLog.i("effectValue = "+effectParam+", eftClassIndex = "+eftClassIndex+", cameraMode = "+mode);
			// The index stays -1 for modes other than 0 and 2. getIndex returns -2 when the
			// parameter is not found. In mode 0, "effect=dream" gives 11.
			int eftIndex = -1;
			
			if (mode == 0) {
				eftIndex = getIndex(effectParam, EFFECT_VALUES);
			} else if (mode == 2) {
				eftIndex = getIndex(effectParam, FUNNY_VALUES);
			}
			MyLog.i(" ttt index = " + eftIndex);
			int eftClass = eftClassIndex;
			// The class index is kept only for mode 0; every other mode stores -1.
			if (mode != 0) {
				eftClass = -1;
			}

			PhotoProject project = null;
			// Without a location, the project keeps its -9999 defaults for latitude and longitude.
			if (loc != null) {
				project = new PhotoProject(eftIndex, eftClass, millis, mode, loc.getLatitude(), loc.getLongitude());
			} else {
				project = new PhotoProject(eftIndex, eftClass, millis, mode);
			}
			
			// With at least one share entry, the project carries its share info and goes through
			// insertPhotoProject. A null or empty array uses the plain insert instead.
			if(sharedInfo != null && sharedInfo.length > 0){
				project.setShareInfo(sharedInfo);
				new SandBoxSql(context).insertPhotoProject(project);
			}else{
				new SandBoxSql(context).insert(project);
			}
		}
		return saved_share_image;
	} 
	
	/**
	 * Works on the parent directory of path, so path must have one. Returns true if the directory
	 * already exists or mkdirs succeeds.
	 */
	public static boolean makeDirs(String path) {
		File file = new File(path).getParentFile();
		return file.exists() ? true : file.mkdirs();
	}
	
	/**
	 * Returns the image only if it exists on disk, otherwise null. A type without a case builds no
	 * path and also gives null.
	 */
	public static File getProjectFile(long millis, Type type){
		String path = null;
		switch (type) {
		case share:
			path = ROOT + millis + File.separator + type.toString().toLowerCase() + SUFFIX_JPG;
			break;

		default:
			break;
		}
		File result = null;
		if(path != null){
			File f = new File(path);
			if(f.exists()){
				result = f;
			}
		}
		return result;
	}

	/**
	 * Follows the same mode switch and UNKNOW fallback as obtainParams, but reads display strings
	 * from resources. In modes 0 and 2 the index selects from the effect_title or funny_title
	 * array.
	 */
	public static String getEffectName(int mode, int index, Context context) {
		String result = UNKNOW;
		Resources res = context.getResources();
		switch (mode) {
		case 1:
			result = res.getString(R.string.camode_Scene);
			break;
		case 2:
			result = getValue(index, res.getStringArray(R.array.funny_title));
			break;
		case 0:
			result = getValue(index, res.getStringArray(R.array.effect_title));
			break;
		case 6:
			result = res.getString(R.string.camode_ShiftColor);
			break;
		case 5:
			result = res.getString(R.string.camode_TiltShift);
			break;
		case 4:
			result = res.getString(R.string.camode_Normal);
			break;

		default:
			break;
		}		
		
		return result;
	}
	
	/**
	 * Holds one saved project. An int field of -1 means unset. The -9999 coordinates mean no
	 * location, since real latitude and longitude never reach that value.
	 */
	public static class PhotoProject implements Serializable{
		/** 数据库索引 **/
		private int id = -1;
		private int cameraModeIndex = -1;
		/** 效果种类索引 **/
		private int eftIndex = -1;
		private int eftClassIndex = -1;
		/** 文件时间戳 **/
		private long tokenMillis = -1;
		private double lat = -9999;
		private double lon = -9999;

		/** 拍摄的效果，检测是否有分享 **/
		public boolean hasShared = false;//sql record oly
		private SharedInfo[] shareInfo;
		
		/**
		 * Leaves every field at its default so setters can fill it, for example from a database
		 * row.
		 */
		public PhotoProject(){
			
		}
		
		/**
		 * The location stays at -9999 with this constructor.
		 */
		public PhotoProject(int index, int _etfClassIndex, long tokenMillis2, int modeIndex){
			eftIndex = index;
			eftClassIndex = _etfClassIndex;
			tokenMillis = tokenMillis2;
			setCameraModeIndex(modeIndex);
		}
		
		public PhotoProject(int index, int _etfClassIndex, long tokenMillis2, int modeIndex, double lat, double lon){
			eftIndex = index;
			eftClassIndex = _etfClassIndex;
			tokenMillis = tokenMillis2;
			this.lat = lat;
			this.lon = lon;
			setCameraModeIndex(modeIndex);
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getEftIndex() {
			return eftIndex;
		}

		public void setEftIndex(int eftIndex) {
			this.eftIndex = eftIndex;
		}

		public int getEftClassIndex() {
			return eftClassIndex;
		}

		public void setEftClassIndex(int eftClassIndex) {
			this.eftClassIndex = eftClassIndex;
		}

		public long getTokenMillis() {
			return tokenMillis;
		}

		public void setTokenMillis(long tokenMillis) {
			this.tokenMillis = tokenMillis;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLon() {
			return lon;
		}

		public void setLon(double lon) {
			this.lon = lon;
		}

		public void setCameraModeIndex(int modeIndex) {
			this.cameraModeIndex = modeIndex;
		}

		public int getCameraModeIndex() {
			return cameraModeIndex;
		}

		public void setShareInfo(SharedInfo[] sharedInfo) {
			this.shareInfo = sharedInfo;
		}

		public SharedInfo[] getShareInfo() {
			return shareInfo;
		}
		
	}
	
	/**
	 * Holds one share entry of a project. A shareStyleIndex of -1 means no style was set.
	 */
	public static class SharedInfo implements Serializable{
		private int id;
		private String shareDesrc;
		private String location;
		private String tags;
		/** Effect index **/
		private int eftParamIndex;
		private int shareStyleIndex = -1;
		private SharedWeb[] sharedWebs;
		
		public SharedInfo(){}
		
		public SharedInfo(int index){
			this.eftParamIndex = index;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getShareDesrc() {
			return shareDesrc;
		}

		public void setShareDesrc(String shareDesrc) {
			this.shareDesrc = shareDesrc;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getTags() {
			return tags;
		}

		public void setTags(String tags) {
			this.tags = tags;
		}

		public int getEftParamIndex() {
			return eftParamIndex;
		}

		public void setEftParamIndex(int index) {
			this.eftParamIndex = index;
		}

		public int getShareStyleIndex() {
			return shareStyleIndex;
		}

		public void setShareStyleIndex(int shareStyleIndex) {
			this.shareStyleIndex = shareStyleIndex;
		}

		public SharedWeb[] getSharedWebs() {
			return sharedWebs;
		}

		public void setSharedWebs(SharedWeb[] sharedWebs) {
			this.sharedWebs = sharedWebs;
		}
		
	}
	
	/**
	 * Holds one share target, identified by nameId.
	 */
	public static class SharedWeb implements Serializable{
		private int id;
		private int nameId = -1;
		
		public SharedWeb(int nameId){
			this.nameId = nameId;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getNameId() {
			return nameId;
		}

		public void setNameId(int name) {
			this.nameId = name;
		}
		
		
	}
	

}
