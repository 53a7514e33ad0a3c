/*
 * Holds build-wide flags, chosen once by a static block that switches on the compile-time constant
 * NAME, together with package-name checks that tell the paid and updatable builds apart. An
 * instance captures DisplayMetrics and walks a view tree, rescaling layout sizes, margins,
 * paddings and text sizes from a 1.5-density, 480x800 reference layout to the actual display. The
 * static setConfiguration entry points read the metrics from an Activity and run that rescaling
 * only when the HANWANG_A116 flag is set.
 */
package mineRio.Android.GPhoto;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class VersionControl {
	public enum Name
	{
		None,
		TapasBingBang,
		Lenovo_miniPhone,
		JinLi,
		HuaWieU8150,
		Common,
		HANWANG_A116,
		Tian_Yu_W660,
		TianYu7802b,
	}
	
	/**
	 * Reference screen size in pixels that configuration(View, false) divides by when scaling
	 * widths and heights.
	 */
	public static final int STANDARD_WIDTH = 480;
	public static final int STANDARD_HEIGHT = 800;
	
	/**
	 * Reference density: sizes are multiplied by 1.5 and divided by the device density, so a value
	 * laid out at density 1.5 stays unchanged.
	 */
	public static final float STANDARD_DENSITY = 1.5f;
	
	/**
	 * Fixed at compile time, so the static block always takes the same branch; None has no case of
	 * its own and falls to default.
	 */
	public static final Name NAME =Name.None;
	public static final boolean ANIMATION_ALL = false;
	public static boolean SHORT_CUT;
	public static boolean ENABLE_PAID;
	public static boolean ENABLE_ANMI;
	public static boolean PUSH_AD;
	public static boolean SUPPORT_UPDATE;
	public static boolean PAID_BY_PALPAY;
	public static boolean CLOSE_EFFECT;
	public static boolean CLOSE_WHITE_BALANCE;
	public static boolean ABOUT_TAPAS;
	public static boolean CLOSE_GPS;
	public static boolean CLOSE_ANTI_MODE;
	public static boolean HIDE_NOT_SUPPORT;
	public static boolean LENOVO_CIG;
	public static boolean DIANXIN_PAD_CIG;
	public static boolean HANWANG_A116;
	public static boolean ADAPTE_HUAWEI;
	public static boolean JINLI_CIG;
	public static final String PAID_VER = "mineRio.Android.GPhotoPaid";
	public static final String UPDATE_VER = "mineRio.Android.Camera360Memento";
	
	static
	{
		// A flag not assigned in the chosen case keeps Java's default of false, so a new flag
		// needs setting in each case.
		switch (NAME)
		{
		case HANWANG_A116:
			SHORT_CUT = false;
			ENABLE_PAID = true;
			ENABLE_ANMI = false;
			PUSH_AD = false;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = true;
			CLOSE_WHITE_BALANCE=true;
			ABOUT_TAPAS = false;
			CLOSE_GPS = true;
			CLOSE_ANTI_MODE = false;
			HIDE_NOT_SUPPORT = true;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;	
			HANWANG_A116 = true;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
			break;
		case JinLi:
			SHORT_CUT = false;
			ENABLE_PAID = false;
			ENABLE_ANMI = false;
			PUSH_AD = false;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = false;
			CLOSE_GPS = false;
			CLOSE_EFFECT = false;
			CLOSE_WHITE_BALANCE = false;
			ABOUT_TAPAS = false;
			CLOSE_ANTI_MODE = false;
			HIDE_NOT_SUPPORT = false;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = true;
			break;
		case TapasBingBang:
			SHORT_CUT = false;
			ENABLE_ANMI = true;
		
			ENABLE_PAID = true;
			PUSH_AD = false;
			SUPPORT_UPDATE = false;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = true;
			CLOSE_WHITE_BALANCE=false;
			CLOSE_GPS = false;
			ABOUT_TAPAS = true;
			CLOSE_ANTI_MODE = true;
			HIDE_NOT_SUPPORT = false;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
			break;
		case Lenovo_miniPhone:
			SHORT_CUT = false;
			ENABLE_PAID = true;
			ENABLE_ANMI = false;
			
			PUSH_AD = false;
			SUPPORT_UPDATE = false;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = false;
			CLOSE_WHITE_BALANCE=false;
			ABOUT_TAPAS = false;
			CLOSE_GPS = true;
			CLOSE_ANTI_MODE = false;
			HIDE_NOT_SUPPORT = false;
			LENOVO_CIG = true;
			DIANXIN_PAD_CIG = false;
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
			break;
		case Tian_Yu_W660:
			SHORT_CUT = true;
			ENABLE_PAID = true;
			ENABLE_ANMI = false;
			PUSH_AD = false;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = false;
			CLOSE_WHITE_BALANCE=false;
			ABOUT_TAPAS = false;
			CLOSE_GPS = false;
			CLOSE_ANTI_MODE = true;
			HIDE_NOT_SUPPORT = true;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;	
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
			break;
		case TianYu7802b:
			SHORT_CUT = true;
			ENABLE_PAID = true;
			ENABLE_ANMI = false;
			PUSH_AD = false;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = false;
			CLOSE_WHITE_BALANCE=false;
			ABOUT_TAPAS = false;
			CLOSE_GPS = false;
			CLOSE_ANTI_MODE = true;
			HIDE_NOT_SUPPORT = true;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;	
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
			break;
		case HuaWieU8150:
			SHORT_CUT = true;
			ENABLE_PAID = true;
			ENABLE_ANMI = false;
			PUSH_AD = false;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = false;
			CLOSE_WHITE_BALANCE=false;
			ABOUT_TAPAS = false;
			CLOSE_GPS = false;
			CLOSE_ANTI_MODE = false;
			HIDE_NOT_SUPPORT = false;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;	
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = true;
			JINLI_CIG = false;
			break;
		case Common:
			SHORT_CUT = true;
			ENABLE_PAID = true;
			ENABLE_ANMI = false;
			PUSH_AD = false;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = false;
			CLOSE_WHITE_BALANCE=false;
			ABOUT_TAPAS = false;
			CLOSE_GPS = false;
			CLOSE_ANTI_MODE = false;
			HIDE_NOT_SUPPORT = false;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;	
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
			break;
		default:
			SHORT_CUT = true;
			
			ENABLE_PAID = true;
			ENABLE_ANMI = false;
			PUSH_AD = false;
			SUPPORT_UPDATE = false;
			PAID_BY_PALPAY = true;
			CLOSE_EFFECT = false;
			CLOSE_WHITE_BALANCE=false;
			ABOUT_TAPAS = false;
			CLOSE_GPS = false;
			CLOSE_ANTI_MODE = false;
			HIDE_NOT_SUPPORT = false;	
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
			break;
		}
	}
	
	public static boolean isPaid(Context context) {
		// The package name is compared ignoring case, so the same code reports paid only when
		// installed under PAID_VER.
		return context.getPackageName().equalsIgnoreCase(PAID_VER);
	}
	
	public static boolean canUpdate(Context context) {
		// Both the compile-time SUPPORT_UPDATE flag and the package name must match; with NAME
		// None the default branch clears SUPPORT_UPDATE, so this returns false.
		return SUPPORT_UPDATE && context.getPackageName().equalsIgnoreCase(UPDATE_VER);
	}
	
	/**
	 * Display metrics captured at construction and read by every scaling step in configuration.
	 */
	private DisplayMetrics mdm;
	
	public VersionControl(DisplayMetrics dm) {
		mdm = dm;
	}
	
	// Rescales sizes, margins, paddings and text sizes of the view tree to the current display.
	public void configuration(View view, boolean useDensity) {
		// The cast requires the view's params to be MarginLayoutParams or null; with null, sizing
		// is skipped but text size and children are still processed.
		ViewGroup.MarginLayoutParams lp= (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		
		if(lp != null) {
			float newwidth;
			float newheight;
			// Only positive sizes are scaled; MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay as they
			// are.
			if(lp.width > 0){
				if (useDensity) {
					// Example: width 100 at density 1.0 becomes 150; at density 1.5 it stays 100.
					newwidth = lp.width * 1.5f / mdm.density;
					lp.width = Math.round(newwidth);
				} else {
					// Example: width 100, widthPixels 320, density 1.0 gives 100*1.5/480*320/1.0 =
					// 100, so the view keeps its share of the 480-pixel reference width.
					newwidth = lp.width * 1.5f / STANDARD_WIDTH * mdm.widthPixels / mdm.density;
					lp.width = Math.round(newwidth);
				}
			}
			if(lp.height > 0) {
				if (useDensity) {
					newheight = lp.height * 1.5f / mdm.density;
					lp.height = Math.round(newheight);
				} else {
					newheight = lp.height * 1.5f / STANDARD_HEIGHT * mdm.heightPixels / mdm.density;
					lp.height = Math.round(newheight);
				}
			}
			
			// Margins and paddings scale by density alone, whichever mode useDensity selects.
			lp.bottomMargin = Math.round(lp.bottomMargin * 1.5f / mdm.density);
			lp.topMargin = Math.round(lp.topMargin * 1.5f / mdm.density);
			lp.rightMargin = Math.round(lp.rightMargin * 1.5f / mdm.density);
			lp.leftMargin = Math.round(lp.leftMargin * 1.5f / mdm.density);
			
			view.setPadding(
			Math.round(view.getPaddingLeft() * 1.5f / mdm.density),
			Math.round(view.getPaddingTop() * 1.5f / mdm.density),
			Math.round(view.getPaddingRight() * 1.5f / mdm.density),
			Math.round(view.getPaddingBottom() * 1.5f / mdm.density) );
			
			view.setLayoutParams(lp);
		}
			
		if(view instanceof TextView) {
			TextView tv = (TextView)view;
			// getTextSize returns pixels, so the scaled size is set back with COMPLEX_UNIT_PX; at
			// density 1.0 a 20px text becomes 30px.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize()*1.5f/mdm.density );
		} else if(view instanceof Button) {
			Button b = (Button) view;
			b.setTextSize(TypedValue.COMPLEX_UNIT_PX, b.getTextSize()* 1.5f/mdm.density  );
		} else if(view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			// Recurses into each child with the same mode, so one call on a root rescales the
			// whole tree.
			for(int i = 0; i < vg.getChildCount(); ++i) {
				configuration(vg.getChildAt(i), useDensity);
			}
		}
	}
	
	public void configShareCleraBtn(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Fixed 45-pixel size, not scaled by the display metrics.
		lp.width = 45;
		lp.height = 45;
		v.setLayoutParams(lp);
	}
	
	public void configuration(View view) {
		configuration(view, false);
	}
	
	public static void setConfiguration(DisplayMetrics dm, View view) {
		// Rescaling happens only under the HANWANG_A116 build flag; otherwise the view is left
		// untouched.
		if (HANWANG_A116) {
			VersionControl vc = new VersionControl(dm);
			vc.configuration(view);
		}
	}
	
	public static void setConfiguration(Activity activity, int id) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills a fresh DisplayMetrics from the activity's default display before delegating.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		setConfiguration(dm, activity.findViewById(id));
	}
	
	public static void setConfiguration(Activity activity, View view) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		setConfiguration(dm, view);
	}
}
