package com.ellaza.meldeza.launcher.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.view.userpage.base.NoScrollViewPager;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.fgfavn.android.launcher.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The chat from the start: the head unit asks for the QR sign-in, the user's phone scans and
 * confirms it at the chat stand-in; the waiting text and voice messages are stored and listed with
 * the contacts, the group's location share offers its place and navigates there with the group; a
 * reply recorded on the phone is uploaded and sent; sign-out. With the car's microphone, a reply
 * is recorded from the car's audio.
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class WebWXPlatformTest {
	private static final String PHONE = "https://service.example/welink/webchat/phone?act=";
	private final Host host = new Host();

	@After
	public void tearDown() throws Exception {
		if (host.headUnit() != null) {
			host.headUnit().disconnect();
		}
		WLMuManager.getInstance(host.activity()).destroy();
		WmAitalkManager.getInstance(host.activity()).destroy();
		// the app's single managers keep the activity they were made with: the next test's start anew
		PlatformManager.getInstance(host.activity()).release();
		SenderDialog.getInstance(host.activity()).release();
		ReflectionHelpers.setStaticField(PopDialogManager.class, "instance", null);
		host.idle(500);
	}

	@Test
	public void signInStoresAndListsMessagesNavigatesToTheSharedPlaceSendsAReplyAndSignsOut() throws Exception {
		MainActivity activity = host.start();
		host.passFirstRun();
		host.click("rdgrp_mesg");
		host.headUnit("{\"moduleName\":\"WeLink\",\"version\":0,\"command\":{\"method\":\"onWeChatResponse\","
				+ "\"extData\":{\"code\":5}}}");
		host.idle(1000);
		host.fetch(PHONE + "scan");
		host.fetch(PHONE + "confirm");
		WebWXPlatform platform = PlatformManager.getInstance(activity).getWebWXPlatform();
		for (int i = 0; i < 100 && host.find("location_map_img") == null; i++) {
			host.idle(100);
		}
		assertTrue(platform.isLogin());
		assertEquals("车主", ((TextView) host.find("message_page_username")).getText().toString());
		List<WeMessage> li = DatabaseManager.getInstance(activity).getWeMessageDB().getBySourceId("@li");
		assertEquals("晚上七点在老地方见", li.get(0).getContent());
		List<WeMessage> wang = DatabaseManager.getInstance(activity).getWeMessageDB().getBySourceId("@wang");
		assertEquals(2, wang.get(0).getContentType());
		assertNotNull(DatabaseManager.getInstance(activity).getWXContactDB().getByUsername("@wang"));
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("小李", "老王")));
		// the page turns from the signed-in card to the message list as the messages come in
		assertEquals(3, ((NoScrollViewPager) host.find("view_child_content")).getCurrentItem());

		// the group's location share: its map picture navigates there, sharing with the group
		assertTrue(host.texts().contains(activity.getString(R.string.wechat_group_title_pre) + "周末自驾"));
		host.click("location_map_img");
		host.idle(3000);
		assertEquals(20001, activity.getCurrentPagePosition());
		assertTrue(host.find("groupIcon").isShown());
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.click("btn_ok");

		host.click("rdgrp_mesg");
		host.click("action_message_reply");
		host.idle(2000);
		host.click("action_message_send");
		host.idle(3000);
		JSONArray sent = new JSONArray(host.fetch(PHONE + "sent"));
		JSONObject reply = sent.getJSONObject(sent.length() - 1);
		assertTrue(reply.toString(), reply.getString("Content").contains("https://voice.example/welink/getWelinkJsp?vk="));
		String voice = host.fetch(reply.getString("Content").substring(reply.getString("Content").indexOf("https://")));
		assertTrue(voice, voice.startsWith("#!AMR\n"));

		host.click("action_sign_out");
		host.idle(1000);
		assertFalse(platform.isLogin());
		assertEquals(activity.getString(R.string.user_status_unlogin),
				((TextView) host.find("message_page_username")).getText().toString());
	}

	/**
	 * The car's microphone chosen before (saved), the car connects: a reply is recorded from the
	 * car's audio (16 kHz PCM over the link), resampled to 8 kHz and made AMR (a frame each 20 ms
	 * heard), uploaded and sent.
	 */
	@Test
	public void aReplyRecordedFromTheCarsAudioIsResampledUploadedAndSent() throws Exception {
		MainActivity activity = host.start();
		MyPreferenceManager.getInstance(activity).commitInt("recordingtype", AppUtils.RecordType.carRecording.ordinal());
		host.passFirstRun();
		host.connectHeadUnit();
		assertTrue(Configs.isUSBRecordState);
		host.click("rdgrp_mesg");
		host.headUnit("{\"moduleName\":\"WeLink\",\"version\":0,\"command\":{\"method\":\"onWeChatResponse\","
				+ "\"extData\":{\"code\":5}}}");
		host.idle(1000);
		int sentBefore = new JSONArray(host.fetch(PHONE + "sent")).length();
		host.fetch(PHONE + "scan");
		host.fetch(PHONE + "confirm");
		host.idleUntil(() -> host.find("action_location_negative") != null);
		host.click("action_location_negative");

		host.click("action_message_reply");
		host.idle(1000);
		host.talk(2000);
		host.click("action_message_send");
		host.idleUntil(() -> {
			try {
				return new JSONArray(host.fetch(PHONE + "sent")).length() > sentBefore;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		JSONArray sent = new JSONArray(host.fetch(PHONE + "sent"));
		String content = sent.getJSONObject(sent.length() - 1).getString("Content");
		String voice = host.fetch(content.substring(content.indexOf("https://")));
		assertTrue(voice, voice.startsWith("#!AMR\n"));
		// the car spoke 3 s: 150 frames at 8 kHz (300 had it stayed at 16 kHz)
		assertEquals(150, voice.length() - 6, 10);
	}
}
