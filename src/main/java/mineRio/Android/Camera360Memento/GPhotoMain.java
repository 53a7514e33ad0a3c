package mineRio.Android.Camera360Memento;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mineRio.Android.Camera360Memento.Bean.CameraParamsAdapter;
import mineRio.Android.Camera360Memento.Bean.K;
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
import mineRio.Android.Camera360Memento.ShootModeSelecter.ShootMode;
import mineRio.Android.Camera360Memento.Tools.AppUpdateCheck;
import mineRio.Android.Camera360Memento.Tools.CameraParamTools;
import mineRio.Android.Camera360Memento.Tools.Common;
import mineRio.Android.Camera360Memento.Tools.FileTool;
import mineRio.Android.Camera360Memento.Tools.LayoutBuilder;
import mineRio.Android.Camera360Memento.Tools.MyLayoutFactory;
import mineRio.Android.Camera360Memento.Views.CheckImage;
import mineRio.Android.Camera360Memento.Views.SettingToast;
import mineRio.Android.Camera360Memento.Views.TextToast;

/**
 * The camera screen and the app's start: creates the camera classes and sets them going.
 */
public class GPhotoMain extends Activity implements Handler.Callback, AdapterView.OnItemSelectedListener,
		CheckImage.onCheckedChangedListener, SurfaceHolder.Callback, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, ImageMove.OnFlashChangedLisitener,
		ShootModeSelecter.OnShootModeChangeListener, ShiftColor.OnShiftColorListener,
		SDCardListener.StorageCardStateChangeListener {

	static final int REQUEST_SCENE = 1, REQUEST_PREFERENCES = 2;
	static final String PREF_MODE = "camera_mode", PREF_EFFECT = "camera_mode_effect", PREF_RANGE = "shift_color_range";
	/** info text, titles, icons and values of the option menus (white balance, flash, focus, filter), then the effect and funny strips */
	static final int[][] MENUS = {
			{ R.string.head_white_blanace, R.array.whiteblance_title, R.array.whiteblance_icons, R.array.whiteblance_values },
			{ R.string.setting_flash_title, R.array.flash_title, R.array.flash_icons, R.array.flash_values },
			{ R.string.head_focus_mode, R.array.focusmode_title, R.array.focusmode_icons, R.array.focusmode_values },
			{ R.string.effect_select_title, R.array.filter_title, R.array.filter_icons, R.array.filter_values },
			{ 0, R.array.effect_title, R.array.effect_icons }, { 0, R.array.funny_title, R.array.funny_icons } };

	private final Handler mHandler = new Handler(this);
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
	int[] mModeValues;
	int mMode, mEffect, mShiftRange;
	/** the option buttons, their menus and camera params, and the open menu (index in MENUS, or -1) */
	CheckImage[] mMenuButtons;
	final View[] mMenuViews = new View[4];
	CameraParam[] mMenuParams;
	int mMenu = -1;
	boolean mPrefsReturned;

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

		mCamera = Camera.open();
		mParamExt = new CameraParamExt(this);
		mParamExt.setParams(mCamera.getParameters());
		mSelector = new CameraParamSelector(this, mCamera, mParamExt, mTextToast, mHandler);
		mSelector.setParent((ViewGroup) findViewById(R.id.params_selector_holder));
		mSelector.hide();
		mSelector.getZoom().setMax(mParamExt.mZoomMax);
		mSelector.getZoom().setOnSeekBarChangeListener(this);
		mSetting = new CameraSetting(this);
		mSetting.initNormalParams();
		mSetting.initParams(mSelector.mParamSet);
		mSetting.initHardwareParams();
		mSetting.addAll();
		mSettingHolder = findViewById(R.id.camera_setting_holder);
		mSetting.setParent((ViewGroup) mSettingHolder);

		mShootModeSelecter = new ShootModeSelecter((LinearLayout) findViewById(R.id.main_shoot_mode_bg));
		mShootModeSelecter.setOnShootModeChangeListener(this);
		mShootMode = ShootMode.valueOf(mPref.getString(K.Preference.MainPref.SHOOT_MODE, ShootMode.Normal.name()));
		mFlash = new ImageMove(this, R.drawable.flash_auto, R.drawable.flash_on, R.drawable.flash_off);
		((ViewGroup) findViewById(R.id.main_flash_holder)).addView(mFlash);
		mFlash.setOnFlashChangeListener(this);
		mFlash.initPref(mPref);

		RightButtons rb = new RightButtons(this);
		((ViewGroup) findViewById(R.id.main_right_buttons_holder)).addView(rb.mBody);
		mSensor = new SensorUtil(this);
		mSensor.addRightButtons(rb);
		for (View v : new View[] { rb.mBtn01, rb.mBtn02, rb.mBtn03, rb.mBtn04, findViewById(R.id.btn_photo_wall) }) {
			v.setOnClickListener(this);
		}
		TwinsLayoutFactory twins = new TwinsLayoutFactory(this);
		twins.initPrivate((ViewGroup) findViewById(R.id.layout_twins_holder));
		mMenuButtons = new CheckImage[] { twins.getPrivateBtn01(), twins.getPrivateBtn02(), twins.getPrivateBtn03(), twins.getPrivateBtn04() };
		int[] icons = { R.drawable.icon_gobal_menu, R.drawable.flash_auto, R.drawable.btn_focus, R.drawable.filter_none };
		mMenuParams = new CameraParam[] { mSelector.mParamSet.getWhiteBalance(), mSelector.mParamSet.getFlash(),
				mSelector.mParamSet.getFocusMode(), mSelector.mParamSet.getFilter() };
		LayoutBuilder builder = new LayoutBuilder(this, mHandler);
		List<ArrayList<CameraParamsAdapter>> supported = Arrays.asList(mParamExt.mWhiteBalanceAdapter, mParamExt.mFlashAdapters,
				mParamExt.mFramingAdapters, mParamExt.mFilterAdapters);
		for (int i = 0; i < 4; i++) {
			mMenuButtons[i].setDrawableOn(icons[i]);
			mMenuButtons[i].setDrawableOff(icons[i]);
			mMenuButtons[i].initChecked(false);
			mMenuButtons[i].setOnClickListener(this);
			mMenuViews[i] = builder.getDynaContent(MENUS[i][0], MENUS[i][1], MENUS[i][2], supported.get(i));
			panels.addView(mMenuViews[i]);
		}

		mShiftColor = new ShiftColor(this, R.drawable.icon_shift_color_rang, R.drawable.icon_shift_color_color_high,
				R.drawable.icon_shift_color_type_keep, R.drawable.icon_shift_color_tip_pixel, 48, 48);
		mShiftColor.setOnFlashChangeListener(this);
		mShiftColorLayout = new ShiftColorLayout(this);
		mShiftRange = mPref.getInt(PREF_RANGE, 50);
		mShiftColorLayout.setProgress(mShiftRange);
		mTilfShift = new TilfShiftSetting(this);
		panels.addView(mShiftColor);
		panels.addView(mShiftColorLayout.getBody());
		panels.addView(mTilfShift);
		mSDCardListener.setOnStorageCardStateChangeListener(this);

		startService(new Intent(this, GPhotoService.class));
		new Thread(new IntallThread(this)).start();
		if (AppUpdateCheck.AppUpdateCheck(this)) {
			new UMengUpdataThread(this).start();
		}

		Intent it = getIntent();
		if (it.getIntExtra(GShortcutConfig.CFGKEY_ISSHORTCUT, 0) == 100) {
			mPref.edit().putInt(PREF_MODE, it.getIntExtra(GShortcutConfig.CFGKEY_MODE1_IDX, 4))
					.putInt(PREF_EFFECT, it.getIntExtra(GShortcutConfig.CFGKEY_MODE2_IDX, 0)).commit();
		}
		String[] values = getResources().getStringArray(R.array.camermode_values);
		mModeValues = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			mModeValues[i] = Integer.parseInt(values[i]);
		}
		mEffect = mPref.getInt(PREF_EFFECT, 0);
		setMode(mPref.getInt(PREF_MODE, 4), false);
		String png = mPref.getString(K.Intent.TEMPLATE_PNG, null);
		if (mMode == 1 && png != null) {
			mSceneTemplate.LoadTemplate(png, mPref.getString(K.Intent.TEMPLATE_PRARMS, null));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCamera == null) {
			mCamera = Camera.open();
		}
		mSelector.setCamera(mCamera);
		Camera.Parameters p = mCamera.getParameters();
		mSelector.resetParams2Current(p);
		mCamera.setParameters(p);
		mSetting.setupCamera(mCamera);
		if (mPrefsReturned) {
			mPrefsReturned = false;
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			p = mCamera.getParameters();
			String[][] keys = { { "list_iso", mParamExt.mISOKey }, { "list_meter", mParamExt.mMeterKey } };
			for (String[] k : keys) {
				if (pref.getString(k[0], null) != null) {
					p.set(k[1], pref.getString(k[0], null));
				}
			}
			mCamera.setParameters(p);
			mSetting.pictrueSize.currentIndex = Integer.parseInt(pref.getString("list_photosize", "" + mSetting.pictrueSize.currentIndex));
			mSetting.savePref(mSetting.mPref.edit());
		}
		setPictureSize();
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
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PREFERENCES) {
			mPrefsReturned = true;
		} else if (requestCode == REQUEST_SCENE && resultCode == 100) {
			String png = data.getStringExtra(K.Intent.TEMPLATE_PNG), params = data.getStringExtra(K.Intent.TEMPLATE_PRARMS);
			mPref.edit().putString(K.Intent.TEMPLATE_PNG, png).putString(K.Intent.TEMPLATE_PRARMS, params).commit();
			mSceneTemplate.LoadTemplate(png, params);
		}
	}

	/** Puts the chosen picture size on the camera, with the nearest preview size of its shape, and restarts the preview. */
	void setPictureSize() {
		Point pic = ((PointArrayContent) mSetting.pictrueSize.content).pointList.get(mSetting.pictrueSize.currentIndex);
		Point prev = CameraParamTools.getBestSize(mParamExt.mPreviewSizeList, pic.x, pic.y);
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
				e.printStackTrace();
			}
			mCamera.startPreview();
		}
	}

	void setMode(int mode, boolean picked) {
		mMode = mode;
		mPref.edit().putInt(PREF_MODE, mode).commit();
		closeMenu();
		mShiftColor.setVisibility(mode == 6 ? View.VISIBLE : View.GONE);
		mShiftColorLayout.cancel();
		mTilfShift.setVisibility(mode == 5 ? View.VISIBLE : View.GONE);
		int i = 0;
		while (mModeValues[i] != mode) {
			i++;
		}
		showSetting(getResources().getStringArray(R.array.camermode_title)[i], getResources().getStringArray(R.array.camermode_icons)[i]);
		if (picked && (mode == 0 || mode == 2)) {
			int k = mode == 0 ? 4 : 5;
			mHSV.removeAllViews();
			mFactory.getHoriScroll(MENUS[k][1], MENUS[k][2]);
			openMenu(k);
		} else if (picked && mode == 1) {
			startActivityForResult(new Intent(this, SceneManger.class), REQUEST_SCENE);
		}
	}

	void openMenu(int k) {
		boolean open = mMenu != k;
		closeMenu();
		if (open) {
			mMenu = k;
			(k < 4 ? mMenuViews[k] : mHSV).setVisibility(View.VISIBLE);
		}
	}

	void closeMenu() {
		if (mMenu >= 0) {
			(mMenu < 4 ? mMenuViews[mMenu] : mHSV).setVisibility(View.GONE);
		}
		mMenu = -1;
	}

	void showSetting(String text, String icon) {
		mSettingToast.setUI(text, getResources().getIdentifier(icon, "drawable", getPackageName()));
		mSettingToast.show();
	}

	void setParam(CameraParam param, String value) {
		try {
			param.setParam(mCamera, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 30:// an item of the open menu or strip
			if (mMenu < 0) {
				break;
			}
			int[] m = MENUS[mMenu];
			if (mMenu < 4) {
				setParam(mMenuParams[mMenu], getResources().getStringArray(m[3])[msg.arg1]);
			} else {
				mEffect = msg.arg1;
				mPref.edit().putInt(PREF_EFFECT, mEffect).commit();
			}
			showSetting(getResources().getStringArray(m[1])[msg.arg1], getResources().getStringArray(m[2])[msg.arg1]);
			closeMenu();
			break;
		case 100:// a camera mode button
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
		default:
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < 4; i++) {
			if (v == mMenuButtons[i]) {
				openMenu(i);
			}
		}
		switch (v.getId()) {
		case R.id.btn01:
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
			Intent it = new Intent(this, GPreferences.class);
			it.putExtra("list_photosize", mSetting.pictrueSize.textList);
			it.putExtra("mSetting_list_photosize_Index", "" + mSetting.pictrueSize.currentIndex);
			it.putExtra("curr_savepath", mPref.getString(K.Preference.MainPref.MANUAL_PIC_SAVE_PATH, FileTool.CAMERA360_ROOT));
			it.putExtra("list_iso", mParamExt.mISOValuesStrings);
			it.putExtra("mCurrParamIso", mCamera.getParameters().get(mParamExt.mISOKey));
			it.putExtra("list_meter", mParamExt.mMeterValuesStrings);
			it.putExtra("mCurrParamMeter", mCamera.getParameters().get(mParamExt.mMeterKey));
			startActivityForResult(it, REQUEST_PREFERENCES);
			break;
		case R.id.btn_photo_wall:
			startActivity(new Intent().setClassName(this, getPackageName() + ".sharelook.Sandbox.SandBoxFiveActivity"));
			break;
		}
	}

	/** A setting's spinner (CameraSetting) */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		ArraySetting s = ((ParamsAdapter) parent.getAdapter()).getArraySetting();
		s.currentIndex = position;
		mSetting.savePref(mSetting.mPref.edit());
		if (mCamera == null) {
			return;
		}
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
	public void onCheckChanger(boolean isChecked, CheckImage checkImage) {
		((BooleanSetting) ((ParamsItem) checkImage.getTag()).setting).currValue = isChecked;
		mSetting.savePref(mSetting.mPref.edit());
	}

	/** The zoom bar of the parameter panel */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
		setParam(mSelector.mParamSet.getFlash(), type.name());
	}

	@Override
	public void onChange(ShootMode selectedMode, int selectedIndex, AdapterView<?> parent) {
		mShootMode = selectedMode;
		mPref.edit().putString(K.Preference.MainPref.SHOOT_MODE, selectedMode.name()).commit();
		mSettingToast.setUI(getResources().getStringArray(R.array.shoot_mode_texts)[selectedIndex],
				ShootModeSelecter.ShootModeAdapter.ICON_RESOUCE_WHITE[selectedIndex]);
		mSettingToast.show();
	}

	@Override
	public void onClicked(ShiftColor.TypeShiftColor type, boolean checked, ImageView iv) {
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
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			Common.showToast(this, R.string.tips_nosdcard);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurface = holder;
		if (mCamera != null) {
			setPictureSize();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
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
		Log.i("GPhoto", label + ": " + (System.currentTimeMillis() - startMillis) + " ms");
	}
}
