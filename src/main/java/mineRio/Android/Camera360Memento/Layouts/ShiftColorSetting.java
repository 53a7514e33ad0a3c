/*
 * A LinearLayout with no added behaviour. Its two constructors let it be built in code or inflated
 * from XML with attributes.
 */
package mineRio.Android.Camera360Memento.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShiftColorSetting extends LinearLayout {

	public ShiftColorSetting(Context context) {
		super(context);
	}

	public ShiftColorSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
