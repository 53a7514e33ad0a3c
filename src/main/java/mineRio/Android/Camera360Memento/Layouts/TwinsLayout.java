/*
 * Lays out a row of TwinsItem buttons from right to left. An item may have a content ViewGroup,
 * centred in a shared holder, which is shown when the item is checked and hidden when it is
 * unchecked. Each item keeps, as its MyTag, the list of views tied to it: its content layout, if
 * any, and the divider line beside it. Build with the constructor, add items, then attach the
 * inflated body with setParent. After every add, the background strip is resized to the number of
 * visible items.
 */
package mineRio.Android.Camera360Memento.Layouts;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import mineRio.Android.Camera360Memento.GPhotoMain;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Views.CheckImage;
import mineRio.Android.Camera360Memento.Views.TwinsItem;
import mineRio.Android.GPhoto.VersionControl;

public class TwinsLayout {

	private Context mContext;

	/**
	 * Static, so ids keep increasing across all TwinsLayout instances. Each new button takes the
	 * current value, and the next one is placed left of mViewId - 1, the button added just before
	 * it.
	 */
	private static int mViewId = 1;

	View mBody;

	private TwinsItem mLastAddItem;

	public static final int ITEM_MARGIN_TOP = 0;

	private static final int ITEM_PADING = 11;

	/**
	 * Static button size, set from a device flag by each constructor, for example 47 x 36 by
	 * default. A new instance changes the size used for buttons added afterwards by any instance.
	 */
	public static int ITEM_HEIGHT;

	public static int ITEM_WIDTH;

	private static final int ITEM_SPACE = 0;

	private int mArrowSpace = 0;

	RelativeLayout.LayoutParams mLayoutParamsButton;

	RelativeLayout.LayoutParams mLayoutParamsArrows;

	private CheckImage.onCheckedChangedListener mCheckChangeListener;

	private Handler mHandler;
	RelativeLayout mLayoutUI;

	RelativeLayout mLayoutButtons;

	LinearLayout mLayoutItemsBackGround;

	ArrayList<TwinsItem> mItems = new ArrayList<TwinsItem>();

	static final int DEVIDE_WIDTH = 1;

	private int mButtonMargin;

	static final int DEVIDE_HEIGHT = 10;

	private void initLayout() {
		mBody = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.twins_layout, null, false);

		mLayoutUI = (RelativeLayout) mBody.findViewById(R.id.twins_layout_ui);
		mLayoutButtons = (RelativeLayout) mBody.findViewById(R.id.twins_layout_buttons);
		mLayoutItemsBackGround = (LinearLayout) mBody.findViewById(R.id.items_background);
		mButtonMargin = 0;
	}

	public TwinsLayout(Context context) {
		if (VersionControl.HANWANG_A116) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			ITEM_WIDTH = 78;
			ITEM_HEIGHT = 60;
		} else if (VersionControl.DIANXIN_PAD_CIG) {
			ITEM_WIDTH = 78;
			ITEM_HEIGHT = 60;
		} else {
			ITEM_WIDTH = 47;
			ITEM_HEIGHT = 36;
		}

		this.mContext = context;
		initMembers();
		initLayout();
	}

	private void initMembers() {
		mHandler = ((GPhotoMain) mContext).getHandler();

		mCheckChangeListener = new CheckImage.onCheckedChangedListener() {

			@Override
			public void onCheckChanged(boolean isChecked, CheckImage v) {
				setVisiable(v, isChecked);
			}
		};

	}

	/**
	 * Swaps the content layout of an item already in this row. The first ViewGroup in its tag list
	 * is replaced, both in the list and in the holder, and the new layout reuses the old one's
	 * params. Divider ImageViews are skipped, and an item with no content or not in the row is
	 * left unchanged.
	 */
	public void setLayout(CheckImage item, ViewGroup layout) {
		if (item != null) {
			final TwinsItem myItem = (TwinsItem) item;
			for (TwinsItem mi : mItems) {
				if (mi.equals(myItem)) {
					ArrayList<View> views = (ArrayList<View>) myItem.getMyTag();
					for (int i = 0; i < views.size(); i++) {
						View v = views.get(i);
						if (v instanceof ViewGroup) {
							views.set(i, layout);
							mLayoutUI.addView(layout, v.getLayoutParams());
							mLayoutUI.removeView(v);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Checks cb and unchecks every other item. For items with content, each change reaches the
	 * check listener.
	 */
	private void showOnly(CheckImage cb) {
		cb.setChecked(true);
		for (TwinsItem item : mItems) {
			if (!item.equals(cb))
				item.setChecked(false);
		}
	}

	/**
	 * Unchecking through setChecked lets items with content hide it through the check listener.
	 */
	public void cancelAll() {
		for (TwinsItem item : mItems) {
			if (item.isChecked())
				item.setChecked(false);
		}
	}

	/**
	 * Showing makes every tagged view visible, dividers included, and sends message 360 to the
	 * handler once per view. Hiding sets content layouts GONE and other non-image views INVISIBLE,
	 * but leaves divider ImageViews as they are.
	 */
	private void setVisiable(CheckImage item, boolean visiable) {
		TwinsItem myItem = (TwinsItem) item;
		ArrayList<View> views = (ArrayList<View>) myItem.getMyTag();
		if (myItem.getMyTag() != null)
			for (View view : views) {
				if (visiable) {
					mHandler.sendEmptyMessage(360);
					view.setVisibility(View.VISIBLE);
				} else {
					if (view instanceof ViewGroup) {
						view.setVisibility(View.GONE);
					} else if (view instanceof ImageView) {
						/* divider lines are left as they are */
					} else
						view.setVisibility(View.INVISIBLE);
				}
			}
	}

	/**
	 * With needLayout true and layout null, an empty LinearLayout is created as the content. The
	 * single-argument form adds content only when layout is not null.
	 */
	public TwinsItem add(ViewGroup layout, boolean needLayout) {
		TwinsItem myItem = obtainItem();
		add(myItem, layout, needLayout);
		return myItem;
	}

	public TwinsItem add(ViewGroup layout) {
		TwinsItem myItem = obtainItem();
		add(myItem, layout, false);
		return myItem;
	}

	private TwinsItem obtainItem() {
		TwinsItem myItem = new TwinsItem(mContext, this);

		myItem.setFocusable(false);
		myItem.setFocusableInTouchMode(false);
		return myItem;
	}

	public TwinsItem add(View.OnClickListener listener, String tag) {
		// setChecked is overridden to always pass false, so this item never stays checked and
		// works as a plain click button with no content.
		TwinsItem myItem = new TwinsItem(mContext, this) {

			@Override
			public void setChecked(boolean checked) {
				super.setChecked(false);
			}

		};
		myItem.setOnClickListener(listener);
		myItem.setTag(tag);
		myItem.setFocusable(false);
		myItem.setFocusableInTouchMode(false);
		add(myItem, null, false);
		return myItem;
	}

	private void add(TwinsItem twinsItem, ViewGroup layout, boolean needLayout) {
		mItems.add(twinsItem);

		ArrayList<View> views = new ArrayList<View>();
		// Content starts hidden and centred in the holder, and the check listener shows it later.
		if (layout != null || needLayout) {
			if (layout == null)
				layout = new LinearLayout(mContext);
			layout.setVisibility(View.GONE);
			views.add(layout);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mLayoutUI.addView(layout, params);
		}

		RelativeLayout.LayoutParams paramsButton = new RelativeLayout.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
		paramsButton.topMargin = ITEM_MARGIN_TOP;
		// The first button of a layout is pinned to the right edge, and later ones go left of the
		// previous id. With ids 1, 2 and 3, the row reads 3 2 1 from left to right.
		if (mLastAddItem == null) {
			paramsButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			paramsButton.leftMargin = mButtonMargin;
			paramsButton.rightMargin = mButtonMargin;
		} else {
			paramsButton.addRule(RelativeLayout.LEFT_OF, mViewId - 1);
			paramsButton.leftMargin = mButtonMargin;
			paramsButton.rightMargin = mButtonMargin;

			RelativeLayout.LayoutParams lastParams = (RelativeLayout.LayoutParams) mLastAddItem.getLayoutParams();
			lastParams.leftMargin = mButtonMargin;
		}

		twinsItem.setId(mViewId);
		if (layout != null || needLayout)
			twinsItem.setOnCheckedChangeListener(mCheckChangeListener);
		twinsItem.setMyTag(views);

		mLayoutButtons.addView(twinsItem, paramsButton);

		/**
		 * divide line
		 */
		if (mViewId > 1) {
			// Each button after id 1 gets a 1 px line on its right, between it and the previous
			// button. At the default height of 36 the line is 26 px tall, and its 5 px margins
			// above and below make up the full button height.
			ImageView divide = new ImageView(mContext);
			divide.setBackgroundResource(R.drawable.line_white);
			RelativeLayout.LayoutParams paramsDevide = new RelativeLayout.LayoutParams(DEVIDE_WIDTH, ITEM_HEIGHT
					- DEVIDE_HEIGHT);
			paramsDevide.setMargins(0, 5, 0, 5);
			paramsDevide.addRule(RelativeLayout.RIGHT_OF, twinsItem.getId());
			paramsDevide.addRule(RelativeLayout.ALIGN_TOP, twinsItem.getId());
			mLayoutButtons.addView(divide, paramsDevide);
			views.add(divide);
		}

		mViewId++;
		mLastAddItem = twinsItem;

		autoSetSize();
	}

	public void setParent(ViewGroup parent) {
		parent.addView(mBody);
	}

	public void setParent(ViewGroup parent, ViewGroup.MarginLayoutParams layoutParams) {
		parent.addView(mBody, layoutParams);
	}

	/**
	 * Changes the background strip's existing params in place. Height is one button; width is the
	 * number of visible buttons times ITEM_WIDTH, for example 3 x 47 = 141 px, so hidden items
	 * take no width.
	 */
	public void autoSetSize() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutItemsBackGround.getLayoutParams();
		params.height = ITEM_HEIGHT + TwinsLayout.ITEM_MARGIN_TOP;

		int currentItems = 0;

		for (TwinsItem item : mItems) {
			if (item.getVisibility() == View.VISIBLE)
				currentItems++;
		}

		params.width = (TwinsLayout.ITEM_WIDTH) * currentItems + TwinsLayout.ITEM_SPACE * currentItems;
	}

	public View getBody() {
		return mBody;
	}

	public RelativeLayout getContentHolder() {
		return mLayoutUI;
	}

	public void setItemsClickable(boolean clickable) {
		for (TwinsItem item : mItems) {
			item.setClickable(clickable);
		}
	}

}
