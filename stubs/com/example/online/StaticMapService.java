package com.example.online;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the static traffic map service (the road-conditions page, staticmap.example): the
 * traffic drawing in stubs/online/staticmap.json of the given flag (its type), seen heading in the
 * given direction, nearest to center "lng,lat". With none within MAX_KM the reply's status says
 * so, as RoadConditions reads it.
 */
final class StaticMapService {
	static final double MAX_KM = 5;

	private StaticMapService() {
	}

	static void register() {
		OnlineServer.add("staticmap.example", "/client/staticmap02/meldeZa", StaticMapService::map);
	}

	static Reply map(Request request) throws Exception {
		String[] center = request.param("center").split(",");
		double lng = Double.parseDouble(center[0]);
		double lat = Double.parseDouble(center[1]);
		JSONArray maps = new JSONArray(OnlineServer.data("staticmap.json"));
		JSONObject found = null;
		double nearest = MAX_KM;
		for (int i = 0; i < maps.length(); i++) {
			JSONObject map = maps.getJSONObject(i);
			double km = OnlineServer.km(lng, lat, map.getDouble("lng"), map.getDouble("lat"));
			if (map.getString("flag").equals(request.param("flag"))
					&& map.getString("directions").contains(request.param("direction")) && km <= nearest) {
				nearest = km;
				found = map;
			}
		}
		if (found == null) {
			return Reply.json(new JSONObject().put("status", 404).put("msg", "no traffic map here"));
		}
		return Reply.json(new JSONObject().put("status", 200).put("msg", "ok").put("data", found.getString("data")));
	}
}
