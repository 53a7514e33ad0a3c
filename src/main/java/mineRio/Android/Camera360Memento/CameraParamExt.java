/*
 * Reads a Camera.Parameters snapshot and works out, for each feature (JPEG quality, antibanding,
 * color effect, white balance, flash, zoom, preview size, focus, ISO, metering), which parameter
 * key to write and which values the hardware reports, and exposes the results as public fields.
 * setParams must run first: it stores the parameters and calls each probe. Every probe reads raw
 * strings through getParamValues, which splits the comma-separated value of a key. Four probes
 * (focus, effect, white balance, flash) then intersect the hardware list with a string-array
 * resource via doFilter to build adapter lists. getValidPreviewSize relies on mPreviewSizeList,
 * which is created only by setParams, and it needs the context to be an Activity.
 */
package mineRio.Android.Camera360Memento;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import mineRio.Android.Camera360Memento.Bean.CameraParamsAdapter;
import mineRio.Android.Camera360Memento.Tools.PrivateSetting;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;

public class CameraParamExt {

	private String  TAG = "GPhoto";
	/**
	 * Set by setParams; getParamValues dereferences it, so no probe may run before setParams.
	 */
	private Camera.Parameters mCameraParams;
	private Context mContext;
	private Resources mResources;
	
	// list of available preview sizes
	public ArrayList<Point> mPreviewSizeList;
	
	public boolean mSupportdFilter = false;
	public String mFlashkey;
	public boolean mSupportdFlash = false;
	public boolean mSupportdWhiteBalance = false;
	public boolean mSupportdAntibanding = false;
	public String  mFramingKey;
	public boolean mSupportdFraming = false;
	public String mJpegQualityKey;
	public boolean mSupportJpegQuality;
	public String mISOKey;
	public boolean mSupportISO;
	
	/**
	 * The CheckSupported helpers test exact membership in the lists last built by setParams;
	 * before setParams those lists are null and the helpers return false.
	 */
	boolean CheckSupportedAntibanding(String strValue)
	{
		return CheckSupportedParam(mAntibandingValueStrings, strValue);
	}
	
	boolean CheckSupportedEffect(String strValue)
	{
		return CheckSupportedParam(mFilterValueStrings, strValue);
	}
	
	boolean CheckSupportedWhiteBalance(String strValue)
	{
		return CheckSupportedParam(mWhiteBalanceValueStrings, strValue);
	}
	
	boolean CheckSupportedFlash(String strValue)
	{
		return CheckSupportedParam(mFlashValueStrings, strValue);
	}
	
	/**
	 * Flattened form of the current parameters, used only for the log line in setParams.
	 */
	private String mFlatten;
	
	public CameraParamExt(Context context) {
		mContext = context;
		mResources = context.getResources();
		mFlatten = "";
		mCameraParams = null;
	}
	
	private void Log_i(String tag, String msg)
	{
		Log.i(tag,msg);
	}
	
	private void Log_i(String msg)
	{
		Log_i(TAG, msg);
	}
	
	/**
	 * Each call replaces the snapshot and reruns every probe in turn; the probes do not depend on
	 * one another's results.
	 */
	public void setParams(Camera.Parameters aCameraParams) {
		mCameraParams = aCameraParams;
		mFlatten = mCameraParams.flatten();
		Log_i(TAG,  "setFlatten:" + mFlatten);
		getSupportedJpegQuality();
		getSupportedAntibanding();
		getSupportedColorEffects();
		getSupportedWhiteBalance();
		getSupportedFlashModes();
		getSupportedZoomParam();
		getPreviewSizeValues();
		getFocusModeValues();
		getIsoValues();
		getMeterValues();
	}

	
	public String mZoomKey;

	/**
	 * Support depends only on whether the key has a value; any exception from the lookup counts as
	 * unsupported.
	 */
	private void getSupportedJpegQuality() {
		mSupportJpegQuality = false;
		mJpegQualityKey = "jpeg-quality";
		try {
			if (mCameraParams.get(mJpegQualityKey)!=null){
				mSupportJpegQuality = true;
			}
		} catch (Exception e){
			mSupportJpegQuality = false;
		}
	}
	
	public String mMeterKey;
	public String[] mMeterValuesStrings = null;
	public boolean mSupportMeter;
	/**
	 * The presence of "meter-mode-values" alone decides support, so a single reported value still
	 * counts as supported.
	 */
	private void getMeterValues(){
		mSupportMeter = false;
		mMeterKey = "meter-mode";
		mMeterValuesStrings = getParamValues("meter-mode-values");
		if (mMeterValuesStrings != null){
			mSupportMeter = true;
			
			ShowValueList("meter-mode-values", mMeterValuesStrings);
		}
	}
	
	public String[] mISOValuesStrings = null;
	/**
	 * Tries "iso-values" and then "picture-iso-values", leaving mISOKey on the key whose list was
	 * found. When neither exists, the list becomes just "auto", mSupportISO stays false and
	 * mISOKey is left as "picture-iso".
	 */
	private void getIsoValues()
	{
		mSupportISO = false;
		mISOKey = "iso";
		mISOValuesStrings = getParamValues("iso-values");
		if (mISOValuesStrings == null)
		{
			mISOKey = "picture-iso";
			mISOValuesStrings = getParamValues("picture-iso-values");
			if (mISOValuesStrings == null) {
				mISOValuesStrings = new String[1];
				mISOValuesStrings[0] = "auto";
			}else
				mSupportISO = true;
		}else
			mSupportISO = true;
		ShowValueList("iso-values", mISOValuesStrings);
	}
	
	
	public String[] mFramingValueStrings = null;
	public ArrayList<CameraParamsAdapter> mFramingAdapters = new ArrayList<CameraParamsAdapter>();
	/**
	 * Falls back from "focus-mode-values" to "autofocus-values" and switches mFramingKey to match.
	 */
	private void getFocusModeValues()
	{
		mSupportdFraming = false;
		mFramingKey = "focus-mode";
		mFramingValueStrings = getParamValues("focus-mode-values");
		if (mFramingValueStrings == null)
		{
			mFramingKey = "autofocus";
			mFramingValueStrings = getParamValues("autofocus-values");
		}
		if (mFramingValueStrings != null) {
			// "auto" is appended when it is missing, e.g. [macro, infinity] becomes [macro,
			// infinity, auto].
			boolean addParams = true;
			for (int i = 0; i < mFramingValueStrings.length; i++){
				if ("auto".equals(mFramingValueStrings[i])){
					addParams = false;
					break;
				}
			}
			if (addParams){
				String[] tempValues = new String[mFramingValueStrings.length+1];
				int i;
				for (i = 0; i < mFramingValueStrings.length; i++){
					tempValues[i] = mFramingValueStrings[i]; 
				}
				tempValues[i] = "auto";
				mFramingValueStrings = tempValues;
			}
		}
		
		// GT-I9000 models additionally get the facedetect focus mode
		if(Build.MODEL.endsWith("GT-I9000"))
		{
	        String[] tempValues = new String[mFramingValueStrings.length + 1];
			int i;
			for (i = 0; i < mFramingValueStrings.length; i++){
				tempValues[i] = mFramingValueStrings[i]; 
			}
			tempValues[i] = "facedetect";
			mFramingValueStrings = tempValues; 
		}

		// Fewer than two modes leaves nothing to choose between, so framing is unsupported; the
		// appended "auto" can be enough to pass, e.g. hardware [fixed] becomes [fixed, auto].
		if ((mFramingValueStrings == null) || (mFramingValueStrings.length <= 1) )
		{
			mSupportdFraming = false;
		}
		else
		{
			mSupportdFraming = true;
		}
		
		// drop the infinity focus mode when the device setting disables it
		if(mFramingValueStrings != null){
			// The array keeps its length, so a dropped "infinity" leaves a null slot that doFilter
			// never matches; support was already decided before the drop.
			String[] temp = new String[mFramingValueStrings.length];
			boolean disFrame = PrivateSetting.needDisableFrame();
			for (int i = 0; i < mFramingValueStrings.length; ++i) {
				String v = mFramingValueStrings[i];
				if (disFrame && "infinity".equalsIgnoreCase(v)) {
				} else {
					temp[i] = v;
				}
			}
			mFramingValueStrings = temp;
		}
		
		ShowValueList("focus-mode-values", mFramingValueStrings);
		
		if (mSupportdFraming){
			// Adapters follow the order of R.array.focusmode_values, not the hardware order.
			mFramingAdapters = doFilter(mFramingValueStrings, R.array.focusmode_values);
		}
	}
	
	public String[] mAntibandingValueStrings = null;
	private void getSupportedAntibanding()
	{
		mAntibandingValueStrings = getParamValues("antibanding-values");
		mSupportdAntibanding = false;
		if (mAntibandingValueStrings != null)
		{
			mSupportdAntibanding = true;
		}
		ShowValueList("antibanding-values", mAntibandingValueStrings);
	}
	
	public String[] mFilterValueStrings = null;
	public ArrayList<CameraParamsAdapter> mFilterAdapters = new ArrayList<CameraParamsAdapter>();
	private void getSupportedColorEffects()
	{
		// When VersionControl.CLOSE_EFFECT is set, the hardware list is ignored and effects are
		// unsupported.
		final boolean CLOSE_EFFECT = VersionControl.CLOSE_EFFECT;
		String[] tmpList = null;
		if(!CLOSE_EFFECT){
			tmpList = getParamValues("effect-values");
		}else{
			tmpList = null;
		}
		mSupportdFilter = false;
		if (tmpList != null){
			// "none" is put first when the hardware omits it, e.g. [mono, sepia] becomes [none,
			// mono, sepia], so a supported list always has a neutral choice.
			boolean bFind = CheckSupportedParam(tmpList, "none");
			if (bFind) {
				mFilterValueStrings = tmpList;
			} 
			else
			{
				int iCount = tmpList.length;
				mFilterValueStrings = new String[iCount+1];
				mFilterValueStrings[0] = "none";
				for (int i = 0; i < iCount; ++i) 
				{
					mFilterValueStrings[i+1] = tmpList[i];
				}
			}
			mSupportdFilter = true;
		} else {
			mFilterValueStrings = null;
		}
		
		ShowValueList("effect-values", mFilterValueStrings);
		
		// This check overrides the flag set above: a list that holds only "none" counts as
		// unsupported.
		if ( (mFilterValueStrings == null) || (mFilterValueStrings.length <= 1) ) {
			mSupportdFilter = false;
		} else {
			mSupportdFilter = true;
		}
		
		if (mSupportdFilter) {
			mFilterAdapters =  doFilter(mFilterValueStrings, R.array.filter_values);
		}	
	}

	public String[] mWhiteBalanceValueStrings = null;
	public ArrayList<CameraParamsAdapter> mWhiteBalanceAdapter = new ArrayList<CameraParamsAdapter>();
	private void getSupportedWhiteBalance()
	{
		String[] tmpList = null;
		// VersionControl.CLOSE_WHITE_BALANCE turns white balance off entirely; otherwise at least
		// two reported values are needed.
		if(VersionControl.CLOSE_WHITE_BALANCE){
			tmpList = null;
		}else{
			tmpList = getParamValues("whitebalance-values");
		}
		mSupportdWhiteBalance = false;
		mWhiteBalanceValueStrings = tmpList;
		if ( (mWhiteBalanceValueStrings == null) || (mWhiteBalanceValueStrings.length <= 1)) {
			mSupportdWhiteBalance = false;
		} else {
			mSupportdWhiteBalance = true;
		}
		
		ShowValueList("whitebalance-values", mWhiteBalanceValueStrings);
		
		if (mSupportdWhiteBalance) {
			mWhiteBalanceAdapter = doFilter(mWhiteBalanceValueStrings, R.array.whiteblance_values);
		}
		
	}
	
	public String[] mFlashValueStrings = null;
	public ArrayList<CameraParamsAdapter> mFlashAdapters = new ArrayList<CameraParamsAdapter>();
	private void getSupportedFlashModes() {
		mFlashkey = "flash-mode";
		String[] tmpList = getParamValues("flash-mode-values");
		mSupportdFlash = false;
		
		// The standard list must hold more than two entries: [off, on, auto] is accepted here,
		// while [off, on] falls through to "ledflash-values".
		if ((tmpList != null) && (tmpList.length>2)) {
			mFlashkey = "flash-mode";
			mFlashValueStrings = tmpList;
			mSupportdFlash = true;
		} else {
			tmpList = getParamValues("ledflash-values");
			if ((tmpList != null) && (tmpList.length>2)){
				mFlashkey = "ledflash";
				mFlashValueStrings = tmpList;
				mSupportdFlash = true;
			} else {
				// With no usable list, a current value in "flashmode" (or else "flash-mode") that
				// is present and not "off" is taken as evidence of a flash, and a fixed [off, on]
				// list is built under that key.
				String strParam;
				boolean bAdd = false;
				strParam = mCameraParams.get("flashmode");
				if ((strParam != null) && !strParam.equals("off"))
				{
					mFlashkey = "flashmode";
					bAdd = true;
				}else{
					strParam = mCameraParams.get("flash-mode");
					if (strParam != null){
						if (!strParam.equals("off"))
						{
							mFlashkey = "flash-mode";
							bAdd = true;
						}
					}
				}
				if (bAdd)
				{
					mSupportdFlash = true;
					mFlashValueStrings = new String[2];
					mFlashValueStrings[0] = "off";
					mFlashValueStrings[1] = "on";
				}
			}
		}
		
		ShowValueList("flash-mode-values", mFlashValueStrings);
		
		if (mSupportdFlash) {
			mFlashAdapters = doFilter(mFlashValueStrings, R.array.flash_values);
		}
	}

	public boolean mSupportdZoom = false;
	public int mZoomMax = 0;
	public int mZoomMin = 0;
	/**
	 * Prefers the "taking-picture-zoom" key with its max. Otherwise it uses the standard keys,
	 * which requires "zoom-supported" to be exactly "true" and "zoom" to have a value. A max that
	 * does not parse as an integer leaves zoom unsupported, and the minimum is always 0.
	 */
	private void getSupportedZoomParam()
	{
		mSupportdZoom = false;
		String strParam = mCameraParams.get("taking-picture-zoom");
		if (strParam!=null)
		{
			strParam = mCameraParams.get("taking-picture-zoom-max");
			if ( strParam!= null)
			{
				try {
					mZoomMax = Integer.parseInt(strParam);
					mZoomMin = 0;
					mSupportdZoom = true;
					mZoomKey = "taking-picture-zoom";
				} catch (java.lang.Exception e) {
				} 
			}
		}
		if (!mSupportdZoom){
			strParam = mCameraParams.get("zoom-supported");
			if ( (strParam != null) && (strParam.equals("true")) )
			{
				strParam = mCameraParams.get("max-zoom");
				if (strParam != null)
				{
					try {
						mZoomMax = Integer.parseInt(strParam);
						mZoomMin = 0;
						if (mCameraParams.get("zoom") != null){
							mSupportdZoom = true;
							mZoomKey = "zoom";
						}
					} catch (java.lang.Exception e) {
					} 
				}
			}
		}
	}

	private boolean PictureSizeValid(int w, int h)
	{
		boolean bRet = true;
		if (w == 1280 && h == 768)
			bRet = false;
		if (w == 2592 && h == 1552)
			bRet = false;
		if (w == 2048 && h == 1216)
			bRet = false;
		if (w == 640 && h == 384)
			bRet = false;
		if (w == 640 && h == 480)
			bRet = false;
		if (w*h < 500000)//低于50万像素的分辨率不支持
			bRet = false;
		return bRet;
	}

	private void getPreviewSizeValues(){
		// Falls back to the single current "preview-size" when no list exists, giving a
		// one-element list.
		String[] strArray = getParamValues("preview-size-values");
		mPreviewSizeList = new ArrayList<Point>();

		if (strArray == null){
			strArray = getParamValues("preview-size");
		}

		if (strArray != null){	
			for (int j=0; j<strArray.length; j++){
				// An entry such as "480x800" is split on "x" and stored landscape, with the larger
				// side in x, becoming (800, 480). Entries that do not split into two parts or do
				// not parse are skipped.
				String[] strSize = strArray[j].split("x");
				if (strSize.length == 2){
					Log_i(TAG, strSize[0] + "x" + strSize[1]);
					try{
						int w = Integer.parseInt(strSize[0].trim());
						int h = Integer.parseInt(strSize[1].trim());
						Point mySize = new Point();
						if(w > h){
							mySize.set(w,h);
						} else {
							mySize.set(h,w);
						}
						// On TianYu7802b builds, 320x240 is excluded in either orientation,
						// because the check runs after normalization.
						if((VersionControl.NAME != VersionControl.Name.TianYu7802b) || (mySize.x != 320 || mySize.y != 240)){
							mPreviewSizeList.add(mySize);
						}
					} catch (java.lang.Exception e){
					}
				}
			}
		}
		if (mPreviewSizeList.size() != 0){
			// Sorted ascending by pixel area; getValidPreviewSize's stable sort therefore breaks
			// ties toward the smaller size.
			Collections.sort(mPreviewSizeList, new Comparator<Point>(){
				public int compare(final Point object1, final Point object2) {
					final int size1 = object1.x*object1.y;
					final int size2 = object2.x*object2.y;
					return size1 < size2 ? -1 : (size1 > size2 ? 1 : 0) ;
				}
			});
		}
	} 	
	
	
	/**
	 * Returns the comma-split text after the first "=" in the key's value, or the whole value when
	 * it has no "=", e.g. "auto,macro" gives [auto, macro]. A missing key gives null.
	 */
	String[] getParamValues(String strKey)
	{
		String[] strArray = null;
		String strParams = mCameraParams.get(strKey);
		if (strParams != null)
		{
			int iPos = strParams.indexOf("=");
			String strValues = strParams.substring(iPos + 1);
			if (strValues != null)
				strArray = strValues.split(",");
		}
		return strArray;
	}
	
	/**
	 * Exact, case-sensitive match; a null list gives false.
	 */
	private boolean CheckSupportedParam(String[] paramList, String strValue) {
		boolean bRet = false;
		if (paramList != null)
		{
			for (int i = 0; i < paramList.length; ++i) {
				if (paramList[i].equals(strValue)) {
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}
	
	private void ShowValueList(String strKey, String[] ValueList)
	{
		if (ValueList != null)
		{
			for (int i = 0; i < ValueList.length; i++)
			{
				Log_i(TAG, strKey + "[" + Integer.toString(i) + "]:" + ValueList[i]);
			}
		}
		else
		{
			Log_i(TAG, strKey + " not supported");
		}
	}
	

	/**
	 * Walks the resource array in its own order and keeps each entry the hardware also reports,
	 * tagged with its resource index. For example, resource [off, on, auto] with hardware [auto,
	 * off] gives (0, off) and (2, auto). Hardware values absent from the resource are dropped.
	 */
	private ArrayList<CameraParamsAdapter> doFilter(String[] hardWareValues, int availableValueId) {
		ArrayList<CameraParamsAdapter> tempValues = new ArrayList<CameraParamsAdapter>();
		String[] availableValues = mResources.getStringArray(availableValueId);
		for (int i = 0; i < availableValues.length; i++) {
			String value = availableValues[i];
			if (isContaint(value, hardWareValues)) {
				tempValues.add( new CameraParamsAdapter(i, value) );
			}
		}
		return tempValues;
	}
	
	/**
	 * Uses value.equals, so null elements in array never match; array itself must be non-null.
	 */
	private boolean isContaint(String value, String[] array) {
		for(int i = 0; i < array.length; i++)
		{
			if (value.equals(array[i])) return true;
		}
		return false;
	}
	
	
	/**
	 * Rejects sizes under 66,000 pixels, e.g. 176x144 (25,344) fails while 320x240 (76,800)
	 * passes. On TianYu7802b it also rejects exactly width 320 and height 240, checking only that
	 * orientation.
	 */
	public boolean CheckPreviewSizeIsValid(Camera.Size prevSize){
		
		int min = 66 * 1000;
		
		if ((VersionControl.NAME == VersionControl.Name.TianYu7802b) && (prevSize.width == 320) && (prevSize.height == 240)) {
			return false;
		}
		if (prevSize.width * prevSize.height < min){
			return false;
		}
		return true;
	}
	
	
	/**
	 * Picks the preview size whose area is nearest the screen's pixel count. For example, a screen
	 * of 800x480 (384,000) against 640x480 (off by 76,800) and 800x480 (off by 0) gives 800x480.
	 * Returns (-1, -1) when no sizes are known.
	 */
	public Point getValidPreviewSize() {
		Point mySize = new Point(-1, -1);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenW = dm.widthPixels;
		final int screenH = dm.heightPixels;
		final int iwh = screenH * screenW;
		
		if(mPreviewSizeList.size() != 0){
			// Sorts a copy, so mPreviewSizeList keeps its ascending-area order.
			ArrayList<Point> myList = new ArrayList<Point>(mPreviewSizeList);
			Collections.sort(myList, new Comparator<Point>(){
				public int compare(final Point object1, final Point object2) {
					final int size1 = Math.abs(object1.x*object1.y - iwh);
					final int size2 = Math.abs(object2.x*object2.y - iwh);
					return size1 < size2 ? -1 : (size1 > size2 ? 1 : 0) ;
				}
			});
			MyLog.i("__CameraParamExt, sort myList = " + myList.toString());
			mySize.x = myList.get(0).x;
			mySize.y = myList.get(0).y;
		}
		return mySize;
	}
	
}
