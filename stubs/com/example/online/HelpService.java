package com.example.online;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the help page's two services. The map data's description (SearchProvider
 * .checkGSNumber, data.example): GET .../MapDescription/MapDescription_{product}.json answers with
 * that product's map data releases in stubs/online/mapdescription.json, newest first, each with its
 * approval number (censirshipNo); an unknown product gets 404. The help web pages
 * (SettingPageHelpView, cdn.help.example): GET /AOAhelp/{section}/... sends that file of
 * stubs/online/help, 404 when there is none.
 */
final class HelpService {
	static final String MAP_DESCRIPTION = "/map/project/nc/v1/MapDescription/";
	static final String HELP = "/AOAhelp/";

	private HelpService() {
	}

	static void register() {
		OnlineServer.add("data.example", MAP_DESCRIPTION, HelpService::mapDescription);
		OnlineServer.add("cdn.help.example", HELP, HelpService::page);
	}

	static Reply mapDescription(Request request) throws Exception {
		String product = request.path.substring(MAP_DESCRIPTION.length()).replaceFirst("^MapDescription_", "")
				.replaceFirst("\\.json$", "");
		JSONArray releases = new JSONArray(OnlineServer.data("mapdescription.json"));
		List<JSONObject> versions = new ArrayList<JSONObject>();
		for (int i = 0; i < releases.length(); i++) {
			if (releases.getJSONObject(i).getString("product").equals(product)) {
				versions.add(releases.getJSONObject(i));
			}
		}
		versions.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
		if (versions.isEmpty()) {
			return Reply.error(404, "no map data for " + product);
		}
		return Reply.json(new JSONObject().put("versions", new JSONArray(versions)));
	}

	static Reply page(Request request) throws Exception {
		Path file = Paths.get(OnlineServer.file("help"), request.path.substring(HELP.length()));
		if (!Files.isRegularFile(file)) {
			return Reply.error(404, "no help page " + request.path);
		}
		return new Reply(200, "text/html;charset=UTF-8", Files.readAllBytes(file));
	}
}
