/*
 * Opens a version-1 SQLite database file, location.db, in a subfolder of the app's files
 * directory, and creates the location table. A higher version drops and recreates the table,
 * losing stored rows. getInstance keeps one helper and returns its database.
 */
package com.ellaza.mobstat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 帮助来简化数据库的连接与全局的管理数据库
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	private static SQLiteHelper dbHelper;
	
	public SQLiteHelper(Context context) {
		// The application context's files directory makes the path the same whichever context is
		// passed in.
		super(context, context.getApplicationContext().getFilesDir().getAbsolutePath() + "/mapbar/location.db", null, 1);
	}
	
	public static synchronized SQLiteDatabase getInstance(Context context){
		if (dbHelper == null)
			dbHelper = new SQLiteHelper(context);
		// getReadableDatabase normally returns a writable database, and LocationDao writes through
		// it.
		return dbHelper.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		try {
			database.beginTransaction();
			String sql = "CREATE TABLE location(_id integer PRIMARY KEY AUTOINCREMENT,"
					+ "longitude REAL,latitude REAL,altitude REAL,accuracy REAL,speed REAL,"
					+ "bearing REAL,satelliteNum INTEGER,time LONG,provider TEXT);";
			database.execSQL(sql);
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			// Any exception is swallowed, so endTransaction rolls back and no table is created.
			database.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// A version rise of any size drops the table, so stored fixes are lost; a lower version
		// changes nothing.
		int i = newVersion - oldVersion;
		if (i > 0) {
			String sql = "DROP TABLE IF EXISTS location";
			database.execSQL(sql);
			onCreate(database);
		}
	}

}
