package com.ellaza.android.statistics;

import android.content.Context;

import com.ellaza.android.statistics.api.MapbarStatistic;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A session's state at its latest end: the pages shown, each with its duration in ms.
 */
public class TerminateData {
	public long deviceTime;
	public long ntpTime;
	public String sessionId;
	public ArrayList<HashMap<String, Long>> pages = new ArrayList<HashMap<String, Long>>();

	/** Now, in the current session. */
	public void init(Context context) {
		deviceTime = System.currentTimeMillis();
		ntpTime = ServerClock.getInstance(context).getCurrentTime();
		sessionId = MapbarStatistic.currentSid;
	}

	public void setPages(ArrayList<HashMap<String, Long>> pages) {
		this.pages = pages;
	}

	public String toLog() {
		try {
			JSONArray list = new JSONArray();
			for (HashMap<String, Long> page : new ArrayList<HashMap<String, Long>>(pages)) {
				list.put(new JSONObject(page));
			}
			return new JSONObject().put("deviceTime", deviceTime).put("ntpTime", ntpTime).put("sessionId", sessionId)
					.put("pages", list).toString();
		} catch (JSONException e) {
			return "";
		}
	}
}
