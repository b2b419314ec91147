/*
 * Converts GPS fixes from five kinds of input into PositionEstimate protobuf messages and passes
 * each one to MapbarIngest: an MLocation wrapper, a single JSON object, a JSON string holding a
 * "gpsDatas" array, a SQLite file with a location table, or a zip holding such a file. The array,
 * database and zip paths lead into per-record building: the array path calls uploadGPSJson for
 * each element, and the zip path unpacks into a "dest" folder and hands the first .db/.db3 file to
 * uploadGPSDB. Longitude and latitude are scaled by 100000 and truncated to int before
 * PbUtil.getMapPoint2D. Caught errors are logged only when Configs.isDebug is set, which also
 * turns on text-file tracing.
 */
package com.ellaza.mobstat.mannger;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import com.ellaza.android.ingest.api.MapbarIngest;
import com.ellaza.android.ingest.proto.LogicalDataModelProtos;
import com.ellaza.android.ingest.util.PbUtil;
import com.ellaza.mobstat.domain.MLocation;
import com.ellaza.mobstat.util.Util;
import com.ellaza.mobstat.util.ZipUtil;

import java.io.File;
import java.io.FileFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <li>文件名：MobstatMannger.java</li><br/>
 *
 * <li>描 述：日志上传管理类，提供日志上传的各种方法<br/></li>
 *
 */
public class MobstatMannger {
	private static final String TAG = "Mobstat---MobstatMannger";

	
	/**
	 * 上传Location
	 * @param mLocation
	 */
	public static void uploadGPSLocation(MLocation mLocation) {
		try {
			Location mapbarLocation = mLocation.getLocation();
			// A fix with either coordinate exactly zero is dropped without being uploaded.
			if (mapbarLocation.getLongitude() == 0 || mapbarLocation.getLatitude() == 0) {
				return;
			}
			// Degrees become integer units of 0.00001 degree, truncated toward zero; for example,
			// 116.397128 becomes 11639712.8 and then 11639712.
			int x = (int) (mapbarLocation.getLongitude() * 100000);
			int y = (int) (mapbarLocation.getLatitude() * 100000);
			long deviceTime = mapbarLocation.getTime();
			LogicalDataModelProtos.PositionEstimate.Builder positionEstimate = LogicalDataModelProtos.PositionEstimate.newBuilder();
			positionEstimate.setTimestampUTC(deviceTime);
			positionEstimate.setPositionType(LogicalDataModelProtos.PositionEstimate.PositionTypeEnum.RAW_GPS);
			positionEstimate.setPointSegments(PbUtil.getMapPoint2D(x, y));
			// The optional fields are set only when the Location reports them, so fields it lacks
			// stay unset on the builder rather than being filled with zero.
			if (mapbarLocation.hasAccuracy()) {
				positionEstimate.setHorizontalAccuracy(mapbarLocation.getAccuracy());
			}
			if (mapbarLocation.hasAltitude()) {
				positionEstimate.setAltitude((float) mapbarLocation.getAltitude());
			}
			if (mapbarLocation.hasBearing()) {
				positionEstimate.setHeading(mapbarLocation.getBearing());
			}
			if (mapbarLocation.hasSpeed()) {
				positionEstimate.setSpeed(mapbarLocation.getSpeed());
			}
			// The same device time fills both the UTC and the GPS timestamp.
			positionEstimate.setTimestampGPS(deviceTime);
			positionEstimate.setSatelliteNumber(mLocation.sNumber);
			positionEstimate.setSpeedDetectionType(LogicalDataModelProtos.PositionEstimate.SpeedDetectionEnum.SPEED_RAW_GPS);
			// This path calls onPositionEstimate, while the JSON and database paths call
			// onPositionEstimateEx.
			MapbarIngest.onPositionEstimate(positionEstimate.build());
			if (Configs.isDebug) {
				Util.writeTxtToFile("uploadGPSLocation x：" + mapbarLocation.getLongitude() + ",y:" + mapbarLocation.getLatitude() + ",time:"
						+ mapbarLocation.getTime() + ",deviceTime:" + deviceTime + ",satelliteNum:" + mLocation.sNumber);
			}
		} catch (Exception e) {
			// Any failure here, including a null mLocation or a null Location inside it, is
			// swallowed and logged only in debug mode.
			if (Configs.isDebug) {
				Log.d(TAG, "uploadGPSLocation---exception:" + e.getMessage());
			}
		}
	}

	
	/**
	 * 上传GPSData JSON格式
	 * @param gpsData
	 */
	public static void uploadGPSJson(JSONObject gpsData) {
		try {
			// Every field starts at zero, so a key missing from the JSON is sent as zero instead
			// of being left unset as in uploadGPSLocation.
			double mapbarLongitude = 0;
			double mapbarLatitude = 0;
			double mapbarAltitude = 0;
			double mapbarAccuracy = 0;
			double mapbarSpeed = 0;
			long mapbarTime = 0;
			int sateliteNum = 0;
			float mapbarBearing = 0;
			if (gpsData.has("longitude")) {
				mapbarLongitude = gpsData.getDouble("longitude");
			}
			if (gpsData.has("latitude")) {
				mapbarLatitude = gpsData.getDouble("latitude");
			}
			// The coordinates are checked before the other keys are read, so an entry without
			// usable coordinates is dropped early.
			if (mapbarLongitude == 0 || mapbarLatitude == 0) {
				return;
			}
			if (gpsData.has("altitude")) {
				mapbarAltitude = gpsData.getDouble("altitude");
			}
			if (gpsData.has("accuracy")) {
				mapbarAccuracy = gpsData.getDouble("accuracy");
			}
			if (gpsData.has("speed")) {
				mapbarSpeed = gpsData.getDouble("speed");
			}
			if (gpsData.has("time")) {
				mapbarTime = gpsData.getLong("time");
			}
			if (gpsData.has("bearing")) {
				// Bearing is narrowed to float because setHeading takes a float.
				mapbarBearing = (float) gpsData.getDouble("bearing");
			}
			if (gpsData.has("sateliteNum")) {
				sateliteNum = gpsData.getInt("sateliteNum");
			}
			int x = (int) (mapbarLongitude * 100000);
			int y = (int) (mapbarLatitude * 100000);
			LogicalDataModelProtos.PositionEstimate.Builder positionEstimate = LogicalDataModelProtos.PositionEstimate.newBuilder();
			positionEstimate.setTimestampUTC(mapbarTime);
			positionEstimate.setPositionType(LogicalDataModelProtos.PositionEstimate.PositionTypeEnum.RAW_GPS);
			positionEstimate.setPointSegments(PbUtil.getMapPoint2D(x, y));
			positionEstimate.setHorizontalAccuracy((float) mapbarAccuracy);
			positionEstimate.setAltitude((float) mapbarAltitude);
			positionEstimate.setHeading(mapbarBearing);
			positionEstimate.setSpeed((float) mapbarSpeed);
			positionEstimate.setTimestampGPS(mapbarTime);
			positionEstimate.setSatelliteNumber(sateliteNum);
			positionEstimate.setSpeedDetectionType(LogicalDataModelProtos.PositionEstimate.SpeedDetectionEnum.SPEED_RAW_GPS);
			MapbarIngest.onPositionEstimateEx(positionEstimate.build());
			if (Configs.isDebug) {
				Util.writeTxtToFile("uploadGPSJson x:" + mapbarLongitude + ",y:" + mapbarLatitude + ",time:" + mapbarTime + ",deviceTime:"
						+ mapbarTime + ",satelliteNum:" + sateliteNum);
			}
		} catch (JSONException e) {
			// Only JSONException is caught here, such as a non-numeric value under a numeric key;
			// other runtime exceptions reach the caller, which is uploadGPSJsonArray when the
			// array path is used.
			if (Configs.isDebug) {
				Log.d(TAG, "uploadGPSJson---exception:" + e.getMessage());
			}
		}
	}
	
	
	/**
	 * 上传 一组 GPS Data
	 * @param strJSONLog
	 */
	public static void uploadGPSJsonArray(String strJSONLog) {
		try {
			// The expected shape is {"gpsDatas":[{...},...]}; input without that key does nothing.
			JSONObject json = new JSONObject(strJSONLog);
			if (json.has("gpsDatas")) {
				JSONArray gpsDatas = json.getJSONArray("gpsDatas");
				if (gpsDatas == null || gpsDatas.length() <= 0) {
					return;
				}
				for (int index = 0; index < gpsDatas.length(); index++) {
					JSONObject gpsData = gpsDatas.getJSONObject(index);
					MobstatMannger.uploadGPSJson(gpsData);
					// A 50 ms pause between entries paces the ingest calls, so 20 entries take at
					// least about one second. An interrupt lands in the catch below and stops the
					// remaining entries.
					Thread.sleep(50);
				}
			}
		} catch (Exception e) {
			if (Configs.isDebug) {
				Log.d(TAG, "uploadGPSJsonArray---exception:" + e.getMessage());
			}
		}
	}

	/**
	 * 上传一个 DB格式的文件
	 * @param dbFile
	 */
	public static void uploadGPSDB(File dbFile) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			// openOrCreateDatabase creates an empty database if the file does not exist.
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			if (db == null) {
				return;
			}
			Cursor tCursor = db.rawQuery("SELECT COUNT(*) AS c FROM sqlite_master WHERE type='table' AND name='location'", null);
			if (tCursor == null) {
				return;
			}
			tCursor.close();
			// A failure on any row ends the loop, so the rows after it are not sent.
			cursor = db.rawQuery("select * from location", null);
			if (cursor == null) {
				return;
			}
			// These variables are declared once and overwritten for each row.
			double mapbarLongitude = 0;
			double mapbarLatitude = 0;
			double mapbarAltitude = 0;
			double mapbarAccuracy = 0;
			double mapbarSpeed = 0;
			double mapbarBearing = 0;
			long mapbarTime = 0;
			int sateliteNum = 0;
			while (cursor.moveToNext()) {
				mapbarLongitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
				mapbarLatitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				// Altitude, accuracy, speed and bearing are read as floats, widened to double, and
				// narrowed back to float for the builder.
				mapbarAltitude = cursor.getFloat(cursor.getColumnIndex("altitude"));
				mapbarAccuracy = cursor.getFloat(cursor.getColumnIndex("accuracy"));
				mapbarSpeed = cursor.getFloat(cursor.getColumnIndex("speed"));
				mapbarBearing = cursor.getFloat(cursor.getColumnIndex("bearing"));
				mapbarTime = cursor.getLong(cursor.getColumnIndex("time"));
				sateliteNum = cursor.getInt(cursor.getColumnIndex("satellite_Num"));
				int x = (int) (mapbarLongitude * 100000);
				int y = (int) (mapbarLatitude * 100000);
				LogicalDataModelProtos.PositionEstimate.Builder positionEstimate = LogicalDataModelProtos.PositionEstimate.newBuilder();
				positionEstimate.setTimestampUTC(mapbarTime);
				positionEstimate.setPositionType(LogicalDataModelProtos.PositionEstimate.PositionTypeEnum.RAW_GPS);
				positionEstimate.setPointSegments(PbUtil.getMapPoint2D(x, y));
				positionEstimate.setHorizontalAccuracy((float) mapbarAccuracy);
				positionEstimate.setAltitude((float) mapbarAltitude);
				positionEstimate.setHeading((float) mapbarBearing);
				positionEstimate.setSpeed((float) mapbarSpeed);
				positionEstimate.setTimestampGPS(mapbarTime);
				positionEstimate.setSatelliteNumber(sateliteNum);
				positionEstimate.setSpeedDetectionType(LogicalDataModelProtos.PositionEstimate.SpeedDetectionEnum.SPEED_RAW_GPS);
				MapbarIngest.onPositionEstimateEx(positionEstimate.build());
				// Each row is followed by the same 50 ms pause used on the array path.
				Thread.sleep(50);
			}
		} catch (Exception e) {
			if (Configs.isDebug) {
				Log.d(TAG, "uploadGPSDB---exception:" + e.getMessage());
			}
		} finally {
			// Cleanup runs whether the upload succeeded or failed: the cursor and database are
			// closed before the file is deleted.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			// The database file is always consumed, so it cannot be uploaded a second time.
			if (dbFile.exists()) {
				dbFile.delete();
			}
		}
	}

	/**
	 * 上传一个zip文件
	 * @param zipFile
	 */
	public static void uploadGPSZIP(final File zipFile) {
		try {
			// A zip given as a bare name with no parent makes getParentFile return null; the
			// resulting exception is caught below.
			final String basePath = zipFile.getParentFile().getAbsolutePath();
			// Extraction goes to a "dest" folder next to the zip, and every call that uses the
			// same directory shares that folder.
			final String destPath = basePath + File.separator + "dest";
			File destFile = new File(destPath);
			if (!destFile.exists()) {
				destFile.mkdirs();
			}
			ZipUtil.upZipFile(zipFile, destPath, new ZipUtil.ZIPCallBack() {

				@Override
				public void callBack() {
					// The work after extraction runs inside the callback, which ZipUtil invokes.
					File[] list = new File(destPath).listFiles(new FileFilter() {

						@Override
						public boolean accept(File pathname) {
							String filename = pathname.getName();
							return filename.endsWith(".db") || filename.endsWith(".db3");
						}
					});
					// The zip is deleted as soon as the callback runs, before the database upload
					// starts.
					zipFile.delete();
					if (list != null && list.length != 0) {
						// Only the first matching file is uploaded. listFiles does not guarantee
						// any order, so when several databases are present the one chosen is not
						// fixed, and the others remain in dest.
						File file = list[0];
						if (file.isFile() && file.exists()) {
							// uploadGPSDB deletes this extracted file when it finishes.
							uploadGPSDB(file);
						}
					}
				}
			});
		} catch (Exception e) {
			// Failures from creating the folder or from the upZipFile call are logged only in
			// debug mode.
			if (Configs.isDebug) {
				Log.e(TAG, "uploadGPSZIP---exception:" + e.getMessage());
			}
		}
	}
}
