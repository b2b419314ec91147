package com.example.online;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the account service (SearchProvider, service.example; the avatar on
 * wdservice.service.example), with the users of stubs/online/sso_users.json. The third-party
 * sign-in (authQQLogin/authWXLogin) takes an openId and access token of that type, and gives the
 * user a token; the token refresh answers for the user whose loginName the token was given to; the
 * avatar is that user's picture. Every answer is {"code":...} with the user in "data", as
 * LoginUserBean reads it. Tokens live as long as the server.
 */
final class SsoService {
	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	private SsoService() {
	}

	static void register() {
		OnlineServer.add("service.example", "/ssoapi/user/thirdLogin", SsoService::thirdLogin);
		OnlineServer.add("service.example", "/ssoapi/user/refreshToken", SsoService::refreshToken);
		OnlineServer.add("wdservice.service.example", "/ssoapi/user/queryPic", SsoService::queryPic);
	}

	static Reply thirdLogin(Request request) throws Exception {
		JSONObject body = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
		JSONArray users = new JSONArray(OnlineServer.data("sso_users.json"));
		for (int i = 0; i < users.length(); i++) {
			JSONObject account = users.getJSONObject(i).optJSONObject(body.optString("type"));
			if (account != null && account.getString("openId").equals(body.optString("openId"))
					&& account.getString("accessToken").equals(body.optString("accessToken"))) {
				String token = UUID.randomUUID().toString();
				tokens.put(token, users.getJSONObject(i).getString("userId"));
				return answer(users.getJSONObject(i), token);
			}
		}
		return Reply.json(new JSONObject().put("code", 401).put("message", "unknown account"));
	}

	static Reply refreshToken(Request request) throws Exception {
		JSONObject body = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
		String token = body.optString("token");
		JSONObject user = user(token);
		if (user == null || !user.getString("userId").equals(body.optString("loginName"))) {
			return Reply.json(new JSONObject().put("code", 401).put("message", "token not valid for this user"));
		}
		return answer(user, token);
	}

	static Reply queryPic(Request request) throws Exception {
		JSONObject user = user(request.param("token"));
		if (user == null) {
			return Reply.error(404, "no user for this token");
		}
		return new Reply(200, "image/png", Files.readAllBytes(Paths.get(OnlineServer.file(user.getString("avatar")))));
	}

	/** The user the token was given to, or null. */
	private static JSONObject user(String token) throws Exception {
		String userId = token == null ? null : tokens.get(token);
		JSONArray users = new JSONArray(OnlineServer.data("sso_users.json"));
		for (int i = 0; userId != null && i < users.length(); i++) {
			if (users.getJSONObject(i).getString("userId").equals(userId)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	private static Reply answer(JSONObject user, String token) throws Exception {
		JSONObject data = new JSONObject().put("userId", user.getString("userId")).put("token", token)
				.put("nickname", user.get("nickname"));
		return Reply.json(new JSONObject().put("code", 200).put("data", data));
	}
}
