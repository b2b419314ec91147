package com.example.online;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app store's update check (SearchProvider.checkUpdate, service.example):
 * GET /appstorewsapi/checksys/{os}/{versionCode}/{versionName}/ answers with the newest release of
 * that os in stubs/online/appstore.json whose version code is above the asker's, or that there is
 * none. An os with no releases gets 404. GET /appstorewsapi/download/{file} sends that release's
 * apk: as many bytes as its size says (there is no real package to send), the whole file each time.
 */
final class AppStoreService {
	static final String CHECK = "/appstorewsapi/checksys/";
	static final String DOWNLOAD = "/appstorewsapi/download/";

	private AppStoreService() {
	}

	static void register() {
		OnlineServer.add("service.example", CHECK, AppStoreService::check);
		OnlineServer.add("service.example", DOWNLOAD, AppStoreService::download);
	}

	static Reply download(Request request) throws Exception {
		String file = request.path.substring(DOWNLOAD.length());
		JSONArray releases = new JSONArray(OnlineServer.data("appstore.json"));
		for (int i = 0; i < releases.length(); i++) {
			JSONObject release = releases.getJSONObject(i);
			if (release.getString("file").equals(file)) {
				byte[] apk = new byte[(int) release.getLong("size")];
				byte[] name = file.getBytes("UTF-8");
				for (int at = 0; at < apk.length; at++) {
					apk[at] = name[at % name.length];
				}
				return new Reply(200, "application/vnd.android.package-archive", apk);
			}
		}
		return Reply.error(404, "no release file " + file);
	}

	static Reply check(Request request) throws Exception {
		String[] version = request.path.substring(CHECK.length()).split("/");
		int code = Integer.parseInt(version[1]);
		JSONArray releases = new JSONArray(OnlineServer.data("appstore.json"));
		JSONObject newest = null;
		boolean known = false;
		for (int i = 0; i < releases.length(); i++) {
			JSONObject release = releases.getJSONObject(i);
			if (!release.getString("os").equals(version[0])) {
				continue;
			}
			known = true;
			int releaseCode = release.getInt("versionCode");
			if (releaseCode > code && (newest == null || releaseCode > newest.getInt("versionCode"))) {
				newest = release;
			}
		}
		if (!known) {
			return Reply.error(404, "no releases for " + version[0]);
		}
		if (newest == null) {
			return Reply.json(new JSONObject().put("status", 200).put("hasUpdate", false));
		}
		return Reply.json(new JSONObject().put("status", 200).put("hasUpdate", true)
				.put("versionCode", newest.getInt("versionCode")).put("versionName", newest.getString("versionName"))
				.put("desc", newest.getString("desc")).put("size", newest.getLong("size"))
				.put("url", "https://service.example/appstorewsapi/download/" + newest.getString("file")));
	}
}
