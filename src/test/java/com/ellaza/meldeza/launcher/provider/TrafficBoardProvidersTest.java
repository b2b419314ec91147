package com.ellaza.meldeza.launcher.provider;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.example.online.OnlineServer;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home page's traffic board asks WeatherProvider for the weather at the phone's position and
 * TodayLimtNumProvider for the restriction numbers of the city it names; both go over HTTPS to
 * api.example, here the loopback stand-in answering from stubs/online.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficBoardProvidersTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Object[]> replies = new ArrayList<Object[]>();
	private final OnProviderListener listener = new OnProviderListener() {
		@Override
		public void onProviderResponse(int requestCode, int status, ProviderResult result) {
			replies.add(new Object[] {status, result});
		}

		@Override
		public void onReadResponse(int requestCode, int value) {
		}
	};

	@Before
	public void setUp() {
		OnlineServer.start();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private ProviderResult awaitReply() throws InterruptedException {
		final int count = replies.size() + 1;
		idleUntil(() -> replies.size() == count);
		Object[] reply = replies.get(count - 1);
		assertEquals(reply[1] == null ? -1 : 0, reply[0]);
		return (ProviderResult) reply[1];
	}

	private JSONObject weather(double lng, double lat) throws Exception {
		WeatherProvider provider = new WeatherProvider(app);
		provider.setOnProviderListener(listener);
		provider.getWeatherData("daily", lng, lat);
		ProviderResult result = awaitReply();
		return result == null ? null : new JSONObject(result.getResponseStr());
	}

	private String limit(String city) throws Exception {
		TodayLimtNumProvider provider = new TodayLimtNumProvider(app);
		provider.setOnProviderListener(listener);
		provider.getTodayLimtNumData(city);
		ProviderResult result = awaitReply();
		// MainActivity shows the tenth "|"-separated field.
		return result == null ? null : result.getResponseStr().split("\\|")[9];
	}

	@Test
	public void weatherComesFromTheNearestCityDatedToday() throws Exception {
		String today = LocalDate.now().toString();
		JSONObject beijing = weather(116.39, 39.92);
		assertEquals("北京市", beijing.getJSONObject("location").getString("adminname"));
		assertEquals("1", beijing.getJSONObject("currentWeather").getString("weather"));
		assertEquals("18~29", beijing.getJSONArray("forecast").getJSONObject(0).getString("temperature"));
		assertEquals(today, beijing.getJSONArray("forecast").getJSONObject(0).getString("time"));
		assertEquals(today + " 08:00", beijing.getString("publishDate"));

		JSONObject shanghai = weather(121.45, 31.22);
		assertEquals("上海市", shanghai.getJSONObject("location").getString("adminname"));
		assertEquals("8", shanghai.getJSONObject("currentWeather").getString("weather"));
		assertEquals("21~26", shanghai.getJSONArray("forecast").getJSONObject(0).getString("temperature"));
	}

	@Test
	public void restrictionNumbersFollowTheCitysRuleForToday() throws Exception {
		LocalDate today = LocalDate.now();
		String[] beijingByWeekday = {"1和6", "2和7", "3和8", "4和9", "5和0", "不限行", "不限行"};
		assertEquals(beijingByWeekday[today.getDayOfWeek().getValue() - 1], limit("北京市"));
		assertEquals(today.getDayOfMonth() % 2 == 1 ? "单" : "双", limit("贵阳市"));
	}

	@Test
	public void placesWithoutDataTakeTheFailurePath() throws Exception {
		assertNull(weather(0.0, 0.0));
		assertNull(limit("拉萨市"));
	}
}
