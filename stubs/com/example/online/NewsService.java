package com.example.online;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the news service (ChannelProvider, news-api.example), from stubs/online/news.json:
 * the channels a user may add; a channel's headlines, newest first, or for a place (lng/lat) those
 * of channelId within MAX_KM of it (the client pages the list itself, pageSize a page); an article
 * by newsId with its pictures, which are files of stubs/online/newspic.
 */
final class NewsService {
	static final double MAX_KM = 80;
	static final String API = "/opentsp/cms/api/news/";
	static final String PICTURES = "/opentsp/cms/pic/";
	private static final String[] LIST_FIELDS = {"newsId", "title", "abstracts", "pubDate", "source", "newsType", "author"};

	private NewsService() {
	}

	static void register() {
		OnlineServer.add("news-api.example", API + "channel", NewsService::channels);
		OnlineServer.add("news-api.example", API + "newslist", NewsService::list);
		OnlineServer.add("news-api.example", API + "content", NewsService::content);
		OnlineServer.add("news-api.example", PICTURES, NewsService::picture);
	}

	static Reply channels(Request request) throws Exception {
		JSONArray channels = new JSONObject(OnlineServer.data("news.json")).getJSONArray("channels");
		return Reply.json(new JSONObject().put("status", "0").put("item", channels));
	}

	static Reply list(Request request) throws Exception {
		int channel = Integer.parseInt(request.param("channelId"));
		boolean place = request.param("lng") != null && request.param("lat") != null;
		JSONArray news = new JSONObject(OnlineServer.data("news.json")).getJSONArray("news");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < news.length(); i++) {
			JSONObject each = news.getJSONObject(i);
			if (each.getInt("channelId") == channel && (!place || each.has("lng")
					&& OnlineServer.km(Double.parseDouble(request.param("lng")), Double.parseDouble(request.param("lat")),
							each.getDouble("lng"), each.getDouble("lat")) <= MAX_KM)) {
				found.add(each);
			}
		}
		found.sort((a, b) -> b.optString("pubDate").compareTo(a.optString("pubDate")));
		JSONArray items = new JSONArray();
		for (JSONObject each : found) {
			JSONObject item = new JSONObject();
			for (String field : LIST_FIELDS) {
				item.put(field, each.get(field));
			}
			item.put("smallpicurl", each.getJSONArray("pictures").getJSONObject(0).getString("url"));
			if ("true".equals(request.param("ReturnContent"))) {
				item.put("content", each.getString("content"));
			}
			items.put(item);
		}
		return Reply.json(new JSONObject().put("status", "0").put("item", items));
	}

	static Reply content(Request request) throws Exception {
		JSONArray news = new JSONObject(OnlineServer.data("news.json")).getJSONArray("news");
		for (int i = 0; i < news.length(); i++) {
			JSONObject each = news.getJSONObject(i);
			if (each.getString("newsId").equals(request.param("newsId"))) {
				JSONObject item = new JSONObject(each.toString());
				item.remove("channelId");
				item.remove("lng");
				item.remove("lat");
				item.put("picCount", each.getJSONArray("pictures").length());
				return Reply.json(new JSONObject().put("status", "0").put("item", new JSONArray().put(item)));
			}
		}
		return Reply.error(404, "no news " + request.param("newsId"));
	}

	static Reply picture(Request request) throws Exception {
		String name = request.path.substring(PICTURES.length());
		if (!Files.isRegularFile(Paths.get(OnlineServer.file("newspic/" + name)))) {
			return Reply.error(404, "no picture " + name);
		}
		return new Reply(200, "image/png", Files.readAllBytes(Paths.get(OnlineServer.file("newspic/" + name))));
	}
}
