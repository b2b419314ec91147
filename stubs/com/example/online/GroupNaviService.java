package com.example.online;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the group-navigation server (GroupHttpClient, service.example): chat groups that
 * share their members' locations. Groups, members, head images and last locations live in memory,
 * seeded from stubs/online/groupnavi.json (images from the files it names). POST bodies and
 * replies are the JSON of GroupJsonCodec; a group or member the request names that isn't kept
 * gets {"status":404}.
 * <ul>
 * <li>login.json, updateGroup.json: the group found by key, else by chat user name, else made;
 * its members merged by user name, the asking user ("user") joined; answers the group info.</li>
 * <li>updateLoc.json: keeps the member's location; answers every located member's last one.</li>
 * <li>getGroupInfo.json: the group info as the member sees it; bindBy.json: the same for the
 * member a bind id was made for, who joins.</li>
 * <li>createBid.json: a bind id per member; uploadImg.json: keeps head images;
 * getImgBy.json?groupid=&amp;userid=: a member's head image bytes (404 without one).</li>
 * </ul>
 */
final class GroupNaviService {
	static final String BASE = "/welink/api-wxgroup/group/";

	private static final List<Group> groups = new ArrayList<Group>();
	private static boolean seeded;
	private static int next;

	private static final class Group {
		String id, key = "", username = "", name = "", desc = "";
		final Map<String, Member> members = new LinkedHashMap<String, Member>();
	}

	private static final class Member {
		String userid, key = "", username = "", nickname = "", bid;
		int status;
		byte[] image;
		Double lat, lng;
	}

	private GroupNaviService() {
	}

	static void register() {
		OnlineServer.add("service.example", BASE + "login.json", GroupNaviService::login);
		OnlineServer.add("service.example", BASE + "updateGroup.json", GroupNaviService::login);
		OnlineServer.add("service.example", BASE + "updateLoc.json", GroupNaviService::updateLocation);
		OnlineServer.add("service.example", BASE + "getGroupInfo.json", GroupNaviService::groupInfo);
		OnlineServer.add("service.example", BASE + "bindBy.json", GroupNaviService::bindBy);
		OnlineServer.add("service.example", BASE + "createBid.json", GroupNaviService::createBid);
		OnlineServer.add("service.example", BASE + "uploadImg.json", GroupNaviService::uploadImage);
		OnlineServer.add("service.example", BASE + "getImgBy.json", GroupNaviService::image);
	}

	static synchronized Reply login(Request request) throws Exception {
		JSONObject body = body(request);
		Group group = find(body.optString("groupKey"), body.optString("username"));
		if (group == null) {
			group = new Group();
			group.id = "group-" + ++next;
			group.username = body.optString("username");
			groups.add(group);
		}
		group.key = body.optString("groupKey");
		if (!body.optString("name").isEmpty()) {
			group.name = body.optString("name");
		}
		group.desc = body.optString("desc");
		JSONArray members = body.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			JSONObject item = members.getJSONObject(i);
			Member member = join(group, item.getString("username"));
			member.key = item.getString("key");
			member.nickname = item.optString("nickname");
		}
		Member self = join(group, body.optString("user", body.optString("imei")));
		self.status = 1;
		return info(group, self);
	}

	static synchronized Reply updateLocation(Request request) throws Exception {
		JSONObject body = body(request);
		Group group = group(body.optString("groupid"));
		Member member = group == null ? null : group.members.get(body.optString("userid"));
		if (member == null) {
			return notFound();
		}
		member.lat = body.getDouble("lat");
		member.lng = body.getDouble("lng");
		member.status = 1;
		JSONArray data = new JSONArray();
		for (Member each : group.members.values()) {
			if (each.lat != null) {
				data.put(new JSONObject().put("userid", each.userid).put("lat", each.lat).put("lng", each.lng));
			}
		}
		return Reply.json(new JSONObject().put("status", 200).put("data", data));
	}

	static synchronized Reply groupInfo(Request request) throws Exception {
		JSONObject body = body(request);
		Group group = group(body.optString("groupid"));
		Member member = group == null ? null : group.members.get(body.optString("userid"));
		return member == null ? notFound() : info(group, member);
	}

	static synchronized Reply bindBy(Request request) throws Exception {
		String bid = body(request).optString("id");
		for (Group group : groups) {
			for (Member member : group.members.values()) {
				if (bid.equals(member.bid)) {
					member.status = 1;
					return info(group, member);
				}
			}
		}
		return notFound();
	}

	static synchronized Reply createBid(Request request) throws Exception {
		JSONObject body = body(request);
		Group group = group(body.optString("groupid"));
		if (group == null || !group.members.containsKey(body.optString("userid"))) {
			return notFound();
		}
		JSONObject bids = new JSONObject();
		JSONArray members = body.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			Member member = group.members.get(members.getString(i));
			if (member != null) {
				if (member.bid == null) {
					member.bid = String.format("%06d", 100000 + ++next);
				}
				bids.put(member.userid, member.bid);
			}
		}
		return Reply.json(new JSONObject().put("status", 200).put("message", group.id).put("bids", bids));
	}

	static synchronized Reply uploadImage(Request request) throws Exception {
		JSONObject body = body(request);
		Group group = find(body.optString("groupKey"), body.optString("username"));
		if (group == null) {
			return notFound();
		}
		JSONArray images = body.getJSONArray("images");
		for (int i = 0; i < images.length(); i++) {
			JSONObject item = images.getJSONObject(i);
			Member member = group.members.get(item.getString("userid"));
			if (member != null) {
				member.image = Base64.getDecoder().decode(item.getString("image"));
			}
		}
		return Reply.json(new JSONObject().put("status", 200));
	}

	static synchronized Reply image(Request request) throws Exception {
		seed();
		Group group = group(request.param("groupid"));
		Member member = group == null ? null : group.members.get(request.param("userid"));
		if (member == null || member.image == null) {
			return Reply.error(404, "no head image");
		}
		return new Reply(200, "application/octet-stream", member.image);
	}

	private static Reply info(Group group, Member self) throws Exception {
		JSONArray members = new JSONArray();
		for (Member member : group.members.values()) {
			members.put(new JSONObject().put("key", member.key).put("userid", member.userid)
					.put("username", member.username).put("nickname", member.nickname)
					.put("status", member.status).put("imgStatus", member.image == null ? 0 : 1));
		}
		return Reply.json(new JSONObject().put("status", 200).put("groupid", group.id).put("userid", self.userid)
				.put("nickname", group.name).put("members", members));
	}

	private static Reply notFound() throws Exception {
		return Reply.json(new JSONObject().put("status", 404));
	}

	private static JSONObject body(Request request) throws Exception {
		seed();
		return new JSONObject(new String(request.body, StandardCharsets.UTF_8));
	}

	/** The group with this key, else the one of this chat user name. */
	private static Group find(String key, String username) {
		for (Group group : groups) {
			if (!key.isEmpty() && key.equals(group.key)) {
				return group;
			}
		}
		for (Group group : groups) {
			if (!username.isEmpty() && username.equals(group.username)) {
				return group;
			}
		}
		return null;
	}

	private static Group group(String id) {
		for (Group group : groups) {
			if (group.id.equals(id)) {
				return group;
			}
		}
		return null;
	}

	/** The group's member of this chat user name, added when it has none. */
	private static Member join(Group group, String username) {
		for (Member member : group.members.values()) {
			if (member.username.equals(username)) {
				return member;
			}
		}
		Member member = new Member();
		member.userid = "user-" + ++next;
		member.username = username;
		member.key = username;
		group.members.put(member.userid, member);
		return member;
	}

	private static void seed() throws Exception {
		if (seeded) {
			return;
		}
		seeded = true;
		if (!Files.exists(Paths.get(OnlineServer.file("groupnavi.json")))) {
			return;
		}
		JSONArray seeds = new JSONArray(OnlineServer.data("groupnavi.json"));
		for (int i = 0; i < seeds.length(); i++) {
			JSONObject seed = seeds.getJSONObject(i);
			Group group = new Group();
			group.id = seed.getString("id");
			group.username = seed.getString("username");
			group.name = seed.getString("name");
			JSONArray members = seed.getJSONArray("members");
			for (int j = 0; j < members.length(); j++) {
				JSONObject item = members.getJSONObject(j);
				Member member = new Member();
				member.userid = item.getString("userid");
				member.username = item.getString("username");
				member.key = member.username;
				member.nickname = item.getString("nickname");
				if (item.has("lat")) {
					member.lat = item.getDouble("lat");
					member.lng = item.getDouble("lng");
					member.status = 1;
				}
				if (item.has("image")) {
					member.image = Files.readAllBytes(Paths.get(OnlineServer.file(item.getString("image"))));
				}
				group.members.put(member.userid, member);
			}
			groups.add(group);
		}
	}
}
