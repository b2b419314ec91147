package com.ellaza.android.statistics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the records in a local SQLite table (stat_record: session id, type, content, priority),
 * where they wait for UploadManager.
 */
public final class DataSender {
	static final String DB_NAME = "mapbar_stat.db";
	static final String TABLE = "stat_record";
	private static SQLiteOpenHelper helper;

	private static synchronized SQLiteDatabase db() {
		if (helper == null) {
			helper = new SQLiteOpenHelper(StatConfig.context, DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE " + TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, sid TEXT, type TEXT,"
							+ " content TEXT, priority INTEGER, time INTEGER)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}

	public static synchronized void save(StatRecord record) {
		ContentValues values = new ContentValues();
		values.put("sid", record.sessionId);
		values.put("type", record.type.nameLower());
		values.put("content", record.content);
		values.put("priority", record.priority);
		values.put("time", System.currentTimeMillis());
		db().insert(TABLE, null, values);
	}

	/** Stores the record and uploads at once. */
	public static void send(StatRecord record) {
		save(record);
		UploadManager.upload(StatConfig.context, true);
	}

	/** The pages of the session's latest stored terminate record; none when there is no record. */
	public static synchronized TerminateData getTerminate(String sid) {
		TerminateData data = new TerminateData();
		data.sessionId = sid;
		Cursor c = db().query(TABLE, new String[] { "content" }, "sid=? AND type=?", new String[] { sid, "terminate" },
				null, null, "_id DESC", "1");
		try {
			if (c.moveToFirst()) {
				JSONArray pages = new JSONObject(c.getString(0)).getJSONArray("pages");
				for (int i = 0; i < pages.length(); i++) {
					JSONObject page = pages.getJSONObject(i);
					HashMap<String, Long> map = new HashMap<String, Long>();
					for (Iterator<String> names = page.keys(); names.hasNext();) {
						String name = names.next();
						map.put(name, page.getLong(name));
					}
					data.pages.add(map);
				}
			}
		} catch (JSONException e) {
			if (DebugLog.isEnabled()) {
				DebugLog.warn("terminate记录无法读取:" + sid);
			}
		} finally {
			c.close();
		}
		return data;
	}
}
