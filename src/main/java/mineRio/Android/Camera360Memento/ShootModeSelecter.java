/*
 * Runs a pop-up grid of shooting modes inside a given layout. The constructor hides the layout
 * and, for the HANWANG_A116 build, resizes it. It then fills the grid through ShootModeAdapter,
 * which pairs each mode with its label and white icon. show and hide either switch visibility
 * directly or run the in and out animations, and the animation callbacks set visibility at the
 * right moment. Tapping a cell passes the mode and its fixed index to the registered listener,
 * then hides the grid.
 */
package mineRio.Android.Camera360Memento;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mineRio.Android.Camera360Memento.Abs.AbsCommonAdapter;
import mineRio.Android.GPhoto.VersionControl;

public class ShootModeSelecter implements Animation.AnimationListener,
		AdapterView.OnItemClickListener
{
	public static enum ShootMode
	{
		/**
		 * Declaration order here differs from grid order; SHOOT_MODES and getShootIndex use grid
		 * order instead.
		 */
		Normal, AntiShake, Timer, Brust, Grids2, Grid4A, Grid4B, MultiC;
	}

	public static interface OnShootModeChangeListener
	{
		/**
		 * called when shoot mode change.
		 * 
		 * @param selectedMode
		 *            new shoot mode.
		 * @param selectedIndex
		 *            the selected index in adapter.
		 * @param parent
		 */
		void onChange(ShootMode selectedMode, int selectedIndex, AdapterView<?> parent);
	}

	public LinearLayout mBody;

	private GridView mGridView;

	private ShootModeAdapter mSMA;

	private Animation mAnimIn, mAnimOut;

	private OnShootModeChangeListener mModeChangeListener;

	private int mSelectedIndex;

	private DisplayMetrics mdm;// hanwang
	
	public ShootModeSelecter(LinearLayout body)
	{
		// Starts hidden; only show makes it visible.
		body.setVisibility(View.INVISIBLE);
		mBody = body;
		mGridView = (GridView) body.findViewById(R.id.main_shoot_mode_grid);
		
		// For HANWANG_A116, fixed pixel sizes are divided by display density. At density 1.5, for
		// example, the background becomes 150 by 300 with a right margin of 50. The grid's context
		// must be an Activity for this cast.
		if(VersionControl.HANWANG_A116){
			Activity activity = (Activity)mGridView.getContext();
			mdm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(mdm);
			/*Layout*/
			View layout = body.findViewById(R.id.main_shoot_mode_bg);
			ViewGroup.MarginLayoutParams layoutmlp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
			layoutmlp.width = Math.round(225/mdm.density);
			layoutmlp.height = Math.round(450/mdm.density);
			layoutmlp.rightMargin = Math.round(75/mdm.density);
			layout.setLayoutParams(layoutmlp);
			/*GridView */
			mGridView.setColumnWidth(Math.round(90/mdm.density));
			// The later call replaces the earlier one, so the column width ends at 200 pixels.
			mGridView.setColumnWidth(200);
			ViewGroup.LayoutParams lp = mGridView.getLayoutParams();
			// Rounded after dividing; at density 1.5 the grid height is 285.
			lp.height = Math.round(427.5f/mdm.density);
			mGridView.setLayoutParams(lp);
			
		}
		init();
	}

	private void init()
	{
		// The adapter uses the grid's context, which ShootModeAdapter's constructor also casts to
		// Activity.
		mSMA = ShootModeAdapter.obtain(mGridView.getContext());
		mGridView.setAdapter(mSMA);
		mGridView.setOnItemClickListener(this);
	}

	public ShootModeAdapter getmSMA()
	{
		return mSMA;
	}

	public boolean isShowing()
	{
		// isShown is also false when an ancestor is hidden or the view is not attached to a
		// window.
		return mBody.isShown();
	}

	public void setSelected(int index)
	{
		mGridView.setSelection(index);
	}

	public void show()
	{
		// Only mAnimOut is checked. setAnimation sets both animations together, so either both run
		// or neither does.
		if (mAnimOut == null) mBody.setVisibility(View.VISIBLE);
		else mBody.startAnimation(mAnimIn);
	}

	public void hide()
	{
		if (mAnimOut == null) mBody.setVisibility(View.INVISIBLE);
		else mBody.startAnimation(mAnimOut);
	}

	/**
	 * Both arguments must be non-null, because each one gets this selecter set as its listener.
	 */
	public void setAnimation(Animation in, Animation out)
	{
		mAnimIn = in;
		mAnimOut = out;
		mAnimIn.setAnimationListener(this);
		mAnimOut.setAnimationListener(this);
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Any animation other than mAnimIn counts as the out animation. The body turns invisible
		// only after that animation finishes, so it stays visible while the animation plays.
		if (!animation.equals(mAnimIn)) mBody.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		// Making the body visible when the in animation starts lets that animation be seen.
		if (animation.equals(mAnimIn)) mBody.setVisibility(View.VISIBLE);
	}

	public void setSelection(int position)
	{
		mGridView.setSelection(position);
	}

	/**
	 * set custom shoot mode change listener.
	 */
	public void setOnShootModeChangeListener(OnShootModeChangeListener l)
	{
		mModeChangeListener = l;
	}

	/**
	 * adapter for the grid item in {@link ShootModeSelecter}.
	 */
	public static class ShootModeAdapter extends AbsCommonAdapter
	{
		/**
		 * TEXT and ICON are bound to views through FROM and TO. MODE is not bound to any view and
		 * only carries the enum for onItemClick.
		 */
		public static final String TEXT = "text", ICON = "icon", MODE = "mode";

		public static final int ITEM_LAYOUT = R.layout.main_shoot_mode_grid_item;

		public static final String[] FROM =
		{ TEXT, ICON };

		public static final int[] TO =
		{ R.id.shoot_mode_item_text, R.id.shoot_mode_item_icon };

		/**
		 * Parallel to ICON_RESOUCE, ICON_RESOUCE_WHITE and the shoot_mode_texts array: index i in
		 * each describes the same mode, in grid order.
		 */
		public static final ShootMode[] SHOOT_MODES =
		{ ShootMode.Normal, ShootMode.Grids2, ShootMode.AntiShake,
				ShootMode.Grid4A, ShootMode.Timer, ShootMode.Grid4B,
				ShootMode.Brust, ShootMode.MultiC };

		public static final int[] ICON_RESOUCE =
		{ R.drawable.icon_shoot_mode_normal,
				R.drawable.icon_shoot_mode_grids2,
				R.drawable.icon_shoot_mode_antishake,
				R.drawable.icon_shoot_mode_grid4a,
				R.drawable.icon_shoot_mode_timer,
				R.drawable.icon_shoot_mode_grid4b,
				R.drawable.icon_shoot_mode_brust,
				R.drawable.icon_shoot_mode_multic };
		public static final int[] ICON_RESOUCE_WHITE =
			{ R.drawable.icon_shoot_mode_normal_whites,
					R.drawable.icon_shoot_mode_grids2_whites,
					R.drawable.icon_shoot_mode_antishake_whites,
					R.drawable.icon_shoot_mode_grid4a_whites,
					R.drawable.icon_shoot_mode_timer_whites,
					R.drawable.icon_shoot_mode_grid4b_whites,
					R.drawable.icon_shoot_mode_brust_whites,
					R.drawable.icon_shoot_mode_multic_whites };
		
		private DisplayMetrics mdm;// hanwang
		private Context mContext;
		public ShootModeAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to)
		{
			super(context, data, resource, from, to);
			mContext = context;
			// The context must be an Activity. Display metrics are read once here and used for
			// HANWANG_A116 sizing.
			Activity activity = (Activity)context;
			mdm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(mdm);
		}

		@Override
		protected void adaptiveData2View(Object data, String text, View v, View body)
		{
			if(VersionControl.HANWANG_A116){
				ViewGroup.LayoutParams lp = body.getLayoutParams();
				// At density 2, 97.5/2 rounds to a 49-pixel cell.
				lp.height = Math.round(97.5f/mdm.density);
				lp.width = Math.round(97.5f/mdm.density);
				body.setLayoutParams(lp);
			}
			if (v instanceof TextView)
			{
				// Text views accept only String or Character data. Image views need an Integer,
				// whose text form is parsed back into a drawable id. Any other view type or data
				// type throws what obtainException builds.
				if (!(data instanceof String) && !(data instanceof Character)) throw AbsCommonAdapter.obtainException(
						v, data);
				TextView tv = (TextView) v;
				tv.setText(text);
				
				if(VersionControl.HANWANG_A116){
					// Text size shrinks with density: 18/1.5 gives 12sp.
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f/mdm.density);
				}
			} else if (v instanceof ImageView)
			{
				if (!(data instanceof Integer)) throw AbsCommonAdapter.obtainException(
						v, data);
				
				int res = Integer.parseInt(text);
				((ImageView) v).setImageResource(res);
				
				if(VersionControl.HANWANG_A116){
					ViewGroup.LayoutParams lp = v.getLayoutParams();
					lp.height = Math.round(67.5f/mdm.density);
					lp.width = Math.round(67.5f/mdm.density);
					v.setLayoutParams(lp);
				}
				
			} else throw AbsCommonAdapter.obtainException(v, data);
		}

		/**
		 * obtain a new adapter.
		 * 
		 * @param context
		 * @return complete adapter.
		 */
		public static ShootModeAdapter obtain(Context context)
		{
			String[] texts = context.getResources().getStringArray(
					R.array.shoot_mode_texts);
			// The loop runs over the white icon set, so shoot_mode_texts must hold at least that
			// many entries.
			int[] iconRes = ICON_RESOUCE_WHITE;
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < iconRes.length; i++)
			{
				// With CLOSE_ANTI_MODE set, AntiShake is skipped. That leaves seven cells, and
				// every later mode moves up one grid position.
				if (!VersionControl.CLOSE_ANTI_MODE
						|| SHOOT_MODES[i] != ShootMode.AntiShake)
				{
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put(TEXT, texts[i]);
					map.put(ICON, iconRes[i]);
					map.put(MODE, SHOOT_MODES[i]);
					data.add(map);
				}
			}
			return new ShootModeAdapter(context, data, ITEM_LAYOUT, FROM, TO);
		}
	}

	/**
	 * Returns the mode's position in SHOOT_MODES, not its grid position. With AntiShake skipped,
	 * Grid4A sits at grid position 2 but still gets 3. Values not listed fall back to 0.
	 */
	public static int getShootIndex(ShootMode m)
	{
		int i;
		switch (m)
		{
		case Normal:
			i = 0;
			break;
		case Grids2:
			i = 1;
			break;
		case AntiShake:
			i = 2;
			break;
		case Grid4A:
			i = 3;
			break;
		case Timer:
			i = 4;
			break;
		case Grid4B:
			i = 5;
			break;
		case Brust:
			i = 6;
			break;
		case MultiC:
			i = 7;
			break;
		default:
			i = 0;
		}
		return i;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (mModeChangeListener != null)
		{
			// Each item is a map built in ShootModeAdapter.obtain, so MODE holds its ShootMode.
			HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
			ShootMode m = (ShootMode) map
					.get(ShootModeAdapter.MODE);
			mModeChangeListener.onChange(m, getShootIndex(m), parent);
		}
		// hide runs even when no listener is set, so a tap always closes the grid.
		hide();
		// Stores the raw grid position, which can differ from the index passed to the listener.
		mSelectedIndex = position;
	}
}
