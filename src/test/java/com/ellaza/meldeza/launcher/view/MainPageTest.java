package com.ellaza.meldeza.launcher.view;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.model.NaviGuidInfo;
import com.fgfavn.android.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home page (page 1) as MainActivity starts it and feeds it: the traffic board shows the
 * weather and the restriction number, the light-navigation card the guidance, and the
 * first-run disclaimer gives way to the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> activity.getCurrentPageObj() != null);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** MainActivity turns the weather service's answer and the restriction service's line into messages 1 and 2. */
	@Test
	public void weatherAndRestrictionNumberShowOnTheTrafficBoard() throws Exception {
		activity.sendToPage(1, 219, null);
		assertEquals(activity.getString(R.string.main_weather_failed), text(R.id.tv_main_weather_text));

		activity.resolveWeatherData("{\"currentWeather\":{\"temperature\":\"26\",\"weather\":\"1\",\"windDirection\":\"南风\",\"windPower\":\"3\"},"
				+ "\"forecast\":[{\"temperature\":\"18~29\",\"weather\":\"1\",\"windDirection\":\"南风\",\"windPower\":\"3\","
				+ "\"indices\":[{\"type\":1,\"level\":1}]}],\"location\":{\"adminname\":\"北京市\"}}");
		ProviderResult limit = new ProviderResult();
		limit.setResponseStr("北京市|五环路以内|7:00-20:00|尾号|1和6|2和7|3和8|4和9|5和0|3和8");
		activity.todayLimtNumListener.onProviderResponse(0, 0, limit);

		assertEquals("北京市", text(R.id.tv_main_weather_location));
		assertEquals("晴", text(R.id.tv_main_weather_text));
		assertEquals("26°", text(R.id.tv_main_weather_temperature));
		assertEquals("南风 微风", text(R.id.tv_main_weather_wind));
		assertEquals("洗车适宜", text(R.id.tv_main_weather_wash));
		assertEquals("3和8", text(R.id.tv_main_limit_number));
		// A later failure keeps the weather that is shown.
		activity.sendToPage(1, 219, null);
		assertEquals("晴", text(R.id.tv_main_weather_text));
	}

	/** OutCallNaviManager sends each guidance snapshot as message 19 and the end of guidance as 7. */
	@Test
	public void guidanceShowsOnTheLightNavigationCard() {
		NaviGuidInfo info = new NaviGuidInfo();
		info.setName("长安街");
		info.setNextName("建国门内大街");
		info.setDistanceToCurrPoint("300m");
		info.setRemainDistance("5.2km");
		info.setRemainTime("600");
		info.setCurrSpeed("36km/h");
		info.setPercentToCurrPoint(75);
		activity.sendToPage(1, 19, info);

		assertEquals(View.VISIBLE, activity.findViewById(R.id.lnlyt_main_navi_guide).getVisibility());
		assertEquals("建国门内大街", text(R.id.tv_main_navi_next_road));
		assertEquals("300m", text(R.id.tv_main_navi_distance));
		assertEquals("剩余5.2km，约10分钟", text(R.id.tv_main_navi_remain));
		// No camera ahead: no camera line.
		assertEquals(View.GONE, activity.findViewById(R.id.tv_main_navi_camera).getVisibility());
		info.setLimitSpeed(60);
		info.setCameraDistance("200m");
		activity.sendToPage(1, 19, info);
		assertEquals("限速60 测速 200m", text(R.id.tv_main_navi_camera));

		activity.sendToPage(1, 7, null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lnlyt_main_navi_idle).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lnlyt_main_navi_guide).getVisibility());
	}

	/** Until it is accepted the disclaimer covers the home page; agreeing starts the guide masks. */
	@Test
	public void disclaimerThenGuide() {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_disclaimer).getVisibility());
		activity.findViewById(R.id.btn_agree).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.lay_disclaimer).getVisibility());
		assertTrue(activity.isGuideImageShowing());
		// Three masks over the home page, a tap each; then the guide is remembered.
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.animator).getParent();
		for (int i = 0; i < 3; i++) {
			container.getChildAt(container.getChildCount() - 1).performClick();
		}
		assertFalse(activity.isGuideImageShowing());
		assertTrue(MyPreferenceManager.getInstance(activity).getBoolean("SharedPreMask", false));
	}
}
