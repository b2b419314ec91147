package com.ellaza.meldeza.launcher.view.userpage;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.PropertiesUtil;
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
 * Sign-in (10013) goes to the account service's third-party login (the loopback stand-in, users of
 * stubs/online/sso_users.json); what it keeps is what UserPage refreshes the token with.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<String>();
	private View view;

	/** The page's activity: records the calls it gets. */
	static ActivityInterface recording(List<String> calls) {
		return (ActivityInterface) Proxy.newProxyInstance(ActivityInterface.class.getClassLoader(),
				new Class<?>[] {ActivityInterface.class}, (proxy, method, args) -> {
					calls.add(method.getName());
					Class<?> type = method.getReturnType();
					return type == boolean.class ? false : type == int.class ? 0 : null;
				});
	}

	@Before
	public void setUp() {
		OnlineServer.start();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Configs.isLogin = false;
		view = LayoutInflater.from(app).inflate(R.layout.layout_login_view, null);
		new LoginPage(app, view, recording(calls));
	}

	private void signIn(String account, String password, int button) {
		((EditText) view.findViewById(R.id.et_login_account)).setText(account);
		((EditText) view.findViewById(R.id.et_login_password)).setText(password);
		view.findViewById(button).performClick();
	}

	private JSONObject refresh(String loginName, String token) throws Exception {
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
		provider.refershToken(loginName, token);
		idleUntil(() -> !replies.isEmpty());
		return new JSONObject(replies.get(0).getResponseStr());
	}

	@Test
	public void signInKeepsTheUserAndTheRefreshAnswersForThatUser() throws Exception {
		signIn("zhang", "zhang-qq", R.id.btn_login_qq);
		idleUntil(() -> calls.contains("showPrevious"));
		String userId = PropertiesUtil.getProperties(app, "MeldeZa_Login_User_ID");
		String token = PropertiesUtil.getProperties(app, "MeldeZa_Login_Token");
		assertEquals("13800000001", userId);
		assertEquals("张先生", PropertiesUtil.getProperties(app, "MeldeZa_Login_Nice_Name"));
		assertTrue(Configs.isLogin);
		assertEquals(token, Configs.X_Auth_Token);

		JSONObject refreshed = refresh(userId, token);
		assertEquals(200, refreshed.getInt("code"));
		assertEquals("张先生", refreshed.getJSONObject("data").getString("nickname"));
		assertEquals(token, refreshed.getJSONObject("data").getString("token"));
		// The token is this user's only.
		assertEquals(401, refresh("13900000002", token).getInt("code"));
	}

	@Test
	public void aRefusedSignInKeepsNothingAndStays() throws Exception {
		// A QQ account's password given as a WeChat sign-in.
		signIn("zhang", "zhang-qq", R.id.btn_login_wx);
		TextView tip = view.findViewById(R.id.txt_login_tip);
		idleUntil(() -> tip.getText().length() > 0);
		assertEquals(app.getString(R.string.login_fail), tip.getText().toString());
		assertNull(PropertiesUtil.getProperties(app, "MeldeZa_Login_Token"));
		assertFalse(Configs.isLogin);
		assertFalse(calls.contains("showPrevious"));
	}
}
