/*
 * Builds a three-tab camera settings panel and keeps the current choice of each setting. The
 * constructor builds a tab host and three scrolling columns, and createTabContent hands each tab
 * its column. Once initParams has supplied the camera's parameter set, initNormalParams and
 * initHardwareParams create the settings through addSetting. addSetting turns each setting into a
 * row (a spinner for list settings, a check image for on/off ones) and records it in mSettingList,
 * and addAll then places the rows into their columns. savePref writes every recorded setting to
 * preferences, and setupCamera applies each list setting except picture size to a Camera.
 */
package mineRio.Android.Camera360Memento.Layouts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import mineRio.Android.Camera360Memento.Abs.AbsSetting;
import mineRio.Android.Camera360Memento.Abs.AbsSetting.Settings;
import mineRio.Android.Camera360Memento.Bean.ParamsAdapter;
import mineRio.Android.Camera360Memento.Bean.Setting.ArraySetting;
import mineRio.Android.Camera360Memento.Bean.Setting.ArraySetting.ArrayContent;
import mineRio.Android.Camera360Memento.Bean.Setting.ArraySetting.PointArrayContent;
import mineRio.Android.Camera360Memento.Bean.Setting.BooleanSetting;
import mineRio.Android.Camera360Memento.Bean.Setting.BooleanSetting.BooleanContent;
import mineRio.Android.Camera360Memento.Bean.Setting.HardArraySetting;
import mineRio.Android.Camera360Memento.Bean.Setting.HardArraySetting.HardArrayContent;
import mineRio.Android.Camera360Memento.Factorys.CameraParamFactory;
import mineRio.Android.Camera360Memento.Factorys.CameraParamFactory.CameraParamSet;
import mineRio.Android.Camera360Memento.GPhotoMain;
import mineRio.Android.Camera360Memento.Interfaces.PrefManager;
import mineRio.Android.Camera360Memento.Interfaces.SettingMaker;
import mineRio.Android.Camera360Memento.Interfaces.SettingStep;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Tools.CameraParamTools;
import mineRio.Android.Camera360Memento.Tools.CollectionTools;
import mineRio.Android.Camera360Memento.Tools.PhoneInfo;
import mineRio.Android.GPhoto.MyLog;

/**
 * Acts as its own tab content factory, so the tab host calls back into createTabContent with each
 * tab's tag.
 */
public class CameraSetting implements TabHost.TabContentFactory, PrefManager, SettingMaker, SettingStep {

	/**
	 * Holds every setting passed through addSetting, in creation order, supported or not; savePref
	 * and setupCamera walk it in this order.
	 */
	private final LinkedList<AbsSetting> mSettingList = new LinkedList<AbsSetting>();
	public final LinearLayout mBody;//这个是所有布局的容器
	private final ScrollView mBodyPic;//这个是最外层的scrollview
	private final ScrollView mBodyCommon;
	private final ScrollView mBodyOther;
	private final LinearLayout mItemBodyPic;//这是是设置项所要添加到的最内层的容器
	private final LinearLayout mItemBodyCommon;
	private final LinearLayout mItemBodyOther;
	/**
	 * The activity also serves as the listener for every spinner and check image created here, so
	 * user changes go to it rather than to this class.
	 */
	private final GPhotoMain mAc;
	private final Resources mResources;
	/**
	 * Preferences file named after this class, opened in MODE_PRIVATE; every setting is read from
	 * it on creation and written back to it by savePref.
	 */
	public final SharedPreferences mPref;
	
	private CameraParamSet mParamSet;
	/**
	 * Set only by initHardwareParams, so the hardware-dependent rows are built at most once per
	 * instance.
	 */
	boolean mHasInitHardWareParams = false;
	
	public BooleanSetting sound;
	public BooleanSetting saveOrgPic;
	public BooleanSetting gpsInfo;
	public BooleanSetting touchTaking;
	public BooleanSetting autoSaveInNormal;
	
	public ArraySetting autoSave;
	public ArraySetting vibrate;
	public ArraySetting composition;
	public ArraySetting jpegQuality;
	public ArraySetting pictrueSize;
	public ArraySetting framing;
	
	/**
	 * Row views kept between their init method and addAll; each one stays null until its init
	 * method has run.
	 */
	private View mSoundView;
	private View mPicSizeView;
	private View mWhitebalanceView;
	private View mFrameView;
	private View mMeterModeView;
	private View mStabilitySensitivityView;
	private View mStabilityDurationView;
	private View mAutoSaveView;
	private View mAutoSaveInNormalView;
	private View mGpsView;
	private View mISOView;
	private View mSaveOrgPicView;
	private View mPicQualityView;
	private View mTouchTakingView;
	private View mCompositionView;
	private View mFocusView;
	private View mVibrateView;
	
	public CameraSetting(GPhotoMain ac) {
		mAc = ac;
		mResources = ac.getResources();
		// Using the class name as the file name keeps these values apart from other preference
		// files of the activity.
		mPref = ac.getSharedPreferences(getClass().getName(),
				Context.MODE_PRIVATE);
		mBody = new LinearLayout(ac);
		mBody.setOrientation(LinearLayout.VERTICAL);
		mBody.setBackgroundResource(R.drawable.alpha);
		
		mBodyPic = new ScrollView(ac);
		mBodyCommon = new ScrollView(ac);
		mBodyOther = new ScrollView(ac);
		
		// Each column is a vertical LinearLayout inside its own ScrollView, so a long list of rows
		// scrolls within its tab.
		LinearLayout linearLayoutPic = obtainItemBody(ac);
		mItemBodyPic = linearLayoutPic;
		mBodyPic.addView(linearLayoutPic);
		
		LinearLayout linearLayoutCom = obtainItemBody(ac);
		mItemBodyCommon = linearLayoutCom;
		mBodyCommon.addView(linearLayoutCom);
		
		LinearLayout linearLayoutOth = obtainItemBody(ac);
		mItemBodyOther = linearLayoutOth;
		mBodyOther.addView(linearLayoutOth);
		
		// Because inflate is given mBody as root with attach true, it returns mBody, and
		// findViewById searches the freshly attached tab layout for the host.
		TabHost tabHost = (TabHost) ac.getLayoutInflater()
				.inflate(R.layout.my_tab, mBody, true).findViewById(
						R.id.tabhost);
		// setup must come before addTab on a TabHost that is not hosted by a TabActivity, or
		// adding tabs fails.
		tabHost.setup();
		// The localized tab title doubles as the tab tag, and createTabContent compares against
		// the same string resources to pick the column.
		tabHost.addTab(tabHost
				.newTabSpec(mAc.getString(R.string.setting_tab_common_set))
				.setIndicator(mAc.getString(R.string.setting_tab_common_set))
				.setContent(this));
		tabHost.addTab(tabHost
				.newTabSpec(mAc.getString(R.string.setting_tab_preference_set))
				.setIndicator(
						mAc.getString(R.string.setting_tab_preference_set))
				.setContent(this));
		tabHost.addTab(tabHost
				.newTabSpec(mAc.getString(R.string.setting_tab_other_set))
				.setIndicator(mAc.getString(R.string.setting_tab_other_set))
				.setContent(this));
		tabHost.setBackgroundResource(R.drawable.alpha);

		TabWidget tabwidget = tabHost.getTabWidget();
		// The tab bar gets a fixed height of 53 pixels, given in raw pixels rather than density
		// units.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 53);
		llp.setMargins(4, 0, 10, 0);
		tabwidget.setBackgroundResource(R.drawable.alpha);
		tabHost.getTabContentView().setBackgroundResource(R.drawable.setting_bg);
		llp.gravity = Gravity.CENTER;
		tabwidget.setLayoutParams(llp);

		// Restyles each tab indicator. The indicator layout is assumed to have its TextView at
		// child index 1; the cast fails on a layout with a different structure.
		for (int i = 0; i < tabwidget.getChildCount(); i++) {
			ViewGroup vg = (ViewGroup) tabwidget.getChildAt(i);
			TextView tv = (TextView) vg.getChildAt(1);
			tv.setTextSize(18);
			RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// A rule value of -1 means true, so the title is centred inside the indicator.
			tvlp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			tv.setLayoutParams(tvlp);
			vg.setBackgroundResource(R.drawable.btn_tab);
		}

		// 清除tabWidget的Strip，因为我们使用的背景，不用android自带的
		Drawable leftStripDrawable = mResources.getDrawable(R.drawable.alpha);
		Drawable rightStripDrawable = mResources
				.getDrawable(R.drawable.alpha);
		// Replaces the tab widget's bottom strip drawables with the transparent drawable by
		// writing its private fields directly; any failure is printed and skipped, so construction
		// still completes.
		try {
			Field mBottomLeftStrip = TabWidget.class
					.getDeclaredField("mBottomLeftStrip");
			Field mBottomRightStrip = TabWidget.class
					.getDeclaredField("mBottomRightStrip");
			if (!mBottomLeftStrip.isAccessible()) {
				mBottomLeftStrip.setAccessible(true);
			}
			if (!mBottomRightStrip.isAccessible()) {
				mBottomRightStrip.setAccessible(true);
			}
			mBottomLeftStrip.set(tabwidget, leftStripDrawable);
			mBottomRightStrip.set(tabwidget, rightStripDrawable);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		Method setLeftStripDrawable;
		Method setRightStripDrawable;
		// Second attempt through the strip setter methods, looked up on the widget's runtime
		// class; as with the fields, errors are only printed.
		try {
			setLeftStripDrawable = tabwidget.getClass().getDeclaredMethod(
					"setLeftStripDrawable", Drawable.class);
			setRightStripDrawable = tabwidget.getClass().getDeclaredMethod(
					"setRightStripDrawable", Drawable.class);
			setLeftStripDrawable.invoke(tabwidget, leftStripDrawable);
			setRightStripDrawable.invoke(tabwidget, rightStripDrawable);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fresh vertical container for one column of setting rows.
	 */
	private LinearLayout obtainItemBody(Context context) {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		return ll;
	}

	/****************************************************
	 *	构造方法到此结束
	 ****************************************************/

	/*
	 * 把设置界面添加到父容器中
	 */
	public void setParent(ViewGroup parent) {
		// Puts the whole panel, tab host included, into the given parent and paints the parent a
		// light grey (238, 238, 238).
		parent.addView(mBody);
		parent.setBackgroundColor(Color.argb(255, 238, 238, 238));
	}

	/*
	 * 拿到相机的参数集合
	 */
	public void initParams(CameraParamSet paramSet) {
		// Must be called before initHardwareParams, whose init methods read camera parameters from
		// this set.
		mParamSet = paramSet;
	}
	
	/*
	 * (非 Javadoc)  添加一个下拉菜单到组件中
	 * 
	 */
	public void addSetting(ArraySetting setting, ParamsItem item) {
		// List settings show the spinner and hide the check image, so each row shows only one
		// control.
		item.mSpinner.setVisibility(View.VISIBLE);
		item.mCheckImage.setVisibility(View.INVISIBLE);
		// The adapter lists setting.textList and keeps a reference to the setting; select later
		// uses that reference to find which setting a spinner belongs to.
		ParamsAdapter adapter = new ParamsAdapter(mAc,
				android.R.layout.simple_spinner_item,
				setting.textList);
		adapter.setDropDownViewResource(R.layout.simple_spinner_item);
		adapter.setParams(setting);
		item.mSpinner.setAdapter(adapter);
		//这个mAc就是GPhotoMain指向的是当前activity
		item.mSpinner.setOnItemSelectedListener(mAc);
		// The adapter is set first and then the selection, so the spinner opens at the stored
		// choice.
		item.mSpinner.setSelection(setting.currentIndex);//设置当前选中的item
	}
	
	/*
	 * (非 Javadoc)  添加一个按钮到组件中
	 * 
	 */
	public void addSetting(BooleanSetting setting, ParamsItem item) {
		item.mSpinner.setVisibility(View.INVISIBLE);
		item.mCheckImage.setVisibility(View.VISIBLE);
		// The row is stored as the tag so the activity's change listener can tell which setting a
		// toggle belongs to.
		item.mCheckImage.setOnCheckedChangeListener(mAc);
		item.mCheckImage.setTag(item);
		item.mCheckImage.setDrawableOn(R.drawable.setting_cb_on);
		item.mCheckImage.setDrawableOff(R.drawable.setting_cb_off);//设置打开和关闭的时候，对应的图片
		// Starts the toggle in the setting's stored on or off state.
		item.mCheckImage.initChecked(setting.currValue);//设置当前按钮的选中按态
	}
	
	/*
	 * (非 Javadoc)  添加一个设置
	 * 
	 */
	public ParamsItem addSetting(AbsSetting setting, int titleRid, int summaryRid) {
		// Common path for every setting: builds the row, picks the control by setting kind and
		// registers the setting. Only the row's mBody is kept by callers.
		ParamsItem item = new ParamsItem(mAc.getLayoutInflater(), setting);
		//给组建设置标题
		item.mTitle.setText(titleRid);
		// The spinner is not focusable, which keeps focus off it when the row is shown.
		item.mSpinner.setFocusable(false);
		
		// An unsupported setting gets no control, a disabled title and a 'not supported' summary.
		// It is still added to mSettingList, so savePref and setupCamera visit it too.
		if (setting.isSupport) {
			item.mSummary.setText(summaryRid);
			//ArraySetting显示为下拉菜单，BooleanSetting显示为开关按钮
			if (setting instanceof ArraySetting) {
				addSetting((ArraySetting) setting, item);
			} else if (setting instanceof BooleanSetting) {
				addSetting((BooleanSetting) setting, item);
			}
		} else {
			item.mCheckImage.setVisibility(View.INVISIBLE);
			item.mSpinner.setVisibility(View.INVISIBLE);
			item.mTitle.setEnabled(false);
			item.mSummary.setText(R.string.setting_not_support);
		}
		// The setting is registered after its row is built, whichever branch ran.
		mSettingList.add(setting);
		//在链表最后一个元素的后边添加一个元素
		return item;
	}
	
	
	/*
	 * (非 Javadoc)  把当前的page中的组件按顺序添加进来
	 * 
	 */
	public void addAll() {
            // The common-settings tab shows sound, focus, touch taking, composition, picture size
            // and white balance.
            mItemBodyCommon.addView(mSoundView);
            mItemBodyCommon.addView(mFocusView);
            mItemBodyCommon.addView(mTouchTakingView);
            mItemBodyCommon.addView(mCompositionView);
            mItemBodyCommon.addView(mPicSizeView);
            mItemBodyCommon.addView(mWhitebalanceView);
            // The preference tab shows vibrate, frame, GPS, metering and the two stability rows.
            mItemBodyPic.addView(mVibrateView);
            mItemBodyPic.addView(mFrameView);
            mItemBodyPic.addView(mGpsView);
            mItemBodyPic.addView(mMeterModeView);
            mItemBodyPic.addView(mStabilitySensitivityView);
            mItemBodyPic.addView(mStabilityDurationView);
            // The other-settings tab shows ISO, JPEG quality and the three saving rows.
            mItemBodyOther.addView(mISOView);
            mItemBodyOther.addView(mPicQualityView);
            mItemBodyOther.addView(mAutoSaveInNormalView);
            mItemBodyOther.addView(mAutoSaveView);
            mItemBodyOther.addView(mSaveOrgPicView);
	}




	/**
	 * Builds the settings that need no camera parameters. It has no once-only guard, so a second
	 * call adds the same settings to mSettingList again.
	 */
	public void initNormalParams() {
		// init gui common操作
		initSound();
		initTouchTaking();
		initComposition();
		initGps();
		initAutoSaveInNormal();
		initAutoSave();
		initSaveOrgPic();
		initVibrate();
	}
	
	/**
	 * Builds the settings drawn from mParamSet; the flag makes repeat calls do nothing.
	 */
	public void initHardwareParams() {
		
		if (!mHasInitHardWareParams) {
			initFlash();
			initFocus();
			initPicSize();
			initWhitebalance();
			initFrame();
			initMeterMode();
			initStabilitySensitivity();
			initStabilityDuration();
			initISO();
			initPicQuality();
			initAntibanding();
			mHasInitHardWareParams = true;
		}
	}
	
	public boolean hasInitHardParams(){
		return mHasInitHardWareParams;
	}
	
	@Deprecated
	public void loadPref(SharedPreferences pref) {
	}

	/**
	 * Lets each registered setting write its own entry, in list order, then commits and returns
	 * the same editor.
	 */
	public SharedPreferences.Editor savePref(SharedPreferences.Editor editor) {
		for (AbsSetting setting : mSettingList) {
			setting.savePref(editor);
		}
		editor.commit();
		return editor;
	}
	
	public void initComposition() {
		// The titles array serves as both values and display texts, so the stored value is the
		// visible title.
		final String[] contents = mResources
				.getStringArray(R.array.composition_title);
		// When obtain is called with no default index, the starting choice is decided inside
		// ArraySetting.
		final ArrayContent content = new ArrayContent(null, contents, contents);
		final ArraySetting setting = ArraySetting.obtain(mPref,
				Settings.composition, content);
		composition = setting;
		mCompositionView = addSetting(setting, R.string.setting_composition, R.string.setting_composition_summary).mBody;
	}
	
	public void initSound() {
		BooleanContent content = new BooleanContent(null, true);
		// Sound, GPS and saving the original picture pass true here, while touch taking and
		// auto-save in normal mode pass false.
		BooleanSetting setting = BooleanSetting.obtain(Settings.sound, mPref,
				true, content);
		sound = setting;
		mSoundView = addSetting(setting, R.string.setting_shoot_sound, R.string.setting_shoot_sound_intro).mBody;
	}

	public void initFlash() {

	}

	public void initGps() {
		BooleanContent content = new BooleanContent(null, true);
		BooleanSetting setting = BooleanSetting.obtain(Settings.gps, mPref,
				true, content);
		gpsInfo = setting;
		mGpsView = addSetting(setting, R.string.setting_gps, R.string.setting_gps_intro).mBody;
	}

	public void initAutoSaveInNormal() {
		BooleanContent content = new BooleanContent(null, true);
		BooleanSetting setting = BooleanSetting.obtain(
				Settings.auto_save_pic_in_normal, mPref, false, content);
		autoSaveInNormal = setting;
		mAutoSaveInNormalView = addSetting(setting, R.string.pref_normal_autosave_title, R.string.pref_normal_autosave_sum).mBody;
	}
	
	public void initFrame() {
		 // The frame choices reuse the focus_text array for both values and texts.
		 String[] contents =
		 	mResources.getStringArray(R.array.focus_text);
		ArrayContent content = new ArrayContent(null,
				contents, contents);
		ArraySetting setting = ArraySetting.obtain(mPref, Settings.frame, content);
		framing = setting;
		mFrameView = addSetting(setting, R.string.setting_frame, R.string.setting_frame_summary).mBody;
	}
	
	public void initFocus() {
		// Starts from the app's full list of focus-mode values and titles together with the modes
		// the camera reports, then filterParams drops the modes the camera does not list.
		CameraParam param = mParamSet.getFocusMode();
		// The argument order is resource values, parameter, camera-reported values, resource
		// titles; filterParams builds its result in the same order.
		HardArrayContent content = new HardArrayContent(mResources.getStringArray(R.array.focusmode_values),param, param.values,
				mResources.getStringArray(R.array.focusmode_title));
		content = filterParams(content);
		ArraySetting setting = ArraySetting.obtain(mPref, Settings.focus, content);
		mFocusView = addSetting(setting, R.string.setting_focusmode, R.string.setting_focusmode_summary).mBody;
	}
	
	public void initWhitebalance() {
		// White balance follows the same filtered pattern as focus mode. Like focus, ISO and
		// metering, it is not kept in a public field; only its row view is stored.
		final CameraParam wb = mParamSet.getWhiteBalance();
		HardArrayContent content = new HardArrayContent(mResources.getStringArray(R.array.whiteblance_values),wb, wb.values,
				mResources.getStringArray(R.array.whiteblance_title));
		content = filterParams(content);
		ArraySetting setting = ArraySetting.obtain(mPref,
				Settings.whilte_balance, content);
		mWhitebalanceView = addSetting(setting, R.string.setting_whiteblance, R.string.setting_whiteblance_summary).mBody;
	}

	public void initTouchTaking() {
		BooleanContent content = new BooleanContent(null, true);
		BooleanSetting setting = BooleanSetting.obtain(
				Settings.touch_taking, mPref, false, content);
		touchTaking = setting;
		mTouchTakingView = addSetting(setting, R.string.pref_use_touchtake_title, R.string.pref_use_touchtake).mBody;
	}
	
	/**
	 * Turns the camera's size strings into a sorted list of points, labels them, and picks a
	 * default index when none is stored.
	 */
	public void initPicSize() {
		final CameraParam picSizeParam = mParamSet.getPictrueSize();
		String[] strArray = picSizeParam.values;
		ArrayList <Point> picSizeList = new ArrayList<Point> ();
		int i = 0;
		
		if (strArray != null)
		{
			// For each reported string, e.g. "2592x1944": split on 'x' into two parts, trim and
			// parse them to 2592 and 1944, then store the point with the longer side as x.
			for (i = 0; i < strArray.length ; i ++)
			{
				String strValue = strArray[i];
				
				String strSize[] = strValue.split("x");
				int length = strSize.length;
				try {
					// Entries that do not split into exactly two parts are skipped, and a number
					// that fails to parse is printed and skipped, so one bad entry does not stop
					// the rest.
					if (2 == length)//in case of 1280x768 , 2592x1552
					{
						int w = Integer.parseInt(strSize[0].trim());
						int h = Integer.parseInt(strSize[1].trim());
						Point mySize = new Point();
						if (w > h)
						{
							mySize.set(w, h);
						}
						else 
						{
							mySize.set(h, w);
						}	
						// The validity check gets w and h in the order they were parsed, not the
						// ordered point.
						if (PictureSizeValid(w, h)) {
							picSizeList.add(mySize);
						}
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// If nothing survives, or the camera reported no values, three fixed 4:3 sizes are used.
		// They are already in ascending order, so they are not sorted.
		if (picSizeList.size() == 0)//get version value fail
		{
			picSizeList.add(new Point(512, 384));
			picSizeList.add(new Point(1024, 768));
			picSizeList.add(new Point(2048, 1536));
		}
		else 
		{
			// Sorts by pixel count, smallest first: 1024x768 (786,432) comes before 1600x1200
			// (1,920,000).
			Collections.sort(picSizeList, new Comparator<Point>() {// sort the value
				public int compare(Point object1, Point object2) {
					int size1 = object1.x * object1.y;
					int size2 = object2.x * object2.y;
					return size1 < size2 ? -1 : size1 > size2 ? 1 : 0;
				}
			});
		}//--------------------------------- show the value to setting menu ---------------------------------------
		
		// Builds the display labels. A width-to-height ratio above 1.6 gets the widescreen suffix:
		// 1280x720 gives 1.78 and is marked, 1024x768 gives 1.33, and exactly 1.6 is not marked.
		strArray = new String[picSizeList.size()];
		String wideScreen = mAc.getString(R.string.pic_size_widescreen);//宽屏 
		for(i = 0; i < picSizeList.size(); i ++)
		{
			Point p  = picSizeList.get(i);
			if ( (float)p.x/p.y > 1.6f) {
				strArray[i] = p.x+" x "+p.y+"  "+wideScreen;
			}
			else {
				strArray[i] = p.x + " x " +p.y;
			}
		}
		PointArrayContent content = new PointArrayContent(picSizeParam, picSizeList, strArray);
		// Passing -1 as the default lets the code below tell that obtain produced no choice of its
		// own.
		ArraySetting setting = ArraySetting.obtain(mPref,Settings.pictrue_size, content, -1);
		if ( setting.currentIndex == -1 ) {
			DisplayMetrics dm = PhoneInfo.obtainDisplayMetrics(mAc);//设备相关信息
			// The screen size is widthPixels and heightPixels each multiplied by density. The
			// helper receives a shallow copy of the list, so any reordering it does leaves
			// picSizeList as it is.
			Point bestSize = CameraParamTools.getBestPicSize((List<Point>) picSizeList.clone(), dm.widthPixels*dm.density, dm.heightPixels*dm.density);
			int bestSizeIndex = -1;
			if ( bestSize == null ) {
				bestSizeIndex = -1;
			}
			else {
				// indexOf matches on equal x and y, so a best size built as a new point is still
				// found in the list.
				bestSizeIndex = picSizeList.indexOf(bestSize);
			}
			
			int defIndex = 0;
			// Without a match, the loop scans from the largest size down and takes the first under
			// 2,000,000 pixels. For example, with 786,432, 1,920,000 and 3,145,728 pixels it picks
			// index 1; if every size is 2,000,000 or more, defIndex stays 0, the smallest.
			if ( bestSizeIndex < 0 ) {
				//取小于200万像素的最大尺寸作为默认尺寸
				for ( i = picSizeList.size()-1; i >=0 ; i -- ) {
					Point pt = picSizeList.get(i);
					int iSize = pt.x * pt.y;
					if ( iSize < 2000000 ) {
						defIndex = i;
						break;
					}
				}
			}
			else {
				defIndex = bestSizeIndex;
			}
			// Obtains the setting again, this time with the computed default index.
			setting = ArraySetting.obtain(mPref,
					Settings.pictrue_size, content, defIndex);
		}
		pictrueSize = setting;
		mPicSizeView = addSetting(setting, R.string.setting_picturesize, R.string.setting_picturesize_summary).mBody;
	}
	
	/**
	 * Rejects five exact sizes and anything under 500,000 pixels. For example, 800x600 (480,000)
	 * fails and 1024x768 (786,432) passes; a rejected size can still be reached through the
	 * fallback list.
	 */
	private boolean PictureSizeValid(int w, int h) {
		boolean bRet = true;
		//排除 1280x768, 2592x1552, 2048x1216, 640x384, 640x480 以及不足50万像素的尺寸
		if ( w == 1280 && h == 768) {
			bRet = false;
		}
		if ( w == 2592 && h == 1552 ) {
			bRet = false;
		}
		
		if ( w == 2048 && h == 1216 ) {
			bRet = false;
		}
		
		if ( w == 640 && h == 384) {
			bRet = false;
		}
		
		if ( w == 640 && h == 480 ) {
			bRet = false;
		}
		// This test applies on top of the exact-size checks, so every rule must pass for the size
		// to count as valid.
		if ( w * h < 500000) {
			bRet = false;
		}
		return bRet;
	}
	
	public void initPicQuality() {
		ArrayContent ac = new ArrayContent(null,
				mResources.getStringArray(R.array.pref_jpegquality_values),
				mResources.getStringArray(R.array.pref_jpegquality_titles));
		// Default index 2 into the JPEG quality values; the stability rows use 1 and auto-save
		// uses 0.
		ArraySetting setting = ArraySetting.obtain(mPref, Settings.pic_quality, ac, 2);
		jpegQuality = setting;
		mPicQualityView = addSetting(setting, R.string.setting_pic_quality, R.string.setting_pic_quality_summary).mBody; 
	}
	
	public void initISO() {
		CameraParam iso = mParamSet.getISO();
		// ISO is not filtered; the camera-reported values serve as the full list, the supported
		// list and the display text alike.
		HardArrayContent content = new HardArrayContent(iso.values, iso, iso.values, iso.values);
		ArraySetting setting = ArraySetting.obtain(mPref, Settings.iso, content);
		mISOView = addSetting(setting, R.string.setting_iso, R.string.setting_iso_summary).mBody;
	}
	
	public void initMeterMode() {
		final CameraParam p = mParamSet.getMeter();
		// Metering pairs the app's meter values and titles with the camera's list and filters them
		// like focus mode.
		HardArrayContent content = new HardArrayContent(mResources.getStringArray(R.array.meter_values),
				p, p.values,
				mResources.getStringArray(R.array.meter_titles));
		content = filterParams(content);
		final ArraySetting setting = ArraySetting.obtain(mPref, Settings.meter, content);
		mMeterModeView = addSetting(setting, R.string.setting_meter_mode, R.string.setting_meter_mode_summary).mBody;
	}
	
	public void initStabilitySensitivity() {
		final ArrayContent ac = new ArrayContent(null,
				mResources.getStringArray(R.array.pref_stabsen_values), mResources
				.getStringArray(R.array.pref_stabsen_titles));
		final ArraySetting as = ArraySetting.obtain(mPref, Settings.stab_sensitivity, ac, 1);
		mStabilitySensitivityView = addSetting(as, R.string.pref_stabsen_title, R.string.pref_stabsen_sum).mBody;
	}
	
	public void initStabilityDuration() {
		final ArrayContent ac = new ArrayContent(null,
				mResources.getStringArray(R.array.pref_stabtime_values), mResources
				.getStringArray(R.array.pref_stabtime_titles));
		final ArraySetting as = ArraySetting.obtain(mPref, Settings.stab_duration, ac, 1);
		mStabilityDurationView = addSetting(as, R.string.pref_stabtime_title, R.string.pref_stabtime_sum).mBody;
	}
	
	public void initSaveOrgPic() {
		final BooleanContent content = new BooleanContent(null, true);
		BooleanSetting setting = BooleanSetting.obtain(
				Settings.auto_save_org_pic, mPref, true, content);
		saveOrgPic = setting;
		mSaveOrgPicView = addSetting(setting, R.string.pref_saveorgimage_title, R.string.pref_saveorgimage_sum).mBody;
	}
	
	public void initAutoSave() {
		final ArrayContent content = new ArrayContent(null,
				mResources.getStringArray(R.array.pref_autosavetime_values),
				mResources.getStringArray(R.array.pref_autosavetime_titles));
		final ArraySetting as = ArraySetting.obtain(mPref, Settings.auto_save_pic, content, 0);
		autoSave = as;
		// The same string serves as this row's title and its summary.
		mAutoSaveView = addSetting(as, R.string.pref_autosavetime_title, R.string.pref_autosavetime_title).mBody;
	}


	public void initAntibanding() {

	}
	
	/**
	 * Keeps each supportParams[i] that CollectionTools.search finds in params (index above -1),
	 * together with texts[i]. For example, supportParams {auto, macro, infinity} against params
	 * {auto, infinity} gives {auto, infinity} and their two texts. texts must be at least as long
	 * as supportParams; no match yields empty arrays.
	 */
	private HardArrayContent filterParams(HardArrayContent content) {
		String values[] = content.params;
		String supportTexts[] = content.texts;
		String supportParams[] = content.supportParams;
		ArrayList<String> availableParams = new ArrayList<String>();
		ArrayList<String> availableTexts = new ArrayList<String>();
		for (int i = 0; i < supportParams.length; i++) {
			if (CollectionTools.search(values, supportParams[i])>-1) {
				availableParams.add(supportParams[i]);
				availableTexts.add(supportTexts[i]);
			}
		}
		
		// The result keeps the original supportParams and parameter, and puts the filtered values
		// and texts in the last two slots.
		return new HardArrayContent(supportParams, content.param,
				availableParams.toArray(new String[availableParams.size()]),
				availableTexts.toArray(new String[availableTexts.size()]));
	}
	
	/*
	 * (非 Javadoc)
	 * 根据tab的tag返回对应的页面
	 * @see android.widget.TabHost.TabContentFactory#createTabContent(java.lang.String)
	 */
	@Override
	public View createTabContent(String tag) {
		// Maps the tag (a tab title) to its column: common → mBodyCommon, preference → mBodyPic,
		// other → mBodyOther; any other tag gets null.
		return mAc.getString(R.string.setting_tab_common_set).equals(tag) ? mBodyCommon
				: mAc.getString(R.string.setting_tab_preference_set).equals(tag) ? mBodyPic
						: mAc.getString(R.string.setting_tab_other_set).equals(
								tag) ? mBodyOther : null;
	}

	/*
	 * A choice made outside these tabs (a menu, the settings screen): the entry of its type and its spinner take it,
	 * so that savePref keeps it and setupCamera puts it back.
	 */
	public void select(Settings type, String param) {
		// Walks every row of all three columns; each row is expected to contain a view with id
		// spinner.
		for (LinearLayout body : new LinearLayout[] { mItemBodyCommon, mItemBodyPic, mItemBodyOther }) {
			for (int i = 0; i < body.getChildCount(); i++) {
				Spinner spinner = (Spinner) body.getChildAt(i).findViewById(R.id.spinner);
				// On/off rows have a spinner with no ParamsAdapter, so they give null here and are
				// skipped.
				ArraySetting s = spinner.getAdapter() instanceof ParamsAdapter ? ((ParamsAdapter) spinner.getAdapter()).getArraySetting() : null;
				// Only a row whose setting has the given type is searched. A value missing from
				// its paramList gives -1 and changes nothing.
				int index = s != null && s.type == type ? CollectionTools.search(s.paramList, param) : -1;
				if (index >= 0) {
					s.currentIndex = index;
					// The index is written to the setting first and then to the spinner.
					// setSelection can also notify the activity's selection listener.
					spinner.setSelection(index);
				}
			}
		}
	}

	/**
	 * Applies each list setting in registration order. On/off settings and the picture size
	 * setting are not applied by this loop.
	 */
	public void setupCamera(Camera camera) {
		for (AbsSetting s : mSettingList) {
			if (s != pictrueSize && s instanceof ArraySetting) {
				setParam(camera, (ArraySetting) s);
			}
		}
		
	}
	
	private void setParam(Camera camera, ArraySetting ac) {
		try {
			// Skips settings with no camera parameter or key, or an empty value list, and
			// otherwise sends the value at currentIndex.
			if ( ac.content.param != null && ac.content.param.key != null 
					&& ac.paramList != null && ac.paramList.length > 0  ) {
				ac.content.param.setParam(camera, ac.paramList[ac.currentIndex]);
				MyLog.i(" do set params : " + ac.type );
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			if ( ac.content != null )
				MyLog.w(" do set param fail , type = " + ac.type + ", " + ac.content.param);
			else  {
				MyLog.w(" do set params fail : " + ac.type );
			}
		}
	}
	public void initVibrate() {
		ArrayContent ac = new ArrayContent(null, mResources.getStringArray(R.array.vibrate_values), mResources.getStringArray(R.array.vibrate_texts));
		// Default index 2 into the vibrate values; the result is kept in the public field before
		// its row is built.
		vibrate = ArraySetting.obtain(mPref, Settings.vibrate, ac, 2);
		mVibrateView = addSetting(vibrate, R.string.setting_vibrate, R.string.setting_vibrate_summary).mBody;
	}
}
