/*
 * A LinearLayout exposing a public RotateImageView, btnDirection. Both constructors leave it null
 * through init, so the caller must assign it before use.
 */
package mineRio.Android.Camera360Memento.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import mineRio.Android.Camera360Memento.Views.RotateImageView;

public class TilfShiftSetting extends LinearLayout {
	public RotateImageView btnDirection;

	public TilfShiftSetting(Context context) {
		super(context);
		init();
	}

	public TilfShiftSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		btnDirection = null;
	}

}
