package com.ellaza.meldeza.launcher.provider;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.meldeza.launcher.bean.message.XiMaUploadSingleBean;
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
 * The radio page's requests (the URLs XiMaPage builds, sent the way SearchProvider.xiMaRequest
 * sends them) and the player's play records, through the radio provider to audio.example and
 * cloud.example, here the loopback stand-in answering from stubs/online/radio.json.
 */
@RunWith(RobolectricTestRunner.class)
public class XiMaProviderTest {
	private static final String API = "https://audio.example/radio/p1/";
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ProviderResult> replies = new ArrayList<ProviderResult>();
	private XiMaProvider provider;

	@Before
	public void setUp() {
		OnlineServer.start();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		provider = new XiMaProvider(app);
		provider.setOnProviderListener(new OnProviderListener() {
			@Override
			public void onProviderResponse(int requestCode, int status, ProviderResult result) {
				replies.add(result);
			}

			@Override
			public void onReadResponse(int requestCode, int value) {
			}
		});
	}

	private ProviderResult awaitReply() throws InterruptedException {
		final int count = replies.size() + 1;
		idleUntil(() -> replies.size() == count);
		return replies.get(count - 1);
	}

	private JSONObject get(String request) throws Exception {
		provider.getDataFromNet(HttpHandler.HttpRequestType.GET, 101, -1,
				API + request + "&cata=json&deviceId=test&apiKey=YOUR_API_KEY", null, null, null);
		ProviderResult result = awaitReply();
		return result == null ? null : new JSONObject(result.getReason());
	}

	private static List<String> names(JSONArray items, String key) throws Exception {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < items.length(); i++) {
			names.add(items.getJSONObject(i).getString(key));
		}
		return names;
	}

	private static JSONArray content(JSONObject reply) throws Exception {
		return reply.getJSONObject("result").getJSONArray("content");
	}

	private static int total(JSONObject reply) throws Exception {
		return reply.getJSONObject("result").getJSONObject("page").getInt("totalRecord");
	}

	@Test
	public void categoriesThenACategorysHotAlbumsMostPlayedFirst() throws Exception {
		JSONArray categories = get("getCategoriesList?").getJSONArray("content");
		assertEquals(Arrays.asList("音乐", "有声书", "资讯", "相声评书", "娱乐", "脱口秀", "商业财经", "汽车", "儿童", "动漫游戏"),
				names(categories, "categoryName"));

		JSONObject crosstalk = get("getAlbumsHot?calcdime=3&pageSize=30&categoryid=12");
		assertEquals(Arrays.asList("郭德纲相声精选", "单田芳评书 三国演义", "评书 隋唐演义", "传统相声大全"),
				names(content(crosstalk), "albumTitle"));
		JSONObject first = content(crosstalk).getJSONObject(0);
		assertEquals(1025, first.getInt("id"));
		assertEquals("https://audio.example/radio/cover/1025.png", first.getString("coverUrlLarge"));
		assertEquals(Arrays.asList("开车必听的歌", "经典老歌精选", "轻音乐午后时光", "摇滚现场"),
				names(content(get("getAlbumsHot?calcdime=3&pageSize=30&categoryid=2")), "albumTitle"));
		assertNull(get("getAlbumsHot?calcdime=3&pageSize=30&categoryid=99"));
	}

	@Test
	public void anAlbumsTracksComePageByPageWithTheirAudio() throws Exception {
		JSONObject songs = get("getAlbumsBrowse?pageSize=30&albumid=1005");
		assertEquals(7, total(songs));
		JSONArray tracks = content(songs);
		assertEquals(7, tracks.length());
		JSONObject track = tracks.getJSONObject(0);
		assertEquals("月亮代表我的心", track.getString("trackTitle"));
		assertEquals("音乐台阿杰", track.getJSONObject("announcer").getString("nickname"));
		assertEquals("https://audio.example/radio/audio/100501.wav", track.getString("playUrl24M4a"));
		assertEquals(track.getString("playUrl24M4a"), track.getString("downloadUrl"));

		JSONObject lastPage = get("getAlbumsBrowse?pageSize=3&albumid=1005&currentPage=3");
		assertEquals(7, total(lastPage));
		assertEquals(Arrays.asList("乡间的小路"), names(content(lastPage), "trackTitle"));
		assertNull(get("getAlbumsBrowse?pageSize=30&albumid=4242"));
	}

	@Test
	public void searchFindsAlbumsAndTracksByKeywordSuggestsAndKeepsHotWords() throws Exception {
		assertEquals(Arrays.asList("郭德纲相声精选", "传统相声大全"),
				names(content(get("searchAlbums?pageSize=30&keyword=相声")), "albumTitle"));
		// By announcer too; newest first, and only the category asked for.
		assertEquals(Arrays.asList("三体 有声剧", "平凡的世界"),
				names(content(get("searchAlbums?pageSize=30&keyword=老K")), "albumTitle"));
		assertEquals(Arrays.asList("平凡的世界", "三体 有声剧"),
				names(content(get("searchAlbums?pageSize=30&keyword=老K&calc_dimension=2")), "albumTitle"));
		assertEquals(0, total(get("searchAlbums?pageSize=30&keyword=老K&calc_dimension=2&categoryid=1")));

		JSONObject sounds = get("searchTracks?pageSize=2&keyword=郭德纲&currentPage=2");
		assertEquals(3, total(sounds));
		JSONObject sound = content(sounds).getJSONObject(0);
		assertEquals("西征梦", sound.getString("trackTitle"));
		assertEquals(1025, sound.getJSONObject("subordinatedAlbum").getInt("id"));
		assertEquals(Arrays.asList("高速驾驶", "高速路上"),
				names(content(get("searchTracks?pageSize=30&keyword=高速&calc_dimension=2")), "trackTitle"));

		JSONArray suggestions = get("searchSuggestWords?keyword=评书").getJSONObject("data").getJSONArray("keywords");
		assertEquals(Arrays.asList("评书", "评书 隋唐演义", "单田芳评书 三国演义"), names(suggestions, "keyword"));
		assertEquals("单田芳<em>评书</em> 三国演义", suggestions.getJSONObject(2).getString("highlightKeyword"));

		assertEquals(Arrays.asList("郭德纲", "三体", "明朝那些事儿"),
				names(get("searchHotWords?top=3").getJSONArray("content"), "searchWord"));
	}

	@Test
	public void aPlayRecordIsTakenForAKnownTrackOnly() throws Exception {
		XiMaUploadSingleBean record = new XiMaUploadSingleBean();
		record.setClientOsType("4");
		record.setTrackId("100501");
		record.setDuration("60");
		record.setPlayedSecs("58");
		record.setStartedAt("1530000000000");
		record.setPlayType("0");
		provider.uploadSingleData(record);
		assertEquals(100501, new JSONObject(awaitReply().getReason()).getLong("track_id"));

		record.setTrackId("7");
		provider.uploadSingleData(record);
		assertNull(awaitReply());
	}
}
