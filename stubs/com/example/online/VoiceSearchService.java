package com.example.online;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the voice assistant's search services (SearchProvider): on api.example the phone
 * book a device uploads (phonebook) and the question-and-answer search (drive) that finds the
 * words in it (scenes 4 to 6, the telephone scenes: "book") or among the places of the POI table
 * that the map search stand-ins read (com/ellaza/poiquery/pois.txt), nearest first ("pois"); on
 * cloud.example the chat contacts a signed-in user uploads (uploadContacts) and the search for a
 * spoken name among them (matchContactList: "contacts"). What is uploaded is kept while the JVM
 * runs.
 */
final class VoiceSearchService {
	private static final String SEARCH = "/opentsp/gis/api/search/";
	private static final int MAX_PLACES = 10;
	private static final Map<String, JSONArray> books = new HashMap<String, JSONArray>();
	private static final Map<String, Map<String, JSONObject>> chatContacts = new HashMap<String, Map<String, JSONObject>>();

	private VoiceSearchService() {
	}

	static void register() {
		OnlineServer.add("api.example", SEARCH + "phonebook", VoiceSearchService::phoneBook);
		OnlineServer.add("api.example", SEARCH + "drive", VoiceSearchService::drive);
		OnlineServer.add("cloud.example", "/weixin/uploadContacts", VoiceSearchService::uploadContacts);
		OnlineServer.add("cloud.example", "/weixin/matchContactList", VoiceSearchService::matchContacts);
	}

	/** A device without an id sends none in the book and "null" in the search: both are one device. */
	private static String device(String id) {
		return id == null || "null".equals(id) ? "" : id;
	}

	private static boolean holds(String a, String b) {
		return !a.isEmpty() && !b.isEmpty() && (a.contains(b) || b.contains(a));
	}

	/** Body phone_book={"imei":...,"book":[{"name","phone"}]}, URL-encoded. */
	static synchronized Reply phoneBook(Request request) throws Exception {
		String body = new String(request.body, StandardCharsets.UTF_8);
		String value = body.startsWith("phone_book=") ? body.substring("phone_book=".length()) : body;
		JSONObject upload = new JSONObject(URLDecoder.decode(value, "UTF-8"));
		books.put(device(upload.optString("imei", null)), upload.optJSONArray("book"));
		return Reply.json(new JSONObject().put("status", 0));
	}

	static Reply drive(Request request) throws Exception {
		String words = request.param("keywords") == null ? "" : request.param("keywords").trim();
		int scene = Integer.parseInt(request.param("scene"));
		JSONObject reply = new JSONObject().put("status", 0);
		if (scene >= 4 && scene <= 6) {
			JSONArray found = new JSONArray();
			JSONArray book;
			synchronized (VoiceSearchService.class) {
				book = books.get(device(request.param("imei")));
			}
			for (int i = 0; book != null && i < book.length(); i++) {
				if (holds(book.getJSONObject(i).optString("name"), words)) {
					found.put(book.getJSONObject(i));
				}
			}
			return Reply.json(reply.put("book", found));
		}
		String[] at = request.param("location").split(",");
		final double lon = Double.parseDouble(at[0]);
		final double lat = Double.parseDouble(at[1]);
		List<JSONObject> places = new ArrayList<JSONObject>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				VoiceSearchService.class.getResourceAsStream("/com/ellaza/poiquery/pois.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split("\t");
				if (line.startsWith("#") || f.length < 7 || !(holds(f[0], words) || f[4].equals(words))) {
					continue;
				}
				double x = Integer.parseInt(f[5]) / 1e5;
				double y = Integer.parseInt(f[6]) / 1e5;
				String navi = f.length > 8 ? Integer.parseInt(f[7]) / 1e5 + "," + Integer.parseInt(f[8]) / 1e5 : x + "," + y;
				places.add(new JSONObject().put("name", f[0]).put("briefalias", f[0]).put("address", f[1])
						.put("location", x + "," + y).put("naviLocation", navi)
						.put("distance", Math.round(OnlineServer.km(lon, lat, x, y) * 1000)));
			}
		}
		places.sort(Comparator.comparingLong((JSONObject place) -> place.optLong("distance")));
		return Reply.json(reply.put("pois", new JSONArray(places.subList(0, Math.min(MAX_PLACES, places.size())))));
	}

	/** Body {"deviceId","userName","addcontacts":[{"userName","nickName","remarkName"}],"delcontacts":[...]}. */
	static synchronized Reply uploadContacts(Request request) throws Exception {
		JSONObject upload = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
		String owner = device(upload.optString("deviceId", null)) + "/" + upload.optString("userName");
		Map<String, JSONObject> contacts = chatContacts.computeIfAbsent(owner, key -> new HashMap<String, JSONObject>());
		JSONArray added = upload.optJSONArray("addcontacts");
		for (int i = 0; added != null && i < added.length(); i++) {
			contacts.put(added.getJSONObject(i).optString("userName"), added.getJSONObject(i));
		}
		JSONArray deleted = upload.optJSONArray("delcontacts");
		for (int i = 0; deleted != null && i < deleted.length(); i++) {
			contacts.remove(deleted.getJSONObject(i).optString("userName"));
		}
		return Reply.json(new JSONObject().put("status", 0));
	}

	/** Body {"deviceId","userName","keyWord"}: the contacts whose remark or nickname the words name. */
	static synchronized Reply matchContacts(Request request) throws Exception {
		JSONObject search = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
		String owner = device(search.optString("deviceId", null)) + "/" + search.optString("userName");
		String words = search.optString("keyWord").trim();
		JSONArray found = new JSONArray();
		Map<String, JSONObject> contacts = chatContacts.get(owner);
		if (contacts != null) {
			for (JSONObject contact : contacts.values()) {
				if (holds(contact.optString("remarkName"), words) || holds(contact.optString("nickName"), words)) {
					found.put(contact);
				}
			}
		}
		return Reply.json(new JSONObject().put("status", 0).put("contacts", found));
	}
}
