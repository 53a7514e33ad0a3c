package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix for the settings tabs: Robolectric's own TabHost shadow is a fake that builds no tab
 * indicators and finds its TabWidget only in the activity's window. These shadows (TabHost and its
 * TabSpec) implement nothing, so the real classes run, as on a phone.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
	/**
	 * Empty, so the real TabSpec code runs.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
