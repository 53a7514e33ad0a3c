/*
 * Opens the sandbox database and creates its schema: photoproject keyed by id, plus sharedweb and
 * shareinfo rows that refer to a photoproject id through a foreign key.
 */
package mineRio.Android.Camera360Memento.sharelook.Sandbox;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SandBoxSqlite extends SQLiteOpenHelperForSD {
	/**
	 * onUpgrade does nothing, so changing this number comes with no migration of existing tables.
	 */
	public static final int VERSION = 1;

	public SandBoxSqlite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table photoproject"
				+ "(id integer primary key,"
				+ "cameraModeIndex int,"
				+ "eftIndex int," 
				+ "eftClassIndex int,"
				+ "tokenMillis integer,"
				+ "lat real,"
				+ "lon real)");
		// sharedweb and shareinfo have no primary key or unique constraint, so one photo id can
		// have several rows in each.
		db.execSQL("create table sharedweb" + "(id integer," 
											+ "nameId int,"
											+ "FOREIGN KEY (id)"
											+ " REFERENCES photoproject(id))");
		
		db.execSQL("create table shareinfo"  + "(id integer,"
											 + "shareDesrc varchar(300),"
											 + "location varchar(70),"
											 + "tags varchar(110),"
											 + "shareStyleIndex int,"
											 + "eftParamIndex int,"
											 + "FOREIGN KEY (id)" 
											 + "REFERENCES photoproject(id)" +
										   ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
