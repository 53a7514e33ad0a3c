/*
 * Loads pages of five photo projects for a paged gallery and keeps decoded bitmaps only for the
 * current page and its two neighbours. begin() must run first: it counts the projects, shows the
 * total, and sets the adapter's item count to the number of pages, which loadimage later uses to
 * bound prefetching. loadimage(position) shows the page label, then takes each needed page's
 * project list from the adapter's list map or from a paged SQL query, and decodes its images into
 * the adapter's bitmap map. It does this for the current page, the next page and the previous
 * page. getMap evicts every other page, recycling its bitmaps on the handler's thread.
 */
package mineRio.Android.Camera360Memento.sharelook.Sandbox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Tools.SandBox;
import mineRio.Android.Camera360Memento.sharelook.thread.DownLoadHandler;
import mineRio.Android.Camera360Memento.sharelook.util.ToolUtil;

public class GalleryThreadFive extends GalleryThread {

	/**
	 * 每页加载数量
	 */
	public static final int PAGE_SIZE = 5;
	/**
	 * 总数
	 */
	private int allcount;
	private SqliteFactory sqlf;
	private Activity mcontext;
	private Handler mh;
	private GridAdapter madpater;

	public GalleryThreadFive(Activity context, Handler h, GridAdapter adapter) {
		sqlf = new SqliteFactory(new SandBoxSqlite(context, SandBox.DB_PATH,
				null, SandBoxSqlite.VERSION));
		mcontext = context;
		mh = h;
		madpater = adapter;
	}

	@Override
	public synchronized void loadimage(int position) {
		
		// Row offset of the page: page 3 starts at row 15.
		int startid = position * PAGE_SIZE;
	
		// Label is one-based over the page count: position 0 with 4 pages shows "1/4".
		DownLoadHandler.settv(
				(TextView) mcontext.findViewById(R.id.sandboxpagetv),
				(position + 1) + "/" + madpater.getCount(), mh);
		// Lists cached per page index in the adapter; GridAdapter.fillCell and GridGallery read
		// the same map.
		Map<Integer, List> m = madpater.getImagemap();

		List list = null;
		if (m.get(position) != null) {
			list = m.get(position);
		} else {
			// Newest projects first by id, each row with its count of sharedweb rows for that id,
			// limited to five rows from startid.
			list = new SandBoxSql(mcontext)
					.getForFive(
							"select *,(select count(*) from sharedweb where id=p.id) count from photoproject p order by id desc limit ?,?",
							new String[] { String.valueOf(startid),
									String.valueOf(PAGE_SIZE) });
			m.put(position, list);

		}

		// Trimming runs before new pages are added, so only this page and its neighbours stay
		// decoded.
		Map<Integer, Bitmap[]> tempmap = getMap(madpater.getArray(), position);
		if (tempmap.get(position) == null) {
			tempmap.put(position, getArray(list));

		}
		DownLoadHandler.setadapter(madpater, mh);
		int afterp = position + 1;
		// The next page is prefetched only while it is below the page count: with 4 pages,
		// position 3 skips it.
		if (tempmap.get(afterp) == null && afterp < madpater.getCount()) {
			List afterl = null;

			if (m.get(afterp) != null) {
				afterl = m.get(afterp);
			} else {
				afterl = new SandBoxSql(mcontext)
						.getForFive(
								"select *,(select count(*) from sharedweb where id=p.id) count from photoproject p order by id desc limit ?,?",
								new String[] { String.valueOf(afterp * PAGE_SIZE),
										String.valueOf(PAGE_SIZE) });
			}

			// A null list leaves the page uncached, so a later call tries the query again.
			if (afterl != null) {
				m.put(afterp, afterl);
				tempmap.put(afterp, getArray(afterl));
			}
		}
		int beforep = position - 1;
		 // The beforep > -1 check stops page 0 from prefetching a page -1.
		 if (tempmap.get(beforep)==null && beforep>-1) {
			List beforel = null;
			if (m.get(beforep) != null) {
				beforel = m.get(beforep);
			} else {
				beforel = new SandBoxSql(mcontext)
						.getForFive(
								"select *,(select count(*) from sharedweb where id=p.id) count from photoproject p order by id desc limit ?,?",
								new String[] { String.valueOf(beforep * PAGE_SIZE),
										String.valueOf(PAGE_SIZE) });
			}
			if (beforel != null) {
				tempmap.put(beforep, getArray(beforel));
				m.put(beforep, beforel);
			}
		}
		
	}

	@Override
	public void begin() {

		allcount = new SandBoxSql(mcontext).getCount();
		DownLoadHandler
				.settv((TextView) mcontext.findViewById(R.id.gridmiddle),
						mcontext.getString(R.string.localimages) + "("
								+ String.valueOf(allcount) + ")", mh);
		// Ceiling division: 12 projects give 3 pages, 10 give 2, and 0 give 0.
		int allpages = 0;
		if (allcount % PAGE_SIZE == 0) {
			allpages = allcount / PAGE_SIZE;
		} else {
			allpages = allcount / PAGE_SIZE + 1;
		}
		madpater.setMcount(allpages);

	}


	/**
	 * Removes, through the iterator, every key except position - 1, position and position + 1, and
	 * returns the same map: at position 5, pages 4, 5 and 6 survive.
	 */
	public Map<Integer, Bitmap[]> getMap(Map<Integer, Bitmap[]> m, int position) 
	{
		Iterator<Integer> iterator = m.keySet().iterator();
		while (iterator.hasNext()) 
		{
			int i = iterator.next();
			/**
			 * 如果既非当前页也非相邻页
			 */
			if (i != position && i != position - 1 && i != position + 1) 
			{
				if (m.get(i) != null) 
				{
					// recycled on the UI thread, whose views are then made again without them
					final Bitmap[] a = m.get(i);
					mh.post(new Runnable() {
						public void run() {
							for (Bitmap b : a) 
							{
								if (b != null) 
								{
									b.recycle();
								}
							}
							madpater.notifyDataSetChanged();
						}
					});
				}

				iterator.remove();
			}

		}
		System.gc();
		return m;
	}

	/**
	 * Each image path is SandBox.ROOT, then the project's token millis, a slash,
	 * SandBox.Type.share and ".jpg". Slots past the list's size stay null, and fillCell shows
	 * those as loading or as no image.
	 */
	public Bitmap[] getArray(List list) {
		Bitmap[] temparray = new Bitmap[5];
		for (int i = 0; i < list.size(); i++) {
			SandBox.PhotoProject pp = (SandBox.PhotoProject) list.get(i);
			StringBuilder pathsb = new StringBuilder(SandBox.ROOT);
			pathsb.append(pp.getTokenMillis()).append("/")
					.append(SandBox.Type.share)
					.append(".jpg");

			temparray[i] = ToolUtil
					.getBitmap(pathsb.toString(), 8000);
		}
		return temparray;
	}

	public int getAllcount() {
		return allcount;
	}

	public void setAllcount(int allcount) {
		this.allcount = allcount;
	}
}
