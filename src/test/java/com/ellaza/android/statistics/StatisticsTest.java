package com.ellaza.android.statistics;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.statistics.api.MapbarStatistic;
import com.ellaza.meldeza.launcher.manager.InitManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The statistics start once per process, when the car names its serial number
 * (InitManager.initMobstat); the news pages call MapbarMobStat before that. Records end up as rows
 * of DataSender's table. The first test must see the statistics not yet started, hence the order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StatisticsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** type and content of the session's rows, in order; none while the table isn't there yet. */
	private static List<String[]> rows(String sid) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(StatConfig.context.getDatabasePath(DataSender.DB_NAME).getPath(),
					null, SQLiteDatabase.OPEN_READONLY);
			Cursor c = db.rawQuery("SELECT type, content FROM stat_record WHERE sid=? ORDER BY _id", new String[] { sid });
			while (c.moveToNext()) {
				rows.add(new String[] { c.getString(0), c.getString(1) });
			}
			c.close();
			db.close();
		} catch (RuntimeException e) {
			rows.clear();
		}
		return rows;
	}

	private static String find(List<String[]> rows, String type, String text) {
		for (String[] row : rows) {
			if (row[0].equals(type) && row[1].contains(text)) {
				return row[1];
			}
		}
		return null;
	}

	/** A news page shows before the car connects and is left after: its end times it from the start. */
	@Test
	public void callsBeforeStartAreFlushedIntoTheSessionAndTheOpenPageIsTimed() throws Exception {
		MapbarMobStat.onEvent(app, "A_Event_ModuleOpen", "MeldeZaNews");
		MapbarMobStat.onPageStart(app, "News_ContentPage");
		MapbarMobStat.onError(app, "news list failed");

		InitManager.getInstance(app).initMobstat("SN-0042");
		final String sid = MapbarStatistic.currentSid;
		// the app's own statistics (StatisticsManager) go out once they have started
		StatisticsManager.onEvent_ModuleOpen(app, "MeldeZaMusic");
		Thread.sleep(300);
		MapbarMobStat.onPageEnd(app, "News_ContentPage");

		// The page's end queues a terminate record that holds its duration.
		idleUntil(() -> DataSender.getTerminate(sid).pages.toString().matches("\\[\\{News_ContentPage=[1-9]\\d*\\}\\]"));
		long duration = DataSender.getTerminate(sid).pages.get(0).get("News_ContentPage");
		assertTrue(duration >= 300 && duration < 5000);
		List<String[]> rows = rows(sid);
		assertTrue(find(rows, "launch", "SN-0042") != null);
		JSONObject event = new JSONObject(find(rows, "event", "MeldeZaNews"));
		assertEquals("A_Event_ModuleOpen", event.getString("eventId"));
		assertEquals(sid, event.getString("sessionId"));
		assertTrue(find(rows, "error", "news list failed") != null);
		assertTrue(find(rows, "event", "MeldeZaMusic") != null);
	}

	@Test
	public void uncaughtExceptionIsRecordedAsErrorThenTerminate() throws Exception {
		InitManager.getInstance(app).initMobstat("SN-0042");
		final String sid = MapbarStatistic.currentSid;
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("engine crashed");
		});
		crash.start();
		crash.join();

		idleUntil(() -> {
			List<String[]> rows = rows(sid);
			return rows.size() > 1 && rows.get(rows.size() - 1)[0].equals("terminate")
					&& rows.get(rows.size() - 2)[1].contains("engine crashed");
		});
		assertEquals("error", rows(sid).get(rows(sid).size() - 2)[0]);
	}
}
