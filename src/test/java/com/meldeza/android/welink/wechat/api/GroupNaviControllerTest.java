package com.meldeza.android.welink.wechat.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.example.online.OnlineServer;
import com.meldeza.android.welink.wechat.http.SessionState;
import com.meldeza.android.welink.wechat.model.ChatUser;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Group navigation against the loopback group-navigation server (stubs/online/groupnavi.json
 * seeds group g1 with 小李 u1 and 老王 u2, their head images and locations): login with the
 * chat group, location reports every second that bring back the others' locations as they move,
 * a fetch of the group, and the stop.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNaviControllerTest {
	private static final String GROUP_SERVER = "https://service.example/welink/api-wxgroup/group/";
	private static final String HEAD = GROUP_SERVER + "getImgBy.json?groupid=g1&userid=";

	private final Application app = RuntimeEnvironment.getApplication();
	private final BlockingQueue<Object[]> responses = new LinkedBlockingQueue<Object[]>();
	private final OnWechatLifeListener listener = new OnWechatLifeListener() {
		@Override
		public void onDeviceResponse(int code, Object data) {
		}

		@Override
		public void onGroupResponse(int code, Object data, String groupId) {
			responses.add(new Object[] {code, data, groupId});
		}
	};

	private static ChatUser user(String userName, String nickName, String headUrl) {
		ChatUser user = new ChatUser();
		user.setUserName(userName);
		user.setNickName(nickName);
		user.setHeadImgUrl(headUrl);
		return user;
	}

	private static MemberBean member(ChatUser user) {
		MemberBean bean = new MemberBean();
		bean.setUserName(user.getUserName());
		bean.setNickName(user.getNickName());
		bean.setHeadUrl(user.getHeadImgUrl());
		return bean;
	}

	/** The next group response with this code, running the main looper (and its clock) meanwhile. */
	private Object[] await(int code) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Object[] response = responses.poll(20, TimeUnit.MILLISECONDS);
			if (response != null && (int) response[0] == code) {
				return response;
			}
			assertTrue("unexpected response " + (response == null ? null : Arrays.toString(response)),
					response == null || (int) response[0] == 1);
		}
		throw new AssertionError("no response " + code);
	}

	private static byte[] request(String path, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(GROUP_SERVER + path).openConnection();
		if (json != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return bytes.toByteArray();
		}
	}

	@Test
	public void sharesLocationsWithTheGroupUntilStopped() throws Exception {
		OnlineServer.start();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// I have the same picture as 老王: our guins are md5(image) and md5(md5(image)).
		ChatUser me = user("@me", "我", HEAD + "u2");
		ChatUser li = user("@li", "小李", HEAD + "u1");
		ChatUser wang = user("@wang", "老王", HEAD + "u2");
		SessionState.currentUser = me;
		ChatUser group = user("@@weekend-drive", "", HEAD + "u1");
		List<MemberBean> members = Arrays.asList(member(me), member(li), member(wang));
		group.setMemberList(members);
		ConcurrentHashMap<String, ChatUser> contacts = new ConcurrentHashMap<String, ChatUser>();
		for (ChatUser user : Arrays.asList(me, li, wang)) {
			contacts.put(user.getUserName(), user);
		}

		GroupNaviController controller = new GroupNaviController(app);
		controller.setLifeListener(listener);
		controller.loginOrUpdateGroupInfo(group, contacts, true);

		// The heads are downloaded, hashed and sent with the login; the seeded members keep their
		// ids and the server's members are matched to ours by guin.
		Object[] login = await(4);
		assertEquals("g1", login[2]);
		ContactInfo info = (ContactInfo) login[1];
		assertEquals("@@weekend-drive", info.getUserName());
		assertEquals("我、小李、老王", info.getNickName());
		assertEquals(3, info.getMemberCount());
		for (MemberBean bean : members) {
			assertTrue(info.getMemberList().contains(bean));
			assertNotNull(bean.getImgPath());
		}
		assertEquals("u1", members.get(1).getUserid());
		assertEquals("u2", members.get(2).getUserid());
		String myId = members.get(0).getUserid();
		assertEquals("我", controller.getSelfInfo().getNickName());
		assertSame(info, controller.getGroupInfo());

		// My head, which the server lacked, is uploaded; 老王's, which it had, is not.
		byte[] wangHead = Files.readAllBytes(Paths.get(OnlineServer.file("head_wang.png")));
		long end = System.currentTimeMillis() + 10000;
		byte[] myHead = null;
		while (myHead == null && System.currentTimeMillis() < end) {
			try {
				myHead = request("getImgBy.json?groupid=g1&userid=" + myId, null);
			} catch (java.io.FileNotFoundException notYet) {
				Thread.sleep(50);
			}
		}
		assertArrayEquals(wangHead, myHead);

		// Each report brings the others' last locations, not mine.
		controller.startLocationUpdates(39.90, 116.39);
		List<LocInfo> locations = (List<LocInfo>) await(1)[1];
		assertEquals(2, locations.size());
		assertEquals("u1", locations.get(0).getUserid());
		assertEquals(39.9087, locations.get(0).getLat(), 1e-9);
		assertEquals(116.404, locations.get(1).getLng(), 1e-9);

		// 小李's phone reports that he moved; a later report of mine brings his new place.
		request("updateLoc.json", "{\"groupid\":\"g1\",\"userid\":\"u1\",\"lat\":39.95,\"lng\":116.45}");
		LocInfo moved;
		do {
			moved = ((List<LocInfo>) await(1)[1]).get(0);
		} while (moved.getLat() != 39.95);
		assertEquals(116.45, moved.getLng(), 1e-9);

		controller.fetchGroupInfo();
		Object[] fetched = await(9);
		assertEquals("我、小李、老王", fetched[1]);
		assertEquals("g1", fetched[2]);

		// 小李 gets a bind id, with which his car joins the group as him.
		controller.bindMembers(Arrays.asList(members.get(1)));
		assertEquals(Arrays.asList(members.get(1)), await(7)[1]);
		GroupNaviController car = new GroupNaviController(app);
		car.setLifeListener(listener);
		car.loginGroup(members.get(1).getBindid());
		assertEquals("g1", await(4)[2]);
		assertEquals("小李", car.getSelfInfo().getNickName());
		assertTrue(car.isGroupLoaded());

		// After the stop (and a report that was on its way) no more reports are sent.
		controller.stopLocationUpdates();
		await(5);
		Thread.sleep(500);
		responses.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Thread.sleep(500);
		assertTrue(responses.isEmpty());
	}

	@Test
	public void loginFailsWhenAHeadCannotBeDownloaded() throws Exception {
		OnlineServer.start();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ChatUser group = user("@@no-heads", "", HEAD + "nobody");
		group.setMemberList(Arrays.asList(member(user("@zhao", "小赵", HEAD + "nobody"))));
		GroupNaviController controller = new GroupNaviController(app);
		controller.setLifeListener(listener);
		controller.loginOrUpdateGroupInfo(group, new ConcurrentHashMap<String, ChatUser>(), true);
		assertEquals(null, await(3)[1]);
		assertEquals(false, controller.isGroupLoaded());
	}

	@Test
	public void anEmptyImageBatchReportsSuccess() {
		final List<String> reports = new ArrayList<String>();
		new ImageBatchDownloader(app, app.getCacheDir() + "/wechat_image", Collections.<String>emptyList(),
				new ImageBatchDownloader.Callback() {
					@Override
					public void onSuccess() {
						reports.add("success");
					}

					@Override
					public void onFailure() {
						reports.add("failure");
					}
				}).start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("success"), reports);
	}
}
