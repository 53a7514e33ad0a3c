/*
 * Full-screen activity that shows local images in a GridGallery fed by a GridAdapter, while a
 * GalleryThreadFive started in onCreate loads images for the selected position. Selection changes
 * are debounced: a 300 ms check thread and a Handler start a load only once the selection has
 * settled on a new index. onActivityResult brings the adapter position, the counts and the title
 * back in line after another screen returns. Closing goes through myFinish, which finishes the
 * activity and, 1500 ms later through MyHandler, recycles the bitmaps the adapter caches. Unpaid
 * installs also request an exchange view asynchronously, and Back first closes that view when it
 * is open.
 */
package mineRio.Android.Camera360Memento.sharelook.Sandbox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.exchange.Controller.ExchangeDataRequestListener;
import com.exchange.Controller.ExchangeDataService;
import com.exchange.Public.ExchangeConstants;
import com.exchange.View.ExchangeViewManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Tools.LocaleInfo;
import mineRio.Android.Camera360Memento.sharelook.thread.DownLoadHandler;
import mineRio.Android.GPhoto.VersionControl;

public class SandBoxFiveActivity extends Activity {
	private GridGallery gg;
	private GalleryThreadFive gtf;
	private ViewGroup vgbuttom;
	public final static int RECYCLE = 11;
	public final static int DELAYED = 1500;
	/**
	 * Display size and bar sizes are static, so every instance and any other class reading them
	 * sees the values of the most recently created activity; weight holds the display width in
	 * pixels.
	 */
	public static int height;
	public static int weight;
	public static int top;
	public static int buttom;
	public final static int S_TOP = 45;
	public final static int S_BUTTOM = 43;
	private GridAdapter mga;

	private MyHandler mMyHandler = new MyHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.newgrid);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		weight = dm.widthPixels;
		// On HANWANG_A116 the bar sizes are divided by density: at density 1.5, 67.5/1.5 rounds to
		// 45 and 64.5/1.5 to 43, the same as S_TOP and S_BUTTOM. The first child of the tags view
		// also gets fixed pixel margins.
		if (VersionControl.HANWANG_A116) {
			top = Math.round(67.5f / dm.density);
			buttom = Math.round(64.5f / dm.density);
			ViewGroup relayout = (ViewGroup) findViewById(R.id.tags);
			View textv = relayout.getChildAt(0);
			ViewGroup.MarginLayoutParams textmlp = (ViewGroup.MarginLayoutParams) textv.getLayoutParams();
			textmlp.topMargin = 15;
			textmlp.leftMargin = 26;
			textv.setLayoutParams(textmlp);
		} else {
			top = S_TOP;
			buttom = S_BUTTOM;
		}
		VersionControl.setConfiguration(dm, findViewById(R.id.newgrid));
		mga = new GridAdapter(this.getApplicationContext());

		gg = new GridGallery(this, mga);

		LinearLayout ll = (LinearLayout) findViewById(R.id.gridmiddlelayout);

		ll.addView(gg);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		gg.setLayoutParams(params);

		gg.setAdapter(mga);
		gg.setSpacing(5);
		gg.setFadingEdgeLength(0);

		vgbuttom = (ViewGroup) findViewById(R.id.sandbox5b);
		vgbuttom.setVisibility(View.VISIBLE);
		findViewById(R.id.returniv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myFinish();
			}
		});

		// The loader shares mga with the gallery; it is created and started here, before the
		// selection listener is attached, and both the listener and onActivityResult call
		// stardload on it.
		gtf = new GalleryThreadFive(this, new DownLoadHandler(this), mga);
		gtf.start();

		gg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			private static final int TIME_OUT_DISPLAY = 300;
			// showingIndex starts at -1 so the first settled selection, even position 0, always
			// triggers a load; toShowIndex is the latest position reported.
			private int showingIndex = -1;
			private int toShowIndex = 0;

			/*
			 * 等待300MS后index仍一致，才通过这个handler开始加载
			 */
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				toShowIndex = position;
				// Created on the thread delivering selection events, so handleMessage runs there
				// and not on the sleeping thread; it skips the load when the settled index is
				// already the one shown.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {

						if (showingIndex != toShowIndex) {
							showingIndex = toShowIndex;
							mga.setMpostion(toShowIndex);
							gtf.stardload(toShowIndex);
						}
					}
				};
				// Each selection starts its own thread that fires only if no newer selection
				// arrived within 300 ms: select 3, then 4 after 100 ms, and the thread for 3 sees
				// 4 and stays silent while the thread for 4 fires.
				Thread checkChange = new Thread() {
					public void run() {
						int myIndex = toShowIndex;
						try {
							sleep(TIME_OUT_DISPLAY);

							if (myIndex == toShowIndex) {
								handler.sendEmptyMessage(0);// 当还在这个index的时候讲其显示。
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				};
				checkChange.start();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		if (VersionControl.PUSH_AD) {
			setAdvertisement(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			/*
			 * 判断其是否match，当进入重新排序后，再回来，该View会自动调整到上一次中间的位置
			 * 但是GalleryTHread与其mAdapter中的位置不一定匹配，所以采用Int startImage做为转换
			 */
			int position = data.getIntExtra("position", -1);
			// A matching position only restarts the load; otherwise the gallery selection is moved
			// and no load is started directly here.
			if (position == mga.getMpostion()) {
				gtf.stardload(mga.getMpostion());
			} else {// 这个很关键，当想到返回到程序前的时候那个照片是frist时，显示最前面的20个列表，但是GALLERYTHREAD显示的是中间那个
				gg.setSelection(position);
				/*
				 * 需要考虑到使用ONITEM的情况，按照不同的模式提供。
				 */
			}
			// positioncount falls back to 1 and count to -1 when the extras are absent; the title
			// then shows the count as the thread reports it.
			int tempcount = data.getIntExtra("positioncount", 1);
			mga.setMcount(tempcount);

			TextView tv = (TextView) findViewById(R.id.gridmiddle);
			/*
			 * 当有增加或一处照片时。
			 */
			gtf.setAllcount(data.getIntExtra("count", -1));
			tv.setText(getString(R.string.localimages) + "(" + gtf.getAllcount() + ")");

		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Recycles each non-null bitmap in the adapter's array map and drops that key through the
	 * iterator, since removing from the map directly while iterating would throw
	 * ConcurrentModificationException. Keys whose array is null stay in that map, but every key is
	 * removed from the image map before the adapter is told its data changed.
	 */
	public void recycle() {
		Map<Integer, Bitmap[]> m = mga.getArray();
		Set<Integer> s = m.keySet();

		for (Iterator<Integer> iterator = s.iterator(); iterator.hasNext();) {
			int i = iterator.next();
			Bitmap a[] = m.get(i);
			if (a != null) {
				for (Bitmap b : a) {
					if (b != null) {
						b.recycle();
					}
				}
				iterator.remove();
			}
			mga.getImagemap().remove(Integer.valueOf(i));
		}
		System.gc();
		mga.notifyDataSetChanged();
	}

	public void setAdvertisement(final Activity activity) {
		// Only unpaid installs request exchange data; the keyword follows the device locale, cn or
		// en.
		if (!VersionControl.isPaid(activity)) {
			ExchangeConstants.ONLY_CHINESE = false;
			if (LocaleInfo.isChinese()) {
				ExchangeDataService.setKeywords("cn");
			} else {
				ExchangeDataService.setKeywords("en");
			}
			ExchangeDataService.requestDataAsyn(activity, new ExchangeDataRequestListener() {
				public void dataReceived(int dataStatus) {
					// Status 0 only logs; any other status builds the view and sets myevm, so
					// until data arrives the Back handler sees null.
					if (dataStatus == 0) {
						Log.i("exchange", "failed to get request data");
					} else {
						myevm = new ExchangeViewManager(); // 广告的创建

						myevm.addView(activity, (ViewGroup) activity.findViewById(R.id.newgrid), 0x05);
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without repeat first closes an open exchange view, otherwise leaves through
		// myFinish; false is returned for every key, so no event is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (myevm != null && myevm.isOpen()) {
				myevm.toggle();
			} else {
				// TODO 采用一个eadly方式来将这个destroy
				myFinish();
			}
		}
		return false;
	}

	private ExchangeViewManager myevm;

	/**
	 * finish comes first and recycling is posted 1500 ms later, so bitmaps are not recycled while
	 * the closing screen may still draw them.
	 */
	public void myFinish() {
		this.finish();
		mMyHandler.sendEmptyMessageDelayed(RECYCLE, DELAYED);
	}

	public GalleryThreadFive getGtf() {
		return gtf;
	}

	public MyHandler getMyHandler() {
		return mMyHandler;
	}

	/**
	 * Bound to the thread that created the activity; any message, whatever its what, runs recycle,
	 * and getMyHandler lets other code trigger it.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			recycle();
		}
	}
}
