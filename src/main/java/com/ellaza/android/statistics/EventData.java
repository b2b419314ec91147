package com.ellaza.android.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One custom event: id, label, count and duration, in a session.
 */
public class EventData {
	public long deviceTime;
	public long ntpTime;
	public String sessionId;
	public String eventId;
	public String label;
	public int count;
	public long duration;

	public String toLog() {
		try {
			return new JSONObject().put("deviceTime", deviceTime).put("ntpTime", ntpTime).put("sessionId", sessionId)
					.put("eventId", eventId).put("label", label).put("count", count).put("duration", duration).toString();
		} catch (JSONException e) {
			return "";
		}
	}
}
