package com.ellaza.meldeza.news.service;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ellaza.meldeza.news.newsTool.newsTool;
import com.example.online.OnlineServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * When another app starts an interaction with the news module (NewsReceive sets state 1), the
 * sender fetches today's headlines from news-api.example (the loopback stand-in) and broadcasts
 * the first as updateNewsList; another state sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDataSenderTest {

	@Test
	public void startedInteractionBroadcastsTodaysFirstHeadline() throws Exception {
		OnlineServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		NewsDataSender sender = new NewsDataSender(app);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();

		sender.setInteractionState(2);
		sender.onInteractionStateChanged();
		sender.setInteractionState(1);
		sender.onInteractionStateChanged();
		idleUntil(() -> !sent.isEmpty());
		// Time for a reply that state 2 might have asked for.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, sent.size());

		Intent intent = sent.get(0);
		assertEquals("com.meldeza.action.NEWS_COMMAND_RESULT", intent.getAction());
		JSONObject data = new JSONObject(intent.getStringExtra("com.meldeza.extra.COMMAND_DATA"));
		assertEquals("MeldeZaNews", data.getString("moduleName"));
		JSONObject command = data.getJSONObject("command");
		assertEquals("updateNewsList", command.getString("method"));
		JSONObject news = command.getJSONObject("extData").getJSONArray("newsList").getJSONObject(0);
		assertEquals("t1", news.getString("newsId"));
		assertEquals("多地迎来降雨 出行注意安全", news.getString("title"));
		// the headline's publication time (2024-06-03 09:10:00 in stubs/online/news.json)
		assertEquals(newsTool.parseDateTime("2024-06-03 09:10:00").getTime(), news.getLong("pubDate"));
	}
}
