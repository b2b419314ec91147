/*
 * Reads and writes contact rows in WXContactTable through the shared SQLiteOpenHelper it is given,
 * opening the readable or writable database on each call. Writes go through contentValues, which
 * maps a ContactInfo plus a timestamp string and a show flag onto columns. Reads go through
 * parseCursor, which fills a ContactInfo back but leaves time_stamp and status_show to their own
 * getters. Rows are keyed by username for update, delete and lookup, and most failures are caught
 * and turned into a default such as 0, -1, false or null.
 */
package com.ellaza.meldeza.launcher.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.util.AppUtils;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class WXContactDB {

	private SQLiteOpenHelper mSQLiteOpenHelper = null;

	public WXContactDB(SQLiteOpenHelper mSQLiteOpenHelper) {
		this.mSQLiteOpenHelper = mSQLiteOpenHelper;
	}
	
	/**
	 * Counts all contact rows, returning 0 when the cursor is empty or the query throws.
	 */
	public int getCount() {
		Cursor cursor = null;
		try {
			StringBuilder builder = new StringBuilder("SELECT COUNT(*) FROM ");
			builder.append("WXContactTable");
			cursor = this.mSQLiteOpenHelper.getReadableDatabase().rawQuery(builder.toString(), null);
			if (cursor != null && cursor.moveToNext()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	public void save(ContactInfo contact, String timestamp, boolean showStatus) {
		if (contact == null) {
			return;
		}
		try {
			// insert gives -1 on failure, so any id not above zero is logged as a failed save;
			// exceptions are only printed.
			long id = this.mSQLiteOpenHelper.getWritableDatabase().insert(
					"WXContactTable", null, contentValues(contact, timestamp, showStatus));
			if (id <= 0) {
				AppUtils.writeTxtToFile("**********WechatMsg**********database contact save : 失败");
			} else {
				AppUtils.writeTxtToFile("**********WechatMsg**********database contact save : 成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void update(ContactInfo contact, String timestamp, boolean showStatus) {
		if (contact == null) {
			return;
		}
		try {
			// Every row whose username matches is rewritten with the full set of values, and the
			// changed-row count decides which log line is written.
			long id = this.mSQLiteOpenHelper.getWritableDatabase().update("WXContactTable",
					contentValues(contact, timestamp, showStatus), "username=?",
					new String[] { contact.getUserName() });
			if (id <= 0) {
				AppUtils.writeTxtToFile("**********WechatMsg**********database contact update : 失败");
			} else {
				AppUtils.writeTxtToFile("**********WechatMsg**********database contact update : 成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean delete(ContactInfo contact) {
		if (contact == null) {
			return false;
		}
		return delete(contact.getUserName());
	}

	/**
	 * Returns true only when at least one row was removed; an empty or null name returns false
	 * without touching the table. Database errors here are not caught.
	 */
	public boolean delete(String username) {
		if (TextUtils.isEmpty(username)) {
			return false;
		}
		long id = this.mSQLiteOpenHelper.getWritableDatabase().delete(
				"WXContactTable",
				"username=?", new String[]{username});
		return id > 0;
	}

	public ContactInfo getByUsername(String username) {
		if (TextUtils.isEmpty(username)) {
			return null;
		}
		// parseCursor looks columns up by name, so a column missing from this projection makes
		// parsing throw and queryByCursor return null.
		Cursor cursor = this.mSQLiteOpenHelper.getReadableDatabase().query("WXContactTable", WXContactTable.COLUMN,
				"username=?", new String[] { username }, null,
				null, null);
		return queryByCursor(cursor);
	}

	public List<ContactInfo> getMutedContact() {
		Cursor cursor = this.mSQLiteOpenHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM "
				+ "WXContactTable" + " WHERE " + "muted" + "=1", null);
		// Returns null only if no cursor comes back; with no muted contacts the list is simply
		// empty.
		if (null == cursor) {
			return null;
		}
		List<ContactInfo> list = new ArrayList<ContactInfo>();
		while (cursor.moveToNext()) {
			list.add(parseCursor(cursor));
		}
		cursor.close();
		return list;
	}

	/**
	 * Gives -1 for an empty id, a missing row, an empty stored timestamp, or text that
	 * Long.parseLong rejects, since that exception is caught below; otherwise it returns the
	 * stored string parsed as a long.
	 */
	public long getTimestampByUsername(String sourceId) {
		if (TextUtils.isEmpty(sourceId))
			return -1;
		Cursor cursor = null;
		try {
			String sql = "SELECT time_stamp"
					+ " FROM WXContactTable WHERE "
					+ "username=?";
			cursor = this.mSQLiteOpenHelper.getReadableDatabase().rawQuery(sql, new String[] { sourceId });
			if (cursor == null) {
				return -1;
			}
			if (cursor.moveToNext()) {
				String timestamp = cursor.getString(cursor
						.getColumnIndex("time_stamp"));
				if (TextUtils.isEmpty(timestamp)) {
					return -1;
				} else {
					return Long.parseLong(timestamp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	public boolean getStatusShowByUsername(String sourceId) {
		if (TextUtils.isEmpty(sourceId))
		    return false;
		Cursor cursor = null;
		try {
			String sql = "SELECT status_show" +
					" FROM WXContactTable WHERE username=?";
			cursor = this.mSQLiteOpenHelper.getReadableDatabase().rawQuery(sql, new String[] { sourceId });
			if (cursor == null) {
				return false;
			}
			if (cursor.moveToNext()) {
				// Only a stored value of 1 counts as shown; 0, any other number or a missing row
				// gives false.
				int status_show = cursor.getInt(cursor.getColumnIndex("status_show"));
				return status_show == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Removes every row but keeps the table itself.
	 */
	public void clearContact() {
		SQLiteDatabase db = this.mSQLiteOpenHelper.getWritableDatabase();
		String sql = "DELETE FROM WXContactTable";
		db.execSQL(sql);
	}

	private ContactInfo queryByCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first matching row is read, and the cursor is closed whether or not a row
			// was found.
			if (cursor.moveToNext()) {
				return parseCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return null;
	}

	private ContactInfo parseCursor(Cursor cursor) {
		ContactInfo contact = new ContactInfo();
		contact.setUserName(cursor.getString(cursor
				.getColumnIndex("username")));
		contact.setNickName(cursor.getString(cursor
				.getColumnIndex("nickname")));
		contact.setHeadImgUrl(cursor.getString(cursor
				.getColumnIndex("head_url")));
		contact.setRemarkName(cursor.getString(cursor
				.getColumnIndex("remark_name")));
		// contentValues stores muted as 1 or 0, so only 1 reads back as true.
		contact.setMuted(cursor.getInt(cursor
				.getColumnIndex("muted")) == 1);
		contact.setMemberCount(cursor.getInt(cursor
				.getColumnIndex("member_count")));
		return contact;
	}

	private ContentValues contentValues(ContactInfo contact, String timestamp, boolean showStatus) {
		ContentValues cv = new ContentValues();
		cv.put("username", contact.getUserName());
		cv.put("nickname", contact.getNickName());
		cv.put("head_url", contact.getHeadImgUrl());
		cv.put("remark_name", contact.getRemarkName());
		cv.put("muted", contact.isMuted() ? 1 : 0);
		cv.put("member_count", contact.getMemberCount());
		// An empty or null timestamp leaves time_stamp out, so an update keeps the stored value
		// instead of overwriting it.
		if (!TextUtils.isEmpty(timestamp)) {
			cv.put("time_stamp", timestamp);
		}
		cv.put("status_show", showStatus ? 1 : 0);
		return cv;
	}
}
