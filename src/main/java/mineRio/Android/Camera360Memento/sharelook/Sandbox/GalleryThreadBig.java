/*
 * Loads, on the worker thread, the photo record and bitmap for a requested gallery index and its
 * two neighbours into BigAdapter's maps, and drops bitmaps outside that three-index window.
 * Records come from the map cache or from a SQL query by offset. The text counter and the adapter
 * refresh are handed to DownLoadHandler with the handler mh. loadimage is synchronized on this
 * thread object, the same lock BigActivity holds while deleting.
 */
package mineRio.Android.Camera360Memento.sharelook.Sandbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Map;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Tools.SandBox;
import mineRio.Android.Camera360Memento.sharelook.thread.DownLoadHandler;
import mineRio.Android.Camera360Memento.sharelook.util.ToolUtil;

public class GalleryThreadBig extends GalleryThread
{

	private BigActivity mcontext;
	private int mid;
	private BigAdapter mba;
	private Handler mh;

	public GalleryThreadBig(BigActivity context, int id, BigAdapter ba, Handler h)
	{
		this.mcontext = context;
		this.mid = id;
		this.mba = ba;
		this.mh = h;
	}

	@Override
	public void begin()
	{
	}

	@Override
	public synchronized void loadimage(int position)
	{
		// 设置文字提示
		DownLoadHandler.settv(
			(TextView) mcontext.findViewById(R.id.gridmiddle),
			new StringBuilder().append(position + 1).append("/").append(mba.getCount()).toString(), mh);
		// 首先加载当前文件
		Map<Integer, SandBox.PhotoProject> m = mba.getArraypp();
		SandBox.PhotoProject pp;
		// The offset in id-descending order makes index 0 the photo with the highest id, and each
		// row also carries a count of its sharedweb rows.
		if (m.get(position) != null)
		{
			pp = m.get(position);
		}
		else
		{
			SandBoxSql sbs = new SandBoxSql(mcontext);
			pp = sbs
				.getPhoto(
					"select *,(select count(*) from sharedweb where id=p.id) count from photoproject p order by id desc limit ?,1",
					new String[] { String.valueOf(position) });
			m.put(position, pp);
			mba.setArraypp(m);
		}
		if (pp != null)
		{
			Map<Integer, Bitmap> tempm = null;
			try
			{
				// getMap prunes first, so for position 5 only keys 4, 5 and 6 remain before
				// loading.
				tempm = getMap(mba.getArraypb(), position);
				if (tempm.get(position) == null)
				{
					tempm.put(position, ToolUtil.getBitmap(getPath(pp)));
					mba.setArraypb(tempm);
				}
				mba.setArraypb(tempm);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				// Storing null marks the file as unreadable, which the adapter shows as the
				// noimage text.
				tempm.put(position, null);
			}
			DownLoadHandler.setadapter(mba, mh);
			// 加载后一个文件
			int afterp = position + 1;
			// The next photo is preloaded only if it lies below the count; its bitmap goes
			// straight into the same map with no further adapter refresh.
			if (tempm.get(afterp) == null && afterp < mba.getCount())
			{
				SandBox.PhotoProject afterpp;
				if (m.get(afterp) != null)
				{// 如果map缓存中有数据
					afterpp = m.get(afterp);
				}
				else
				{
					SandBoxSql sbs = new SandBoxSql(mcontext);
					afterpp = sbs
						.getPhoto(
							"select *,(select count(*) from sharedweb where id=p.id) count from photoproject p order by id desc limit ?,1",
							new String[] { String.valueOf(afterp) });
				}
				if (afterpp != null)
				{
					try
					{
						m.put(afterp, afterpp);
						tempm.put(afterp, ToolUtil.getBitmap(getPath(afterpp)));
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
				}
			}
			// 加载前一个文件
			int beforep = position - 1;
			// The previous photo is preloaded the same way unless position is 0.
			if (tempm.get(beforep) == null && beforep > -1)
			{
				SandBox.PhotoProject beforepp;
				if (m.get(beforep) != null)
				{// 如果map缓存中有数据
					beforepp = m.get(beforep);
				}
				else
				{
					SandBoxSql sbs = new SandBoxSql(mcontext);
					beforepp = sbs
						.getPhoto(
							"select *,(select count(*) from sharedweb where id=p.id) count from photoproject p order by id desc limit ?,1",
							new String[] { String.valueOf(beforep) });
					// 存储数据
					m.put(beforep, beforepp);
				}
				if (beforepp != null)
				{
					try
					{
						tempm.put(beforep, ToolUtil.getBitmap(getPath(beforepp)));
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Removes every key outside position-1 to position+1 from the given map and returns that same
	 * map.
	 */
	public Map getMap(Map<Integer, Bitmap> m, int position)
	{
		Iterator<Integer> iterator = m.keySet().iterator();
		while (iterator.hasNext())
		{
			int i = iterator.next();
			if (!(i == position || i == position - 1 || i == position + 1))
			{
				if (m.get(i) != null)
				{
					// recycled on the UI thread, whose views are then made again without it
					final Bitmap b = m.get(i);
					mh.post(new Runnable()
					{
						public void run()
						{
							b.recycle();
							mba.notifyDataSetChanged();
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
	 * Builds ROOT, tokenMillis, "/", Type.share and ".jpg" into the image path inside the project
	 * folder that BigActivity deletes with the project.
	 */
	public static String getPath(SandBox.PhotoProject pp)
	{
		StringBuilder pathsb = new StringBuilder(SandBox.ROOT);
		pathsb.append(pp.getTokenMillis()).append("/").append(SandBox.Type.share).append(
			".jpg");
		return pathsb.toString();
	}
}
