package com.ellaza.android.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One error: its text (a summary or a stack trace) and when it happened.
 */
public class ErrorData {
	public long deviceTime;
	public long ntpTime;
	public String content;

	public String toLog() {
		try {
			return new JSONObject().put("deviceTime", deviceTime).put("ntpTime", ntpTime).put("content", content).toString();
		} catch (JSONException e) {
			return "";
		}
	}
}
