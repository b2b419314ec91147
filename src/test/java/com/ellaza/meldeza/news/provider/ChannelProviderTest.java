package com.ellaza.meldeza.news.provider;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.news.widget.ImageCache;
import com.example.online.OnlineServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news pages' requests (channels, a channel's or a place's headlines, an article and its
 * pictures) go to news-api.example, here the loopback stand-in answering from stubs/online.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelProviderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Object[]> replies = new ArrayList<Object[]>();
	private ChannelProvider provider;

	@Before
	public void setUp() {
		OnlineServer.start();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		provider = new ChannelProvider(app);
		provider.setOnProviderListener(new OnProviderListener() {
			@Override
			public void onProviderResponse(int requestCode, int status, ProviderResult result) {
				replies.add(new Object[] {requestCode, status, result});
			}

			@Override
			public void onReadResponse(int requestCode, int value) {
			}
		});
	}

	/** The reply's "item" array, after checking the request code it came back with. */
	private JSONArray items(int requestCode) throws Exception {
		idleUntil(() -> replies.size() == 1);
		Object[] reply = replies.remove(0);
		assertEquals(requestCode, reply[0]);
		if (reply[2] == null) {
			assertEquals(-1, reply[1]);
			return null;
		}
		JSONObject json = new JSONObject(((ProviderResult) reply[2]).getResponseStr());
		assertEquals("0", json.getString("status"));
		return json.getJSONArray("item");
	}

	private static List<String> titles(JSONArray items) throws Exception {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < items.length(); i++) {
			titles.add(items.getJSONObject(i).getString("title"));
		}
		return titles;
	}

	@Test
	public void channelsAndEachChannelsOwnHeadlinesNewestFirst() throws Exception {
		provider.getCustomChannelList();
		JSONArray channels = items(ChannelProvider.REQUEST_GET_CHANNEL);
		assertEquals(8, channels.length());
		assertEquals(202, channels.getJSONObject(0).getInt("id"));
		assertEquals("体育", channels.getJSONObject(0).getString("name"));
		assertTrue(channels.getJSONObject(0).getBoolean("bisCustom"));

		provider.getTodayNewsList(202);
		JSONArray sports = items(ChannelProvider.REQUEST_GET_TODAYNEWS);
		assertEquals(Arrays.asList("城市马拉松周日开跑", "篮球联赛决赛今晚进行"), titles(sports));
		// The list leaves the article out (ReturnContent=false) and points at its first picture.
		assertTrue(sports.getJSONObject(0).isNull("content"));
		assertEquals("http://news-api.example/opentsp/cms/pic/red.png", sports.getJSONObject(0).getString("smallpicurl"));

		provider.getTodayNewsList(203);
		assertEquals(Arrays.asList("暑期档电影陆续定档"), titles(items(ChannelProvider.REQUEST_GET_TODAYNEWS)));
	}

	@Test
	public void todaysHeadlinesFillASecondPageAndLocalNewsFollowsThePlace() throws Exception {
		// The page shows four a page (the pageSize asked for): the fifth and sixth make page two.
		provider.getTodayNewsList(201);
		List<String> today = titles(items(ChannelProvider.REQUEST_GET_TODAYNEWS));
		assertEquals(6, today.size());
		assertEquals("多地迎来降雨 出行注意安全", today.get(0));
		assertEquals(Arrays.asList("图书馆推出线上借阅服务", "端午假期出行预测发布"), today.subList(4, 6));

		provider.getLocNewsList(206, 116.39, 39.92);
		assertEquals(Arrays.asList("北京地铁新线开通试运营", "北京部分路段夜间施工"),
				titles(items(ChannelProvider.REQUEST_GET_TODAYNEWS)));
		provider.getLocNewsList(206, 121.45, 31.22);
		assertEquals(Arrays.asList("上海滨江步道全线贯通"), titles(items(ChannelProvider.REQUEST_GET_TODAYNEWS)));
		provider.getLocNewsList(206, 91.1, 29.6);
		assertEquals(0, items(ChannelProvider.REQUEST_GET_TODAYNEWS).length());
	}

	@Test
	public void articleComesWithItsPicturesAndAnUnknownOneFails() throws Exception {
		// The article page asks with the article's index in the list as the request code.
		provider.getNewsContent("t2", 1);
		JSONObject article = items(1).getJSONObject(0);
		assertEquals("高速公路新路段今日通车", article.getString("title"));
		assertEquals("新路段全长六十公里。[IMG_0]沿线设三个服务区。[IMG_1]通车后两地车程缩短一小时。", article.getString("content"));
		assertEquals(2, article.getInt("picCount"));
		String picture = article.getJSONArray("pictures").getJSONObject(1).getString("url");

		ImageView view = new ImageView(app);
		new ImageCache(app).setDrawableCache(picture, view);
		idleUntil(() -> view.getDrawable() != null);
		assertEquals(160, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

		provider.getNewsContent("gone", 2);
		assertNull(items(2));
	}
}
