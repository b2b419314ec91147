package com.ellaza.meldeza.launcher.view.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.navi.NaviSession;
import com.fgfavn.android.launcher.R;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The navigation's jobs from the start, as steps/navi.txt runs them: the map page, search and routes
 * with simulated guidance, my trip (home, company, favourites, history), nearby places, the road
 * conditions and manual navigation pages (the offline map data page: OfflineDataJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class MapJobsTest {

	private Host host;

	/** The start (disclaimer, a fix in Beijing, the guide, the update offer), then the map page. */
	private MainActivity openMap() throws Exception {
		host = new Host();
		MainActivity activity = host.start();
		host.click("btn_agree");
		host.location(39.9087, 116.3975);
		host.idle(2000);
		for (int mask = 0; mask < 3; mask++) {
			host.tap(640, 360);
		}
		host.idle(500);
		// the update offer comes once a process (the first test's start)
		if (host.find("dialog_update_negative") != null) {
			host.click("dialog_update_negative");
		}
		more("navi_child_bar_item");
		host.idle(2000);
		return activity;
	}

	/** An item of the bottom bar's "more" row (opening the row unless it is open). */
	private void more(String item) throws Exception {
		if (host.find(item) == null) {
			host.click("chkbx_more");
		}
		host.click(item);
	}

	/** A keyword search from the search field shown, then the first result's detail on the map. */
	private void searchAndOpenFirst(String keyword) throws Exception {
		host.click("inputTV");
		host.idle(1000);
		host.type("search_edit", keyword);
		host.key(android.view.KeyEvent.KEYCODE_ENTER);
		host.idle(2000);
		host.tap(300, 175);
		host.idle(1000);
	}

	private List<String> texts() {
		return host.texts();
	}

	/**
	 * The app runs one MainActivity a process: as a new process would, the next test starts with a
	 * new navigation manager, engine and nearby popup.
	 */
	@After
	public void tearDown() throws Exception {
		NaviSession.getInstance().cleanup();
		NativeEnv.cleanup();
		Field manager = NaviManager.class.getDeclaredField("mNaviManager");
		manager.setAccessible(true);
		Constructor<NaviManager> make = NaviManager.class.getDeclaredConstructor();
		make.setAccessible(true);
		manager.set(null, make.newInstance());
		Field popup = NearGasView.class.getDeclaredField("mNearGasView");
		popup.setAccessible(true);
		popup.set(null, null);
		Configs.isInitNivaEngine = false;
	}

	@Test
	public void mapPageLoadsZoomsAndSwitchesTo3dAndNight() throws Exception {
		MainActivity activity = openMap();
		assertEquals(20001, activity.getCurrentPagePosition());
		assertTrue(NaviManager.getNaviManager().isMapInitFinish());
		// the data note wraps its text and icon, clear of the zoom buttons
		assertTrue(host.centre("dataToastClose")[0] < host.centre("zoomin")[0] - 300);
		float zoom = NaviManager.getNaviManager().getMapController().getZoomLevel();
		host.click("zoomin");
		assertTrue(NaviManager.getNaviManager().getMapController().getZoomLevel() > zoom);
		host.click("naviSeting");
		// the settings panel, its choices and their section labels take the page's width
		assertTrue(host.find("mode3d").getWidth() > 300 && host.find("scrollView").getWidth() == 1280);
		host.click("mode3d");
		host.click("nightMode");
		host.idle(500);
		assertNotEquals(0f, NaviManager.getNaviManager().getMapController().getElevation(), 0f);
		assertEquals("night", NaviManager.getNaviManager().getMapController().getStyleClass());
	}

	@Test
	public void searchPlansARouteAndSimulatedGuidanceDrivesItThenExits() throws Exception {
		openMap();
		// day/night chosen automatic in the settings stays automatic through the guidance
		UserMsg.saveMapNightMode(3);
		searchAndOpenFirst("北京西站");
		assertTrue(texts().toString(), texts().contains("北京市丰台区莲花池东路118号"));
		host.click("goNaviLayout");
		host.idle(2000);
		assertTrue(texts().toString(), texts().contains("11分钟"));
		// the routes board fills its panel; the distance label sits at the map's centre
		assertEquals(624, host.find("tv_start_navi").getWidth());
		assertEquals(1280, host.find("cursordis").getLeft() + host.find("cursordis").getRight(), 1);
		host.click("btn_routeDetail");
		host.click("tv_start_simnavi");
		host.idle(3000);
		assertTrue(texts().toString(), texts().contains("到达北京西站"));
		assertTrue(NaviManager.getNaviManager().isSimNavi());
		assertEquals(3, UserMsg.getMapNightMode());
		// 11 m/s three times over, in km/h; the empty left panel covers none of the guidance board
		assertEquals("118", ((TextView) host.find("speed")).getText().toString());
		// the time left, at 11 m/s, falls as the car drives the 6.7 km
		int left = NaviManager.getNaviManager().getEta().getRemainingTime();
		assertTrue(left + "", left > 540 && left <= 600);
		assertEquals("10min", ((TextView) host.find("navi_short_time")).getText().toString());
		assertEquals(null, host.find("leftBoradParent").getBackground());
		host.tap(900, 300);
		host.click("closeNavi");
		host.idle(1000);
		assertFalse(NaviManager.getNaviManager().isSimNavi());
		// the route detail that follows takes the whole page
		assertEquals(624, host.centre("startSimNavi")[1]);
	}

	@Test
	public void homeAndCompanyFromSearchResultsThenGoHomeFavouritesAndHistory() throws Exception {
		openMap();
		host.click("inputTV");
		host.idle(1000);
		host.click("fv_right");
		host.click("ll_go_home");
		host.idle(1000);
		searchAndOpenFirst("北京西站");
		host.click("setHomeLayout");
		host.idle(2000);
		host.click("ll_go_company");
		host.idle(1000);
		searchAndOpenFirst("北京站");
		host.click("setComLayout");
		host.idle(2000);
		// the quick view: each place with its distance and time (and its traffic bar)
		List<String> quick = texts();
		assertTrue(quick.toString(), quick.contains("北京市丰台区莲花池东路118号") && quick.contains("11min"));
		assertTrue(quick.toString(), quick.contains("北京市东城区毛家湾胡同甲13号") && quick.contains("4min"));
		host.click("ll_go_home");
		host.idle(2000);
		assertEquals("北京西站", NaviManager.getNaviManager().getRouteEndPoi().name);

		host.click("btn_deleteRoute");
		searchAndOpenFirst("故宫");
		host.click("setFavLayout");
		assertTrue(UserMsg.getFav().contains("故宫博物院"));
		host.click("poiBack");
		host.click("fv_left");
		host.click("fv_right");
		host.click("ll_fav_dir");
		host.idle(1000);
		assertTrue(texts().toString(), texts().contains("1.故宫博物院"));
		host.click("iv_fav_delete");
		host.idle(1000);
		assertFalse(UserMsg.getFav().contains("故宫博物院"));
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.click("tv_history_dest");
		host.idle(1000);
		assertTrue(texts().toString(), texts().contains("北京西站"));
	}

	@Test
	public void nearbyGasWithPricesParkingOnlineAndRestaurantsOffline() throws Exception {
		openMap();
		more("periphery_child_bar_item");
		host.idle(1000);
		host.click("id_gas");
		host.idle(3000);
		List<String> gas = texts();
		// the three nearest of the stand-in's stations, nearest first, and the first one's prices
		assertTrue(gas.toString(), gas.contains("1.中国石化长安街加油站 1.8公里"));
		assertTrue(gas.toString(), gas.contains("3.中国石油复兴门加油站 3.5公里"));
		assertTrue(gas.toString(), gas.contains("¥7.85") && gas.contains("市场价¥7.95元"));
		// the search bar is back to its hint
		assertEquals("", ((TextView) host.find("inputTV")).getText().toString());
		host.click("btn_ok");
		host.idle(2000);
		assertEquals("中国石化长安街加油站", NaviManager.getNaviManager().getRouteEndPoi().name);
		host.click("btn_deleteRoute");

		more("periphery_child_bar_item");
		host.idle(1000);
		host.click("id_park");
		host.idle(3000);
		assertTrue(texts().toString(), texts().contains("1.王府井地下停车场 1.3公里"));

		more("periphery_child_bar_item");
		host.idle(1000);
		host.click("id_food");
		host.idle(3000);
		assertTrue(texts().toString(), texts().contains("1.全聚德前门店 1.2公里"));
	}

	@Test
	public void roadConditionsShowsThePictureForTheCarsPlace() throws Exception {
		MainActivity activity = openMap();
		activity.showPageByMuChannel(17);
		host.idle(1000);
		assertEquals(10005, activity.getCurrentPagePosition());
		assertEquals(null, host.find("iv_tmc_icon"));
		host.location(39.9087, 116.3975);
		host.idle(3000);
		assertTrue(host.find("iv_tmc_icon") != null);
	}

	@Test
	public void manualNavigationRegistersCallsAndPlansTheCentresDestination() throws Exception {
		MainActivity activity = openMap();
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimSerialNumber("89860000000000000001");
		OutCallNaviManager.openManNavi(activity, 20001);
		host.idle(500);
		assertEquals(20005, activity.getCurrentPagePosition());
		// no mobile number, then one
		host.type("ecar_register_phoneno", "12345");
		host.click("ecar_register_subscribe");
		assertTrue(texts().toString(), texts().contains(activity.getString(R.string.input_correct_phone_number)));
		host.idle(1000);
		((TextView) host.find("ecar_register_phoneno")).setText("");
		host.type("ecar_register_phoneno", "13800138000");
		host.click("ecar_register_subscribe");
		host.idle(3000);
		assertTrue(texts().toString(), texts().contains("恭喜您，注册成功"));
		// a registration the centre does not know: the upload is refused and the page says so
		MyPreferenceManager.getInstance(activity).commitString("cid", "C0");
		host.click("action_bt");
		host.idleUntil(() -> texts().contains(activity.getString(R.string.navi_fail)));
		MyPreferenceManager.getInstance(activity).commitString("cid", "C13800138000");
		host.click("action_bt");
		host.idle(1500);
		assertTrue(host.log().toString(), host.log().toString().contains("act=android.intent.action.CALL"));
		// the call: answered, then hung up; the destination is fetched and planned after a countdown
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		host.idle(500);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		host.idle(12000);
		assertEquals("北京南站", NaviManager.getNaviManager().getRouteEndPoi().name);
	}
}
