package com.example.online;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the internet radio service (XiMaPage and XiMaPlayer on audio.example, XiMaProvider's
 * play records on cloud.example), answering from stubs/online/radio.json: the categories, a
 * category's hot albums, an album's tracks, album and track search by keyword, suggestions for
 * what is typed, and the hot words. Lists come a page at a time (pageSize, default 20, and
 * currentPage from 1) in the order calc_dimension (calcdime for hot albums) asks: 2 newest first,
 * 3 most played first, else as found (a search: matches in titles before the others). Every
 * track's audio is the short radio.wav and every album's cover radio_cover.png.
 */
final class RadioService {
	static final String HOST = "audio.example";
	static final String API = "/radio/p1/";
	static final String AUDIO = "/radio/audio/";
	static final String COVER = "/radio/cover/";

	private RadioService() {
	}

	static void register() {
		OnlineServer.add(HOST, API + "getCategoriesList", RadioService::categories);
		OnlineServer.add(HOST, API + "getAlbumsHot", RadioService::hotAlbums);
		OnlineServer.add(HOST, API + "getAlbumsBrowse", RadioService::albumTracks);
		OnlineServer.add(HOST, API + "searchAlbums", RadioService::searchAlbums);
		OnlineServer.add(HOST, API + "searchTracks", RadioService::searchTracks);
		OnlineServer.add(HOST, API + "searchSuggestWords", RadioService::suggestions);
		OnlineServer.add(HOST, API + "searchHotWords", RadioService::hotWords);
		OnlineServer.add(HOST, AUDIO, RadioService::audio);
		OnlineServer.add(HOST, COVER, RadioService::cover);
		OnlineServer.add("cloud.example", "/radio/p2/openapi-collector-app/track_single_record", RadioService::playRecord);
	}

	private static JSONObject data() throws Exception {
		return new JSONObject(OnlineServer.data("radio.json"));
	}

	private static List<JSONObject> albums() throws Exception {
		List<JSONObject> albums = new ArrayList<JSONObject>();
		JSONArray all = data().getJSONArray("albums");
		for (int i = 0; i < all.length(); i++) {
			albums.add(all.getJSONObject(i));
		}
		return albums;
	}

	private static JSONObject album(String id) throws Exception {
		for (JSONObject album : albums()) {
			if (String.valueOf(album.getInt("id")).equals(id)) {
				return album;
			}
		}
		return null;
	}

	private static JSONObject track(String id) throws Exception {
		for (JSONObject album : albums()) {
			JSONArray tracks = album.getJSONArray("tracks");
			for (int i = 0; i < tracks.length(); i++) {
				if (String.valueOf(tracks.getJSONObject(i).getInt("id")).equals(id)) {
					return tracks.getJSONObject(i);
				}
			}
		}
		return null;
	}

	private static String cover(JSONObject album) throws Exception {
		return "https://" + HOST + COVER + album.getInt("id") + ".png";
	}

	/** An album as the lists give it: its cover, track count and the date of its newest track. */
	private static JSONObject albumItem(JSONObject album) throws Exception {
		JSONArray tracks = album.getJSONArray("tracks");
		long updated = 0;
		for (int i = 0; i < tracks.length(); i++) {
			updated = Math.max(updated, tracks.getJSONObject(i).getLong("createdAt"));
		}
		String cover = cover(album);
		return new JSONObject().put("id", album.getInt("id")).put("albumTitle", album.getString("albumTitle"))
				.put("categoryId", album.getInt("categoryId")).put("announcer", album.getJSONObject("announcer"))
				.put("coverUrlSmall", cover).put("coverUrlMiddle", cover).put("coverUrlLarge", cover)
				.put("includeTrackCount", tracks.length()).put("playCount", album.getLong("playCount"))
				.put("updatedAt", updated);
	}

	/** A track as the lists give it, with its album, announcer, cover and audio addresses. */
	private static JSONObject trackItem(JSONObject album, JSONObject track) throws Exception {
		String audio = "https://" + HOST + AUDIO + track.getInt("id") + ".wav";
		String cover = cover(album);
		return new JSONObject(track.toString()).put("announcer", album.getJSONObject("announcer"))
				.put("subordinatedAlbum", new JSONObject().put("id", album.getInt("id"))
						.put("albumTitle", album.getString("albumTitle")))
				.put("coverUrlSmall", cover).put("coverUrlMiddle", cover).put("coverUrlLarge", cover)
				.put("playUrl24M4a", audio).put("playUrl32", audio).put("playUrl64", audio)
				.put("playUrl64M4a", audio).put("downloadUrl", audio);
	}

	private static int number(Request request, String name, int otherwise) {
		String value = request.param(name);
		return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
	}

	/** Orders items as the dimension asks (stable: items that tie keep their order). */
	private static void order(List<JSONObject> items, String dimension, String dateKey) {
		if ("2".equals(dimension)) {
			items.sort(Comparator.comparingLong((JSONObject item) -> item.optLong(dateKey)).reversed());
		} else if ("3".equals(dimension)) {
			items.sort(Comparator.comparingLong((JSONObject item) -> item.optLong("playCount")).reversed());
		}
	}

	/** The request's page of the items, with the count of all of them. */
	private static Reply page(Request request, List<JSONObject> items) throws Exception {
		int size = number(request, "pageSize", 20);
		int page = number(request, "currentPage", 1);
		JSONArray content = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
			content.put(items.get(i));
		}
		JSONObject paging = new JSONObject().put("totalRecord", items.size())
				.put("totalPage", (items.size() + size - 1) / size).put("currentPage", page).put("pageSize", size);
		return Reply.json(new JSONObject().put("result", new JSONObject().put("page", paging).put("content", content)));
	}

	private static boolean holds(String text, String word) {
		return text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
	}

	private static boolean inCategory(Request request, JSONObject album) throws Exception {
		String category = request.param("categoryid");
		return category == null || String.valueOf(album.getInt("categoryId")).equals(category);
	}

	static Reply categories(Request request) throws Exception {
		List<JSONObject> categories = new ArrayList<JSONObject>();
		JSONArray all = data().getJSONArray("categories");
		for (int i = 0; i < all.length(); i++) {
			categories.add(all.getJSONObject(i));
		}
		categories.sort(Comparator.comparingInt((JSONObject category) -> category.optInt("orderNum")));
		return Reply.json(new JSONObject().put("content", new JSONArray(categories)));
	}

	static Reply hotAlbums(Request request) throws Exception {
		if (request.param("categoryid") == null) {
			return Reply.error(400, "categoryid is missing");
		}
		List<JSONObject> albums = new ArrayList<JSONObject>();
		for (JSONObject album : albums()) {
			if (inCategory(request, album)) {
				albums.add(albumItem(album));
			}
		}
		if (albums.isEmpty()) {
			return Reply.error(404, "no albums in category " + request.param("categoryid"));
		}
		order(albums, request.param("calcdime"), "updatedAt");
		return page(request, albums);
	}

	static Reply albumTracks(Request request) throws Exception {
		JSONObject album = album(request.param("albumid"));
		if (album == null) {
			return Reply.error(404, "no album " + request.param("albumid"));
		}
		List<JSONObject> tracks = new ArrayList<JSONObject>();
		JSONArray all = album.getJSONArray("tracks");
		for (int i = 0; i < all.length(); i++) {
			tracks.add(trackItem(album, all.getJSONObject(i)));
		}
		return page(request, tracks);
	}

	static Reply searchAlbums(Request request) throws Exception {
		String keyword = request.param("keyword");
		List<JSONObject> byTitle = new ArrayList<JSONObject>();
		List<JSONObject> byAnnouncer = new ArrayList<JSONObject>();
		for (JSONObject album : albums()) {
			if (!inCategory(request, album)) {
				continue;
			}
			if (holds(album.getString("albumTitle"), keyword)) {
				byTitle.add(albumItem(album));
			} else if (holds(album.getJSONObject("announcer").getString("nickname"), keyword)) {
				byAnnouncer.add(albumItem(album));
			}
		}
		byTitle.addAll(byAnnouncer);
		order(byTitle, request.param("calc_dimension"), "updatedAt");
		return page(request, byTitle);
	}

	static Reply searchTracks(Request request) throws Exception {
		String keyword = request.param("keyword");
		List<JSONObject> byTitle = new ArrayList<JSONObject>();
		List<JSONObject> byAlbum = new ArrayList<JSONObject>();
		for (JSONObject album : albums()) {
			if (!inCategory(request, album)) {
				continue;
			}
			boolean albumHolds = holds(album.getString("albumTitle"), keyword)
					|| holds(album.getJSONObject("announcer").getString("nickname"), keyword);
			JSONArray tracks = album.getJSONArray("tracks");
			for (int i = 0; i < tracks.length(); i++) {
				JSONObject track = tracks.getJSONObject(i);
				if (holds(track.getString("trackTitle"), keyword)) {
					byTitle.add(trackItem(album, track));
				} else if (albumHolds) {
					byAlbum.add(trackItem(album, track));
				}
			}
		}
		byTitle.addAll(byAlbum);
		order(byTitle, request.param("calc_dimension"), "createdAt");
		return page(request, byTitle);
	}

	/** Hot words and album titles holding what is typed, those that begin with it first. */
	static Reply suggestions(Request request) throws Exception {
		String keyword = request.param("keyword");
		Set<String> words = new LinkedHashSet<String>();
		JSONArray hot = data().getJSONArray("hotWords");
		for (int i = 0; i < hot.length(); i++) {
			words.add(hot.getJSONObject(i).getString("searchWord"));
		}
		for (JSONObject album : albums()) {
			words.add(album.getString("albumTitle"));
		}
		List<JSONObject> starting = new ArrayList<JSONObject>();
		List<JSONObject> holding = new ArrayList<JSONObject>();
		for (String word : words) {
			int at = word.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
			if (at < 0) {
				continue;
			}
			String highlight = word.substring(0, at) + "<em>" + word.substring(at, at + keyword.length()) + "</em>"
					+ word.substring(at + keyword.length());
			(at == 0 ? starting : holding).add(new JSONObject().put("keyword", word).put("highlightKeyword", highlight));
		}
		starting.addAll(holding);
		return Reply.json(new JSONObject().put("data", new JSONObject().put("keywords", new JSONArray(starting))));
	}

	static Reply hotWords(Request request) throws Exception {
		List<JSONObject> words = new ArrayList<JSONObject>();
		JSONArray all = data().getJSONArray("hotWords");
		for (int i = 0; i < all.length(); i++) {
			words.add(all.getJSONObject(i));
		}
		words.sort(Comparator.comparingInt((JSONObject word) -> word.optInt("degree")).reversed());
		return Reply.json(new JSONObject().put("content",
				new JSONArray(words.subList(0, Math.min(words.size(), number(request, "top", 20))))));
	}

	static Reply audio(Request request) throws Exception {
		String name = request.path.substring(AUDIO.length());
		if (!name.endsWith(".wav") || track(name.substring(0, name.length() - 4)) == null) {
			return Reply.error(404, "no track " + name);
		}
		return new Reply(200, "audio/wav", Files.readAllBytes(Paths.get(OnlineServer.file("radio.wav"))));
	}

	static Reply cover(Request request) throws Exception {
		String name = request.path.substring(COVER.length());
		if (!name.endsWith(".png") || album(name.substring(0, name.length() - 4)) == null) {
			return Reply.error(404, "no album " + name);
		}
		return new Reply(200, "image/png", Files.readAllBytes(Paths.get(OnlineServer.file("radio_cover.png"))));
	}

	/** A play record (a form of deviceId, track_id, duration, played_secs, ...): taken for a known track. */
	static Reply playRecord(Request request) throws Exception {
		String trackId = null;
		for (String pair : new String(request.body, "UTF-8").split("&")) {
			if (pair.startsWith("track_id=")) {
				trackId = pair.substring("track_id=".length());
			}
		}
		if (trackId == null || track(trackId) == null) {
			return Reply.error(400, "no track " + trackId);
		}
		return Reply.json(new JSONObject().put("ret", 0).put("track_id", Long.parseLong(trackId)));
	}
}
