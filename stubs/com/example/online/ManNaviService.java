package com.example.online;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the manual (call-centre) navigation service of ManNaviPage, at the fixed address
 * Configs.MAN_NAVI_HOST (-Dfixed.ip.host), port 9090: register gives a phone number (11 digits)
 * its CID; uploadLocation takes a registered CID's place and gives the call centre's number
 * (stubs/online/mannavi.json); after the call, fetchDest gives the destination the call centre
 * set for that phone number (mannavi.json's destinations). Anything else answers success 0.
 * Registrations and places are kept while the server runs.
 */
final class ManNaviService {
	private static final Map<String, String> phones = new HashMap<String, String>();
	private static final Map<String, String> places = new HashMap<String, String>();

	private ManNaviService() {
	}

	static void register() {
		OnlineServer.add(OnlineServer.HOST, "/ecar/tsp/register", ManNaviService::registerPhone);
		OnlineServer.add(OnlineServer.HOST, "/ecar/tsp/uploadLocation", ManNaviService::uploadLocation);
		OnlineServer.add(OnlineServer.HOST, "/ecar/tsp/fetchDest", ManNaviService::fetchDest);
	}

	private static Reply fail() throws Exception {
		return Reply.json(new JSONObject().put("success", 0));
	}

	static synchronized Reply registerPhone(Request request) throws Exception {
		String mobile = request.param("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return fail();
		}
		String cid = "C" + mobile;
		phones.put(cid, mobile);
		return Reply.json(new JSONObject().put("success", 1).put("data", new JSONObject().put("CID", cid)));
	}

	static synchronized Reply uploadLocation(Request request) throws Exception {
		String cid = request.param("CID");
		if (!phones.containsKey(cid)) {
			return fail();
		}
		places.put(cid, request.param("longitude") + "," + request.param("latitude"));
		String number = new JSONObject(OnlineServer.data("mannavi.json")).getString("callCenterNum");
		return Reply.json(new JSONObject().put("success", 1).put("data", new JSONObject().put("callCenterNum", number)));
	}

	static synchronized Reply fetchDest(Request request) throws Exception {
		String cid = request.param("CID");
		JSONObject dest = new JSONObject(OnlineServer.data("mannavi.json")).getJSONObject("destinations")
				.optJSONObject(String.valueOf(phones.get(cid)));
		if (!places.containsKey(cid) || dest == null) {
			return fail();
		}
		return Reply.json(new JSONObject().put("success", 1).put("data", dest));
	}
}
