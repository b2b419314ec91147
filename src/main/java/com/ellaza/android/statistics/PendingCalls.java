package com.ellaza.android.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.statistics.api.MapbarStatistic;
import com.ellaza.android.statistics.api.MapbarStatistic.LogType;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Calls made to MapbarStatistic before it started, kept in order with their times. flush turns
 * them into the records the started statistics would have made, in the current session: a page
 * that started and ended goes into its page list with the time between; a page still showing
 * starts again through MapbarMobStat, so that its end is timed from now.
 */
public final class PendingCalls {
	private static final int PAGE_START = 0, PAGE_END = 1, EVENT = 2, EVENT_KV = 3, ERROR = 4, EXCEPTION = 5,
			TERMINATE = 6, LAUNCH = 7;
	private static final ArrayList<Object[]> calls = new ArrayList<Object[]>();
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	private static synchronized void add(int kind, Object... args) {
		calls.add(new Object[] { kind, System.currentTimeMillis(), args });
	}

	public static void onPageStart(Context context, String pageName) {
		add(PAGE_START, cut(TextUtils.isEmpty(pageName) ? context.getClass().getName() : pageName));
	}

	public static void onPageEnd(Context context) {
		add(PAGE_END);
	}

	public static void onEvent(Context context, String eventId, String label, int acc, long du) {
		add(EVENT, eventId, label, acc, du);
	}

	public static void onEventKv(Context context, String eventId, HashMap<String, String> data, long du) {
		add(EVENT_KV, eventId, data, du);
	}

	public static void onError(Context context, String content) {
		add(ERROR, content);
	}

	public static void onException(Context context, Exception e) {
		add(EXCEPTION, e);
	}

	public static void onTerminate(Context context) {
		add(TERMINATE);
	}

	public static void onLaunch(double lat, double lng, double accuracy, double altitude, long startTime, String spell) {
		add(LAUNCH, lat, lng, accuracy, altitude, startTime, spell);
	}

	@SuppressWarnings("unchecked")
	public static synchronized void flush(LinkedBlockingQueue<StatRecord> queue) {
		Context context = appContext;
		String sid = MapbarStatistic.currentSid;
		TerminateData session = MapbarStatistic.terminateData;
		long ntpTime = ServerClock.getInstance(context).getCurrentTime();
		String openPage = null;
		long pageStart = 0, eventTime = 0;
		boolean terminate = false;
		for (Object[] call : calls) {
			long time = (Long) call[1];
			Object[] a = (Object[]) call[2];
			switch ((Integer) call[0]) {
			case PAGE_START:
				openPage = (String) a[0];
				pageStart = time;
				break;
			case PAGE_END:
				if (session != null && openPage != null) {
					HashMap<String, Long> page = new HashMap<String, Long>();
					page.put(openPage, time - pageStart);
					session.pages.add(page);
					terminate = true;
				}
				openPage = null;
				break;
			case EVENT: {
				EventData event = new EventData();
				event.deviceTime = eventTime = time;
				event.ntpTime = ntpTime;
				event.sessionId = sid;
				if (!TextUtils.isEmpty((String) a[0]) && !TextUtils.isEmpty((String) a[1])) {
					event.eventId = cut((String) a[0]);
					event.label = cut((String) a[1]);
				}
				event.count = (Integer) a[2] < 0 ? 1 : (Integer) a[2];
				event.duration = Math.max(0, (Long) a[3]);
				queue.add(record(sid, LogType.EVENT, event.toLog(), 0));
				break;
			}
			case EVENT_KV: {
				EventKvData event = new EventKvData();
				event.deviceTime = eventTime = time;
				event.ntpTime = ntpTime;
				event.sessionId = sid;
				event.eventId = TextUtils.isEmpty((String) a[0]) ? null : cut((String) a[0]);
				if (a[1] != null) {
					event.params = new HashMap<String, String>();
					for (Map.Entry<String, String> e : ((HashMap<String, String>) a[1]).entrySet()) {
						event.params.put(cut(e.getKey()), e.getValue());
					}
				}
				event.duration = Math.max(0, (Long) a[2]);
				queue.add(record(sid, LogType.EVENTKV, event.toLog(), 0));
				break;
			}
			case ERROR:
			case EXCEPTION:
				String content = (String) (a[0] instanceof Exception ? stackTrace((Exception) a[0]) : a[0]);
				if (!TextUtils.isEmpty(content)) {
					ErrorData error = new ErrorData();
					error.deviceTime = eventTime = time;
					error.ntpTime = ntpTime;
					error.content = content;
					queue.add(record(sid, LogType.ERROR, error.toLog(), 0));
				}
				break;
			case TERMINATE:
				terminate = session != null;
				break;
			case LAUNCH:
				LaunchData first = MapbarStatistic.launchData;
				if (first != null && MapbarStatistic.canRecordLaunch) {
					LaunchData launch = new LaunchData();
					launch.deviceTime = first.deviceTime;
					launch.ntpTime = first.ntpTime;
					launch.sessionId = first.sessionId;
					launch.baseInfo = first.baseInfo;
					launch.latitude = (Double) a[0];
					launch.longitude = (Double) a[1];
					launch.accuracy = (Double) a[2];
					launch.altitude = (Double) a[3];
					launch.startTime = (Long) a[4];
					launch.spell = a[5] != null ? cut((String) a[5]) : null;
					StatRecord record = record(launch.sessionId, LogType.LAUNCH, launch.toLog(), 1);
					record.launch = launch;
					queue.add(record);
					MapbarStatistic.canRecordLaunch = false;
				}
				break;
			}
		}
		calls.clear();
		if (eventTime > 0) {
			Preferences.get(context).edit().putLong("event_time", eventTime).commit();
		}
		if (terminate) {
			TerminateData t = new TerminateData();
			t.init(context);
			t.setPages(session.pages);
			StatRecord record = record(t.sessionId, LogType.TERMINATE, t.toLog(), 1);
			record.terminate = t;
			queue.add(record);
			Preferences.get(context).edit().putLong("ter_ntp_time", t.ntpTime).putLong("ter_device_time", t.deviceTime)
					.commit();
		}
		if (openPage != null) {
			MapbarMobStat.onPageStart(context, openPage);
		}
	}

	private static StatRecord record(String sid, LogType type, String content, int priority) {
		StatRecord record = new StatRecord();
		record.sessionId = sid;
		record.type = type;
		record.content = content;
		record.priority = priority;
		return record;
	}

	/** Names, labels and keys are kept to 50 characters, as MapbarStatistic keeps them. */
	private static String cut(String s) {
		return s.length() > 50 ? s.substring(0, 50) : s;
	}

	private static String stackTrace(Exception e) {
		StringWriter text = new StringWriter();
		e.printStackTrace(new PrintWriter(text));
		return text.toString();
	}
}
