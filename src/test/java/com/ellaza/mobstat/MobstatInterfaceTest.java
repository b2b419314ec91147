package com.ellaza.mobstat;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.meldeza.launcher.manager.InitManager;
import com.ellaza.shadows.ShadowMapbarIngestImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MainActivity starts the collection (InitManager.initCollection) and hands on what the car sends:
 * its fixes as JSON (onLocationChanged) and files of fixes (onLocationFile). Each fix reaches the
 * ingest as a position estimate; the ingest's native library is ShadowMapbarIngestImpl.
 */
@RunWith(RobolectricTestRunner.class)
public class MobstatInterfaceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void carGpsJsonAndZippedLocationDatabaseBecomePositionEstimates() throws Exception {
		InitManager.getInstance(app).initCollection();
		final int before = ShadowMapbarIngestImpl.positions().size();

		// Two fixes; the one without a latitude is no fix and is skipped.
		assertTrue(MobstatInterface.sendCarGPSOnLine("{\"gpsDatas\":[{\"longitude\":116.391284,\"latitude\":39.907543,"
				+ "\"speed\":12.5,\"time\":1700000000000,\"bearing\":90,\"sateliteNum\":7},{\"longitude\":116.4},"
				+ "{\"longitude\":116.5,\"latitude\":40.5,\"time\":1700000001000}]}"));

		File dir = new File(app.getFilesDir(), "car");
		dir.mkdirs();
		File db = new File(dir, "location.db");
		SQLiteDatabase car = SQLiteDatabase.openOrCreateDatabase(db, null);
		car.execSQL("CREATE TABLE location(longitude REAL, latitude REAL, altitude REAL, accuracy REAL, speed REAL,"
				+ " bearing REAL, time INTEGER, satellite_Num INTEGER)");
		for (int i = 0; i < 2; i++) {
			ContentValues row = new ContentValues();
			row.put("longitude", 121.5 - i / 4.0);
			row.put("latitude", 31.25);
			row.put("altitude", 4.0);
			row.put("accuracy", 5.0);
			row.put("speed", 10.0);
			row.put("bearing", 180.0);
			row.put("time", 1700000100000L + i * 1000);
			row.put("satellite_Num", 9);
			car.insert("location", null, row);
		}
		car.close();
		File zip = new File(dir, "track.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("location.db"));
			out.write(Files.readAllBytes(db.toPath()));
		}
		db.delete();
		assertTrue(MobstatInterface.sendCarGPSOffLine(zip.getPath()));

		idleUntil(() -> ShadowMapbarIngestImpl.positions().size() == before + 4);
		List<String> positions = ShadowMapbarIngestImpl.positions().subList(before, before + 4);
		JSONObject first = new JSONObject(positions.get(0));
		assertEquals(11639128, first.getJSONObject("pointSegments").getInt("x"));
		assertEquals(3990754, first.getJSONObject("pointSegments").getInt("y"));
		assertEquals(1700000000000L, first.getLong("timestampUTC"));
		assertEquals(7, first.getInt("satelliteNumber"));
		assertEquals(4050000, new JSONObject(positions.get(1)).getJSONObject("pointSegments").getInt("y"));
		JSONObject fromFile = new JSONObject(positions.get(3));
		assertEquals(12125000, fromFile.getJSONObject("pointSegments").getInt("x"));
		assertEquals(9, fromFile.getInt("satelliteNumber"));
		// The file is used up: the zip and the database taken out of it are gone.
		idleUntil(() -> !zip.exists() && !new File(dir, "dest/location.db").exists());
		assertFalse(zip.exists());
	}
}
