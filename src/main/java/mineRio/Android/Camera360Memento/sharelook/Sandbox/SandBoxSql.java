/*
 * Wraps the sandbox SQLite database at DB_PATH with one method per operation: each opens a new
 * SqliteFactory over SandBoxSqlite, runs one insert, query, update or delete, and closes the
 * factory in finally. Exceptions are printed and swallowed, so callers only see a default result:
 * false, 0, an empty list, null, or the time passed in. Query rows are mapped column by column
 * into PhotoProject objects, with hasShared derived from a count column. Instance methods
 * overwrite the shared sqlf field, while getPhoto and delete go through static synchronized
 * helpers that lock on the class and keep their factory local.
 */
package mineRio.Android.Camera360Memento.sharelook.Sandbox;

import static mineRio.Android.Camera360Memento.Tools.SandBox.DB_PATH;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import mineRio.Android.Camera360Memento.Tools.SandBox.PhotoProject;
import mineRio.Android.Camera360Memento.Tools.SandBox.SharedInfo;

public class SandBoxSql {
	/**
	 * Holds only the factory of the latest call; it is replaced before each use, so concurrent
	 * calls on one instance share this field.
	 */
	private SqliteFactory sqlf;
	private Context mcontext;

	public SandBoxSql(Context c) {
		mcontext = c;
	}

	/**
	 * Same steps as insertPhotoProject; true means the insert returned without throwing.
	 */
	public boolean insert(PhotoProject pp) {
		boolean result = false;
		try {
			sqlf = new SqliteFactory(new SandBoxSqlite(mcontext, DB_PATH, null, SandBoxSqlite.VERSION));
			sqlf.insert(pp);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqlf.close();
		}
		return result;
	}

	public int getCount() {
		int result = 0;
		try {
			sqlf = new SqliteFactory(new SandBoxSqlite(mcontext, DB_PATH, null, SandBoxSqlite.VERSION));
			// Stays 0 when opening or counting throws.
			result = sqlf.getCount(PhotoProject.class);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqlf.close();
		}
		return result;
	}

	/**
	 * 这边的接口稍微复杂一点，因为返回的是一个集合PhotoProject的集合，没有statements。 但是提供一串sql语句 1。
	 * sql语句2.提供條件語句
	 * 
	 * 5.返回的list是一个存储着eftIndex 4
	 * .eftClassIndex2.tokenmillis3.lat,4lon的信息。当在找寻时可用
	 */

	public List<PhotoProject> getForFive(String sql, String[] array) {
		// The query must return columns named eftIndex, eftClassIndex, tokenMillis, lat, lon, id,
		// cameraModeIndex and count; no table SandBoxSqlite creates has a count column, so the sql
		// has to compute one. Rows keep cursor order, and no rows give an empty list.
		List<PhotoProject> list = new ArrayList<PhotoProject>();
		Cursor cur = null;
		try {
			sqlf = new SqliteFactory(new SandBoxSqlite(mcontext, DB_PATH, null, SandBoxSqlite.VERSION));
			cur = sqlf.getCur(sql, array);
			int eftIndexi = cur.getColumnIndex("eftIndex");
			int eftClassIndexi = cur.getColumnIndex("eftClassIndex");
			int tokenMillisi = cur.getColumnIndex("tokenMillis");
			int lati = cur.getColumnIndex("lat");
			int loni = cur.getColumnIndex("lon");
			int idi = cur.getColumnIndex("id");
			int cameraModeIndexi = cur.getColumnIndex("cameraModeIndex");
			int counti = cur.getColumnIndex("count");
			while (cur.moveToNext()) {
				PhotoProject pp = new PhotoProject();
				pp.setEftIndex(cur.getInt(eftIndexi));
				pp.setEftClassIndex(cur.getInt(eftClassIndexi));
				pp.setTokenMillis(cur.getLong(tokenMillisi));
				pp.setLat(cur.getDouble(lati));
				pp.setLon(cur.getDouble(loni));
				pp.setId(cur.getInt(idi));
				pp.setCameraModeIndex(cur.getInt(cameraModeIndexi));
				// Any nonzero count, such as 2, marks the photo as shared; 0 marks it as not
				// shared.
				if (cur.getInt(counti) != 0) {
					pp.hasShared = true;
				}else{
					pp.hasShared = false;
				}
				list.add(pp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
			sqlf.close();
		}
		return list;
	}

	/**
	 * Goes through the static helper so single-photo reads are serialised on the class lock.
	 */
	public PhotoProject getPhoto(String sql, String[] array) {
		return getPhoto(sql, array, sqlf, mcontext);
	}

	/**
	 * The factory argument is replaced before use, so nothing of the caller's factory is read.
	 * Only the first row is mapped; a query with no rows returns null.
	 */
	private synchronized static PhotoProject getPhoto(String sql, String[] array, SqliteFactory sqlfs, Context context) {
		PhotoProject pp = null;
		SqliteFactory sqlf = sqlfs;
		Cursor cur = null;
		try {
			sqlf = new SqliteFactory(new SandBoxSqlite(context, DB_PATH, null, SandBoxSqlite.VERSION));
			cur = sqlf.getCur(sql, array);
			int eftIndexi = cur.getColumnIndex("eftIndex");
			int eftClassIndexi = cur.getColumnIndex("eftClassIndex");
			int tokenMillisi = cur.getColumnIndex("tokenMillis");
			int lati = cur.getColumnIndex("lat");
			int loni = cur.getColumnIndex("lon");
			int idi = cur.getColumnIndex("id");
			int cameraModeIndexi = cur.getColumnIndex("cameraModeIndex");
			int counti = cur.getColumnIndex("count");
			if (cur.getCount() != 0 && cur.moveToFirst()) {
				pp = new PhotoProject();
				pp.setEftIndex(cur.getInt(eftIndexi));
				pp.setEftClassIndex(cur.getInt(eftClassIndexi));
				pp.setTokenMillis(cur.getLong(tokenMillisi));
				pp.setLat(cur.getDouble(lati));
				pp.setLon(cur.getDouble(loni));
				pp.setId(cur.getInt(idi));
				pp.setCameraModeIndex(cur.getInt(cameraModeIndexi));
				if (cur.getInt(counti) != 0) {
					pp.hasShared = true;
				}else{
					pp.hasShared = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
			sqlf.close();
		}
		return pp;
	}

	public boolean insertShareInfo(SharedInfo shareinfo) {
		boolean result = false;
		try {
			sqlf = new SqliteFactory(new SandBoxSqlite(mcontext, DB_PATH, null, SandBoxSqlite.VERSION));
			sqlf.insert(shareinfo);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqlf.close();
		}
		return result;
	}

	public boolean insertPhotoProject(PhotoProject pp) {
		boolean result = false;
		try {
			sqlf = new SqliteFactory(new SandBoxSqlite(mcontext, DB_PATH, null, SandBoxSqlite.VERSION));
			sqlf.insert(pp);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqlf.close();
		}
		return result;
	}

	/**
	 * Returns null when the lookup throws.
	 */
	public SharedInfo[] getSharedInto(PhotoProject pp) {
		SharedInfo[] result = null;
		try {
			sqlf = new SqliteFactory(new SandBoxSqlite(mcontext, DB_PATH, null, SandBoxSqlite.VERSION));
			result = sqlf.getSharedInto(pp);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqlf.close();
		}
		return result;
	}

	/**
	 * The static helper shares the class lock with getPhoto, so a delete and a single-photo read
	 * never run at the same time.
	 */
	public void delete(PhotoProject pp) {
		delete(pp, mcontext, sqlf);
	}

	private synchronized static void delete(PhotoProject pp, Context context, SqliteFactory sqlfs) {
		SqliteFactory sqlf = sqlfs;
		try {
			sqlf = new SqliteFactory(new SandBoxSqlite(context, DB_PATH, null, SandBoxSqlite.VERSION));
			sqlf.deletePhotoProject(pp);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqlf.close();
		}
	}

	public void updatetime(int id, long tokenMillis) {
		try {
			sqlf = new SqliteFactory(new SandBoxSqlite(mcontext, DB_PATH, null, SandBoxSqlite.VERSION));
			sqlf.updatetime(id, tokenMillis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqlf.close();
		}
	}

	/**
	 * tokenMillis also serves as the fallback: if the lookup throws before assigning, the value
	 * passed in is returned unchanged.
	 */
	public long gettime(int id, long tokenMillis) {
		try {
			sqlf = new SqliteFactory(new SandBoxSqlite(mcontext, DB_PATH, null, SandBoxSqlite.VERSION));
			tokenMillis = sqlf.gettime(id, tokenMillis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqlf.close();
		}
		return tokenMillis;
	}
}
