package com.meldeza.android.welink.wechat.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.example.online.OnlineServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.http.PersistentCookieStore;
import com.meldeza.android.welink.wechat.http.SessionState;
import com.meldeza.android.welink.wechat.model.ChatUser;
import com.meldeza.android.welink.wechat.model.LocationInfo;
import com.meldeza.android.welink.wechat.model.MsgInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The web chat client against the loopback chat service (stubs/online/webchat.json: the user 车主,
 * friends 小李 and 老王, the group 周末自驾, and a text, a voice and a location message waiting).
 * The test is the phone: it reads the QR code, scans and confirms. (The message page's side,
 * AccountAction and WebWXPlatform, can't compile yet: it needs MainActivity, PopDialogManager,
 * AppUtils.)
 */
@RunWith(RobolectricTestRunner.class)
public class WechatManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final WechatManager manager = WechatManager.getInstance(app);
	private final List<Integer> statuses = new ArrayList<Integer>();
	private final List<MsgInfo> messages = new ArrayList<MsgInfo>();
	private byte[] qr;

	private final WechatManager.OnWebChatListener listener = new WechatManager.OnWebChatListener() {
		@Override
		public void onLoginStatus(int status, byte[] qrImage) {
			statuses.add(status);
			if (status == 0) {
				qr = qrImage;
			}
		}

		@Override
		public void onContacts(List<ChatUser> contacts) {
		}

		@Override
		public void onMessages(List<MsgInfo> list) {
			messages.addAll(list);
		}
	};

	/** What a callback heard: the data, or the failure's status. */
	private static final class Result implements HttpCallback<String> {
		String data;
		Integer failure;

		@Override
		public void onSuccess(String data) {
			this.data = data;
		}

		@Override
		public void onFailure(int status, String info) {
			failure = status;
		}
	}

	@After
	public void tearDown() {
		manager.release();
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The phone reads the QR code: the link it holds. */
	private static String read(byte[] png) throws Exception {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))),
				Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
	}

	/** QR sign-in to signed in, as the phone scans and confirms. */
	private void signIn() throws Exception {
		OnlineServer.start();
		manager.setListener(listener);
		manager.qrLogin();
		idleUntil(() -> statuses.contains(202));
		assertEquals(0, (int) statuses.get(0));
		String link = read(qr);
		assertTrue(link, link.startsWith("https://service.example/welink/webchat/phone?uuid="));
		get(link + "&act=scan");
		idleUntil(() -> statuses.contains(201));
		assertFalse(manager.isLogin());
		get(link + "&act=confirm");
		idleUntil(() -> statuses.contains(200));
		assertEquals(List.of(0, 202, 201, 200), statuses);
	}

	@Test
	public void signsInByQrLoadsContactsReceivesMessagesAndSendsAReply() throws Exception {
		signIn();
		assertTrue(manager.isLogin());
		assertEquals("车主", SessionState.currentUser.getNickName());
		assertEquals("@me", SessionState.loginUserName);

		// The recent chats first, then the other contacts; a group's members by user name.
		List<String> names = new ArrayList<String>();
		for (ChatUser user : manager.getContacts()) {
			names.add(user.getNickName());
		}
		assertEquals(List.of("周末自驾", "小李", "老王"), names);
		ChatUser group = manager.getContacts().get(0);
		assertEquals(3, group.getMemberCount());
		assertEquals("小李", group.getMemberMap().get("@li").getNickName());
		assertEquals("李工", manager.getContacts().get(1).getRemarkName());

		// The messages that waited: a text, a voice message with its audio, a location in the group.
		idleUntil(() -> messages.size() >= 3);
		MsgInfo text = messages.get(0);
		assertEquals(WechatManager.MSG_TEXT, text.getMsgType());
		assertEquals("@li", text.getFromUserName());
		assertEquals("@me", text.getToUserName());
		assertEquals("晚上七点在老地方见", text.getContent());
		MsgInfo voice = messages.get(1);
		assertEquals(WechatManager.MSG_VOICE, voice.getMsgType());
		assertEquals("@wang", voice.getFromUserName());
		MsgInfo location = messages.get(2);
		assertEquals(WechatManager.MSG_LOCATION, location.getMsgType());
		assertEquals("@@weekend-drive", location.getFromUserName());
		assertEquals("@li", location.getSayUserName());
		LocationInfo place = LocationXmlParser.parseLocation(location.getContent());
		assertEquals("北京市东城区东长安街", place.getFirst());
		assertEquals("天安门广场", place.getSecond());
		assertTrue(location.getUrl().endsWith(ChatUtils.GEOCODER_PATH + "39.9087,116.3975"));

		// Head images come as bytes.
		final Object[] head = new Object[2];
		manager.getImageByUrl(manager.getContacts().get(1).getHeadImgUrl(), (status, data) -> {
			head[0] = status;
			head[1] = data;
		});
		idleUntil(() -> head[0] != null);
		assertEquals(1, head[0]);
		assertArrayEquals(Files.readAllBytes(Paths.get(OnlineServer.file("head_li.png"))), (byte[]) head[1]);

		// The reply reaches the service, which keeps it and echoes it in the next sync.
		Result reply = new Result();
		manager.sendText("@li", "好的，七点见", reply);
		idleUntil(() -> reply.data != null || reply.failure != null);
		assertNull(reply.failure);
		JSONArray sent = new JSONArray(get("https://service.example/welink/webchat/phone?act=sent"));
		assertEquals("@me", sent.getJSONObject(sent.length() - 1).getString("FromUserName"));
		assertEquals("@li", sent.getJSONObject(sent.length() - 1).getString("ToUserName"));
		assertEquals("好的，七点见", sent.getJSONObject(sent.length() - 1).getString("Content"));
		idleUntil(() -> messages.size() >= 4);
		assertEquals(reply.data, messages.get(3).getMsgId());
		assertEquals("@me", messages.get(3).getFromUserName());
	}

	@Test
	public void sessionEndsByLogoutOrAtTheService() throws Exception {
		// Signing out: the service forgets the session, so a send then fails.
		signIn();
		Result logout = new Result();
		manager.logout(logout);
		assertFalse(manager.isLogin());
		idleUntil(() -> logout.data != null);
		Result send = new Result();
		manager.sendText("@li", "还在吗", send);
		idleUntil(() -> send.failure != null);
		assertEquals(1101, (int) send.failure);

		// A session the phone closes: the sync check finds it gone, and the client reports 404.
		statuses.clear();
		signIn();
		HttpURLConnection connection = (HttpURLConnection) new URL("https://service.example/welink/webchat/?fun=logout&skey="
				+ SessionState.skey).openConnection();
		connection.setRequestProperty("Cookie", "sid=" + SessionState.sid);
		connection.getInputStream().close();
		idleUntil(() -> statuses.contains(404));
		assertFalse(manager.isLogin());
		assertTrue(manager.getContacts().isEmpty());
	}

	@Test
	public void storedCookieKeepsItsMaxAgeAfterARestart() {
		// a cookie with a lifetime keeps it after a restart; an entry saved without one still loads
		HttpCookie sid = new HttpCookie("sid", "abc");
		sid.setDomain("service.example");
		sid.setMaxAge(3600);
		new PersistentCookieStore(app).add(URI.create("https://service.example/"), sid);
		HttpCookie reloaded = new PersistentCookieStore(app).getCookies().get(0);
		assertEquals("abc", reloaded.getValue());
		assertTrue(reloaded.getMaxAge() > 3590 && reloaded.getMaxAge() <= 3600);

		// The old form's block data ended after the secure flag (77 05 ... 78), with no max-age
		// (77 0D ... <8 bytes> 78).
		SharedPreferences prefs = app.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
		String hex = prefs.getString("cookie_sidservice.example", null);
		int n = hex.length();
		assertEquals("770D", hex.substring(n - 32, n - 28));
		prefs.edit().putString("cookie_sidservice.example",
				hex.substring(0, n - 30) + "05" + hex.substring(n - 28, n - 18) + "78").commit();
		HttpCookie old = new PersistentCookieStore(app).getCookies().get(0);
		assertEquals("abc", old.getValue());
		assertEquals(-1, old.getMaxAge());
	}

	@Test
	public void deviceLinkRestartedDuringAPollPollsInOneLoop() {
		// stopping and starting the device link while its polls are out leaves one polling loop
		// Requests wait here until the test runs them; the link addresses are blank, so each fails.
		List<Runnable> requests = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		WechatDeviceManager device = new WechatDeviceManager(app);
		device.setListener(new OnWechatLifeListener() {
			@Override
			public void onDeviceResponse(int code, Object data) {
			}

			@Override
			public void onGroupResponse(int code, Object data, String groupId) {
			}
		});
		device.start("link");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(3, requests.size()); // the QR code, the state and the messages
		device.stop();
		device.start("link");
		for (int poll = 0; poll < 3; poll++) {
			List<Runnable> out = new ArrayList<Runnable>(requests);
			requests.clear();
			for (Runnable request : out) {
				request.run();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(2, requests.size()); // one state and one message request
		}
		device.stop();
	}
}
