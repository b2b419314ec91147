package com.ellaza.meldeza.launcher.view.aitalkpage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.GridView;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.meldeza.android.welink.muapi.WLMuManager;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The voice assistant's overlay from the start: the bottom bar's mic button opens it, its close
 * button shuts it, and the car's voice key (7) opens it again. With a car connected, it listens
 * on the microphone chosen in the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class WmAitalkManagerTest {

	private final Host host = new Host();

	@After
	public void tearDown() throws Exception {
		if (host.headUnit() != null) {
			host.headUnit().disconnect();
		}
		WLMuManager.getInstance(host.activity()).destroy();
		WmAitalkManager.getInstance(host.activity()).destroy();
		host.idle(500);
	}

	@Test
	public void micButtonAndTheCarsVoiceKeyOpenTheAssistant() throws Exception {
		host.start();
		// the first-run guide's three masks take the keys until they are tapped away
		host.passFirstRun();
		host.click("rdgrp_mic");
		host.idle(1500);
		assertTrue(Configs.isShowAitalkView);
		assertNotNull(host.find("area_guide"));

		host.click("view_answer_close");
		host.idle(500);
		assertFalse(Configs.isShowAitalkView);
		assertNull(host.find("area_guide"));

		host.headUnit("{\"moduleName\":\"WeLink\",\"version\":0,\"command\":{\"method\":\"onHuChannel\","
				+ "\"extData\":{\"pressDownKey\":7}}}");
		host.idle(1500);
		assertTrue(Configs.isShowAitalkView);
		assertNotNull(host.find("area_guide"));
	}

	/**
	 * The car connected, the settings' voice tab offers its microphone: chosen, it is kept and the
	 * assistant hears the car's audio, which the recognition stand-in refuses (the assistant closes
	 * on it); back on the phone's microphone, the car's audio no longer reaches the assistant.
	 */
	@Test
	public void theAssistantListensOnTheMicrophoneChosenInSettings() throws Exception {
		MainActivity activity = host.start();
		host.passFirstRun();
		host.connectHeadUnit();

		chooseMicrophone("carrecordingtype");
		assertEquals(AppUtils.RecordType.carRecording, Configs.recordingType);
		assertEquals(0, MyPreferenceManager.getInstance(activity).getInt("recordingtype", -1));
		host.click("rdgrp_mic");
		host.idleUntil(SoundRecordManager.getSoundRecordManager()::isRecording);
		host.talk(1000);
		host.idleUntil(() -> !Configs.isShowAitalkView);

		chooseMicrophone("phonerecordingtype");
		assertEquals(AppUtils.RecordType.phoneRecording, Configs.recordingType);
		assertEquals(1, MyPreferenceManager.getInstance(activity).getInt("recordingtype", -1));
		host.click("rdgrp_mic");
		host.idleUntil(SoundRecordManager.getSoundRecordManager()::isRecording);
		host.talk(1000);
		assertTrue(Configs.isShowAitalkView);
		host.click("view_answer_close");
	}

	/** The user page's settings, voice tab (tabs touched on the car's screen), the microphone. */
	private void chooseMicrophone(String choice) throws Exception {
		host.click("lnlyt_main_status");
		host.idle(1000);
		host.click("img_setting");
		host.idle(1000);
		// the tabs' menu takes the height of its rows, which their adapter scales
		GridView tabs = (GridView) host.find("gv_setting_menu_default");
		assertEquals(tabs.getChildAt(0).getHeight(), tabs.getHeight());
		host.headUnit().tap(647, 40);
		host.idle(500);
		host.headUnit().tap(1003, 40);
		host.idle(500);
		host.click(choice);
		host.idle(1500);
		host.key(KeyEvent.KEYCODE_BACK);
		host.key(KeyEvent.KEYCODE_BACK);
	}
}
