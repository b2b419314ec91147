package com.ellaza.meldeza.launcher.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionParams;
import com.example.online.OnlineServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Incoming chat messages through the message actions, as the chat client hands them on
 * (PlatformManager.receive): stored, queued and read aloud one after another through AitalkManager
 * on the navigation's speaker, or a tone for a contact on do-not-disturb.
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
public class MessageActionTest {
	private MainActivity activity;
	private PlatformManager platform;
	/** What was read aloud: "begin " or "end " and the message's content. */
	private final List<String> spoken = new ArrayList<String>();
	/** The messages that the listeners were told of, flag 1 when they came, 0 once read. */
	private final List<String> received = new ArrayList<String>();
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() throws Exception {
		activity = new Host().start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
		// a fresh platform: its message actions make the alert tone's player
		PlatformManager.getInstance(activity).release();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		platform = PlatformManager.getInstance(activity);
		platform.getMessageListenerManager().addGlobeBroadcastListener((message, flag) ->
				spoken.add((flag == 0 ? "begin " : "end ") + message.getContent()));
		platform.getMessageListenerManager().addReceiverListener(99, (message, flag) ->
				received.add(flag + " " + message.getContent()));
	}

	@After
	public void tearDown() {
		platform.release();
		AitalkManager.getInstance(activity).release();
		DatabaseManager.getInstance(activity).release();
	}

	private static WeMessage text(String id, String sourceId, String source, String content) {
		WeMessage message = new WeMessage();
		message.setPlatform(0);
		message.setContentType(1);
		message.setId(id);
		message.setSourceId(sourceId);
		message.setSource(source);
		message.setContent(content);
		message.setCreatedTime(System.currentTimeMillis());
		return message;
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private List<String> stored() {
		List<String> contents = new ArrayList<String>();
		for (WeMessage message : DatabaseManager.getInstance(activity).getWeMessageDB().getAll()) {
			contents.add(message.getSourceId() + " " + message.getContent());
		}
		return contents;
	}

	@Test
	public void receiveStoresAnIncomingTextMessageAndQueuesItForReading() {
		platform.receive(text("m1", "@li", "小李", "晚上七点在老地方见"));

		assertEquals(List.of("@li 晚上七点在老地方见"), stored());
		assertEquals(List.of("1 晚上七点在老地方见"), received);
		List<WeMessage> queue = VoiceBroadcast.getInstance(activity).getLiveBroadcastQueue();
		assertEquals(1, queue.size());
		assertEquals("m1", queue.get(0).getId());
	}

	/**
	 * The navigation starts the shared session (NaviManager.initNaviSession); AitalkManager's
	 * speaker joins it, and each message's end starts the next.
	 */
	@Test
	public void voiceBroadcastReadsQueuedMessagesOneAfterAnother() throws Exception {
		// the start has set up the navigation engine (MapPage.initNivaEngine); this handler listens in
		final List<Integer> navigation = new ArrayList<Integer>();
		NaviSession.getInstance().init(activity, (event, data) -> navigation.add(event), new NaviSessionParams());
		try {
			platform.receive(text("m1", "@li", "小李", "晚上七点在老地方见"));
			platform.receive(text("m2", "@wang", "老王", "收到"));
			idleUntil(() -> spoken.size() == 4 && received.size() == 4);
		} finally {
			NaviSession.getInstance().cleanup();
		}

		assertEquals(List.of("begin 晚上七点在老地方见", "end 晚上七点在老地方见", "begin 收到", "end 收到"), spoken);
		assertEquals(List.of("1 晚上七点在老地方见", "1 收到", "0 晚上七点在老地方见", "0 收到"), received);
		assertTrue(VoiceBroadcast.getInstance(activity).getLiveBroadcastQueue().isEmpty());
		assertFalse(VoiceBroadcast.getInstance(activity).isMessagePlaying());
		// the navigation's handler hears the same speech
		assertEquals(List.of(21, 22, 21, 22), navigation);
	}

	/**
	 * Signed in through the chat service, whose waiting messages come in: 老王 is on do-not-disturb
	 * (his ContactFlag), so his voice message is stored and a tone plays instead of reading it.
	 */
	@Test
	public void mutedContactGetsAToneInstead() throws Exception {
		OnlineServer.start();
		platform.login(0);
		// the phone scans the QR code once it is up, and confirms
		idleUntil(() -> phone("scan") == 201);
		assertEquals(200, phone("confirm"));
		idleUntil(() -> stored().contains("@wang [语音]"));

		assertTrue(platform.getWebWXPlatform().getUserInfoByUserName("@wang").isMuted());
		assertTrue(players.get(0).isPlaying());
		for (WeMessage message : VoiceBroadcast.getInstance(activity).getLiveBroadcastQueue()) {
			assertFalse(message.getContent(), "@wang".equals(message.getSourceId()));
		}
		for (String line : spoken) {
			assertFalse(line, line.endsWith("[语音]"));
		}
	}

	/** The phone scans or confirms the latest QR code at the chat service: the sign-in's code. */
	private static int phone(String act) {
		try (InputStream in = new URL("https://service.example/welink/webchat/phone?act=" + act).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("code");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
