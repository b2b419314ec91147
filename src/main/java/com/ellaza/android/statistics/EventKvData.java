package com.ellaza.android.statistics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One custom event with key-value parameters and a duration, in a session.
 */
public class EventKvData {
	public long deviceTime;
	public long ntpTime;
	public String sessionId;
	public String eventId;
	public HashMap<String, String> params;
	public long duration;

	public String toLog() {
		try {
			return new JSONObject().put("deviceTime", deviceTime).put("ntpTime", ntpTime).put("sessionId", sessionId)
					.put("eventId", eventId).put("params", params != null ? new JSONObject(params) : null)
					.put("duration", duration).toString();
		} catch (JSONException e) {
			return "";
		}
	}
}
