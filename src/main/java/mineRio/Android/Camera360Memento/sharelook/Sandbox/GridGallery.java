/*
 * Shows GridAdapter pages in a Gallery and turns a single tap into opening one photo. onFling
 * returns false without calling super, so a fling does not scroll the gallery. The other gesture
 * overrides only call super. onSingleTapUp works out the current page's layout the same way the
 * adapter does. It maps the tap position to a cell number from 1 to 5 using the cell frames'
 * sizes, and looks up that project in the adapter's list map. It then starts BigActivity with the
 * project id, the total project count and the photo's one-based overall index, and sends a delayed
 * RECYCLE message to the activity's handler.
 */
package mineRio.Android.Camera360Memento.sharelook.Sandbox;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import java.util.List;
import java.util.Map;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Tools.SandBox;

public class GridGallery extends Gallery {
	private SandBoxFiveActivity mcontext;
	private GridAdapter mga;
	
	public GridGallery(SandBoxFiveActivity context,GridAdapter ga)
	{
		super(context);
		mcontext=context;
		mga =ga;
	}
	
	
	@Override
	public boolean onDown(MotionEvent e) {
		
		return super.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
		super.onLongPress(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
		super.onShowPress(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// One-based cell number in the numbering used for each layout below.
		int num = 0 ;
		
		// Cell frames are found by id among the gallery's views, and only their widths and heights
		// are used.
		View layout1 = findViewById(R.id.flayout1);
		View layout3 = findViewById(R.id.flayout3);
		View layout4 = findViewById(R.id.flayout4);
		View layout2 = findViewById(R.id.flayout2);
		View layout5 = findViewById(R.id.flayout5);
		
		
		float x = e.getX();
		float y = e.getY();
		
		
		
		
		// Same arguments as the adapter's getView, so the layout matches the page shown at
		// mpostion.
		switch (mga.getGrid(mga.getMpostion(), mga.getMrandom())) {
		case R.layout.grid1:
			
			System.out.println("grid1");
					// Grid1 has flayout1 over flayout2 on the left and flayout3, flayout4 and
					// flayout5 stacked on the right. A tap right of flayout1 at a y between h3 and
					// h3 + h4 gives cell 4.
					if (x <= layout1.getWidth()) 
					{
						if (y <= layout1.getHeight()) 
						{
							layout1.findViewById(R.id.image).getTag();
							num = 1;
	
						} 
						else
						{
							layout2.findViewById(R.id.image).getTag();
							num = 2;
						}
					} 
					else 
					{
						if (y < layout3.getHeight()) {
							layout3.findViewById(R.id.image).getTag();
							num = 3;
							
						} else if (y >= layout3.getHeight()
								&& y <= (layout3.getHeight() ) + (layout4.getHeight())) {
							layout4.findViewById(R.id.image).getTag();
							num = 4;
	
						} else 
						{
							layout5.findViewById(R.id.image).getTag();
							num = 5;
	
						}
					}

					break;
				case R.layout.grid2:
					
					System.out.println("grid2");
					// Grid2 mirrors grid1: the stack of three on the left is numbered 1 to 3, and
					// the pair on the right 4 and 5.
					if (x <= layout3.getWidth()) {
						if (y < layout3.getHeight()) {
							layout3.findViewById(R.id.image).getTag();
							num = 1;
	
							
						} else if (y >= layout3.getHeight()
								&& y <= (layout3.getHeight() )+ layout4.getHeight()) {
							layout4.findViewById(R.id.image).getTag();
							num = 2;
	
							
						} else 
						{
							layout5.findViewById(R.id.image).getTag();
							num = 3;
	
						}
					} else {
						if (y <= layout1.getHeight()) {
							layout1.findViewById(R.id.image).getTag();
							num = 4;
	
						} else 
						{
							layout2.findViewById(R.id.image).getTag();
							num = 5;
						}
					}
					break;
				case R.layout.grid3:
					
					System.out.println("grid3");
					// Grid3 puts flayout1 and flayout2 in the top row and flayout3, flayout4 and
					// flayout5 across the bottom row, chosen by x.
					if (y <= layout1.getHeight()) {
						if (x <= layout1.getWidth()) {
							layout1.findViewById(R.id.image).getTag();
							num = 1;
	
						} else {
							layout2.findViewById(R.id.image).getTag();
							num = 2;
	
						}
					} else {
						if (x < layout3.getWidth()) {
							layout3.findViewById(R.id.image).getTag();
							num = 3;
	
							
						} else if (x >= layout3.getWidth()
								&& x <= (layout3.getWidth()  + layout4.getWidth())) {
							layout4.findViewById(R.id.image).getTag();
							num = 4;
														
						} else {
							layout5.findViewById(R.id.image).getTag();
							num = 5;
						}
					}
					break;
				case R.layout.grid4:
					
					System.out.println("grid4");
					// Grid4 puts the row of three on top as cells 1 to 3 and the pair below as 4
					// and 5.
					if (y <= layout3.getHeight()) {
						if (x < layout3.getWidth()) {
							layout3.findViewById(R.id.image).getTag();
							num = 1;
						} else if (x >= layout3.getWidth()
								&& x <= (layout3.getWidth() ) + layout4.getWidth()) 
						{
							layout4.findViewById(R.id.image).getTag();
							num = 2;
	
						} else {
							layout5.findViewById(R.id.image).getTag();
							num = 3;
						}

					} else {
						if (x <= layout1.getWidth()) {
							layout1.findViewById(R.id.image).getTag();
							num = 4;
						} else {
							layout2.findViewById(R.id.image).getTag();
							num = 5;
						}
					}
					break;
				}

		
		Map<Integer,List> m = mga.getImagemap();
		// A tap on an empty cell of a short last page fails the size check and opens nothing.
		if (m.get(mga.getMpostion()) != null
				&& num - 1 < m.get(mga.getMpostion()).size()) 
		{
			
			SandBox.PhotoProject pp = (SandBox.PhotoProject) m.get(mga.getMpostion()).get(
					num - 1);
			Intent i = new Intent();
			i.setClass(mcontext, BigActivity.class);
			i.putExtra("id", pp.getId());
			i.putExtra("allcount", mcontext.getGtf().getAllcount());
			// Page 2, cell 3 gives 2 * 5 + 3 = 13, the photo's one-based place among all projects.
			int nowcount=mga.getMpostion()*GalleryThreadFive.PAGE_SIZE+num;
			i.putExtra("nowcount",nowcount);
			mcontext.startActivityForResult(i, 0);
			mcontext.getMyHandler().sendEmptyMessageDelayed(SandBoxFiveActivity.RECYCLE, SandBoxFiveActivity.DELAYED);
		}
		// Always returns false, whether or not a photo was opened.
		return false;
	}

}
