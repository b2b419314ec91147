package com.example.online;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stands in for the rescue profile service (RoadRescuePage on rescue.service.example, YuanMengHeath
 * on service.example, EditCarMessagePage's save): one store of profiles keyed by userId (the
 * device id), the ones of stubs/online/rescue.json and those saved since the server started.
 * query.json answers {"status":200,"user":{the six fields}} or status 404 for a user without one;
 * save.json keeps the six fields given as query parameters.
 */
final class RescueService {
	private static final String[] FIELDS = {"userName", "phoneNumber", "carNumber", "carColor", "emergencyName",
			"emergencyPhone"};
	private static final Map<String, JSONObject> saved = new ConcurrentHashMap<String, JSONObject>();

	private RescueService() {
	}

	static void register() {
		OnlineServer.add("rescue.service.example", "/welink/rescue/query.json", RescueService::query);
		OnlineServer.add("service.example", "/welink/rescue/query.json", RescueService::query);
		OnlineServer.add("rescue.service.example", "/welink/rescue/save.json", RescueService::save);
	}

	static Reply query(Request request) throws Exception {
		String userId = request.param("userId");
		JSONObject user = userId == null ? null : saved.get(userId);
		if (user == null && userId != null) {
			user = new JSONObject(OnlineServer.data("rescue.json")).optJSONObject(userId);
		}
		if (user == null) {
			return Reply.json(new JSONObject().put("status", 404).put("message", "no rescue profile for " + userId));
		}
		return Reply.json(new JSONObject().put("status", 200).put("user", user));
	}

	static Reply save(Request request) throws Exception {
		String userId = request.param("userId");
		if (userId == null) {
			return Reply.json(new JSONObject().put("status", 400).put("message", "no userId"));
		}
		JSONObject user = new JSONObject();
		for (String field : FIELDS) {
			String value = request.param(field);
			user.put(field, value == null ? "" : value);
		}
		saved.put(userId, user);
		return Reply.json(new JSONObject().put("status", 200));
	}
}
