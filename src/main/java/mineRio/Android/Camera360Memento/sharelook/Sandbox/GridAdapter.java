/*
 * Adapts pages to a gallery: each item is one page of up to five photo cells in one of four grid
 * layouts, and getCount is the page count given through setMcount. The layout rotates with the
 * position, offset by a random value fixed at construction, so neighbouring pages differ. Two
 * synchronized maps keyed by page index hold the project lists and decoded bitmaps.
 * GalleryThreadFive fills them, and this adapter and GridGallery read them. A view is built and
 * filled only when convertView is null. A reused view is returned as it is.
 */
package mineRio.Android.Camera360Memento.sharelook.Sandbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Tools.SandBox;

public class GridAdapter extends BaseAdapter {

	public GridAdapter(Context context) {
		this.mcontext = context;
		mcount = 1;
		// Offset in 0..3 that shifts where the layout cycle starts for this adapter.
		mrandom = new Random().nextInt(4);
	}

	private Context mcontext;
	private int mLayout;
	/**
	 * Page count, 1 until GalleryThreadFive.begin sets the real value.
	 */
	private int mcount = 1;
	/**
	 * Page index to list of SandBox.PhotoProject, at most five per page.
	 */
	private Map<Integer, List> imagemap = Collections.synchronizedMap(new HashMap<Integer, List>());
	/**
	 * Page index to bitmaps whose indexes match the project list of the same page.
	 */
	private Map<Integer, Bitmap[]> array = Collections.synchronizedMap(new HashMap<Integer, Bitmap[]>());
	/**
	 * Current page index; GridGallery reads it to resolve taps, and it is set from outside.
	 */
	private int mpostion;
	private int mrandom;

	@Override
	public int getCount() {
		return mcount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			
			mLayout = getGrid(position, mrandom);
			convertView = LayoutInflater.from(mcontext).inflate(mLayout, null);
			LinearLayout.LayoutParams blp = null;
			LinearLayout.LayoutParams slp = null;
			// Page height is SandBoxFiveActivity.height minus its top and bottom values, and
			// weight serves as the width.
			int fiveheight = SandBoxFiveActivity.height
					- SandBoxFiveActivity.top - SandBoxFiveActivity.buttom;
			switch (mLayout) {
			case R.layout.grid1:
				// Grid1 and grid2 split the width 3:2 at full height: weight 480 gives 288 and
				// 192.
				int big = SandBoxFiveActivity.weight * 3 / 5;
				int small = SandBoxFiveActivity.weight - big;
				blp = new LinearLayout.LayoutParams(big, fiveheight);
				slp = new LinearLayout.LayoutParams(small, fiveheight);
				break;
			case R.layout.grid2:
				big = SandBoxFiveActivity.weight * 3 / 5;
				small = SandBoxFiveActivity.weight - big;
				blp = new LinearLayout.LayoutParams(big, fiveheight);
				slp = new LinearLayout.LayoutParams(small, fiveheight);
				break;
			case R.layout.grid3:
				// Grid3 and grid4 split the height 3:2 at full width: 800 gives 480 and 320.
				big = fiveheight * 3 / 5;
				small = fiveheight - big;
				blp = new LinearLayout.LayoutParams(SandBoxFiveActivity.weight,
						big);
				slp = new LinearLayout.LayoutParams(SandBoxFiveActivity.weight,
						small);
				break;
			case R.layout.grid4:
				big = fiveheight * 3 / 5;
				small = fiveheight - big;
				blp = new LinearLayout.LayoutParams(SandBoxFiveActivity.weight,
						big);
				slp = new LinearLayout.LayoutParams(SandBoxFiveActivity.weight,
						small);
				break;
			}
			if (blp != null)
				convertView.findViewById(R.id.blayout)
						.setLayoutParams(blp);
			if (slp != null)
				convertView.findViewById(R.id.slayout)
						.setLayoutParams(slp);

			// A page not yet decoded gets an all-null array, so every cell shows its loading
			// state.
			Bitmap[] arrayb = new Bitmap[5];
			Bitmap[] temparray = array.get(position);
			if (temparray != null) {
				arrayb = temparray;
			}

			for (int i = 0; i < arrayb.length; i++)
				fillCell(i, convertView, arrayb[i], arrayb, position);

		}
		return convertView;
	}

	public int getGrid(int position, int random) {
		// Rotates through four layouts: random 2 at position 3 gives 5 % 4 = 1, so grid2.
		int p = (random + position) % 4;
		int layout = R.layout.grid1;
		/**
		 * TO Set Grid Layout
		 */
		switch (p) {
		case 0:
			layout = R.layout.grid1;
			break;
		case 1:
			layout = R.layout.grid2;
			break;
		case 2:
			layout = R.layout.grid3;
			break;
		case 3:
			layout = R.layout.grid4;
			break;
		}

		return layout;
	}

	/**
	 * Fills grid cell i of page p with its bitmap, shared mark and loading state.
	 */
	public void fillCell(int i, View convertView, Bitmap b,
			Bitmap[] array, int p) {
		LinearLayout rl = null;

		// Cell i goes in gridlayout(i + 1). Any other i leaves rl null, and nothing is filled.
		switch (i) {
		case 0:
			rl = ((LinearLayout) convertView.findViewById(R.id.gridlayout1));
			break;
		case 1:
			rl = ((LinearLayout) convertView.findViewById(R.id.gridlayout2));
			break;
		case 2:
			rl = ((LinearLayout) convertView.findViewById(R.id.gridlayout3));
			break;
		case 3:
			rl = ((LinearLayout) convertView.findViewById(R.id.gridlayout4));
			break;
		case 4:
			rl = ((LinearLayout) convertView.findViewById(R.id.gridlayout5));
			break;
		default:
			break;
		}

		if (rl != null) {
			ImageView iv = ((ImageView) rl.findViewById(R.id.image));
			iv.setImageBitmap(b);
			ImageView shareview = ((ImageView) rl.findViewById(R.id.shareimage));
			// The shared mark is only ever shown, never hidden, which holds because the method
			// only runs on freshly inflated views.
			List templist = imagemap.get(p);
			if (templist != null && i < templist.size()
					&& templist.get(i) != null) {
				SandBox.PhotoProject pp = (SandBox.PhotoProject) templist.get(i);
				if (pp.hasShared) {
					shareview.setVisibility(View.VISIBLE);
				}
			}

			View pb = rl.findViewById(R.id.pgll);
			// A null bitmap with a non-null first slot means the page was decoded but this cell
			// has no image, so the text changes and the spinner hides. Otherwise the page is still
			// loading.
			if (b != null) {
				pb.setVisibility(View.GONE);
			} else {
				if (array[0] != null) {
					TextView tv = (TextView) pb.findViewById(R.id.imageloadingtv);
					tv.setText(mcontext.getString(R.string.noimage));
					pb.findViewById(R.id.ProgressBar).setVisibility(View.GONE);
				} else {
					pb.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	public void setMcount(int mcount) {
		this.mcount = mcount;
	}

	public Map<Integer, Bitmap[]> getArray() {
		return array;
	}

	public void setArray(Map<Integer, Bitmap[]> array) {
		this.array = array;
	}

	public int getmLayout() {
		return mLayout;
	}

	public Map<Integer, List> getImagemap() {
		return imagemap;
	}

	public void setImagemap(Map<Integer, List> imagemap) {
		this.imagemap = imagemap;
	}

	public int getMpostion() {
		return mpostion;
	}

	public void setMpostion(int mpostion) {
		this.mpostion = mpostion;
	}

	public int getMrandom() {
		return mrandom;
	}

}
