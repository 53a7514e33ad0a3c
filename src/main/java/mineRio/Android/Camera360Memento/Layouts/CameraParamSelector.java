/*
 * Builds the camera-adjustment panel. It inflates the layout, gets a parameter set for the back
 * camera from CameraParamFactory, and adds one radio button for each of brightness, contrast,
 * exposure, saturation and sharpness. Picking a button shows a seek bar whose progress is an index
 * into that parameter's value list, and every progress change is written straight to the Camera. A
 * check box switches between the zoom bar and the parameter buttons. mCurrParam and mCurrType hold
 * the current selection, which initState clears. setCamera must run before any value is read or
 * written.
 */
package mineRio.Android.Camera360Memento.Layouts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.util.Arrays;

import mineRio.Android.Camera360Memento.CameraParamExt;
import mineRio.Android.Camera360Memento.Factorys.CameraParamFactory;
import mineRio.Android.Camera360Memento.Factorys.CameraParamFactory.CameraParamSet;
import mineRio.Android.Camera360Memento.GPhotoMain;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Layouts.CameraParam.ParamType;
import mineRio.Android.Camera360Memento.Tools.CollectionTools;
import mineRio.Android.Camera360Memento.Tools.Common;
import mineRio.Android.Camera360Memento.Tools.CompareTool;
import mineRio.Android.Camera360Memento.Views.TextToast;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;

/**
 * 常用摄像头参数设置
 *
 */
public class CameraParamSelector implements OnClickListener, OnSeekBarChangeListener {

	/**
	 * Alpha out of 255 applied to the single icon of an unsupported parameter, so it looks faded
	 * next to supported ones.
	 */
	private static final int ALPHA = 100;
	private static final int NOT_SUPPORT_ALPHA = 80;

	/**
	 * Name of the private SharedPreferences file that the constructor opens.
	 */
	public static final String PREF_CAMERA_PARAMS = "camera_setting";

	/**
	 * Built inside a runnable posted to mHandler, so it is assigned only after that runnable runs,
	 * not during construction.
	 */
	private AlertDialog mDlgNotifyResetAll; // 弹出 提示重置所有参数 回到默认参数的 对话框
	private Handler mHandler;

	/**
	 * Parsed parameters; its list is what resetParam2Default, resetParams2Current and saveParams
	 * iterate.
	 */
	public final CameraParamSet mParamSet;

	private Context mContext;
	private ViewGroup mBody;

	private CameraParamExt mParamExt;

	/**
	 * Assigned only through setCamera; the constructor's camera argument is used for parsing and
	 * is not stored here.
	 */
	private Camera mCamera;
	private RadioGroup mGroup;
	private SeekBar mSeekBarSetParam;
	private SeekBar mSeekBarZoom;
	private Button mBtnReset;	// 放置 重置和 重置所有
	/**
	 * Checked means the parameter buttons are shown; unchecked means the zoom bar is shown.
	 */
	private CheckBox mCbChangeSeeBar;

	/**
	 * Null means no parameter is selected; the reset button then offers to reset all parameters
	 * instead of one.
	 */
	private CameraParam mCurrParam = null;
	private ParamType mCurrType = null;

	private TextToast mToast;
	private TextView mZoomTextView;
	private ViewGroup mZoomBody;
	private ViewGroup mParamSettingBody;

	public CameraParamSelector(Context context, Camera camera, CameraParamExt paramExt, TextToast toast, Handler handler) {
		// The returned preferences object is not kept.
		context.getSharedPreferences(
				PREF_CAMERA_PARAMS, Context.MODE_PRIVATE);
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		ViewGroup body = (ViewGroup) inflater.inflate(R.layout.main_params_selector, null);
		
		this.mHandler = handler;
		this.mGroup = (RadioGroup) body.findViewById(R.id.main_params_selector_group);
		this.mSeekBarSetParam = (SeekBar) body.findViewById(R.id.main_params_seek_bar);
		this.mSeekBarZoom = (SeekBar) body.findViewById(R.id.main_params_zoom);
		this.mBtnReset = (Button) body.findViewById(R.id.main_params_reset);
		this.mCbChangeSeeBar = (CheckBox) body.findViewById(R.id.main_params_check_box);
		this.mZoomTextView = (TextView) body.findViewById(R.id.main_params_zoom_text);
		this.mZoomBody = (ViewGroup) body.findViewById(R.id.main_params_zoom_body);
		this.mParamSettingBody = (ViewGroup) body.findViewById(R.id.body_param_setting);
		this.mBody = (ViewGroup) body.findViewById(R.id.main_params_selector_body);
		// mParamExt must be set before init runs, because init reads mSupportdZoom to pick the
		// starting mode.
		this.mParamExt = paramExt;

		this.mContext = context;
		this.mToast = toast;
		this.mToast.setCompoundDrawablePadding(8);
		// The parameter seek bar stays hidden until a supported parameter button is clicked.
		this.mSeekBarSetParam.setVisibility(View.GONE);
		this.mSeekBarSetParam.setOnSeekBarChangeListener(this);
		this.mZoomBody.setVisibility(View.GONE);
		// Starts at "1 X", which matches setZoomProgress(0).
		this.mZoomTextView.setText(String.valueOf(1) + " X");
		this.mZoomTextView.setVisibility(View.GONE);
		
		long time = System.currentTimeMillis();
		mParamSet = CameraParamFactory.analyseParams(camera.getParameters(), context, CameraParamSet.CameraType.back);
		GPhotoMain.printTime(time, "解析参数");
		time = System.currentTimeMillis();
		// Runs after mParamSet is assigned because init reads each parameter from it; the
		// device-specific loop below also depends on init having added the buttons.
		init(mParamSet, context, mGroup);
		GPhotoMain.printTime(time, "初始化参数布局");
		
		// Device-specific sizing: pixel sizes are divided by screen density. At density 1.5, the
		// zoom bar becomes round(330/0.8/1.5) = 275 px wide and round(36/1.5) = 24 px high.
		if (VersionControl.HANWANG_A116) {
			Activity activity = (Activity) context;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
			// Plain pixel values, not scaled by density like the sizes around them.
			mZoomBody.getLayoutParams().height = 40;	// 高度
			MarginLayoutParams seekmlp = (MarginLayoutParams)mSeekBarZoom.getLayoutParams();
			seekmlp.width = Math.round(330/0.8f/dm.density);
			seekmlp.height = Math.round(36/dm.density);
			seekmlp.bottomMargin = 3;
			
			MarginLayoutParams seebarmlp = (MarginLayoutParams)mCbChangeSeeBar.getLayoutParams();
			seebarmlp.height = 50;
			seebarmlp.width = 50;
			seebarmlp.leftMargin = 5;
			
			mCbChangeSeeBar.setLayoutParams(seebarmlp);
			
			// Text size in sp shrinks with density; at density 1.5 it is 24/1.5 = 16 sp.
			mBtnReset.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24/dm.density);
			
			MarginLayoutParams setmlp = (MarginLayoutParams)mSeekBarSetParam.getLayoutParams();
			setmlp.width = Math.round(330/dm.density);
			setmlp.height = Math.round(33/dm.density);
			
			// Each child is one of the parameter radio buttons that init has just added.
			for (int i=0; i<mGroup.getChildCount(); i++) {
				View v = mGroup.getChildAt(i);
				MarginLayoutParams mlp = (MarginLayoutParams) v.getLayoutParams();
				mlp.height = Math.round(36/dm.density);
				mlp.width = Math.round(36/dm.density);
				mlp.leftMargin = 13;
			}
		}
	}

	/** 调节下面的 SeekBar 参数 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Called for programmatic setProgress as well as drags, because fromUser is ignored, so
		// the reset button, onClick and resetParam2Default also write values through here. The
		// progress is an index into values, bounded by the setMax(length - 1) in onClick, and
		// mCurrParam must be non-null. Each change does get, set and setParameters on the camera,
		// then records currValue and shows a toast.
		CameraParam currParam = mCurrParam;
		String value = currParam.values[progress];

		Parameters params = mCamera.getParameters();
		params.set(currParam.key, value);
		mCamera.setParameters(params);
		currParam.currValue = value;
		
		String text = mContext.getResources().getString(obtainTextResId(currParam.type)) + " : " + currParam.currValue;
		mToast.show(text, obtainImageResId(currParam.type));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	/**
	 * 整个参数界面是否显示（隐藏时用 INVISIBLE 而不是 GONE）
	 */
	public boolean isShown() {
		// View.isShown is true only when mBody and all its ancestors are visible.
		return mBody.isShown();
	}
	
	/** 提供外界调用的 隐藏 方法 */
	public void hide() {
		// INVISIBLE keeps the panel's layout space, unlike GONE.
		mBody.setVisibility(View.INVISIBLE);
	}
	
	/** 提供外界 调用的 显示 方法 */
	public void show() {
		mBody.setVisibility(View.VISIBLE);
	}

	private void init(CameraParamSet paramSet, Context context, RadioGroup radioGroup) {
		CameraParam params;
		// Each item is inserted at index 0 by addItem, so the buttons appear in reverse order,
		// with sharpness first and brightness last.
		params = mBrightness = paramSet.getBrightness();
		addItem(params, radioGroup, context);

		params = mContrast = paramSet.getContrast();
		addItem(params, radioGroup, context);

		params = mExposure = paramSet.getExposure();
		addItem(params, radioGroup, context);

		params = mSaturtion = paramSet.getSaturtion();
		addItem(params, radioGroup, context);

		params = mSharpness = paramSet.getSharpness();
		addItem(params, radioGroup, context);
		
		// The dialog's positive button resets all five types to their defaults through
		// resetParam2Default.
		mHandler.post(new Runnable() {
			
			public void run() {
				mDlgNotifyResetAll = new AlertDialog.Builder(mContext)
				.setMessage(R.string.dlg_reset_all_msg)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						resetParam2Default();
					}
				}).setNegativeButton(R.string.cancel, null)
				.create();
			}
		});
		
		// With a selection, moving the seek bar to the default's index makes onProgressChanged
		// write the default to the camera. Without a selection, the button asks for confirmation
		// to reset everything.
		mBtnReset.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (mCurrParam != null) {
					CameraParam currparam = mCurrParam;
					mSeekBarSetParam.setProgress(CollectionTools.searchAuto(currparam.values, currparam.defaultVaule));
				} else {
					mDlgNotifyResetAll.show();
				}
			}
		});
		
		// Tapping the panel background dismisses the open seek bar. The panel is clickable only
		// while a parameter is selected: onClick turns it on and initState turns it off.
		mBody.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (isShowSeekBar()) {
					hideSeekBar();
				}
			}
		});
		mBody.setClickable(false);
		
		mCbChangeSeeBar.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Without zoom support the box is forced back to checked, so the parameter buttons
				// stay visible.
				if (!mParamExt.mSupportdZoom) {
					Common.showToast(mCbChangeSeeBar.getContext(), R.string.tips_CameraNotSupportZoom);
					mCbChangeSeeBar.setChecked(true);
					return;
				}
				if (mCbChangeSeeBar.isChecked()) {
					hideZoom();
					showParamSettings();
					mBtnReset.setText(R.string.reset_all);
				} else {
					showZoom();
					hideParamSettings();
				}
			}
		});
		// Initial mode: zoom first when the camera supports it, otherwise the parameter buttons.
		if (mParamExt.mSupportdZoom) {
			showZoom();
			hideParamSettings();
			mCbChangeSeeBar.setChecked(false);
		} else {
			mCbChangeSeeBar.setChecked(true);
			hideZoom();
			showParamSettings();
		}
	}
	
	/** 判断是否可以改变 SeekBar(zoom 和 其他参数的 seekbar) 中的进度值 */
	public boolean canChangeSeekBar() {
		// True if either bar is visible, so a caller can route step input to whichever bar is
		// showing.
		return mSeekBarZoom.getVisibility() == View.VISIBLE
				|| mSeekBarSetParam.getVisibility() == View.VISIBLE;
	} 
	
	public boolean isZoomBarShowing() {
		return mSeekBarZoom.getVisibility() == View.VISIBLE;
	}
	
	/** 当zoom 的SeekBar 可见时候，增加 zoom */
	public void zoomBarUp(int progress) {
		// Sets an absolute progress; the caller supplies the larger value, and this method does
		// not clamp it.
		mSeekBarZoom.setProgress(progress);
	}
	
	/** 当zoom 的SeekBar 可见时候，减小 zoom */
	public void zoomBarDown(int progress) {
		// Same as zoomBarUp; the direction comes only from the value the caller passes.
		mSeekBarZoom.setProgress(progress);
	}
	
	/** 当 SeekBar 中 zoom 不可见时候，增加 seekbar */
	public void paramSeekBarUp() {
		// Moves one step, staying within 0..max. With values of length 5, the max is 4 and
		// progress stops there.
		if (mSeekBarSetParam.getProgress() < mSeekBarSetParam.getMax()) { // seekbar 未到最大值的时候
			mSeekBarSetParam.setProgress(mSeekBarSetParam.getProgress() + 1);
		}
	}
	
	/** 当 SeekBar 中 zoom 不可见时候，减小 seekbar */
	public void paramSeekBarDown() {
		if (mSeekBarSetParam.getProgress() > 0) { // seekbar 未到最小值的时候
			mSeekBarSetParam.setProgress(mSeekBarSetParam.getProgress() - 1);
		}
	}
	
	/**
	 * The tag carries the parameter to onClick, and this object is the click listener. The button
	 * goes into mGroup, which is the same group that init passes in.
	 */
	private void addItem(CameraParam param, RadioGroup radioGroup, Context context) {
		RadioButton item = new RadioButton(context);
		item.setTag(param);
		item.setOnClickListener(this);
		item.setButtonDrawable(obtain(param, context));
		MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = 5;
		mGroup.addView(item, 0, layoutParams);
	}

	/**
	 * Supported parameters get a state list: checked and enabled shows the "on" icon, enabled
	 * alone shows the "off" icon. The checked entry must be added first because a
	 * StateListDrawable uses the first state set that matches.
	 */
	private Drawable obtain(CameraParam param, Context context) {
		Drawable icon;
		int iconRes = obtainImageResId(param.type);
		if (param == null || !param.support) {
			icon = context.getResources().getDrawable(iconRes);
			icon.setAlpha(ALPHA);
		} else {
			StateListDrawable drawable = new StateListDrawable();
			icon = drawable;

			Drawable on, off;
			on = context.getResources().getDrawable(iconRes);
			int offRes = obtainImageResIdOff(param.type);
			off = context.getResources().getDrawable(offRes);
			
			drawable.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_enabled}, on);
			drawable.addState(new int[] {android.R.attr.state_enabled}, off);
		}
		return icon;
	}

	/**
	 * Handles three cases. An unsupported parameter only shows a message, and -1 means no icon.
	 * Clicking the selected type again closes the seek bar and clears the selection. Any other
	 * parameter becomes the selection, and the bar is placed at the index of the camera's current
	 * value.
	 */
	public void onClick(View v) {
		RadioButton rb = (RadioButton) v;
		CameraParam camParam = (CameraParam) rb.getTag();

		if (camParam == null || !camParam.support) {
			mToast.show(camParam != null ? obtainTextNotSupport(camParam.type)
					: R.string.not_support_function, -1);
		} else if(camParam.type == mCurrType){
			// hideSeekBar clears the selection through initState, so the reset button goes back to
			// resetting everything.
			hideSeekBar();
			mBtnReset.setText(R.string.reset_all);
		} else {
			mBtnReset.setText(R.string.reset);
			mCurrParam = camParam;
			mCurrType = camParam.type;
			mBody.setClickable(true);
			String[] array = camParam.values;
			String value = mCamera.getParameters().get(camParam.key);
			int currIndex = CollectionTools.searchAuto(array, value);
			int max = camParam.values.length - 1;
			mSeekBarSetParam.setVisibility(View.VISIBLE);

			MyLog.exception(camParam.type + ", current value = " + value
					+ ", currIndex = " + currIndex);
			MyLog.exception(camParam.type + ", current valueArray = "
					+ Arrays.toString(camParam.values));

			// Moves the shared toast to the screen centre for the rest of its use.
			mToast.setGravity(Gravity.CENTER, 0, 0);
			String text = mContext.getResources().getString(obtainTextResId(camParam.type)) + " : " + camParam.currValue;
			mToast.show(text, obtainImageResId(camParam.type));
			
			// The max is set before the progress so the new index is not clamped to the previous
			// parameter's max. If the progress value changes, onProgressChanged writes
			// values[index] to the camera.
			mSeekBarSetParam.setMax(max);
			mSeekBarSetParam.setProgress(currIndex < 0 ? 0 : currIndex);
		}
	}

	/** 保存参数到 sp 中 */
	public void saveParams() {
		// Persists the currently recorded values of the whole parameter list through the factory.
		CameraParamFactory.savePref(mParamSet.getParamList(), mContext);
	}
	
	/**
	 * Limits reset-all to the five types shown as buttons; entries of any other type in the list
	 * are left untouched.
	 */
	private boolean isThisType(ParamType type) {
		return type == ParamType.brightness
				|| type == ParamType.contrast
				|| type == ParamType.exposure
				|| type == ParamType.saturtion
				|| type == ParamType.sharpness;
	}

	/** 初始化所有参数到默认值 */
	public void resetParam2Default() {
		// Each qualifying parameter is applied with its own get, set and setParameters round trip,
		// and its currValue is updated to match.
		for (CameraParam cp : mParamSet.getParamList()) {
			if (cp != null && cp.support
					&& cp.defaultVaule != null
					&& cp.key != null
					&& isThisType(cp.type)) {
				Parameters params = mCamera.getParameters();
				params.set(cp.key, cp.defaultVaule);
				mCamera.setParameters(params);
				cp.currValue = cp.defaultVaule;
			}
		}
		if (mCurrParam != null) {
			// Reads back what the camera now reports and finds the closest index, so the open seek
			// bar shows the default.
			int index = CollectionTools.searchAuto(mCurrParam.values, mCamera.getParameters().get(mCurrParam.key));// 搜索最匹配的那个index值，为了让 progress 回到默认值
			mSeekBarSetParam.setProgress(index < 0 ? 0 : index);
		}
		mToast.show(R.string.reset_all_params);
	}

	/** 修改处理后的  Params 参数中 和  已有的不相同的  修改为   他自己的当前值 */
	public void resetParams2Current(Parameters params) {
		// Changes only the Parameters object passed in: any supported parameter whose recorded
		// currValue is not numerically equal to its entry there is overwritten. The caller must
		// still pass params to setParameters.
		for (CameraParam cp : mParamSet.getParamList()) {
			if (cp != null && cp.support && cp.currValue != null && cp.key != null) {
				boolean flag = CompareTool.equalsNumber(cp.currValue, params.get(cp.key));
				if (!flag) {
					params.set(cp.key, cp.currValue);
				}
				MyLog.exception("compare result, params = " + cp.type + ", flag = " + flag);
			}
		}
	}
	
	public boolean isShowSeekBar() {
		return mSeekBarSetParam.getVisibility() == View.VISIBLE;
	}

	public void hideSeekBar() {
		// Clearing the selection first also unchecks the buttons and makes the panel unclickable.
		initState();
		mSeekBarSetParam.setVisibility(View.GONE);
	}
	
	/** 设置 zoom 的 左下角文字提示当前比率    */
	public void setZoomProgress(int progress) {
		// The progress is zero-based, so progress 0 shows "1 X" and progress 3 shows "4 X".
		mZoomTextView.setText(String.valueOf(progress + 1) + " X");
	}
	
	private void showZoom() {
		mZoomBody.setVisibility(View.VISIBLE);
		mSeekBarZoom.setVisibility(View.VISIBLE);
	}
	
	private void hideZoom() {
		mZoomBody.setVisibility(View.GONE);
		mSeekBarZoom.setVisibility(View.GONE);
	}
	
	private void showParamSettings() {
		mParamSettingBody.setVisibility(View.VISIBLE);
	}
	
	private void hideParamSettings() {
		// Leaving parameter mode drops any selection, so the seek bar is not left tied to a hidden
		// button.
		initState();
		mSeekBarSetParam.setVisibility(View.GONE);
		mParamSettingBody.setVisibility(View.GONE);
	}
	
	/**
	 * Shared reset of the selection state; it is called whenever the parameter seek bar is hidden.
	 */
	private void initState() {
		mCurrType = null;
		mCurrParam = null;
		mGroup.clearCheck();
		mBody.setClickable(false);
	}
	
	public void setParent(ViewGroup parent) {
		// Attaches the panel to the host's view tree; nothing is shown until this is called.
		parent.addView(mBody);
	}

	/**
	 * Filled in by init from mParamSet.
	 */
	private CameraParam mBrightness, mContrast, mExposure, mSaturtion,
			mSharpness, mISO;

	/**
	 * Must be set before any parameter value is read or written.
	 */
	public void setCamera(Camera camera) {
		this.mCamera = camera;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public SeekBar getZoom() {
		return mSeekBarZoom;
	}

	/**
	 * Selected-state icon for each of the five types; any other type falls back to the menu icon.
	 */
	private int obtainImageResId(ParamType type) {
		int drawableId = R.drawable.icon_gobal_menu;
		switch (type) {
		case brightness:
			drawableId = R.drawable.icon_param_bright_on;
			break;
		case contrast:
			drawableId = R.drawable.icon_param_contrast_on;
			break;
		case exposure:
			drawableId = R.drawable.icon_param_exposure_on;
			break;
		case saturtion:
			drawableId = R.drawable.icon_param_saturtion_on;
			break;
		case sharpness:
			drawableId = R.drawable.icon_param_sharp_on;
			break;
		default:
			break;
		}
		return drawableId;
	}

	/**
	 * Unselected icon for each of the five types, used by obtain for the unchecked state.
	 */
	private int obtainImageResIdOff(ParamType type) {
		int drawableId = R.drawable.icon_gobal_menu;
		switch (type) {
		case brightness:
			drawableId = R.drawable.icon_param_bright_off;
			break;
		case contrast:
			drawableId = R.drawable.icon_param_contrast_off;
			break;
		case exposure:
			drawableId = R.drawable.icon_param_exposure_off;
			break;
		case saturtion:
			drawableId = R.drawable.icon_param_saturtion_off;
			break;
		case sharpness:
			drawableId = R.drawable.icon_param_sharp_off;
			break;
		default:
			break;
		}
		return drawableId;
	}

	/**
	 * Label resource shown before " : value" in the toasts from onClick and onProgressChanged.
	 */
	private int obtainTextResId(ParamType type) {
		int textResId;
		switch (type) {
		case brightness:
			textResId = R.string.param_bright;
			break;
		case contrast:
			textResId = R.string.param_contrast;
			break;
		case exposure:
			textResId = R.string.param_exposure;
			break;
		case saturtion:
			textResId = R.string.param_saturtion;
			break;
		case sharpness:
			textResId = R.string.param_sharpness;
			break;
		default:
			textResId = R.drawable.icon_gobal_menu;
			break;
		}
		return textResId;
	}
	
	/**
	 * Message shown when an unsupported parameter's button is tapped; types outside the five use
	 * the generic message.
	 */
	private int obtainTextNotSupport(ParamType type) {
		int textResId;
		switch (type) {
		case brightness:
			textResId = R.string.not_support_bright;
			break;
		case contrast:
			textResId = R.string.not_support_contrast;
			break;
		case exposure:
			textResId = R.string.not_support_exposure;
			break;
		case saturtion:
			textResId = R.string.not_support_saturtion;
			break;
		case sharpness:
			textResId = R.string.not_support_sharpness;
			break;
		default:
			textResId = R.string.not_support_function;
			break;
		}
		return textResId;
	}
}
