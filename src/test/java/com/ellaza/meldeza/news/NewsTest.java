package com.ellaza.meldeza.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.news.service.TTSPlayerInit;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** News from the bottom bar, on the news stand-in (stubs/online/news.json), and NewsReceive's interface. */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class NewsTest {

	@Test
	public void headlinesPageByPageOpenAnArticleWithItsPictureAndTheNextOneReadAloudStopsAtTheAccount() throws Exception {
		Host host = new Host();
		MainActivity activity = host.start();
		host.passFirstRun();
		host.click("news_child_bar_item");
		host.idle(1500);
		assertEquals(10001, activity.getCurrentPagePosition());
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.contains("今日热点") && texts.contains("多地迎来降雨 出行注意安全")
				&& texts.contains("城市公园新增夜间开放时段") && texts.contains("1/2"));
		host.click("main_nextpage");
		host.idle(500);
		assertTrue(host.texts().contains("2/2"));
		// the local channel: news near the phone; then back to today's, on its second page
		host.location(39.9087, 116.3975);
		host.tap(720, 27);
		host.idle(1500);
		assertTrue(host.texts().contains("北京地铁新线开通试运营"));
		host.tap(352, 27);
		host.idle(1500);
		host.click("main_nextpage");
		host.idle(500);

		// a tap on a headline opens it, with its picture
		host.tap(600, 130);
		host.idle(1500);
		assertEquals(10019, activity.getCurrentPagePosition());
		assertTrue(host.texts().contains("图书馆推出线上借阅服务"));
		host.click("newscontent_previousnews");
		host.idle(1500);
		assertTrue(host.texts().contains("城市公园新增夜间开放时段"));
		assertNotNull(picture((ViewGroup) host.find("newscontent_content")).getDrawable());

		// the TTS account is refused at the start: reading aloud doesn't begin
		assertEquals(null, TTSPlayerInit.getTTSPlay());
		host.click("newscontent_playswitch");
		assertTrue(shadowOf(activity.getApplication()).getShownToasts().stream().anyMatch(
				toast -> ((TextView) toast.getView()).getText().toString().equals("语音播报账号登录失败")));
	}

	@Test
	public void newsReceiveAnswersAnotherAppWithTodaysNews() throws Exception {
		Host host = new Host();
		MainActivity activity = host.start();
		List<String> answers = new ArrayList<>();
		activity.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				answers.add(intent.getStringExtra("com.meldeza.extra.COMMAND_DATA"));
			}
		}, new IntentFilter("com.meldeza.action.NEWS_COMMAND_RESULT"));
		host.broadcast(new Intent("com.meldeza.action.NEWS_COMMAND_SEND").putExtra("com.meldeza.extra.COMMAND_DATA",
				"{\"moduleName\":\"MeldeZaNews\",\"version\":0,\"command\":{\"method\":\"startInteraction\"}}"));
		host.idle(1500);
		assertTrue(answers.toString(), answers.stream().anyMatch(
				answer -> answer.contains("updateNewsList") && answer.contains("\"newsId\":\"t1\"")));
	}

	private static ImageView picture(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof ImageView) {
				return (ImageView) group.getChildAt(i);
			}
			if (group.getChildAt(i) instanceof ViewGroup && picture((ViewGroup) group.getChildAt(i)) != null) {
				return picture((ViewGroup) group.getChildAt(i));
			}
		}
		return null;
	}
}
