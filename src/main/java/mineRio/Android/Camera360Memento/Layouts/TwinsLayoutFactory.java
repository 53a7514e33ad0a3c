/*
 * Builds one TwinsLayout holding four click-only buttons, each with a null click listener and a
 * fixed string tag. It attaches the layout visibly to the given parent and keeps the layout and
 * buttons for later access. The getters return null until initPrivate has run.
 */
package mineRio.Android.Camera360Memento.Layouts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import mineRio.Android.Camera360Memento.Views.CheckImage;

public class TwinsLayoutFactory {

	private static final String PRIVATE_BUTTON_01 = "private_button_01";

	private static final String PRIVATE_BUTTON_02 = "private button_02";

	private static final String PRIVATE_BUTTON_03 = "private_button_03";

	private static final String PRIVATE_BUTTON_04 = "private_button_04";

	private TwinsLayout mTwinsPrivate;

	public CheckImage btn01, btn02, btn03, btn04;

	private Context mContext;

	public TwinsLayoutFactory(Context context) {
		mContext = context;
	}

	public View initPrivate(ViewGroup parent) {
		TwinsLayout twinsPrivate = new TwinsLayout(mContext);
		initPrivateLayout(twinsPrivate);

		twinsPrivate.setParent(parent);
		twinsPrivate.getBody().setVisibility(View.VISIBLE);
		mTwinsPrivate = twinsPrivate;
		return twinsPrivate.getBody();
	}

	private void initPrivateLayout(TwinsLayout twins) {

		// Added in order, so btn01 sits at the right end and btn04 at the left.
		btn01 = twins.add(null, PRIVATE_BUTTON_01);
		btn02 = twins.add(null, PRIVATE_BUTTON_02);
		btn03 = twins.add(null, PRIVATE_BUTTON_03);
		btn04 = twins.add(null, PRIVATE_BUTTON_04);
	}

	public TwinsLayout getTwinsPrivate() {
		return mTwinsPrivate;
	}

	public CheckImage getPrivateBtn01() {
		return btn01;
	}

	public CheckImage getPrivateBtn02() {
		return btn02;
	}

	public CheckImage getPrivateBtn03() {
		return btn03;
	}

	public CheckImage getPrivateBtn04() {
		return btn04;
	}

}
