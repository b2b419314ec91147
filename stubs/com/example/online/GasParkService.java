package com.example.online;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the gas station and parking lot search (search.example, the map's nearby search):
 * two steps each, as OnLineGasSearch and OnLineParkSearch ask. The first gives the stations (lots)
 * of stubs/online/gasparking.json within MAX_KM of lon, lat, nearest first; the second gives the
 * entries of the ids asked for, in their order, with their prices.
 */
final class GasParkService {
	static final double MAX_KM = 20;

	private GasParkService() {
	}

	static void register() {
		OnlineServer.add("search.example", "/opentsp/cms/api/gas/searchGasStation", r -> nearby(r, "gas"));
		OnlineServer.add("search.example", "/opentsp/cms/api/gas/searchGasStationById", r -> byIds(r, "gas"));
		OnlineServer.add("search.example", "/opentsp/cms/api/parking/searchParkingLot", r -> nearby(r, "parking"));
		OnlineServer.add("search.example", "/opentsp/cms/api/parking/getParkingLotDetail", r -> byIds(r, "parking"));
	}

	private static JSONArray entries(String kind) throws Exception {
		return new JSONObject(OnlineServer.data("gasparking.json")).getJSONArray(kind);
	}

	static Reply nearby(Request request, String kind) throws Exception {
		double lon = Double.parseDouble(request.param("lon"));
		double lat = Double.parseDouble(request.param("lat"));
		JSONArray all = entries(kind);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject entry = all.getJSONObject(i);
			double km = OnlineServer.km(lon, lat, entry.getDouble("lon"), entry.getDouble("lat"));
			if (km <= MAX_KM) {
				found.add(entry.put("distance", String.valueOf(Math.round(km * 1000))));
			}
		}
		found.sort((a, b) -> Long.compare(a.optLong("distance"), b.optLong("distance")));
		return Reply.json(new JSONObject().put("code", "200").put("total", String.valueOf(found.size()))
				.put("content", new JSONArray(found)));
	}

	static Reply byIds(Request request, String kind) throws Exception {
		JSONArray all = entries(kind);
		JSONArray found = new JSONArray();
		for (String id : Arrays.asList(request.param("ids").split(","))) {
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("id").equals(id)) {
					found.put(all.getJSONObject(i));
				}
			}
		}
		return Reply.json(new JSONObject().put("code", "200").put("content", found));
	}
}
