package mineRio.Android.GPhoto;

import android.graphics.Paint;
import android.view.View;

/**
 * tweaks of the DianXin pad flavour (VersionControl.DIANXIN_PAD_CIG), which
 * this build doesn't use: the paint and view stay as they are.
 */
public class DianXinPadControl {
	public static void controlWhite(Paint paint, View view, int width, int height) {
	}
}
