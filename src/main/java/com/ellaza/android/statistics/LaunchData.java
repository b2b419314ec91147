package com.ellaza.android.statistics;

import android.content.Context;

import com.ellaza.android.statistics.api.MapbarStatistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A session's start: the device's base info and, once known, where the app was started.
 */
public class LaunchData {
	public long deviceTime;
	public long ntpTime;
	public String sessionId;
	public String baseInfo;
	public double latitude;
	public double longitude;
	public double accuracy;
	public double altitude;
	public long startTime;
	public String spell;

	/** Now, in the current session. */
	public void init(Context context) {
		deviceTime = System.currentTimeMillis();
		ntpTime = ServerClock.getInstance(context).getCurrentTime();
		sessionId = MapbarStatistic.currentSid;
		baseInfo = MapbarStatistic.deviceInfo;
	}

	public String toLog() {
		try {
			return new JSONObject().put("deviceTime", deviceTime).put("ntpTime", ntpTime).put("sessionId", sessionId)
					.put("baseInfo", baseInfo).put("latitude", latitude).put("longitude", longitude)
					.put("accuracy", accuracy).put("altitude", altitude).put("startTime", startTime)
					.put("spell", spell).toString();
		} catch (JSONException e) {
			return "";
		}
	}
}
