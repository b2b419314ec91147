/*
 * Stores location fixes in the location table and reads them back, either as MLocation objects
 * tagged with the device ID or as a JSON batch. getInstance keeps one instance, which shares the
 * database from SQLiteHelper and the device ID read when it was built. The static query reads up
 * to a given number of rows and then deletes that many, so each batch is handed out once. Other
 * methods count the rows, drop the oldest row or empty the table.
 */
package com.ellaza.mobstat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.ellaza.mobstat.domain.MLocation;
import com.ellaza.mobstat.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationDao{
	private SQLiteDatabase database;
	private String deviceID;
	private Context mContext;
	private static LocationDao mLocationDao;
	
	private LocationDao(Context context){
		this.mContext = context;
		database = SQLiteHelper.getInstance(mContext);
		deviceID = Util.getDeviceID(mContext);
	}
	
	/**
	 * Only the first call's context is used; contexts passed later are ignored.
	 */
	public static synchronized LocationDao getInstance(Context context){
		if(mLocationDao == null)
			mLocationDao = new LocationDao(context);
		return mLocationDao;
	}
	
	/**
	 * 插入一条定位数据
	 * @param location
	 * @param sateliteNum
	 * @param time
	 */
	public void insert(Location location, int sateliteNum, long time){
		ContentValues values = new ContentValues();
		// The column names must match the table that SQLiteHelper creates, including satelliteNum.
		values.put("time", time);
		values.put("accuracy", location.getAccuracy());
		values.put("speed", location.getSpeed());
		values.put("altitude", location.getAltitude());
		values.put("bearing", location.getBearing());
		values.put("longitude", location.getLongitude());
		values.put("latitude", location.getLatitude());
		values.put("provider", location.getProvider());
		values.put("satelliteNum", sateliteNum);
		database.insert("location", null, values);
	}
	
	/**
	 * 查看定位数据
	 */
	public List<MLocation> getMLocations(){
		Cursor cursor = null;
		List<MLocation> ls = new ArrayList<MLocation>();
		try {
			cursor = database.rawQuery("select * from location", null);
			while (cursor.moveToNext()) {
				Location loc = new Location(cursor.getString(cursor.getColumnIndex("provider")));
				loc.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
				loc.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
				loc.setAltitude(cursor.getDouble(cursor.getColumnIndex("altitude")));
				loc.setAccuracy(cursor.getFloat(cursor.getColumnIndex("accuracy")));
				loc.setSpeed(cursor.getFloat(cursor.getColumnIndex("speed")));
				loc.setBearing(cursor.getFloat(cursor.getColumnIndex("bearing")));
				loc.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				int sateliteNum = cursor.getInt(cursor.getColumnIndex("satelliteNum"));
				
				MLocation location = new MLocation(deviceID,sateliteNum, loc);
				ls.add(location);
			}
		} catch (Exception e) {
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return ls;
	}
	
	/**
	 * 删除一条记录
	 */
	public void deleteMin(){
		// Because _id is AUTOINCREMENT, the smallest _id is the oldest remaining row. On an empty
		// table min gives null and nothing is deleted.
		String min = "delete from location where _id=(select min(_id) from location);";
		database.execSQL(min);
	}
	
	/**
	 * 删除所有记录，并重置自增序列
	 */
	public void deleteAll(){
		String delete = "delete from location;";
		database.execSQL(delete);
		// Resetting the sequence makes the next insert receive _id 1 again.
		delete = "update sqlite_sequence set seq=0 where name='location';";
		database.execSQL(delete);
	}
	
	/**
	 * 查看数据库表总数
	 * @return
	 */
	public int getCount(){
		int result = 0;
		Cursor c = null;
		try {
			c = database.rawQuery("select count(*) from location;", null);
			// count(*) always yields one row, so result stays 0 only when the query fails.
			if (c.moveToNext()) {
				result = c.getInt(0);
			}
		} catch (Exception e) {
		}finally{
			if(c != null)
				c.close();
		}
		return result;
	}
	
	public static JSONArray query(SQLiteDatabase database, int count){
		// count is put straight into the SQL, so 50 becomes "limit 50". Each object gets provider
		// "gps" whatever was stored, and the satellite count is written as a float under the key
		// sateliteNum.
		Cursor c = database.rawQuery("select * from location limit " + count + ";", null);
		JSONArray array = new JSONArray();
		while (c.moveToNext()) {
			JSONObject object = new JSONObject();
			try {
				object.put("accuracy", c.getFloat(c.getColumnIndex("accuracy")));
				object.put("altitude", c.getDouble(c.getColumnIndex("altitude")));
				object.put("bearing", c.getFloat(c.getColumnIndex("bearing")));
				object.put("latitude", c.getDouble(c.getColumnIndex("latitude")));
				object.put("longitude", c.getDouble(c.getColumnIndex("longitude")));
				object.put("provider", "gps");
				object.put("sateliteNum", c.getFloat(c.getColumnIndex("satelliteNum")));
				object.put("speed", c.getFloat(c.getColumnIndex("speed")));
				object.put("time", c.getLong(c.getColumnIndex("time")));
			} catch (Exception e) {
			}
			array.put(object);
		}
		c.close();
		// The subquery uses the same unordered limit as the read above, so the rows removed are
		// meant to be the ones just exported.
		String delete = "delete from location where _id in (select _id from location limit " + count + ");";
		database.execSQL(delete);
		return array;
	}
}
