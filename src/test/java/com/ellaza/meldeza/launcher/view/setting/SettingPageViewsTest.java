package com.ellaza.meldeza.launcher.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.fgfavn.android.launcher.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings tabs, built as SettingPage builds them: each switch is stored where the code that
 * acts on it reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
public class SettingPageViewsTest {
	private MainActivity activity;
	private MyPreferenceManager prefs;

	@Before
	public void setUp() throws Exception {
		activity = new Host().start();
		prefs = MyPreferenceManager.getInstance(activity);
		UserMsg.initUserMsg(activity);
	}

	@After
	public void tearDown() {
		Configs.isConnectCar = false;
	}

	/** MainActivity reads getBrightnessShow when the car's brightness changes. */
	@Test
	public void brightnessSwitchIsStoredForTheActivity() {
		View view = new SettingPageShowView(activity).initView();
		boolean before = prefs.getBrightnessShow();
		view.findViewById(R.id.show_btn_auto_adjust).performClick();
		assertEquals(!before, prefs.getBrightnessShow());
		assertEquals(!before, activity.isAutoChangeBrightness);
	}

	/** MessageAction, ChildMessageView and RightView read getHintVoiceMode; the pop-up is kept as isActionTanChu. */
	@Test
	public void messageSwitchesAreStored() {
		View view = new SettingPageMessageView(activity, activity).initView();
		boolean mute = prefs.getHintVoiceMode();
		view.findViewById(R.id.message_btn_auto_adjust).performClick();
		assertEquals(!mute, prefs.getHintVoiceMode());
		boolean popup = prefs.getBoolean("isActionTanChu", true);
		view.findViewById(R.id.message_action_tiaojie).performClick();
		assertEquals(!popup, prefs.getBoolean("isActionTanChu", true));
	}

	/** MainActivity reads isOpenArouse at start and recordingtype when the car link comes up. */
	@Test
	public void wakeUpAndMicrophoneAreStoredForTheActivity() {
		Configs.isConnectCar = true;
		prefs.removeKey("recordingtype");
		SettingPageVoiceView page = new SettingPageVoiceView(activity, activity, activity);
		View view = page.initView();
		page.loadingPageData();
		view.findViewById(R.id.btn_open_arouse).performClick();
		assertFalse(Configs.isOpenArouse);
		assertFalse(prefs.getBoolean("isOpenArouse", true));

		// Connected, the tab shows the microphone choice; the choice is stored a second later.
		assertEquals(View.VISIBLE, view.findViewById(R.id.recording_layout).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(AppUtils.RecordType.phoneRecording.ordinal(), prefs.getInt("recordingtype", -1));
	}

	/** NaviManager, the car overlay, MessageAction and SearchPage read these from UserMsg. */
	@Test
	public void naviChoicesAreStoredInUserMsg() {
		View view = new SettingPageNaviView(activity, activity, activity).initView();
		boolean tmc = UserMsg.getTmcSpekerEnable();
		boolean eye = UserMsg.getEyeSpekerEnable();
		boolean location = UserMsg.getLocationMsgDisturbEnable();
		boolean handZoom = UserMsg.getHandMapZoomEnable();
		view.findViewById(R.id.detailedMode).performClick();
		view.findViewById(R.id.nightMode).performClick();
		view.findViewById(R.id.mode3d).performClick();
		view.findViewById(R.id.setpage_tmcSpeker_bt).performClick();
		view.findViewById(R.id.setpage_electronicEyes_bt).performClick();
		view.findViewById(R.id.btn_open_location).performClick();
		view.findViewById(R.id.btn_open_mapzoom).performClick();
		view.findViewById(R.id.btn_open_offline).performClick();
		assertEquals(2, UserMsg.getSpekerMode());
		assertEquals(2, UserMsg.getMapNightMode());
		assertEquals(2, UserMsg.getMapNaviType());
		assertEquals(!tmc, UserMsg.getTmcSpekerEnable());
		assertEquals(!eye, UserMsg.getEyeSpekerEnable());
		assertEquals(!location, UserMsg.getLocationMsgDisturbEnable());
		assertEquals(!handZoom, UserMsg.getHandMapZoomEnable());
		assertTrue(UserMsg.getSearchRouteOffline());
		view.findViewById(R.id.autoMode).performClick();
		assertEquals(3, UserMsg.getMapNightMode());
	}
}
