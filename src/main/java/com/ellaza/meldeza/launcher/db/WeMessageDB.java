/*
 * Stores and reads message rows in WeMessageTable through the shared SQLiteOpenHelper, with mid as
 * the key for single-row update, lookup and delete. Writes map a WeMessage onto columns in
 * contentValues, and reads rebuild it in parseCursor. The single-row and list readers both pass
 * their cursors to helpers that close them. The list save wraps single inserts in one transaction
 * so a batch lands whole or not at all, while counts filter by sourceId or by platform 0.
 */
package com.ellaza.meldeza.launcher.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeMessageDB {
	
	private SQLiteOpenHelper mSQLiteOpenHelper = null;
	
	public WeMessageDB(SQLiteOpenHelper mSQLiteOpenHelper) {
		// Only checks whether a database file exists at this fixed path and logs it; nothing is
		// deleted here.
		String dataPath = "/data/data/com.meldeza.welink.launcher/databases/mapbar/launcher_wx.db";
		File file = new File(dataPath);
		if (file.exists()) {
			Log.d("WeMessage", "delete database version 1");
		}
		this.mSQLiteOpenHelper = mSQLiteOpenHelper;
	}
	
	/**
	 * Counts the messages for one sourceId; an empty id, an empty cursor or a query error all give
	 * 0.
	 */
	public int getCount(String sourceId) {
		if (TextUtils.isEmpty(sourceId)) {
			return 0;
		}
		Cursor cursor = null;
		try {
			StringBuilder builder = new StringBuilder("SELECT COUNT(*) FROM ");
			builder.append("WeMessageTable").append(" WHERE ");
			builder.append("sourceId").append("=?");
			cursor = this.mSQLiteOpenHelper.getReadableDatabase().rawQuery(builder.toString(), new String[] {sourceId});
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
	
	public int getWechatCount() {
		Cursor cursor = null;
		try {
			StringBuilder builder = new StringBuilder("SELECT COUNT(*) FROM ");
			builder.append("WeMessageTable").append(" WHERE ");
			builder.append("platformType").append("=?");
			// Counts rows whose platformType is 0, the platform that
			// DatabaseManager.getSourceIdsByTimestamp leaves out; 0 is also the fallback on error.
			cursor = this.mSQLiteOpenHelper.getReadableDatabase().rawQuery(builder.toString(), new String[]{String.valueOf(0)});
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

	public boolean save(WeMessage weMessage) {
		if (weMessage == null) {
			return false;
		}
		// insert returns -1 on failure, so only a positive row id counts as saved.
		long id = this.mSQLiteOpenHelper.getWritableDatabase().insert("WeMessageTable", null, contentValues(weMessage));
		return id > 0;
	}
	
	public boolean save(List<WeMessage> messages) {
		if (messages == null || messages.isEmpty()) {
			return false;
		}
		try {
			// The helper hands back the same open database on each getWritableDatabase call, so
			// the inserts made through save(weMessage) run inside this transaction.
			this.mSQLiteOpenHelper.getWritableDatabase().beginTransaction();
			boolean insertFail = false;
			for (WeMessage weMessage : messages) {
				// The loop stops at the first failed insert and skips setTransactionSuccessful, so
				// endTransaction rolls back the earlier inserts. With three messages and the
				// second failing, none stay and false is returned.
				if (!save(weMessage)) {
					insertFail = true;
					break;
				}
			}
			if (!insertFail) {
				this.mSQLiteOpenHelper.getWritableDatabase().setTransactionSuccessful();
			}
			return !insertFail;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction has to run on every path, including an exception, to commit or roll
			// back and close the transaction.
			this.mSQLiteOpenHelper.getWritableDatabase().endTransaction();
		}
		return false;
	}
	
	public boolean update(WeMessage weMessage) {
		if (weMessage == null) {
			return false;
		}
		String id = weMessage.getId();
		ContentValues cv = contentValues(weMessage);
		// The whole row is rewritten from the message, including mid itself, for every row whose
		// mid equals the message id.
		int changeNum = this.mSQLiteOpenHelper.getWritableDatabase().update("WeMessageTable", cv, "mid=?", new String[] {id});
		return changeNum > 0;
	}
	
	public boolean deleteByPlatform(int type) {
		String typeStr = String.valueOf(type);
		// Only platform 0 is deleted; any other type returns false without touching the table.
		switch (type) {
		case 0:
			long num = this.mSQLiteOpenHelper.getWritableDatabase().delete("WeMessageTable", 
					"platformType=?", new String[]{typeStr});
			return num > 0;
		default:
			return false;
		}
	}
	
	public boolean deleteByType(int type) {
		String typeStr = String.valueOf(type);
		// Removes every message of the given contentType, across all sources and platforms.
		long num = this.mSQLiteOpenHelper.getWritableDatabase().delete("WeMessageTable", 
				"contentType=?", new String[]{typeStr});
		return num > 0;
	}
	
	public boolean delete(WeMessage message) {
		if (message == null) {
			return false;
		}
		return delete(message.getId());
	}
	
	public boolean delete(String mid) {
		if (TextUtils.isEmpty(mid)) {
			return false;
		}
		long num = this.mSQLiteOpenHelper.getWritableDatabase().delete("WeMessageTable", 
				"mid=?", new String[] {mid});
		return num > 0;
	}
	
	public void delete(List<WeMessage> messages) {
		if (messages == null || messages.isEmpty()) {
			return;
		}
		try {
			// Each message is deleted on its own and its result logged; an exception stops the
			// loop and leaves the remaining messages in place, since no transaction surrounds it.
			for (WeMessage message : messages) {
				if (!delete(message)) {
					AppUtils.writeTxtToFile("**********WechatMsg**********database delete : 失败");
				} else {
					AppUtils.writeTxtToFile("**********WechatMsg**********database delete : 成功");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public WeMessage getByMsgId(String mid) {
		if (TextUtils.isEmpty(mid)) {
			return null;
		}
		Cursor cursor = this.mSQLiteOpenHelper.getReadableDatabase().query("WeMessageTable", WeMessageTable.COLUMN, 
				"mid=?", new String[] {mid}, null, null, null);
		return queryByCursor(cursor);
	}
	
	public List<WeMessage> getBySourceId(String sourceId) {
		if (TextUtils.isEmpty(sourceId)) {
			return null;
		}
		// No order is given, so rows come back in whatever order SQLite returns them, whereas
		// getAll sorts by _id ascending.
		Cursor cursor = this.mSQLiteOpenHelper.getReadableDatabase().query("WeMessageTable", WeMessageTable.COLUMN, 
				"sourceId=?", new String[] {sourceId}, null, null, null);
		return queryListByCursor(cursor);
	}
	
	public List<WeMessage> getAll() {
		Cursor cursor = this.mSQLiteOpenHelper.getReadableDatabase().query("WeMessageTable", WeMessageTable.COLUMN, 
				null, null, null, null, "_id ASC", null);
		return queryListByCursor(cursor);
	}
	
	/**
	 * Reads just the first row; a parse error is printed and becomes null, and the cursor is
	 * closed either way.
	 */
	private WeMessage queryByCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToNext()) {
				return parseCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	private List<WeMessage> queryListByCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		List<WeMessage> list = new ArrayList<WeMessage>();
		try {
			while (cursor.moveToNext()) {
				// A row that fails to parse is skipped rather than ending the list, so the result
				// can hold fewer items than the cursor had rows.
				try {
					list.add(parseCursor(cursor));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return list;
	}
	
	private WeMessage parseCursor(Cursor cursor) {
		WeMessage message = new WeMessage();
		message.setApiKey(cursor.getString(cursor.getColumnIndex("apikey")));
		message.setAppMessageId(cursor.getString(cursor.getColumnIndex("appMessageId")));
		message.setAssistField(cursor.getString(cursor.getColumnIndex("assistField")));
		message.setContent(cursor.getString(cursor.getColumnIndex("content")));
		message.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
		// createTime is written as a long but read as text and parsed; a null or non-numeric value
		// throws here, which the cursor helpers catch.
		message.setCreatedTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("createTime"))));
		message.setDestination(cursor.getString(cursor.getColumnIndex("destination")));
		message.setDestinationId(cursor.getString(cursor.getColumnIndex("destinationId")));
		message.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
		message.setLocationName(cursor.getString(cursor.getColumnIndex("location_name")));
		message.setLocationAddress(cursor.getString(cursor.getColumnIndex("location_address")));
		message.setId(cursor.getString(cursor.getColumnIndex("mid")));
		message.setPlatform(cursor.getInt(cursor.getColumnIndex("platformType")));
		message.setSource(cursor.getString(cursor.getColumnIndex("source")));
		message.setSourceGroup(cursor.getString(cursor.getColumnIndex("source_group")));
		message.setSourceId(cursor.getString(cursor.getColumnIndex("sourceId")));
		message.setSourceId2(cursor.getString(cursor.getColumnIndex("sourceId_2")));
		message.setStatus(cursor.getString(cursor.getColumnIndex("status")));
		message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		// contentValues writes isMute from a boolean, which SQLite stores as 1 or 0, so comparing
		// with 1 restores it.
		message.setMute(cursor.getInt(cursor.getColumnIndex("isMute")) == 1);
		return message;
	}
	
	private ContentValues contentValues(WeMessage weMessage) {
		ContentValues cv = new ContentValues();
		cv.put("apikey", weMessage.getApiKey());
		cv.put("appMessageId", weMessage.getAppMessageId());
		cv.put("assistField", weMessage.getAssistField());
		cv.put("content", weMessage.getContent());
		cv.put("contentType", weMessage.getContentType());
		cv.put("createTime", weMessage.getCreatedTime());
		cv.put("destination", weMessage.getDestination());
		cv.put("destinationId", weMessage.getDestinationId());
		cv.put("extra", weMessage.getExtra());
		cv.put("location_name", weMessage.getLocationName());
		cv.put("location_address", weMessage.getLocationAddress());
		cv.put("mid", weMessage.getId());
		cv.put("platformType", weMessage.getPlatform());
		cv.put("source", weMessage.getSource());
		cv.put("source_group", weMessage.getSourceGroup());
		cv.put("sourceId", weMessage.getSourceId());
		cv.put("sourceId_2", weMessage.getSourceId2());
		cv.put("status", weMessage.getStatus());
		cv.put("title", weMessage.getTitle());
		cv.put("isMute", weMessage.isMute());
		return cv;
	}

}
