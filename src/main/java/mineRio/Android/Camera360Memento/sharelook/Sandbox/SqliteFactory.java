/*
 * Maps objects to SQLite rows by reflection, and also writes and reads photo projects with their
 * share records through fixed SQL. Generic writes turn public getters into columns of a table
 * named after the class. Generic reads fill new instances through setters. Both rely on ToolUtil
 * for table names and method lists. Each operation fetches a database from the helper into the
 * shared field msqldata and closes it when done, except the getCur methods, which return an open
 * cursor that getList or the caller must close. insert(PhotoProject) stores shareinfo and
 * sharedweb rows under the project id, and getSharedInto and deletePhotoProject look them up by
 * that id.
 */
package mineRio.Android.Camera360Memento.sharelook.Sandbox;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import mineRio.Android.Camera360Memento.Tools.SandBox;

/**
 * 数据库管理的工具类，关于类对象的操作做如下假设:
 * 1.表名为类名转小写，类名以po结尾时去掉po
 * 2.字段名为类中公有get、set方法去掉前缀后转小写，请遵循javabean规范
 * 3.get方法返回非基本类型的对象时，会递归按其自身的类进行处理
 */
public class SqliteFactory {

	/**
	 * Source of readable and writable databases; it is set only by the helper constructor and
	 * closed only by close().
	 */
	private SQLiteOpenHelper msqloh;
	/**
	 * Database currently in use; each operation overwrites it, and close(...) resets it to null
	 * after closing it.
	 */
	private SQLiteDatabase msqldata;
	/**
	 * Cursor held across a call by insert(PhotoProject), hasTable and getSharedInto; close(...)
	 * nulls it whenever it closes any cursor.
	 */
	private Cursor cur;

	public SqliteFactory(SQLiteOpenHelper sqloh) {
		this.msqloh = sqloh;
	}

	/**
	 * Opens or creates the database file at path directly and leaves the helper unset.
	 */
	public SqliteFactory(String path) {
		this.msqldata = SQLiteDatabase.openOrCreateDatabase(path, null);
	}

	/**
	 * Returns true only when object is non-null and saveObject finishes; exceptions rethrown from
	 * sqlForSomething are printed and give false.
	 */
	public boolean insert(Object object) {
		boolean flag = false;
		try {
			if (object != null) {
				saveObject(object, "insert");
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	public void insert(SandBox.SharedInfo shareinfo) {
		if (shareinfo != null) {
			msqldata = msqloh.getWritableDatabase();
			// The shareinfo row and all its sharedweb rows commit together; each web gets one
			// sharedweb row keyed by the shareinfo id.
			msqldata.beginTransaction();
			msqldata.execSQL("insert into shareinfo(id,shareDesrc,location,tags,shareStyleIndex,eftParamIndex) values(?,?,?,?,?,?)",
					new Object[] {shareinfo.getId(),shareinfo.getShareDesrc(),
					shareinfo.getLocation(),shareinfo.getTags(),shareinfo.getShareStyleIndex(),
					shareinfo.getEftParamIndex()
			});
			if(shareinfo.getSharedWebs()!=null){
				for(SandBox.SharedWeb sw:shareinfo.getSharedWebs()){
					msqldata.execSQL("insert into  sharedweb(id,nameId) values(?,?)", new Object[] {
							shareinfo.getId(),sw.getNameId()
					});
				}
			}
			msqldata.setTransactionSuccessful();
			msqldata.endTransaction();
			close(null, msqldata, null);
		}
	}

	public void insert(SandBox.PhotoProject pp) {
		if (pp != null) {
			msqldata = msqloh.getWritableDatabase();
			// The project row is written outside the transaction so that its generated id can be
			// read back next.
			msqldata.execSQL("insert into photoproject(cameraModeIndex,eftIndex,eftClassIndex,tokenMillis,lat,lon) values(?,?,?,?,?,?)",
					new Object[]{pp.getCameraModeIndex(),pp.getEftIndex(),pp.getEftClassIndex(),pp.getTokenMillis(),
					pp.getLat(),pp.getLon()});
			// Takes the new project's id as the largest id in the table; if no row comes back, id
			// stays -1.
			cur = msqldata.rawQuery("select max(id) id from photoproject", null);
			int id = -1;
			if (cur.moveToFirst()) {
				id = cur.getInt(cur.getColumnIndex("id"));
			}
			SandBox.SharedInfo[] array = pp.getShareInfo();
			if (array != null) {
				msqldata.beginTransaction();
				for (SandBox.SharedInfo shareinfo : array) {
					// Each share record is stored under the project id rather than its own id, so
					// getSharedInto and deletePhotoProject can find it by project.
					msqldata.execSQL("insert into shareinfo(id,shareDesrc,location,tags,shareStyleIndex,eftParamIndex) values(?,?,?,?,?,?)",
							new Object[] {id,shareinfo.getShareDesrc(),
							shareinfo.getLocation(),shareinfo.getTags(),shareinfo.getShareStyleIndex(),
							shareinfo.getEftParamIndex()
					});
					if(shareinfo.getSharedWebs()!=null){
						for(SandBox.SharedWeb sw:shareinfo.getSharedWebs()){
							msqldata.execSQL("insert into  sharedweb(id,nameId) values(?,?)", new Object[] {
									id,sw.getNameId()
							});
						}
					}
				}
				msqldata.setTransactionSuccessful();
				msqldata.endTransaction();
			}
			close(cur, msqldata, null);
		}
	}

	/**
	 * Builds and runs a statement such as 'insert into photoproject(lat,lon) values(?,?)'. Each
	 * getter returning String or a wrapper type adds a placeholder and a column named after the
	 * getter without 'get', lowercased (getTokenMillis becomes tokenmillis). Any other result,
	 * null included, is saved afterwards as its own row with the same action, recursively; null
	 * results are skipped.
	 */
	private void saveObject(Object object, String action) {
		StringBuilder sb = new StringBuilder(action + " into ");
		sb.append(ToolUtil.getName(object.getClass().getSimpleName()));
		List<Method> list = ToolUtil.getMethods(object, "get");
		StringBuilder namesb = new StringBuilder();
		StringBuilder valuesb = new StringBuilder();
		List<Object> valuelist = new ArrayList<Object>();
		List<Object> objectlist = new ArrayList<Object>();
		for (int i = 0; i < list.size(); i++) {
			try {
				Object objec = list.get(i).invoke(object, null);
				if (ToolUtil.isBaseClass(objec)) {
					valuelist.add(objec);
					namesb.append(list.get(i).getName().substring(3)
							.toLowerCase());
					valuesb.append("?");
					namesb.append(",");
					valuesb.append(",");
				} else {
					objectlist.add(objec);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		// Drops the trailing comma, so 'lat,lon,' becomes 'lat,lon'; this requires at least one
		// base-typed value.
		sb.append("("
				+ namesb.substring(0, (namesb.length() - 1)) + ") ");
		sb.append("values("
				+ valuesb.substring(0, (valuesb.length() - 1)) + ")");
		// The parent row is written before any nested object rows.
		sqlForSomething(sb.toString(), valuelist.toArray());
		for (int i = 0; i < objectlist.size(); i++) {
			if (objectlist.get(i) != null) {
				saveObject(objectlist.get(i), action);
			}
		}
	}

	/**
	 * object不得为空的
	 * 
	 * @param object
	 */
	public void insertOrReplace(Object object) {
		// SQLite's 'replace into' deletes any row that conflicts on a unique key before inserting,
		// so the same reflection path works as an upsert.
		saveObject(object, "replace");
	}

	public void update(Object object, String[] name, String[] value) {

	}

	/**
	 * Closes each non-null argument; the cur and msqldata fields are reset whenever a cursor or
	 * database is passed, even when the argument was a local.
	 */
	private void close(Cursor cur, SQLiteDatabase sqldata, SQLiteOpenHelper sqloh) {
		if (cur != null) {
			cur.close();
			this.cur = null;
		}
		if (sqldata != null) {
			sqldata.close();
			msqldata = null;
		}
		if (sqloh != null) {
			sqloh.close();
		}
	}

	/**
	 * Releases the held cursor, the held database and the helper itself.
	 */
	public void close() {
		close(cur, msqldata, msqloh);
	}

	/**
	 * 删除一类的所有对象
	 * 
	 * @param clazz
	 */
	public void deleteAll(Class clazz) {
		this.deleteForSomething(clazz, null, null);
	}

	/**
	 * 删除一类中的指定对象的值，相等的对象
	 * 
	 * @param clazz
	 *            对应的类 @param name 属性名称
	 * @param value
	 *            属性值
	 */
	public void deleteForSomething(Class clazz, String[] name, String[] value) {
		// name and value are parallel arrays. For example, name {"tags","location"} on SharedInfo
		// gives 'delete from sharedinfo where tags=? and location=? '. A null name deletes every
		// row.
		StringBuilder sb = new StringBuilder("delete from ");
		sb.append(ToolUtil.getName(clazz.getSimpleName()));
		if (name != null) {
			sb.append(" where ");
			for (int i = 0; i < name.length; i++) {
				sb.append(name[i] + "=? ");
				if (i != name.length - 1) {
					sb.append("and ");
				}
			}
		}
		sqlForSomething(sb.toString(), value);
	}

	/**
	 * Each statement gets its own writable database, which is closed in finally. Exceptions are
	 * printed and then rethrown, which is how insert(Object) learns of a failure.
	 */
	private void sqlForSomething(String sql, Object[] value) {
		try {
			msqldata = msqloh.getWritableDatabase();
			msqldata.execSQL(sql, value);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			close(null, msqldata, null);
		}
	}

	/**
	 * 查看是否存在对应该类的表，如果存在返回true，否则返回false
	 * 
	 * @param clazz
	 * @return
	 */
	public boolean hasTable(Class clazz) {
		// The table name comes from ToolUtil.getName, as in the generic writes. Any exception
		// reports true rather than false.
		boolean flag = false;
		try {
			cur = getCur("select * from sqlite_master where type='table' and tbl_name=?",
					new String[] { ToolUtil.getName(clazz.getSimpleName()) });
			if (cur.getCount() == 0) {
				flag = false;
			} else {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = true;
		} finally {
			close(cur, msqldata, null);
		}
		return flag;
	}

	/**
	 * Builds its where clause the same way as deleteForSomething. The cursor is returned open, and
	 * msqldata stays open until the cursor is passed to getList or close().
	 */
	public Cursor getCur(Class clazz, String[] name, String[] value) {
		msqldata = msqloh.getReadableDatabase();
		StringBuilder sb = new StringBuilder("select * from ");
		sb.append(ToolUtil.getName(clazz.getSimpleName()));
		if (name != null) {
			sb.append(" where ");
			for (int i = 0; i < name.length; i++) {
				sb.append(name[i] + "=? ");
				if (i != name.length - 1) {
					sb.append("and ");
				}
			}
		}
		return msqldata.rawQuery(sb.toString(), value);
	}

	public Cursor getCur(String sql, String[] value) {
		msqldata = msqloh.getReadableDatabase();
		return msqldata.rawQuery(sql, value);
	}


	public List<Object> getAll(Class clazz) {
		return this.getForSomething(clazz, null, null);
	}
	/**
	 * 获得相当类型的值对象的列表
	 * 
	 * @param clazz
	 *            对应的类 @param name 属性名称
	 * @param value
	 *            属性值 @return
	 */
	public List<Object> getForSomething(Class clazz, String[] name, String[] value) {
		Cursor cur = getCur(clazz, name, value);
		return getList(cur, clazz);
	}

	/**
	 * Raw SQL whose result columns must match the setters of clazz; getList closes the cursor.
	 */
	public List<Object> getForSql(Class clazz,String sql,String[] value){
		msqldata = msqloh.getReadableDatabase();
		Cursor cur = msqldata.rawQuery(sql, value);
		return getList(cur, clazz);
	}
	
	/**
	 * Each row becomes clazz.newInstance(), so clazz needs an accessible no-arg constructor. Each
	 * setter reads the column named after it without 'set', lowercased; setId is included, because
	 * ToolUtil excludes only getId. The parameter type picks the read: setLat(double) reads 'lat'
	 * with getDouble, and any type other than int, long or double uses getString. A setter that
	 * fails is printed and skipped, so that field keeps its default.
	 */
	public List<Object> getList(Cursor cur, Class clazz){
		List<Object> list = new ArrayList<Object>();
		try {
			while (cur.moveToNext()) {
				Object obj = clazz.newInstance();
				List<Method> setlist = ToolUtil.getMethods(obj, "set");
				for (int i = 0; i < setlist.size(); i++) {
					try {
						Method method = setlist.get(i);
						int index = cur.getColumnIndex(method.getName()
										.substring(3).toLowerCase());
						Class type = method.getParameterTypes()[0];
						Object valueobject = type == int.class ? (Object) cur.getInt(index)
								: type == long.class ? (Object) cur.getLong(index)
								: type == double.class ? (Object) cur.getDouble(index) : cur.getString(index);
						method.invoke(obj, valueobject);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				list.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the passed cursor and the database even when a row fails, so the cursor
			// cannot be reused afterwards.
			close(cur, msqldata, null);
		}
		return list;
	}


	/**
	 * Returns 0 when the query fails or returns no row.
	 */
	public int getCount(Class clazz) {
		int count = 0;
		Cursor cur = null;
		try {
			msqldata = msqloh.getReadableDatabase();
			cur = msqldata.rawQuery("select count(*) count from "
					+ clazz.getSimpleName(), null);
			if (cur.moveToFirst()) {
				count = cur.getInt(cur.getColumnIndex("count"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cur, msqldata, null);
		}
		return count;
	}



	/**
	 * Collects the project's shareinfo rows through the field cursor. For each of those rows, the
	 * local cur, which shadows the field, reads the sharedweb rows with the same project id, and
	 * each SharedWeb gets that id. A failure stops the scan, and the records built so far are
	 * returned.
	 */
	public SandBox.SharedInfo[] getSharedInto(SandBox.PhotoProject photoproject) {
		List<SandBox.SharedInfo> list = new ArrayList<SandBox.SharedInfo>();
		msqldata = msqloh.getReadableDatabase();
		cur = msqldata.rawQuery("select * from shareinfo where id=?", new String[]{String.valueOf(photoproject.getId())});
		Cursor cur = null;
		try {
			while(this.cur.moveToNext()){
				SandBox.SharedInfo si = new SandBox.SharedInfo();
				si.setEftParamIndex(this.cur.getInt(this.cur.getColumnIndex("eftParamIndex")));
				si.setId(this.cur.getInt(this.cur.getColumnIndex("id")));
				si.setLocation(this.cur.getString(this.cur.getColumnIndex("location")));
				si.setShareDesrc(this.cur.getString(this.cur.getColumnIndex("shareDesrc")));
				si.setTags(this.cur.getString(this.cur.getColumnIndex("tags")));
				si.setShareStyleIndex(this.cur.getInt(this.cur.getColumnIndex("shareStyleIndex")));
				cur = msqldata.rawQuery("select * from sharedweb where id=?", new String[]{String.valueOf(photoproject.getId())});
				List<SandBox.SharedWeb> templist = new ArrayList<SandBox.SharedWeb>();
				while(cur.moveToNext()){
					SandBox.SharedWeb sw = new SandBox.SharedWeb(cur.getInt(cur.getColumnIndex("nameId")));
					sw.setId(photoproject.getId());
					templist.add(sw);
				}
				si.setSharedWebs(templist.toArray(new SandBox.SharedWeb[templist.size()]));
				list.add(si);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close(cur, null, null);
			close(this.cur, msqldata, null);
		}
		return list.toArray(new SandBox.SharedInfo[list.size()]);
		}

	/**
	 * Child rows are deleted before the project, all in one transaction keyed by the project id.
	 */
	public void deletePhotoProject(SandBox.PhotoProject photoproject) {
		msqldata = msqloh.getWritableDatabase();
		try {
			msqldata.beginTransaction();
			msqldata.execSQL("delete from sharedweb where id=?", new Object[]{photoproject.getId()});
			msqldata.execSQL("delete from shareinfo where id=?", new Object[]{photoproject.getId()});
			msqldata.execSQL("delete from photoproject where id=?", new Object[]{photoproject.getId()});
			msqldata.setTransactionSuccessful();
			msqldata.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close(null, msqldata, null);
		}
			}

	/**
	 * Sets tokenMillis on the photoproject row with this id; errors are only printed.
	 */
	public void updatetime(int id, long tokenmillis) {
		 msqldata = msqloh.getWritableDatabase();
	        try {
	            msqldata.execSQL("update photoproject set tokenMillis=? where id=?", new Object[]{tokenmillis,id});
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            close(null, msqldata, null);
	        }
	}

	/**
	 * Moves tokenMillis forward one second at a time until no photoproject row falls in the same
	 * whole second, then returns it, so the result is always at least 1000 larger. For example,
	 * with 5000 and a row at 6200: 6000 hits second 6, 7000 finds none, and 7000 is returned.
	 */
	public long gettime(int id, long tokenMillis) {
		msqldata = msqloh.getWritableDatabase();
		Cursor cur = null;
		try {
			while(true){
				tokenMillis+=1000;
				cur = msqldata.rawQuery("select * from photoproject where tokenMillis/1000=cast(? as integer)", new String[]{String.valueOf(tokenMillis/1000)});
				if(cur.getCount()==0){
					break;
				}
				// Closes each matching cursor before the next query; the last, empty one is closed
				// in finally.
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close(cur, msqldata, null);
		}
		return tokenMillis;
	}
}
