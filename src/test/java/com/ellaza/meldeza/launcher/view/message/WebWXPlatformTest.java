package com.ellaza.meldeza.launcher.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.view.userpage.base.NoScrollViewPager;
import com.fgfavn.android.launcher.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The chat from the start: the head unit asks for the QR sign-in, the user's phone scans and
 * confirms it at the chat stand-in; the waiting text and voice messages are stored and listed with
 * the contacts, the group's location share offers its place and navigates there with the group; a
 * reply recorded on the phone is uploaded and sent; sign-out.
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class WebWXPlatformTest {
	private static final String PHONE = "https://service.example/welink/webchat/phone?act=";

	@Test
	public void signInStoresAndListsMessagesNavigatesToTheSharedPlaceSendsAReplyAndSignsOut() throws Exception {
		Host host = new Host();
		MainActivity activity = host.start();
		host.click("btn_agree");
		host.idle(1000);
		for (int mask = 0; mask < 3; mask++) {
			host.tap(640, 360);
		}
		host.idle(500);
		host.click("dialog_update_negative");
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
}
