/*
 * Runs the camera screen. onCreate opens the camera, builds the parameter selector, settings
 * panel, shoot-mode selector, flash switch, option menus and colour-shift and tilt-shift panels,
 * then restores the saved camera mode, effect and shoot mode. Asynchronous work reports back
 * through one Handler whose handleMessage switches on message codes: menu picks, mode buttons,
 * review and scene frames, countdowns, timer ticks and finished saves. A shot runs from shutter,
 * directly or through the timer or anti-shake wait, to takePicture, then onPictureTaken, then an
 * ImgProcessThread that builds a review or saves, then message 9 and shotDone, which clears
 * mIsTakePicture and restarts the preview; burst mode loops from message 9 back to takePicture.
 * The camera is released in onPause and reopened in onResume, so mCamera is null between them.
 */
package mineRio.Android.Camera360Memento;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mineRio.Android.Camera360Memento.Abs.AbsSetting;
import mineRio.Android.Camera360Memento.Bean.CameraParamsAdapter;
import mineRio.Android.Camera360Memento.Bean.K;
import mineRio.Android.Camera360Memento.Bean.MultShootData;
import mineRio.Android.Camera360Memento.Bean.ParamsAdapter;
import mineRio.Android.Camera360Memento.Bean.Setting.ArraySetting;
import mineRio.Android.Camera360Memento.Bean.Setting.ArraySetting.PointArrayContent;
import mineRio.Android.Camera360Memento.Bean.Setting.BooleanSetting;
import mineRio.Android.Camera360Memento.Layouts.CameraParam;
import mineRio.Android.Camera360Memento.Layouts.CameraParamSelector;
import mineRio.Android.Camera360Memento.Layouts.CameraSetting;
import mineRio.Android.Camera360Memento.Layouts.ImageMove;
import mineRio.Android.Camera360Memento.Layouts.ParamsItem;
import mineRio.Android.Camera360Memento.Layouts.RightButtons;
import mineRio.Android.Camera360Memento.Layouts.ShiftColor;
import mineRio.Android.Camera360Memento.Layouts.ShiftColorLayout;
import mineRio.Android.Camera360Memento.Layouts.TilfShiftSetting;
import mineRio.Android.Camera360Memento.Layouts.TwinsLayoutFactory;
import mineRio.Android.Camera360Memento.Receiver.SDCardListener;
import mineRio.Android.Camera360Memento.Rotate.SensorUtil;
import mineRio.Android.Camera360Memento.Scene.IntallThread;
import mineRio.Android.Camera360Memento.Scene.SceneManger;
import mineRio.Android.Camera360Memento.Service.SpringFestivalWishes;
import mineRio.Android.Camera360Memento.ShootModeSelecter.ShootMode;
import mineRio.Android.Camera360Memento.Tools.AppUpdateCheck;
import mineRio.Android.Camera360Memento.Tools.CameraParamTools;
import mineRio.Android.Camera360Memento.Tools.Common;
import mineRio.Android.Camera360Memento.Tools.FileTool;
import mineRio.Android.Camera360Memento.Tools.LayoutBuilder;
import mineRio.Android.Camera360Memento.Tools.MyLayoutFactory;
import mineRio.Android.Camera360Memento.Tools.SandBox;
import mineRio.Android.Camera360Memento.Views.CheckImage;
import mineRio.Android.Camera360Memento.Views.SettingToast;
import mineRio.Android.Camera360Memento.Views.TextToast;
import mineRio.Android.Camera360Memento.sharelook.Sandbox.SandBoxFiveActivity;

/**
 * The camera screen and the app's start: creates the camera classes and sets them going.
 */
public class GPhotoMain extends Activity implements Handler.Callback, AdapterView.OnItemSelectedListener,
		CheckImage.onCheckedChangedListener, SurfaceHolder.Callback, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, ImageMove.OnFlashChangedLisitener,
		ShootModeSelecter.OnShootModeChangeListener, ShiftColor.OnShiftColorListener,
		SDCardListener.StorageCardStateChangeListener, SensorUtil.Direction, SensorEventListener, Camera.ShutterCallback,
		Camera.PictureCallback, Camera.PreviewCallback {

	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult.
	 */
	static final int REQUEST_SCENE = 1, REQUEST_PREFERENCES = 2;
	/**
	 * Keys in mPref for the camera mode value, the effect index, the colour-shift range and the
	 * timer menu index.
	 */
	static final String PREF_MODE = "camera_mode", PREF_EFFECT = "camera_mode_effect", PREF_RANGE = "shift_color_range", PREF_TIMER = "timer_cap";
	/** info text, titles, icons and values of the option menus (white balance, flash, focus, filter), the effect and funny strips, the timer menu */
	static final int[][] MENUS = {
			{ R.string.head_white_blanace, R.array.whiteblance_title, R.array.whiteblance_icons, R.array.whiteblance_values },
			{ R.string.setting_flash_title, R.array.flash_title, R.array.flash_icons, R.array.flash_values },
			{ R.string.head_focus_mode, R.array.focusmode_title, R.array.focusmode_icons, R.array.focusmode_values },
			{ R.string.effect_select_title, R.array.filter_title, R.array.filter_icons, R.array.filter_values },
			{ 0, R.array.effect_title, R.array.effect_icons }, { 0, R.array.funny_title, R.array.funny_icons },
			{ R.string.head_timer, R.array.timercap_title, R.array.timercap_icons, R.array.timercap_values } };
	/** the settings-tab entries that keep the choices of the option menus */
	static final AbsSetting.Settings[] MENU_SETTINGS = { AbsSetting.Settings.whilte_balance, AbsSetting.Settings.flash, AbsSetting.Settings.focus, null };

	/**
	 * Bound to the thread that constructs the activity; the selector, LayoutBuilder and
	 * ImgProcessThread instances are handed this handler, so their messages arrive in
	 * handleMessage.
	 */
	private final Handler mHandler = new Handler(this);
	/**
	 * Set by shutter and cleared by shotDone, so presses during a shot are ignored; volatile so
	 * readers on other threads see the latest value through getIsTakePicture.
	 */
	private volatile boolean mIsTakePicture;
	SharedPreferences mPref;
	Camera mCamera;
	SurfaceHolder mSurface;
	CameraParamExt mParamExt;
	CameraParamSelector mSelector;
	CameraSetting mSetting;
	ShootModeSelecter mShootModeSelecter;
	ShootMode mShootMode;
	ImageMove mFlash;
	SensorUtil mSensor;
	SettingToast mSettingToast;
	TextToast mTextToast;
	final SDCardListener mSDCardListener = new SDCardListener();
	MyLayoutFactory mFactory;
	GSceneTemplate mSceneTemplate;
	ShiftColor mShiftColor;
	ShiftColorLayout mShiftColorLayout;
	TilfShiftSetting mTilfShift;
	View mSettingHolder;
	HorizontalScrollView mHSV;
	/**
	 * Mode values parsed from R.array.camermode_values; setMode finds a value's position here to
	 * pick the matching title and icon.
	 */
	int[] mModeValues;
	/**
	 * mMode holds a mode value, not a position: 1 is the scene mode, 4 saves the picture as taken,
	 * 5 is tilt-shift and 6 colour-shift, while 0 and 2 open the effect and funny strips.
	 */
	int mMode, mEffect, mShiftRange;
	/** the option buttons, their menus and camera params, and the open menu (index in MENUS, or -1) */
	CheckImage[] mMenuButtons;
	/**
	 * One slot per MENUS row; slots 4 and 5 stay null, so openMenu and closeMenu use the shared
	 * mHSV strip for those rows.
	 */
	final View[] mMenuViews = new View[7];
	/**
	 * Same order as MENUS rows 0 to 3, so handleMessage can use mMenu to pick the param that a
	 * menu item sets.
	 */
	CameraParam[] mMenuParams;
	/**
	 * -1 means no menu is open.
	 */
	int mMenu = -1;
	/**
	 * Set when the preferences screen returns and consumed once by the next onResume, which then
	 * copies ISO, metering and picture size from the default preferences.
	 */
	boolean mPrefsReturned;
	/** the shot: anti-shake wait, grid shots, burst, timer; the taken picture, its file, effect params, place and direction */
	final GSettings.DetectStability mStab = new GSettings().detectStability;
	/**
	 * Collects grid shots until the shoot mode's count is reached.
	 */
	final MultShootData mMult = new MultShootData();
	/**
	 * Each is a fresh Handler per countdown; case 7 compares msg.getTarget() against them, so
	 * setting one to null makes its remaining countdown messages do nothing.
	 */
	Handler mStabHandler, mAutoSaveHandler;
	SoundPool mSoundPool;
	/**
	 * mDirect is the current orientation (1 portrait, 0 landscape) and mTakedDirect its copy at
	 * the moment of a shot; mReviewW and mReviewH are the preview size, used as the review
	 * bitmaps' size.
	 */
	int mTimerSound, mTimerLeft, mDirect, mTakedDirect, mReviewW, mReviewH;
	boolean mBurst;
	long mMillis;
	/**
	 * JPEG bytes of the shot awaiting review or save; null when nothing is pending.
	 */
	byte[] mTaked;
	Bitmap mBitmap;
	/**
	 * mFile is the target path, the save folder plus the shot's millis and ".jpg"; mParams is the
	 * effect string used for the review and the saved picture.
	 */
	String mFile, mParams;
	Location mLocation;
	View mTaking;
	ImageView mScenePrev;
	/**
	 * Kept so that only one scene preview frame is processed at a time.
	 */
	ImgProcessThread mScenePrevThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mPref = getSharedPreferences("GPhoto_PREF", MODE_PRIVATE);
		((SurfaceView) findViewById(R.id.SurfaceViewPreview)).getHolder().addCallback(this);
		mFactory = new MyLayoutFactory(this);
		mFactory.initModeLayout();
		mHSV = (HorizontalScrollView) findViewById(R.id.mode_effect);
		ViewGroup panels = (ViewGroup) findViewById(R.id.layout_scroll_holder);
		mSettingToast = new SettingToast(this);
		mTextToast = new TextToast(this);
		mSceneTemplate = new GSceneTemplate(this);

		// mParamExt reads this camera's supported values once, so the menus' supported lists and
		// the zoom maximum below come from it.
		mCamera = Camera.open();
		mParamExt = new CameraParamExt(this);
		mParamExt.setParams(mCamera.getParameters());
		mSelector = new CameraParamSelector(this, mCamera, mParamExt, mTextToast, mHandler);
		mSelector.setParent((ViewGroup) findViewById(R.id.params_selector_holder));
		mSelector.hide();
		mSelector.getZoom().setMax(mParamExt.mZoomMax);
		mSelector.getZoom().setOnSeekBarChangeListener(this);
		mSetting = new CameraSetting(this);
		// The settings tab is filled in this order, then added to its holder.
		mSetting.initNormalParams();
		mSetting.initParams(mSelector.mParamSet);
		mSetting.initHardwareParams();
		mSetting.addAll();
		mSettingHolder = findViewById(R.id.camera_setting_holder);
		mSetting.setParent((ViewGroup) mSettingHolder);

		mShootModeSelecter = new ShootModeSelecter((LinearLayout) findViewById(R.id.main_shoot_mode_bg));
		mShootModeSelecter.setOnShootModeChangeListener(this);
		// valueOf throws IllegalArgumentException if the saved name is not a ShootMode constant;
		// Normal is used when nothing is saved.
		mShootMode = ShootMode.valueOf(mPref.getString(K.Preference.MainPref.SHOOT_MODE, ShootMode.Normal.name()));
		mFlash = new ImageMove(this, R.drawable.flash_auto, R.drawable.flash_on, R.drawable.flash_off);
		((ViewGroup) findViewById(R.id.main_flash_holder)).addView(mFlash);
		mFlash.setOnFlashChangeListener(this);
		mFlash.initPref(mPref);

		RightButtons rb = new RightButtons(this);
		((ViewGroup) findViewById(R.id.main_right_buttons_holder)).addView(rb.mBody);
		// SensorUtil turns the right buttons with the phone and calls portrait or landscape, which
		// set mDirect.
		mSensor = new SensorUtil(this);
		mSensor.addRightButtons(rb);
		mSensor.registerDirection(this);
		// All these views share onClick, which dispatches on the view id.
		for (View v : new View[] { rb.mBtn01, rb.mBtn02, rb.mBtn03, rb.mBtn04, findViewById(R.id.btn_photo_wall), rb.mBtnCenter,
				findViewById(R.id.SurfaceViewPreview), findViewById(R.id.save_pic) }) {
			v.setOnClickListener(this);
		}
		mTaking = findViewById(R.id.layout_taking_pic);
		mScenePrev = (ImageView) findViewById(R.id.LayoutImageView);
		// One stream at most; mTimerSound is the sample id played on each timer tick.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mTimerSound = mSoundPool.load(this, R.raw.timer, 1);
		TwinsLayoutFactory twins = new TwinsLayoutFactory(this);
		twins.initPrivate((ViewGroup) findViewById(R.id.layout_twins_holder));
		// Button i opens menu i, and MENUS row i and mMenuParams[i] describe the same option.
		mMenuButtons = new CheckImage[] { twins.getPrivateBtn01(), twins.getPrivateBtn02(), twins.getPrivateBtn03(), twins.getPrivateBtn04() };
		int[] icons = { R.drawable.icon_gobal_menu, R.drawable.flash_auto, R.drawable.btn_focus, R.drawable.filter_none };
		mMenuParams = new CameraParam[] { mSelector.mParamSet.getWhiteBalance(), mSelector.mParamSet.getFlash(),
				mSelector.mParamSet.getFocusMode(), mSelector.mParamSet.getFilter() };
		LayoutBuilder builder = new LayoutBuilder(this, mHandler);
		// Per-menu lists of the values the hardware supports, so the four option menus offer only
		// those.
		List<ArrayList<CameraParamsAdapter>> supported = Arrays.asList(mParamExt.mWhiteBalanceAdapter, mParamExt.mFlashAdapters,
				mParamExt.mFramingAdapters, mParamExt.mFilterAdapters);
		// Only the four hardware menus are built here; the effect and funny strips are filled into
		// mHSV by setMode, and the timer menu is built below.
		for (int i = 0; i < 4; i++) {
			mMenuButtons[i].setDrawableOn(icons[i]);
			mMenuButtons[i].setDrawableOff(icons[i]);
			mMenuButtons[i].initChecked(false);
			mMenuButtons[i].setOnClickListener(this);
			mMenuViews[i] = builder.getDynaContent(MENUS[i][0], MENUS[i][1], MENUS[i][2], supported.get(i));
			panels.addView(mMenuViews[i]);
		}
		// The timer menu has fixed content and is not filtered by hardware.
		mMenuViews[6] = builder.getContent(MENUS[6][0], MENUS[6][1], MENUS[6][2]);
		panels.addView(mMenuViews[6]);

		mShiftColor = new ShiftColor(this, R.drawable.icon_shift_color_rang, R.drawable.icon_shift_color_color_high,
				R.drawable.icon_shift_color_type_keep, R.drawable.icon_shift_color_tip_pixel, 48, 48);
		mShiftColor.setOnShiftColorListener(this);
		mShiftColorLayout = new ShiftColorLayout(this);
		// Range defaults to 50 until the user moves it, after which case 400 stores it.
		mShiftRange = mPref.getInt(PREF_RANGE, 50);
		mShiftColorLayout.setProgress(mShiftRange);
		mTilfShift = new TilfShiftSetting(this);
		panels.addView(mShiftColor);
		panels.addView(mShiftColorLayout.getBody());
		panels.addView(mTilfShift);
		mSDCardListener.setOnStorageCardStateChangeListener(this);

		// Services and background threads are started on each onCreate.
		startService(new Intent(this, GPhotoService.class));
		startService(new Intent(this, SpringFestivalWishes.class));
		new Thread(new IntallThread(this)).start();
		if (AppUpdateCheck.AppUpdateCheck(this)) {
			new UMengUpdataThread(this).start();
		}

		Intent it = getIntent();
		// A launch from a shortcut carries 100 under this key; its mode (default 4) and effect
		// (default 0) are written to the preferences before they are read below, so they override
		// the last saved ones.
		if (it.getIntExtra(GShortcutConfig.CFGKEY_ISSHORTCUT, 0) == 100) {
			mPref.edit().putInt(PREF_MODE, it.getIntExtra(GShortcutConfig.CFGKEY_MODE1_IDX, 4))
					.putInt(PREF_EFFECT, it.getIntExtra(GShortcutConfig.CFGKEY_MODE2_IDX, 0)).commit();
		}
		// Each entry must parse as an integer, or parseInt throws NumberFormatException.
		String[] values = getResources().getStringArray(R.array.camermode_values);
		mModeValues = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			mModeValues[i] = Integer.parseInt(values[i]);
		}
		mEffect = mPref.getInt(PREF_EFFECT, 0);
		// picked is false, so the mode is restored without opening a strip or the scene picker;
		// since mMode starts at 0, a saved mode 5 makes setMode apply the tilt-shift picture size.
		setMode(mPref.getInt(PREF_MODE, 4), false);
		String png = mPref.getString(K.Intent.TEMPLATE_PNG, null);
		// The last scene template is reloaded only when starting in scene mode.
		if (mMode == 1 && png != null) {
			mSceneTemplate.LoadTemplate(png, mPref.getString(K.Intent.TEMPLATE_PRARMS, null));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause released the camera; on the first resume the one opened in onCreate is used.
		if (mCamera == null) {
			mCamera = Camera.open();
		}
		// The selector must be given the new Camera object after each reopen.
		mSelector.setCamera(mCamera);
		// A newly opened Camera has no preview callback, so onPreviewFrame is registered again.
		mCamera.setPreviewCallback(this);
		Camera.Parameters p = mCamera.getParameters();
		mSelector.resetParams2Current(p);
		mCamera.setParameters(p);
		mSetting.setupCamera(mCamera);
		// Each keys row holds the preference key, the camera parameter key and the settings-tab
		// name; a set preference is put on the camera and shown in the settings tab.
		if (mPrefsReturned) {
			mPrefsReturned = false;
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			p = mCamera.getParameters();
			String[][] keys = { { "list_iso", mParamExt.mISOKey, "iso" }, { "list_meter", mParamExt.mMeterKey, "meter" } };
			for (String[] k : keys) {
				if (pref.getString(k[0], null) != null) {
					p.set(k[1], pref.getString(k[0], null));
					mSetting.select(AbsSetting.Settings.valueOf(k[2]), pref.getString(k[0], null));
				}
			}
			mCamera.setParameters(p);
			// Without the preference the current index is kept; a non-integer value makes parseInt
			// throw.
			mSetting.pictrueSize.currentIndex = Integer.parseInt(pref.getString("list_photosize", "" + mSetting.pictrueSize.currentIndex));
			mSetting.savePref(mSetting.mPref.edit());
		}
		// Runs on every resume, so sizes are applied again and the preview restarts if the surface
		// already exists.
		setPictureSize();
		// Registered here and undone in onPause, so each resume and pause pair up.
		mSensor.register();
		registerReceiver(mSDCardListener, SDCardListener.INTENT_FILTER_SD_CARD);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSelector.saveParams();
		mSetting.savePref(mSetting.mPref.edit());
		mFlash.savePref(mPref);
		mSensor.unRegister();
		unregisterReceiver(mSDCardListener);
		// Drops pending timer ticks so a countdown cannot reach takePicture after the camera is
		// released.
		mHandler.removeMessages(8);
		// Stops burst and anti-shake; with mStabHandler null, any countdown message from that wait
		// is ignored by case 7.
		mBurst = mStab.mStartStabilityTake = false;
		mStabHandler = null;
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
		// A picture still awaiting review or save keeps the shutter blocked after resume;
		// otherwise the flag is cleared.
		mIsTakePicture = mTaked != null;
		mCamera.stopPreview();
		mCamera.release();
		// Stays null until onResume; shotDone checks for this.
		mCamera = null;
	}

	@Override
	protected void onDestroy() {
		// The timer sound pool lives as long as the activity.
		mSoundPool.release();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a flag here; the preferences are applied in onResume, which runs after this.
		if (requestCode == REQUEST_PREFERENCES) {
			mPrefsReturned = true;
		} else if (requestCode == REQUEST_SCENE && resultCode == 100) {
			String png = data.getStringExtra(K.Intent.TEMPLATE_PNG), params = data.getStringExtra(K.Intent.TEMPLATE_PRARMS);
			mPref.edit().putString(K.Intent.TEMPLATE_PNG, png).putString(K.Intent.TEMPLATE_PRARMS, params).commit();
			mSceneTemplate.LoadTemplate(png, params);
		}
	}

	/** Puts the chosen picture size (tilt-shift's own in mode 5) on the camera, with the nearest preview size of its shape, and restarts the preview. */
	void setPictureSize() {
		// Stored as a string index; used only in mode 5.
		String tilt = PreferenceManager.getDefaultSharedPreferences(this).getString("list_tiltshiftpicsize", null);
		// For example, mode 5 with the preference "2" takes pointList.get(2), while other modes
		// take the settings tab's current index.
		Point pic = ((PointArrayContent) mSetting.pictrueSize.content).pointList.get(mMode == 5 && tilt != null ? Integer.parseInt(tilt) : mSetting.pictrueSize.currentIndex);
		// Picks a supported preview size for the picture's width and height; when it is null the
		// preview size is left as it was.
		Point prev = CameraParamTools.getBestSize(mParamExt.mPreviewSizeList, pic.x, pic.y);
		// The preview is stopped before sizes change and restarted only once a surface exists;
		// otherwise surfaceChanged starts it later.
		mCamera.stopPreview();
		Camera.Parameters p = mCamera.getParameters();
		p.setPictureSize(pic.x, pic.y);
		if (prev != null) {
			p.setPreviewSize(prev.x, prev.y);
		}
		mCamera.setParameters(p);
		if (mSurface != null) {
			try {
				mCamera.setPreviewDisplay(mSurface);
			} catch (IOException e) {
				// A failed display hookup is only logged, and the preview is still started.
				e.printStackTrace();
			}
			mCamera.startPreview();
		}
	}

	/**
	 * picked is true when the user taps a mode button (case 100) and false when a saved mode is
	 * restored.
	 */
	void setMode(int mode, boolean picked) {
		// The picture size is reset only when entering or leaving mode 5: 4 to 5 or 5 to 6 gives
		// true, 4 to 6 gives false.
		boolean tiltShiftSize = (mode == 5) != (mMode == 5);
		mMode = mode;
		// commit writes at once, so the mode survives even if the app is killed right after.
		mPref.edit().putInt(PREF_MODE, mode).commit();
		closeMenu();
		mShiftColor.setVisibility(mode == 6 ? View.VISIBLE : View.GONE);
		mShiftColorLayout.cancel();
		mTilfShift.setVisibility(mode == 5 ? View.VISIBLE : View.GONE);
		mScenePrev.setVisibility(View.GONE);
		if (tiltShiftSize) {
			setPictureSize();
		}
		// Precondition: mode is one of mModeValues; the search stops at its position, which also
		// indexes the parallel title and icon arrays.
		int i = 0;
		while (mModeValues[i] != mode) {
			i++;
		}
		showSetting(getResources().getStringArray(R.array.camermode_title)[i], getResources().getStringArray(R.array.camermode_icons)[i]);
		// Mode 0 fills mHSV with MENUS row 4 and mode 2 with row 5; openMenu then shows mHSV,
		// since those rows have no view of their own.
		if (picked && (mode == 0 || mode == 2)) {
			int k = mode == 0 ? 4 : 5;
			// Cleared first so the strip holds only the new mode's items.
			mHSV.removeAllViews();
			mFactory.getHoriScroll(MENUS[k][1], MENUS[k][2]);
			openMenu(k);
		} else if (picked && mode == 1) {
			// The chosen template comes back in onActivityResult under REQUEST_SCENE.
			startActivityForResult(new Intent(this, SceneManger.class), REQUEST_SCENE);
		}
	}

	void openMenu(int k) {
		// Acts as a toggle: with menu 2 open, openMenu(2) only closes it and mMenu stays -1, while
		// openMenu(1) closes 2 and shows 1.
		boolean open = mMenu != k;
		closeMenu();
		if (open) {
			mMenu = k;
			(mMenuViews[k] != null ? mMenuViews[k] : mHSV).setVisibility(View.VISIBLE);
		}
	}

	void closeMenu() {
		// A null slot means the row is shown in mHSV, so mHSV is hidden instead.
		if (mMenu >= 0) {
			(mMenuViews[mMenu] != null ? mMenuViews[mMenu] : mHSV).setVisibility(View.GONE);
		}
		mMenu = -1;
	}

	void showSetting(String text, String icon) {
		// icon is a drawable name looked up at runtime; getIdentifier returns 0 when no drawable
		// has that name.
		mSettingToast.setUI(text, getResources().getIdentifier(icon, "drawable", getPackageName()));
		mSettingToast.show();
	}

	void setParam(CameraParam param, String value) {
		// Exceptions from setting a value on the camera are printed and not rethrown, so a menu
		// pick or flash change does not end the activity.
		try {
			param.setParam(mCamera, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message codes: 30 menu item, 100 mode button, 360 and 1000 toast timeouts, 400
		// colour-shift range, 3 to 5 processed images, 7 countdowns, 8 timer, 9 saved.
		switch (msg.what) {
		case 30:// an item of the open menu or strip
			// An item that arrives after its menu was closed is ignored.
			if (mMenu < 0) {
				break;
			}
			int[] m = MENUS[mMenu];
			// Rows 0 to 3 turn the item position into a value string through the row's values
			// array, set it on the camera and record it in the settings tab; the filter row's
			// settings entry is null.
			if (mMenu < 4) {
				String value = getResources().getStringArray(m[3])[msg.arg1];
				setParam(mMenuParams[mMenu], value);
				mSetting.select(MENU_SETTINGS[mMenu], value);
				// A flash value that is one of the three switch states also moves the flash
				// switch.
				if (mMenu == 1 && value.matches("auto|on|off")) {
					mFlash.select(ImageMove.FlashType.valueOf(value));
				}
			} else if (mMenu == 6) {
				// The timer keeps the item position; shutter looks up the seconds from it.
				mPref.edit().putInt(PREF_TIMER, msg.arg1).commit();
			} else {
				// The effect and funny strips both land here, so they share one mEffect index.
				mEffect = msg.arg1;
				mPref.edit().putInt(PREF_EFFECT, mEffect).commit();
			}
			// The toast shows the picked item's title and icon from the row's arrays.
			showSetting(getResources().getStringArray(m[1])[msg.arg1], getResources().getStringArray(m[2])[msg.arg1]);
			closeMenu();
			break;
		case 100:// a camera mode button
			// arg1 is the button position, turned into a mode value.
			setMode(mModeValues[msg.arg1], true);
			break;
		case 360:
			mSettingToast.cancel();
			break;
		case 400:// colour-shift range
			mShiftRange = msg.arg1;
			mPref.edit().putInt(PREF_RANGE, mShiftRange).commit();
			break;
		case 1000:
			mTextToast.cancel();
			break;
		case 3:// the taken picture and its effect: the review
			// A null object means decoding failed: the picture is dropped and the preview
			// restarts.
			if (msg.obj == null) {
				Common.showToast(this, R.string.tips_decodejpeg_error);
				mTaked = null;
				shotDone();
				break;
			}
			// The list holds the original pixels at index 0 and the effect pixels at index 1, both
			// mReviewW by mReviewH as set in onPictureTaken.
			mBitmap = Bitmap.createBitmap((int[]) ((ArrayList<?>) msg.obj).get(1), mReviewW, mReviewH, Bitmap.Config.ARGB_8888);
			((ImageView) findViewById(R.id.ImageOrg)).setImageBitmap(Bitmap.createBitmap((int[]) ((ArrayList<?>) msg.obj).get(0), mReviewW, mReviewH, Bitmap.Config.ARGB_8888));
			((ImageView) findViewById(R.id.ImagePreview)).setImageBitmap(mBitmap);
			mTaking.setVisibility(View.VISIBLE);
			// A wait above 0 starts an auto-save countdown on a fresh handler; 0 leaves the review
			// until save_pic or cancelPic.
			int wait = Integer.parseInt(mSetting.autoSave.paramList[mSetting.autoSave.currentIndex]);
			if (wait > 0) {
				ImgProcessThread t = new ImgProcessThread(this, mAutoSaveHandler = new Handler(this), null);
				t.SetAutoSaveAction(wait);
				t.start();
			}
			break;
		case 4:// a scene preview frame
			// Builds the bitmap from the blend buffer that onPreviewFrame handed to the preview
			// thread.
			mScenePrev.setImageBitmap(Bitmap.createBitmap(mSceneTemplate.mScenePrevBlendData, mSceneTemplate.mPrevWidth, mSceneTemplate.mPrevHeight, Bitmap.Config.ARGB_8888));
			mScenePrev.setVisibility(View.VISIBLE);
			break;
		case 5:// the scene picture
			// The scene picture's pixels come in msg.obj at the template's original size.
			mBitmap = Bitmap.createBitmap((int[]) msg.obj, mSceneTemplate.mOrgWidth, mSceneTemplate.mOrgHeight, Bitmap.Config.ARGB_8888);
			mScenePrev.setImageBitmap(mBitmap);
			break;
		case 7:// the anti-shake wait or the review's auto-save counting down
			// Each tick shows arg1; at 0 the anti-shake countdown shoots and the auto-save
			// countdown saves, while ticks from a handler that is no longer current do nothing.
			Handler from = msg.getTarget();
			if (from == mStabHandler || from == mAutoSaveHandler) {
				Common.showToast(this, "" + msg.arg1);
			}
			if (msg.arg1 == 0 && from == mStabHandler) {
				stableShot();
			} else if (msg.arg1 == 0 && from == mAutoSaveHandler) {
				save();
			}
			break;
		case 8:// the timer
			// With 3 seconds, toasts "3", "2" and "1" come at 0, 1 and 2 seconds, and the picture
			// is taken on the message at 3 seconds.
			if (mTimerLeft == 0) {
				takePicture();
				break;
			}
			mSoundPool.play(mTimerSound, 1, 1, 0, 0, 1);
			Common.showToast(this, "" + mTimerLeft--);
			mHandler.sendEmptyMessageDelayed(8, 1000);
			break;
		case 9:// saved
			// No review bitmap exists after a burst or direct save, so a thumbnail is decoded with
			// inSampleSize 4, a quarter of each side.
			if (mBitmap == null) {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inSampleSize = 4;
				mBitmap = BitmapFactory.decodeByteArray(mTaked, 0, mTaked.length, o);
			}
			if (mMode != 4 || new File(mFile).exists()) {// normal mode's save is refused without room on the SD card
				SandBox.saveProject(mMillis, null, mBitmap, this, mParams, mEffect, mMode, mLocation, mTakedDirect);
			}
			// The shot is finished, so the preview restarts and the shutter is free again.
			mTaked = null;
			shotDone();
			// In burst the next shot starts at once; the flag is set again because shotDone
			// cleared it, and a shutter press clears mBurst to stop the loop.
			if (mBurst) {
				mIsTakePicture = true;
				takePicture();
			}
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each menu button toggles its own menu through openMenu.
		for (int i = 0; i < 4; i++) {
			if (v == mMenuButtons[i]) {
				openMenu(i);
			}
		}
		switch (v.getId()) {
		case R.id.btn01:
			// isShown is also false while a parent is hidden, in which case this sets the panel
			// visible.
			mSettingHolder.setVisibility(mSettingHolder.isShown() ? View.GONE : View.VISIBLE);
			break;
		case R.id.btn02:
			if (mSelector.isShown()) {
				mSelector.hide();
			} else {
				mSelector.show();
			}
			break;
		case R.id.btn03:
			if (mShootModeSelecter.isShowing()) {
				mShootModeSelecter.hide();
			} else {
				mShootModeSelecter.show();
			}
			break;
		case R.id.btn04:
			// The preferences screen gets the size lists, current indices, save folder and ISO and
			// metering lists with current values; its choices return through the default
			// preferences read in onResume.
			Intent it = new Intent(this, GPreferences.class);
			it.putExtra("list_photosize", mSetting.pictrueSize.textList);
			it.putExtra("mSetting_list_photosize_Index", "" + mSetting.pictrueSize.currentIndex);
			it.putExtra("mSetting_list_tiltshiftpicsize_Index", PreferenceManager.getDefaultSharedPreferences(this).getString("list_tiltshiftpicsize", "" + mSetting.pictrueSize.currentIndex));
			it.putExtra("curr_savepath", saveFolder());
			it.putExtra("list_iso", mParamExt.mISOValuesStrings);
			it.putExtra("mCurrParamIso", mCamera.getParameters().get(mParamExt.mISOKey));
			it.putExtra("list_meter", mParamExt.mMeterValuesStrings);
			it.putExtra("mCurrParamMeter", mCamera.getParameters().get(mParamExt.mMeterKey));
			startActivityForResult(it, REQUEST_PREFERENCES);
			break;
		case R.id.btn_photo_wall:
			startActivity(new Intent(this, SandBoxFiveActivity.class));
			break;
		case R.id.SurfaceViewPreview:
			// A tap on the preview shoots only when the touch-taking setting is on.
			if (mSetting.touchTaking.currValue) {
				shutter();
			}
			break;
		case R.id.btn_center:
			shutter();
			break;
		case R.id.save_pic:
			save();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The camera key always shoots and is consumed.
		if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			shutter();
			return true;
		}
		boolean up = keyCode == KeyEvent.KEYCODE_VOLUME_UP;
		// Volume keys change zoom or the selected parameter's bar only while the selector is shown
		// and allows it; otherwise they keep their usual meaning.
		if ((up || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && mSelector.isShown() && mSelector.canChangeSeekBar()) {
			// For example, progress 5 with volume up gives 6 for zoomBarUp.
			int zoom = mSelector.getZoom().getProgress() + (up ? 1 : -1);
			if (mSelector.isZoomBarShowing()) {
				if (up) mSelector.zoomBarUp(zoom); else mSelector.zoomBarDown(zoom);
			} else if (mSelector.isShowSeekBar()) {
				if (up) mSelector.paramSeekBarUp(); else mSelector.paramSeekBarDown();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The shutter: a shot in the chosen shoot mode; in burst mode a second press ends the burst. */
	void shutter() {
		// A press during burst only ends it; the save in progress finishes, and case 9 then takes
		// no further shot.
		if (mBurst) {
			mBurst = false;
			Common.showToast(this, R.string.brust_mode_click_off);
			return;
		}
		if (mIsTakePicture) {
			return;
		}
		// Scene mode needs its template loaded before a shot.
		if (mMode == 1 && !mSceneTemplate.mIsLoaded) {
			Common.showToast(this, R.string.tips_WaitForLoadTemplate);
			return;
		}
		mIsTakePicture = true;
		if (mShootMode == ShootMode.Brust) {
			mBurst = true;
			Common.showToast(this, R.string.brust_mode_click_on);
		}
		if (mShootMode == ShootMode.Timer) {
			// The stored timer menu position, default 0, selects the seconds from the values
			// array.
			mTimerLeft = Integer.parseInt(getResources().getStringArray(R.array.timercap_values)[mPref.getInt(PREF_TIMER, 0)]);
			mHandler.sendEmptyMessage(8);
		} else if (mShootMode == ShootMode.AntiShake) {
			// The threshold is the inverse of the chosen value: a value of 2 gives 0.5, so larger
			// values need a stiller phone.
			mStab.mDetectStabSen = 1f / Float.parseFloat(getResources().getStringArray(R.array.pref_stabsen_values)[mSetting.mPref.getInt(
					AbsSetting.getCurrIndexKey(AbsSetting.Settings.stab_sensitivity), 1)]);
			// Compared with differences of uptimeMillis, so the duration is in milliseconds.
			mStab.mDetectStabTime = Integer.parseInt(getResources().getStringArray(R.array.pref_stabtime_values)[mSetting.mPref.getInt(
					AbsSetting.getCurrIndexKey(AbsSetting.Settings.stab_duration), 1)]);
			// Both times start now, so the still period is counted from the press.
			mStab.mDetectStabilityStartTime = mStab.mDetectStabilityLastInLimitTime = SystemClock.uptimeMillis();
			mStab.mStartStabilityTake = true;
			SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
			// Readings come to onSensorChanged at UI rate until stableShot unregisters.
			sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
			// A countdown thread runs beside the sensor; whichever finishes first reaches
			// stableShot through case 7 or onSensorChanged.
			ImgProcessThread t = new ImgProcessThread(this, mStabHandler = new Handler(this), null);
			t.TakeWithDetectStability();
			t.start();
			Common.showToast(this, R.string.tips_StartStabilityTake);
		} else {
			takePicture();
		}
	}

	/** The anti-shake wait is over (the phone is still, or the countdown ran out): the shot. */
	void stableShot() {
		// Clearing the flag and the handler makes the other path inert, so a wait gives one shot
		// only.
		mStab.mStartStabilityTake = false;
		mStabHandler = null;
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
		takePicture();
	}

	void takePicture() {
		// Last known GPS fix, else network fix; without either, save uses 0 for both coordinates.
		mLocation = null;
		if (mSetting.gpsInfo.currValue) {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			mLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (mLocation == null) {
				mLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
		Camera.Parameters p = mCamera.getParameters();
		// JPEG quality comes from the settings tab's list at its current index.
		p.setJpegQuality(Integer.parseInt(mSetting.jpegQuality.paramList[mSetting.jpegQuality.currentIndex]));
		mCamera.setParameters(p);
		mCamera.enableShutterSound(mSetting.sound.currValue);
		// This activity gets the shutter and JPEG callbacks; no raw callback is set.
		mCamera.takePicture(this, null, this);
	}

	@Override
	public void onShutter() {
		// Vibration length in ms from the settings tab; 0 skips it.
		int ms = Integer.parseInt(mSetting.vibrate.paramList[mSetting.vibrate.currentIndex]);
		if (ms > 0) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(ms);
		}
	}

	/** The taken JPEG: into the grid until it is full, then saved as the camera mode saves, after a review in the effect ways. */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// The orientation is taken at the shot, since the phone may turn while the picture is
		// processed.
		mTakedDirect = mDirect;
		// Compares enum order, so every shoot mode declared from Grids2 onward is a grid mode.
		if (mShootMode.compareTo(ShootMode.Grids2) >= 0) {
			// Grid4A and Grid4B need 4 shots, the other grid modes 2.
			mMult.setMaxShootCount(mShootMode == ShootMode.Grid4A || mShootMode == ShootMode.Grid4B ? 4 : 2);
			mMult.addData(data, mDirect);
			// While the grid is short, the remaining count is shown and the preview restarts for
			// the next shot; nothing is saved yet.
			if (!mMult.ShootCountIsFull()) {
				Common.showToast(this, "" + mMult.getRemainCount());
				shotDone();
				return;
			}
			// The merged grid replaces the shot; its direction is 0 because the grid is composed
			// upright.
			data = mMult.makeGridImage(mShootMode);
			mMult.Clear();
			mTakedDirect = 0;
		}
		mTaked = data;
		mBitmap = null;
		mMillis = System.currentTimeMillis();
		// Mode 6 uses the colour-shift marker with the range, such as the marker then ",50"; other
		// modes get params from their mode and effect.
		mParams = mMode == 6 ? SandBox.SHIFT_COLOR + "," + mShiftRange : SandBox.obtainParams(mMode, mEffect);
		String folder = saveFolder();
		new File(folder).mkdirs();
		// The millis also go to saveProject, so the file and the project share them.
		mFile = new File(folder, mMillis + ".jpg").getPath();
		ImgProcessThread t = new ImgProcessThread(this, mHandler, data);
		// Scene mode is checked first, so burst and auto-save are not used in it.
		if (mMode == 1) {
			t.SetMakeScenePicAction(mSceneTemplate.mOrgWidth, mSceneTemplate.mOrgHeight, mSceneTemplate.mTemplateParam, mFile);
		} else if (mShootMode == ShootMode.Brust || mMode == 4 && mSetting.autoSaveInNormal.currValue) {
			save();
			return;
		} else {
			// The review is made at the preview size, which case 3 uses as the bitmap size.
			Camera.Size s = camera.getParameters().getPreviewSize();
			mReviewW = s.width;
			mReviewH = s.height;
			t.SetMakeThumEffectPicAction(mReviewW, mReviewH, mParams);
		}
		t.start();
	}

	/** The folder of the settings screen's save-folder list (its titles are folders on the SD card), or the one picked under its last entry. */
	String saveFolder() {
		// Index 6 means the folder picked by hand; any other index selects a title from the path
		// list, default "1".
		int i = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("list_savepath", "1"));
		// The title's "/sdcard" prefix is cut and the rest joined to the external storage
		// directory, so a title such as "/sdcard/Pics" gives that directory plus "/Pics".
		return i == 6 ? mPref.getString(K.Preference.MainPref.MANUAL_PIC_SAVE_PATH, FileTool.CAMERA360_ROOT) : new File(Environment.getExternalStorageDirectory(),
				getResources().getStringArray(R.array.pref_savepath_titles)[i].substring("/sdcard".length())).getPath();
	}

	/** Saves the taken picture: normal mode writes it as taken, the others make the project GPhotoService turns into the picture. */
	void save() {
		// Ends any auto-save countdown, so a later tick cannot save twice.
		mAutoSaveHandler = null;
		mTaking.setVisibility(View.GONE);
		double lon = mLocation == null ? 0 : mLocation.getLongitude(), lat = mLocation == null ? 0 : mLocation.getLatitude();
		// An extra copy of the original is written only outside mode 4 and when the setting is on.
		final ImgProcessThread org = mMode != 4 && mSetting.saveOrgPic.currValue ? new ImgProcessThread(this, mHandler, mTaked) : null;
		ImgProcessThread t = new ImgProcessThread(this, mHandler, mTaked) {
			@Override
			public void run() {
				if (org != null) {
					// run is called directly, not start, so the original is written on this same
					// thread before the main picture, and message 9 comes after both.
					org.run();
				}
				super.run();
				mHandler.sendEmptyMessage(9);
			}
		};
		if (org != null) {
			// The ".jpg" suffix (4 characters) is replaced: "123.jpg" becomes "123_org.jpg".
			org.SetSavePicAction(mFile.substring(0, mFile.length() - 4) + "_org.jpg", mTakedDirect, lon, lat);
		}
		// Mode 4 writes the JPEG as taken; other modes apply mParams to it.
		if (mMode == 4) {
			t.SetSavePicAction(mFile, mTakedDirect, lon, lat);
		} else {
			t.SetMakeEffectPicAction(mParams, mFile, mTakedDirect, lon, lat);
		}
		t.start();
	}

	/** The review's cancel: the taken picture is dropped. */
	public void cancelPic(View v) {
		// The auto-save countdown is stopped and nothing is saved.
		mAutoSaveHandler = null;
		mTaked = null;
		shotDone();
	}

	void shotDone() {
		mIsTakePicture = false;
		mTaking.setVisibility(View.GONE);
		// Null after onPause; onResume restarts the preview then.
		if (mCamera != null) {
			mCamera.startPreview();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Only scene mode with a loaded template and no shot in progress; frames that arrive while
		// a preview thread is alive are dropped.
		if (mMode == 1 && mSceneTemplate.mIsLoaded && !mIsTakePicture && (mScenePrevThread == null || !mScenePrevThread.isAlive())) {
			Camera.Size s = camera.getParameters().getPreviewSize();
			mScenePrevThread = new ImgProcessThread(this, mHandler, data);
			mScenePrevThread.SetMakeScenePrevPicAction(mSceneTemplate.mScenePrevBlendData, s.width, s.height, mSceneTemplate.mTemplateParam);
			mScenePrevThread.start();
		}
	}

	/** The accelerometer during the anti-shake wait: the shot once the phone has moved less than the sensitivity for the duration. */
	@Override
	public void onSensorChanged(SensorEvent e) {
		GSettings.DetectStability d = mStab;
		if (!d.mStartStabilityTake) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// Movement is the sum of the per-axis changes since the last reading: changes of 0.1, 0.2
		// and 0.05 give 0.35.
		float move = Math.abs(e.values[0] - d.mLastSensorX) + Math.abs(e.values[1] - d.mLastSensorY) + Math.abs(e.values[2] - d.mLastSensorZ);
		d.mLastSensorX = e.values[0];
		d.mLastSensorY = e.values[1];
		d.mLastSensorZ = e.values[2];
		// Movement above the threshold restarts the still period; with 0.35 against 0.5 the phone
		// counts as still, and the shot comes once it stays still for the duration.
		if (move > d.mDetectStabSen) {
			d.mDetectStabilityLastInLimitTime = now;
		} else if (now - d.mDetectStabilityLastInLimitTime >= d.mDetectStabTime) {
			stableShot();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void portrait() {
		// Copied to mTakedDirect at each shot and passed to the save.
		mDirect = 1;
	}

	@Override
	public void landscape() {
		mDirect = 0;
	}

	/** A setting's spinner (CameraSetting) */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner's adapter carries its ArraySetting; the new index is saved even while the
		// camera is closed.
		ArraySetting s = ((ParamsAdapter) parent.getAdapter()).getArraySetting();
		s.currentIndex = position;
		mSetting.savePref(mSetting.mPref.edit());
		if (mCamera == null) {
			return;
		}
		// A picture-size change needs the preview restarted with a matching preview size.
		if (s == mSetting.pictrueSize) {
			setPictureSize();
		} else {
			mSetting.setupCamera(mCamera);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/** A setting's on/off image (CameraSetting) */
	@Override
	public void onCheckChanged(boolean isChecked, CheckImage checkImage) {
		((BooleanSetting) ((ParamsItem) checkImage.getTag()).setting).currValue = isChecked;
		// The tag of each on/off image holds its ParamsItem, whose setting is a BooleanSetting.
		mSetting.savePref(mSetting.mPref.edit());
	}

	/** The zoom bar of the parameter panel */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Also runs for changes not made by the user, since fromUser is not checked.
		Camera.Parameters p = mCamera.getParameters();
		p.set(mParamExt.mZoomKey, progress);
		mCamera.setParameters(p);
		mSelector.setZoomProgress(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onFlashChanged(ImageMove.FlashType type) {
		// The flash switch state's name is used as the camera's flash value.
		setParam(mSelector.mParamSet.getFlash(), type.name());
	}

	@Override
	public void onChange(ShootMode selectedMode, int selectedIndex, AdapterView<?> parent) {
		mShootMode = selectedMode;
		// Grid shots taken in the previous mode are dropped.
		mMult.Clear();
		if (selectedMode == ShootMode.Timer) {
			// Choosing the timer mode also opens the timer menu to pick the seconds.
			openMenu(6);
		}
		mPref.edit().putString(K.Preference.MainPref.SHOOT_MODE, selectedMode.name()).commit();
		mSettingToast.setUI(getResources().getStringArray(R.array.shoot_mode_texts)[selectedIndex],
				ShootModeSelecter.ShootModeAdapter.ICON_RESOUCE_WHITE[selectedIndex]);
		mSettingToast.show();
	}

	@Override
	public void onClicked(ShiftColor.TypeShiftColor type, boolean checked, ImageView iv) {
		// Only the range button is handled: checked shows the range panel, unchecked hides it.
		if (type == ShiftColor.TypeShiftColor.range) {
			if (checked) {
				mShiftColorLayout.show();
			} else {
				mShiftColorLayout.cancel();
			}
		}
	}

	@Override
	public void onStorageStateChange(String state) {
		// Any state other than mounted shows a toast.
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			Common.showToast(this, R.string.tips_nosdcard);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Covers both orders: if the camera opened first, the preview starts here, otherwise
		// onResume starts it with this holder.
		mSurface = holder;
		if (mCamera != null) {
			setPictureSize();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With the holder null, setPictureSize sets sizes without starting the preview.
		mSurface = null;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public HorizontalScrollView getMHSV() {
		return mHSV;
	}

	public boolean getIsTakePicture() {
		return mIsTakePicture;
	}

	public static void printTime(long startMillis, String label) {
		// Logs the milliseconds elapsed since startMillis under the given label.
		Log.i("GPhoto", label + ": " + (System.currentTimeMillis() - startMillis) + " ms");
	}
}
