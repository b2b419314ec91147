package com.ellaza.meldeza.launcher.service;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.UpdateManager;
import com.example.online.OnlineServer;
import com.fgfavn.android.launcher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * MainActivity starts UpdateService and binds it with UpdateProcessManager's connection, which
 * sends command 0 with its client Messenger as replyTo; the service checks the app store
 * (service.example, the loopback stand-in, whose newest release is 1.1, version code 2) and
 * answers on that Messenger. The app itself is 1.0, version code 1. The service's rules are tried
 * with the test's own client speaking that protocol; the last test runs the app (category Host),
 * whose UpdateProcessManager turns the answers into dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/** What the service sent back, as UpdateProcessManager's client handler gets it. */
	private final List<Message> replies = new ArrayList<Message>();
	private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			replies.add(Message.obtain(msg));
		}
	});
	private Messenger service;

	@Before
	public void setUp() {
		OnlineServer.start();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ReflectionHelpers.setStaticField(UpdateManager.class, "sInstance", null);
		ReflectionHelpers.setStaticField(MyPreferenceManager.class, "instance", null);
	}

	private void network(int type) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts and binds the service as MainActivity does (the host hands the service's binder to bindService). */
	private void startAndBind() {
		Intent intent = new Intent(app, UpdateService.class).putExtra("isMain", true);
		UpdateService updateService = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class),
				updateService.onBind(intent));
		app.bindService(intent, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = new Messenger(binder);
				send(0, null);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_ABOVE_CLIENT);
	}

	private void send(int what, Bundle data) {
		Message msg = Message.obtain(null, what);
		msg.replyTo = client;
		msg.setData(data);
		try {
			service.send(msg);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The next reply with this what after the first index of replies. */
	private Message await(final int what, final int from) throws InterruptedException {
		idleUntil(() -> find(what, from) >= 0);
		return replies.get(find(what, from));
	}

	private int find(int what, int from) {
		for (int i = from; i < replies.size(); i++) {
			if (replies.get(i).what == what) {
				return i;
			}
		}
		return -1;
	}

	/** Command 5, as the settings and help pages send it: what 2, arg1 1 when a newer version exists. */
	private int hasNewVersion() throws InterruptedException {
		int from = replies.size();
		send(5, null);
		return await(2, from).arg1;
	}

	@Test
	public void checkOffersTheNewerVersionAndIsQuietOnceItIsInstalled() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		startAndBind();
		Bundle offer = await(0, 0).getData();
		// On mobile data the user is asked before the download (dialog 55).
		assertEquals(2, offer.getInt("type"));
		assertEquals("1.1", offer.getString("version"));
		assertEquals("1. 修复已知问题\n2. 优化导航体验", offer.getString("desc"));
		assertEquals(1, hasNewVersion());

		// With 1.1 installed, the About page's check gets "no update" and nothing is offered.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		int from = replies.size();
		send(3, null);
		idleUntil(() -> {
			try {
				return hasNewVersion() == 0;
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(-1, find(0, from));
		assertEquals(-1, find(1, from));
	}

	@Test
	public void agreeingToAMobileDownloadFetchesTheApkWithProgressThenOffersToInstall() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		startAndBind();
		Bundle answer = await(0, 0).getData();
		// The positive button of dialog 55: UpdateProcessManager returns the offer with btn 1 as command 2.
		answer.putInt("btn", 1);
		int from = replies.size();
		send(2, answer);

		Bundle install = await(0, from).getData();
		assertEquals(1, install.getInt("type"));
		assertEquals("1.1", install.getString("version"));
		assertEquals(1939865, new File(install.getString("path")).length());
		Message last = replies.get(find(0, from) - 1);
		assertEquals(1, last.what);
		assertEquals(0, last.arg1);
		Message progress = replies.get(find(0, from) - 2);
		assertEquals(1, progress.arg1);
		assertEquals(100, progress.getData().getInt("percent"));
		assertEquals("1.85M/1.85M", progress.getData().getString("showLoading"));
	}

	@Test
	public void onWifiTheApkDownloadsUnaskedAndOutdatedApksGo() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		File folder = app.getExternalFilesDir("update");
		File installed = new File(folder, "1.apk");
		new FileOutputStream(installed).close();
		startAndBind();

		Bundle install = await(0, 0).getData();
		assertEquals(1, install.getInt("type"));
		assertTrue(new File(install.getString("path")).exists());
		assertFalse(installed.exists());
	}

	/**
	 * In the app, through UpdateProcessManager's connection: the offer shows as the update dialog
	 * (55, mobile data); agreeing downloads the apk, and the install dialog (56) hands it to the
	 * system's installer.
	 */
	@Test
	@Category(Host.class)
	@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
	public void inTheAppTheAgreedOfferDownloadsAndTheApkGoesToTheInstaller() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		Host host = new Host();
		MainActivity activity = host.start();
		host.click("btn_agree");
		host.idle(3000);
		for (int mask = 0; mask < 3; mask++) {
			host.tap(640, 360);
		}
		await(host, activity.getString(R.string.title_phone_update));
		assertTrue(host.texts().contains("最新版本：1.1"));
		host.click("dialog_update_positive");
		await(host, activity.getString(R.string.title_update_phone_apk));
		assertEquals(1939865, new File(activity.getExternalFilesDir("update"), "2.apk").length());

		host.click("dialog_update_positive");
		assertTrue(host.log().toString(), host.log().toString().contains("application/vnd.android.package-archive"));
	}

	private static void await(Host host, String text) throws Exception {
		for (int i = 0; i < 100 && !host.texts().contains(text); i++) {
			host.idle(100);
		}
		assertTrue(host.texts().toString(), host.texts().contains(text));
	}
}
