package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.XiMaMusicInfo;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.bean.XiMaMusicZhuanJiInfo;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.Dialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.shadows.ShadowNaviSpeaker;
import com.evrovan.speech.entity.SpeechSemResult;
import com.fgfavn.android.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

/**
 * What the voice assistant does with what it heard: recognition results made here, with their
 * semantics, go to the assistant (code 17) as the recogniser hands them on; the places, phone book
 * and radio programmes come from the loopback stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(shadows = AitalkParseDataTest.SpokenTexts.class)
public class AitalkParseDataTest {

	/** The navigation speaker that the app's speech goes to, keeping what it is given to say. */
	@Implements(NaviSpeaker.class)
	public static class SpokenTexts extends ShadowNaviSpeaker {
		static final List<String> TEXTS = new ArrayList<String>();

		@Implementation
		protected static void nativeEnqueue(String tts) {
			TEXTS.add(tts);
			ShadowNaviSpeaker.nativeEnqueue(tts);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Object> answers = new ArrayList<Object>();
	/** The choice list on screen when the assistant last began to speak. */
	private ListAdapter choices;
	private MainActivity activity;
	private WmAitalkManager manager;

	@Before
	public void setUp() throws Exception {
		// wake-up off, and the assistant listens to the car's microphone, which hears nothing here
		MyPreferenceManager.getInstance(app).commitBoolean("isOpenArouse", false);
		Configs.isConnectCar = true;
		Configs.isUSBRecordState = true;
		activity = new Host().start();
		manager = WmAitalkManager.getInstance(activity);
		manager.startAitalkService();
		manager.setAitalkListener(new OnAitalkListener() {
			@Override
			public void onRecordChanged(int state, Object obj) {
				if (state == STATUS_DISTINGUISH_RESPONSE || state == STATUS_DISTINGUISH_RESPONSE_MULTI) {
					answers.add(obj);
				} else if (state == STATUS_START_PLAY) {
					// the choice list on screen as the assistant asks which one
					View overlay = activity.getWindow().getDecorView();
					if (overlay.findViewById(R.id.area_choice).getVisibility() == View.VISIBLE) {
						choices = ((ListView) overlay.findViewById(R.id.list_result)).getAdapter();
					}
				}
			}
		});
		SoundRecordManager.getSoundRecordManager().setCurModuleName(AitalkConstants.MODULENAME_MeldeZaLAUNCHER);
		SpokenTexts.TEXTS.clear();
	}

	@After
	public void tearDown() {
		if (manager != null) {
			manager.destroy();
		}
		Configs.isConnectCar = false;
		Configs.isUSBRecordState = false;
	}

	private void hear(String words, String semantics) {
		manager.onRecordChanged(OnAitalkListener.STATUS_SOUGOU_RESULT,
				new SpeechSemResult(2, 1, "", Arrays.asList(words), semantics));
	}

	private ListAdapter choices() throws InterruptedException {
		idleUntil(() -> choices != null);
		return choices;
	}

	private Intent started(Predicate<Intent> wanted) throws InterruptedException {
		final Intent[] found = new Intent[1];
		idleUntil(() -> {
			for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null && found[0] == null;
					intent = shadowOf(app).getNextStartedActivity()) {
				if (wanted.test(intent)) {
					found[0] = intent;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The command (method, extData) of a broadcast sent with the action. */
	private JSONObject broadcast(String action, String method) throws Exception {
		final JSONObject[] found = new JSONObject[1];
		idleUntil(() -> {
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				JSONObject command = json(intent.getStringExtra("com.meldeza.extra.COMMAND_DATA")).optJSONObject("command");
				if (action.equals(intent.getAction()) && command != null && method.equals(command.optString("method"))) {
					found[0] = command;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static JSONObject json(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private void spoken(String text) throws InterruptedException {
		idleUntil(() -> SpokenTexts.TEXTS.contains(text));
	}

	@Test
	public void placeAskedForLoadsThePlacesFoundNearestFirst() throws Exception {
		hear("附近的加油站", "{\"intention\":\"SMAP\",\"keyword\":\"加油站\"}");
		ListAdapter places = choices();
		assertEquals(8, places.getCount());
		assertEquals("中国石油东直门加油站", ((Poi) places.getItem(0)).getBriefalias());
		assertEquals(116.433, ((Poi) places.getItem(0)).getSougouLon(), 1e-6);
		assertEquals(39.941, ((Poi) places.getItem(0)).getSougouLat(), 1e-6);

		// "the second one" navigates to the second row; a number past the list is refused
		hear("第九个", "{\"intention\":\"INSTRUCTION\",\"number\":9}");
		spoken("没有第9个，请重新选择");
		hear("第二个", "{\"intention\":\"INSTRUCTION\",\"number\":2}");
		spoken("即将为您导航到" + ((Poi) places.getItem(1)).getBriefalias());
	}

	@Test
	public void placeNotFoundIsSaid() throws Exception {
		hear("导航到火星基地", "{\"intention\":\"SMAP\",\"keyword\":\"火星基地\"}");
		spoken("没有找到火星基地，请换个地点试试");
		assertTrue(answers.contains("没有找到火星基地，请换个地点试试"));
	}

	@Test
	public void contactAskedForIsCalled() throws Exception {
		final boolean[] uploaded = new boolean[1];
		SearchProvider provider = new SearchProvider(activity);
		provider.setOnProviderListener(new OnProviderListener() {
			@Override
			public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
				uploaded[0] = true;
			}

			@Override
			public void onReadResponse(int requestCode, int value) {
			}
		});
		provider.upLoadAddressBook(Arrays.asList(contact("张三", "13800000001"), contact("李四", "13900000002")));
		idleUntil(() -> uploaded[0]);

		hear("打电话给张三", "{\"intention\":\"TELEPHONE\",\"keyword\":\"张三\"}");
		Intent call = started(intent -> Intent.ACTION_CALL.equals(intent.getAction()));
		assertEquals("tel:13800000001", call.getDataString());
		spoken("即将为您呼叫张三");
	}

	private static PhoneContact contact(String name, String number) {
		PhoneContact contact = new PhoneContact();
		contact.setName(name);
		contact.setNumber(number);
		return contact;
	}

	@Test
	public void musicGoesToTheMusicAppInFront() throws Exception {
		SoundRecordManager.getSoundRecordManager().setCurModuleName(AitalkConstants.MODULENAME_MeldeZaMSUIC);
		hear("播放周杰伦的稻香", "{\"intention\":\"MUSIC\",\"song\":\"稻香\",\"singer\":\"周杰伦\"}");
		JSONObject extData = broadcast("com.meldeza.action.MUSIC_COMMAND_SEND", "onDiscernResult").getJSONObject("extData");
		assertEquals(23, extData.getInt("index"));
		assertEquals("稻香", extData.getString("song"));
		assertEquals("周杰伦", extData.getString("singer"));
	}

	@Test
	public void musicOnTheLauncherOpensItsMusicPage() throws Exception {
		hear("播放稻香", "{\"intention\":\"MUSIC\",\"song\":\"稻香\"}");
		idleUntil(() -> activity.getCurrentPagePosition() == 10016);
	}

	@Test
	public void commandsGoToTheAppInFrontAsItsOwnIndex() throws Exception {
		SoundRecordManager.getSoundRecordManager().setCurModuleName(AitalkConstants.MODULENAME_MeldeZaSoHu);
		hear("下一个", "{\"intention\":\"INSTRUCTION\",\"index\":61}");
		JSONObject extData = broadcast(AitalkConstants.SOHU_COMMAND_SEND, "onDiscernResult").getJSONObject("extData");
		assertEquals(1, extData.getInt("index"));
		assertEquals("nextPlay", extData.getString("desc"));
	}

	@Test
	public void newsChannelAskedForOpensTheNewsPage() throws Exception {
		hear("我要看体育新闻", "{\"intention\":\"NEWS\",\"index\":56}");
		idleUntil(() -> activity.getCurrentPagePosition() == 10001);
	}

	@Test
	public void appsOpenWhenInstalledCloseByCommandAndElseTheStoreIsNamed() throws Exception {
		hear("打开搜狐视频", "{\"intention\":\"APP\",\"index\":2020}");
		spoken(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get(AitalkConstants.Packagename_MeldeZaSoHu));

		ComponentName sohu = new ComponentName(AitalkConstants.Packagename_MeldeZaSoHu, "com.sohu.tv.Main");
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.addActivityIfNotPresent(sohu);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(sohu, launcher);
		hear("打开搜狐视频", "{\"intention\":\"APP\",\"index\":2020}");
		started(intent -> sohu.equals(intent.getComponent()));

		hear("退出搜狐视频", "{\"intention\":\"APP\",\"index\":2021}");
		assertEquals(AitalkConstants.Packagename_MeldeZaSoHu, broadcast("com.meldeza.action.COMMAND_SEND",
				"onExitCurrentApp").getJSONObject("extData").getString("packagename"));
	}

	@Test
	public void radioProgrammesAreOfferedByAlbumAndTheChosenOnePlays() throws Exception {
		hear("我想听相声", "{\"intention\":\"RADIO\",\"keyword\":\"相声\"}");
		ListAdapter albums = choices();
		assertEquals(2, albums.getCount());
		XiMaMusicZhuanJiInfo second = (XiMaMusicZhuanJiInfo) albums.getItem(1);
		assertEquals("传统相声大全", second.getAlbumTitle());
		// each album names the place of its first track in the list the radio page plays
		XiMaMusicInfo first = QPlayUtil.xiMaVoiceCopy.get(second.getID());
		assertEquals("报菜名", first.getTrackTitle());
		assertEquals("论相声五要素",
				QPlayUtil.xiMaVoiceCopy.get(((XiMaMusicZhuanJiInfo) albums.getItem(0)).getID()).getTrackTitle());

		for (XiMaMusicInfo track : QPlayUtil.xiMaVoiceCopy) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPlayUrl24M4a()), new MediaInfo(500, 0));
		}
		hear("第二个", "{\"intention\":\"INSTRUCTION\",\"number\":2}");
		idleUntil(() -> activity.getCurrentPagePosition() == 10018);
		assertEquals(second.getID(), QPlayUtil.xiMaplayIndex);
	}

	@Test
	public void chatAnswerIsShownAndSpoken() throws Exception {
		hear("你好", "{\"intention\":\"CHAT\",\"answer\":\"你好，很高兴见到你\"}");
		spoken("你好，很高兴见到你");
		assertTrue(answers.contains("你好，很高兴见到你"));
	}

	@Test
	public void encyclopediaAnswerCarriesItsPicture() throws Exception {
		hear("长城有多长", "{\"intention\":\"BAIKE\",\"answer\":\"长城全长两万多千米\",\"pic\":\"http://baike.example/wall.png\"}");
		spoken("长城全长两万多千米");
		Dialogue dialogue = (Dialogue) answers.get(0);
		assertEquals(Dialogue.Type.BAIKE, dialogue.getType());
		assertEquals("http://baike.example/wall.png", new JSONObject(dialogue.getExpand()).getString("Pic"));
	}

	@Test
	public void requestNotUnderstoodGetsTheNotSupportedPrompt() throws Exception {
		hear("定个闹钟", "{\"intention\":\"ALARM\"}");
		final List<String> prompts = Arrays.asList(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT);
		idleUntil(() -> SpokenTexts.TEXTS.stream().anyMatch(prompts::contains));
	}
}
