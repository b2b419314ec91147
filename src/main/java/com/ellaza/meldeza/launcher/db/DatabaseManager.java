/*
 * Provides one shared SQLiteOpenHelper for the launcher's message database, creating both tables
 * on first open and migrating older versions step by step. getInstance builds the single instance,
 * and its constructor hands itself to the WeMessageDB and WXContactDB helpers so both run their
 * queries through the same helper. getSourceIdsByTimestamp reads across both tables to give one id
 * list ordered by time.
 */
package com.ellaza.meldeza.launcher.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 管理数据库的创建和升级<br>
 * 各个数据表的操作封装在各自相应的数据库操作类
 */
public class DatabaseManager extends SQLiteOpenHelper {

	private WeMessageDB mWeMessageDB = null;
	
	private WXContactDB mWXContactDB = null;
	
	private DatabaseManager(Context context) {
		// Version 6 is what the framework compares with the stored version to decide whether
		// onUpgrade runs.
		super(context, "mb_launcher_message.db", null, 6);
		mWeMessageDB = new WeMessageDB(this);
		mWXContactDB = new WXContactDB(this);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(WeMessageTable.CREATE_TABLE);
		db.execSQL(WXContactTable.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each old version gets only the steps it still needs
		if (oldVersion <= 2) {
			db.execSQL("DROP TABLE WeMessageTable");
			db.execSQL(WeMessageTable.CREATE_TABLE);
			db.execSQL(WXContactTable.CREATE_TABLE);
		}
		// Only versions 3 and 4 get status_show here; a version 5 database goes straight to the
		// isMute step below.
		if (oldVersion == 3 || oldVersion == 4) {
			db.execSQL("ALTER TABLE WXContactTable ADD status_show TINYINT(2)");
		}
		if (oldVersion >= 3 && oldVersion <= 5) {
			db.execSQL("ALTER TABLE WeMessageTable ADD COLUMN isMute TINYINT(2)");
		}
	}

	private static volatile DatabaseManager mDatabaseManager = null;

	public static DatabaseManager getInstance(Context context) {
		// The first null check skips locking once the instance exists; the second, under the class
		// lock, stops two threads from each creating one.
		if (mDatabaseManager == null) {
			synchronized (DatabaseManager.class) {
				if (mDatabaseManager == null) {
					mDatabaseManager = new DatabaseManager(context);
				}
			}
		}
		return mDatabaseManager;
	}
	
	public WeMessageDB getWeMessageDB() {
		return mWeMessageDB;
	}
	
	public WXContactDB getWXContactDB() {
		return mWXContactDB;
	}
	
	public String[] getSourceIdsByTimestamp() {
		Cursor c = null;
		String[] ids = null;
		try {
			// UNION merges visible contacts with the sources of messages whose platform is not 0.
			// Its result columns take the first SELECT's names, which is why the id is read as
			// username and time_stamp sorts both halves. Only identical id and time pairs are
			// merged.
			c = this.getReadableDatabase().rawQuery("SELECT username, time_stamp" + 
					" FROM WXContactTable WHERE status_show=1" +
					" UNION SELECT sourceId, createTime" +
					" FROM WeMessageTable WHERE platformType!=0" +
					" ORDER BY time_stamp DESC", null);
			if (c == null) {
				return null;
			}
			int count = c.getCount();
			if (count > 0) {
				ids = new String[count];
				// Rows are filled from the end of the array
				while(c.moveToNext()) {
					ids[--count] = c.getString(c.getColumnIndex("username"));
				}
			}
			return ids;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ids;
	}
	
	public void release() {
		// Only the static reference is cleared; the next getInstance call builds a fresh manager
		// and fresh table helpers.
		mDatabaseManager = null;
	}
}
