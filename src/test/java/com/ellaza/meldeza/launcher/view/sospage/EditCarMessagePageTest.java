package com.ellaza.meldeza.launcher.view.sospage;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.example.online.OnlineServer;
import com.fgfavn.android.launcher.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rescue profile editor (10010) keeps the six keys that RoadRescuePage and YuanMengHeath show,
 * and the profile query those pages send on their return answers with it for this device.
 */
@RunWith(RobolectricTestRunner.class)
public class EditCarMessagePageTest {
	private static final String[] KEYS = {"userName", "phoneNumber", "carNumber", "carColor", "emergencyName",
			"emergencyPhone"};
	private static final int[] FIELDS = {R.id.et_sos_user_name, R.id.et_sos_phone_number, R.id.et_sos_car_number,
			R.id.et_sos_car_color, R.id.et_sos_emergency_name, R.id.et_sos_emergency_phone};
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<String>();
	private View view;
	private EditCarMessagePage page;

	@Before
	public void setUp() {
		OnlineServer.start();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000009");
		view = LayoutInflater.from(app).inflate(R.layout.layout_editcarmessage, null);
		ActivityInterface aif = (ActivityInterface) Proxy.newProxyInstance(ActivityInterface.class.getClassLoader(),
				new Class<?>[] {ActivityInterface.class}, (proxy, method, args) -> {
					calls.add(method.getName());
					return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
				});
		page = new EditCarMessagePage(app, view, aif);
	}

	private String field(int i) {
		return ((EditText) view.findViewById(FIELDS[i])).getText().toString();
	}

	private JSONObject query(String url) throws Exception {
		final List<ProviderResult> replies = new ArrayList<ProviderResult>();
		SearchProvider provider = new SearchProvider(app);
		provider.setOnProviderListener(new OnProviderListener() {
			@Override
			public void onProviderResponse(int requestCode, int status, ProviderResult result) {
				replies.add(result);
			}

			@Override
			public void onReadResponse(int requestCode, int value) {
			}
		});
		provider.search(url);
		idleUntil(() -> !replies.isEmpty());
		return new JSONObject(replies.get(0).getResponseStr());
	}

	@Test
	public void editShowsTheKeptProfileAndNewStartsEmpty() {
		for (String key : KEYS) {
			MyPreferenceManager.getInstance(app).commitString(key, "kept " + key);
		}
		page.setFilterObj(10008, new FilterObj(2));
		for (int i = 0; i < KEYS.length; i++) {
			assertEquals("kept " + KEYS[i], field(i));
		}
		page.setFilterObj(10009, new FilterObj(1));
		for (int i = 0; i < KEYS.length; i++) {
			assertEquals("", field(i));
		}
	}

	@Test
	public void savedProfileIsKeptAndAnsweredForThisDevice() throws Exception {
		page.setFilterObj(10008, new FilterObj(1));
		String[] values = {"赵先生", "13600000005", "沪B 67890", "黑色", "赵太太", "13600000006"};
		for (int i = 0; i < KEYS.length; i++) {
			((EditText) view.findViewById(FIELDS[i])).setText(values[i]);
		}
		view.findViewById(R.id.btn_sos_save).performClick();
		idleUntil(() -> calls.contains("showPrevious"));
		for (int i = 0; i < KEYS.length; i++) {
			assertEquals(values[i], MyPreferenceManager.getInstance(app).getString(KEYS[i], null));
		}
		// RoadRescuePage's and YuanMengHeath's queries.
		for (String host : new String[] {"rescue.service.example", "service.example"}) {
			JSONObject reply = query("https://" + host + "/welink/rescue/query.json?userId=860000000000009");
			assertEquals(200, reply.getInt("status"));
			for (int i = 0; i < KEYS.length; i++) {
				assertEquals(values[i], reply.getJSONObject("user").getString(KEYS[i]));
			}
		}
		assertEquals(404, query("https://rescue.service.example/welink/rescue/query.json?userId=860000000000010")
				.getInt("status"));
	}
}
