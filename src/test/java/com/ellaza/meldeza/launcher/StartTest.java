package com.ellaza.meldeza.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.meldeza.launcher.service.PageChangedService;
import com.fgfavn.android.launcher.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class StartTest {

	/** The stand-in's Beijing restriction numbers, Monday to Sunday (stubs/online/carlimit.txt). */
	private static final String[] BEIJING = {"1和6", "2和7", "3和8", "4和9", "5和0", "不限行", "不限行"};

	@Test
	public void firstRunShowsTheDisclaimerThenHomeWithWeatherAndTheBottomBarOpensPages() throws Exception {
		Host host = new Host();
		MainActivity activity = host.start();
		assertEquals(1, activity.getCurrentPagePosition());
		assertTrue(host.find("btn_agree").isShown());

		host.click("btn_agree");
		assertNull(host.find("btn_agree"));
		host.location(39.9087, 116.3975);
		host.idle(3000);
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.contains("北京市"));
		assertTrue(texts.toString(), texts.contains(BEIJING[LocalDate.now().getDayOfWeek().getValue() - 1]));
		// with the permissions granted the news reader's voice signs in (TTSPlayerInit), which the
		// sign-in stand-in refuses: the app says so
		List<String> toasts = new ArrayList<>();
		for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
			toasts.add(((TextView) toast.getView()).getText().toString());
		}
		assertTrue(toasts.toString(), toasts.contains(activity.getString(R.string.str_tts_login_fail)));

		// the first-run guide's three masks; the last one opens the bottom bar's "more" row
		for (int mask = 0; mask < 3; mask++) {
			host.tap(640, 360);
		}
		host.idle(500);
		// then the automatic update check's offer: UpdateService, bound through UpdateProcessManager's
		// connection, found the stand-in's 1.1 and the dialog shows it; later
		texts = host.texts();
		assertTrue(texts.toString(), texts.contains("最新版本：1.1"));
		host.click("dialog_update_negative");
		host.click("news_child_bar_item");
		host.idle(1000);
		assertEquals(10001, activity.getCurrentPagePosition());
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, activity.getCurrentPagePosition());

		// PageChangedService (started by a notification or another app) reopens the app on a
		// channel's page: 5, the messages
		activity.startService(new Intent(activity, PageChangedService.class).putExtra("PAGE_POSITION", 5));
		host.idle(1000);
		assertEquals(4, activity.getCurrentPagePosition());
		host.key(KeyEvent.KEYCODE_BACK);

		// CommandReceive: losing the network shows the notice; mobile data back closes it
		network(activity, NetworkInfo.State.DISCONNECTED);
		host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(host.texts().contains(activity.getString(R.string.dialog_set_neirong)));
		network(activity, NetworkInfo.State.CONNECTED);
		host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		texts = host.texts();
		assertFalse(texts.toString(), texts.contains(activity.getString(R.string.dialog_set_neirong)));
		assertTrue(texts.toString(), texts.contains("移动网络"));
	}

	/** No wifi; mobile data in the given state. */
	private static void network(MainActivity activity, NetworkInfo.State mobile) {
		ShadowConnectivityManager connectivity = shadowOf(
				(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				mobile == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
	}
}
