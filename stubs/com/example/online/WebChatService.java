package com.example.online;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the web chat service (a sign-in service) behind WechatManager. Its URLs
 * (WechatConstants) are all one base here, https://service.example/welink/webchat/ (HttpConfig),
 * and requests to it are told apart by their "fun" parameter:
 * <ul>
 * <li>uuid: a new QR sign-in; qr&amp;uuid=: its QR code (PNG) holding the phone's link,
 * base + "phone?uuid=".</li>
 * <li>login&amp;uuid=: code 202 until the phone scans, 201 until it confirms, then 200 with a
 * ticket; 400 for an unknown QR or one left unconfirmed for five minutes.</li>
 * <li>ticket=: the session's keys (skey, sid, uin, pass_ticket) and its cookie "sid".</li>
 * <li>With the session's cookie and skey: init (the user, the recent chats, the sync key),
 * contacts, check (selector 2 while messages wait, else 0), sync (the waiting messages and the
 * next sync key), send (kept, and echoed as the user's own message in the next sync), logout.
 * Without a session: Ret (retcode) 1101.</li>
 * </ul>
 * The user, the contacts and the messages waiting at each sign-in come from
 * stubs/online/webchat.json. The phone, as the run or a test says: GET phone?uuid=&amp;act=scan,
 * then act=confirm (no uuid: the latest QR); phone?act=sent lists the messages sent. Files:
 * head?username= (the head image), voice?name= (a length byte 2, one header byte, the audio) and
 * geocoder?coord=lat,lng (the location's map picture).
 */
final class WebChatService {
	static final String BASE = "/welink/webchat/";
	private static final long QR_LIFETIME = 5 * 60 * 1000;
	private static final Random random = new Random();

	private static final class Login {
		final String uuid = id();
		final long created = System.currentTimeMillis();
		int code = 202;
		String ticket;
	}

	private static final class Session {
		final String sid = id(), skey = id(), passTicket = id(), uin = String.valueOf(100000 + random.nextInt(900000));
		int key = 1;
		final List<JSONObject> inbox = new ArrayList<JSONObject>();
	}

	private static final List<Login> logins = new ArrayList<Login>();
	private static final Map<String, Session> sessions = new HashMap<String, Session>();
	private static final JSONArray sent = new JSONArray();
	private static int nextMessage;

	private WebChatService() {
	}

	static void register() {
		OnlineServer.add("service.example", BASE, WebChatService::api);
		OnlineServer.add("service.example", BASE + "phone", WebChatService::phone);
		OnlineServer.add("service.example", BASE + "head", WebChatService::head);
		OnlineServer.add("service.example", BASE + "voice", WebChatService::voice);
		OnlineServer.add("service.example", BASE + "geocoder", WebChatService::map);
	}

	static synchronized Reply api(Request request) throws Exception {
		String fun = String.valueOf(request.param("fun"));
		String base = "https://" + request.host + BASE;
		JSONObject data = new JSONObject(OnlineServer.data("webchat.json"));
		Login login = login(request.param("uuid"));
		if (fun.equals("uuid")) {
			login = new Login();
			logins.add(login);
			return Reply.text("code = 200; uuid = \"" + login.uuid + "\";");
		} else if (fun.equals("qr")) {
			return login == null ? Reply.error(404, "no such QR") : new Reply(200, "image/png", qr(base + "phone?uuid=" + login.uuid));
		} else if (fun.equals("login")) {
			if (login == null || login.code != 200 && System.currentTimeMillis() - login.created > QR_LIFETIME) {
				return Reply.text("code = 400;");
			}
			return Reply.text("code = " + login.code + ";" + (login.ticket == null ? "" : " ticket = \"" + login.ticket + "\";"));
		} else if (fun.equals("ticket")) {
			for (Login confirmed : logins) {
				if (request.param("ticket").equals(confirmed.ticket)) {
					logins.remove(confirmed);
					Session session = new Session();
					sessions.put(session.sid, session);
					JSONArray messages = data.getJSONArray("messages");
					for (int i = 0; i < messages.length(); i++) {
						session.inbox.add(message(messages.getJSONObject(i), data, base));
					}
					return Reply.text("ret = 0; skey = \"" + session.skey + "\"; sid = \"" + session.sid + "\"; uin = \"" + session.uin
							+ "\"; pass_ticket = \"" + session.passTicket + "\";").cookie("sid=" + session.sid + "; Path=/");
				}
			}
			return Reply.text("ret = 1;");
		}

		Session session = sessions.get(cookie(request));
		JSONObject body = request.method.equals("POST") ? new JSONObject(new String(request.body, "UTF-8")) : null;
		String skey = body == null ? request.param("skey") : body.getJSONObject("BaseRequest").optString("Skey");
		if (session == null || !session.skey.equals(skey)) {
			return fun.equals("check") ? Reply.text("retcode = \"1101\"; selector = \"0\";")
					: Reply.json(new JSONObject().put("BaseResponse", status(1101)));
		}
		if (fun.equals("init")) {
			JSONArray recent = new JSONArray();
			JSONArray names = data.getJSONArray("recent");
			for (int i = 0; i < names.length(); i++) {
				recent.put(user(data, names.getString(i), base));
			}
			return Reply.json(new JSONObject().put("BaseResponse", status(0)).put("Count", recent.length()).put("ContactList", recent)
					.put("SyncKey", syncKey(session)).put("User", user(data, data.getJSONObject("user").getString("UserName"), base))
					.put("ChatSet", names.join(",").replace("\"", "")).put("Skey", session.skey));
		} else if (fun.equals("contacts")) {
			JSONArray contacts = new JSONArray();
			JSONArray all = data.getJSONArray("contacts");
			for (int i = 0; i < all.length(); i++) {
				contacts.put(user(data, all.getJSONObject(i).getString("UserName"), base));
			}
			return Reply.json(new JSONObject().put("BaseResponse", status(0)).put("Count", contacts.length()).put("ContactList", contacts));
		} else if (fun.equals("check")) {
			return Reply.text("retcode = \"0\"; selector = \"" + (session.inbox.isEmpty() ? 0 : 2) + "\";");
		} else if (fun.equals("sync")) {
			JSONArray messages = new JSONArray(session.inbox);
			session.inbox.clear();
			session.key++;
			return Reply.json(new JSONObject().put("BaseResponse", status(0)).put("SyncKey", syncKey(session))
					.put("TotalCount", messages.length()).put("Messages", messages).put("ModifiedContacts", new JSONArray()));
		} else if (fun.equals("send")) {
			String id = String.valueOf(++nextMessage);
			sent.put(new JSONObject().put("FromUserName", body.getString("FromUser")).put("ToUserName", body.getString("ToUser"))
					.put("Content", body.getString("Content")));
			session.inbox.add(new JSONObject().put("MsgId", id).put("MsgType", 1).put("FromUserName", body.getString("FromUser"))
					.put("ToUserName", body.getString("ToUser")).put("Content", body.getString("Content"))
					.put("CreateTime", System.currentTimeMillis() / 1000));
			return Reply.json(new JSONObject().put("BaseResponse", status(0)).put("MsgId", id));
		} else if (fun.equals("logout")) {
			sessions.remove(session.sid);
			return Reply.text("ret = 0;");
		}
		return Reply.error(404, "no such fun: " + fun);
	}

	/** The phone that scans the QR and confirms the sign-in, and sees what was sent. */
	static synchronized Reply phone(Request request) throws Exception {
		if ("sent".equals(request.param("act"))) {
			return Reply.json(sent);
		}
		Login login = request.param("uuid") == null ? logins.isEmpty() ? null : logins.get(logins.size() - 1)
				: login(request.param("uuid"));
		if (login == null) {
			return Reply.json(new JSONObject().put("code", 400));
		}
		if ("scan".equals(request.param("act")) && login.code == 202) {
			login.code = 201;
		} else if ("confirm".equals(request.param("act")) && login.code == 201) {
			login.code = 200;
			login.ticket = id();
		}
		return Reply.json(new JSONObject().put("code", login.code));
	}

	static Reply head(Request request) throws Exception {
		JSONObject data = new JSONObject(OnlineServer.data("webchat.json"));
		JSONObject user = find(data, request.param("username"));
		return user == null ? Reply.error(404, "no such user") : file(user.getString("image"), "image/png", new byte[0]);
	}

	static Reply voice(Request request) throws Exception {
		return file(request.param("name"), "audio/amr", new byte[] {2, 0});
	}

	static Reply map(Request request) throws Exception {
		String[] coord = request.param("coord").split(",");
		Double.parseDouble(coord[0]);
		Double.parseDouble(coord[1]);
		return file("map_location.png", "image/png", new byte[0]);
	}

	private static Reply file(String name, String type, byte[] header) throws Exception {
		byte[] bytes = Files.readAllBytes(Paths.get(OnlineServer.file(name)));
		byte[] body = new byte[header.length + bytes.length];
		System.arraycopy(header, 0, body, 0, header.length);
		System.arraycopy(bytes, 0, body, header.length, bytes.length);
		return new Reply(200, type, body);
	}

	private static Login login(String uuid) {
		for (Login login : logins) {
			if (login.uuid.equals(uuid)) {
				return login;
			}
		}
		return null;
	}

	private static String cookie(Request request) {
		String cookie = request.header("Cookie");
		if (cookie != null) {
			for (String pair : cookie.split(";")) {
				if (pair.trim().startsWith("sid=")) {
					return pair.trim().substring(4);
				}
			}
		}
		return null;
	}

	private static JSONObject status(int ret) throws Exception {
		return new JSONObject().put("Ret", ret).put("ErrMsg", ret == 0 ? "" : "no session");
	}

	private static JSONObject syncKey(Session session) throws Exception {
		return new JSONObject().put("Count", 1)
				.put("KeyList", new JSONArray().put(new JSONObject().put("Id", "1").put("Name", String.valueOf(session.key))));
	}

	/** The user or contact of webchat.json with that user name, or null. */
	private static JSONObject find(JSONObject data, String userName) throws Exception {
		if (data.getJSONObject("user").getString("UserName").equals(userName)) {
			return data.getJSONObject("user");
		}
		JSONArray contacts = data.getJSONArray("contacts");
		for (int i = 0; i < contacts.length(); i++) {
			if (contacts.getJSONObject(i).getString("UserName").equals(userName)) {
				return contacts.getJSONObject(i);
			}
		}
		return null;
	}

	/** A user as the client reads it: names, head image URL, contact flags and a group's members. */
	private static JSONObject user(JSONObject data, String userName, String base) throws Exception {
		JSONObject found = find(data, userName);
		JSONObject user = new JSONObject().put("UserName", userName).put("NickName", found.getString("NickName"))
				.put("RemarkName", found.optString("RemarkName")).put("HeadImgUrl", base + "head?username=" + userName)
				.put("ContactFlag", found.optInt("ContactFlag"));
		JSONArray names = found.optJSONArray("members");
		if (names != null) {
			JSONArray members = new JSONArray();
			for (int i = 0; i < names.length(); i++) {
				JSONObject member = find(data, names.getString(i));
				members.put(new JSONObject().put("UserName", names.getString(i)).put("NickName", member.getString("NickName"))
						.put("HeadUrl", base + "head?username=" + names.getString(i)));
			}
			user.put("MemberCount", members.length()).put("MemberList", members);
		}
		return user;
	}

	/** A message of webchat.json as the sync hands it on, to the user. */
	private static JSONObject message(JSONObject given, JSONObject data, String base) throws Exception {
		int type = given.getInt("MsgType");
		JSONObject message = new JSONObject().put("MsgId", String.valueOf(++nextMessage)).put("MsgType", type)
				.put("FromUserName", given.getString("FromUserName")).put("SayUserName", given.optString("SayUserName"))
				.put("ToUserName", data.getJSONObject("user").getString("UserName")).put("Content", given.optString("Content"))
				.put("CreateTime", System.currentTimeMillis() / 1000);
		if (given.has("voice")) {
			message.put("Url", base + "voice?name=" + given.getString("voice"));
		} else if (given.has("lat")) {
			String lat = given.getString("lat"), lng = given.getString("lng");
			message.put("Url", base + "geocoder?coord=" + lat + "," + lng);
			message.put("Content", "<msg><location x=\"" + lat + "\" y=\"" + lng + "\" scale=\"16\" label=\""
					+ given.getString("label") + "\" maptype=\"0\" poiname=\"" + given.getString("poiname") + "\" /></msg>");
		}
		return message;
	}

	/** The text as a QR code, 240 pixels square, PNG. */
	private static byte[] qr(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String id() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}
}
