/*
 * Passes the full path to SQLiteOpenHelper as the database name and creates the path's parent
 * folders before every open, so a folder removed between opens is made again.
 */
package mineRio.Android.Camera360Memento.sharelook.Sandbox;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * an SQLiteOpenHelper over a database at a full path on the sd card.
 */
public abstract class SQLiteOpenHelperForSD extends SQLiteOpenHelper {
	private File mFolder;

	public SQLiteOpenHelperForSD(Context context, String path,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, path, factory, version);
		mFolder = new File(path).getParentFile();
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		// mkdirs returns false when the folder already exists, and that result is ignored.
		mFolder.mkdirs();
		return super.getWritableDatabase();
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		mFolder.mkdirs();
		return super.getReadableDatabase();
	}
}
