package com.ellaza.meldeza.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The services and receivers nothing registers in code reach the app only through the manifest:
 * the package manager finds each for the intents its code handles.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
	private static final String LAUNCHER = "com.ellaza.meldeza.launcher.";
	private final Application app = RuntimeEnvironment.getApplication();
	private final PackageManager packageManager = app.getPackageManager();

	private List<String> receivers(Intent intent) {
		List<String> names = new ArrayList<String>();
		for (ResolveInfo info : packageManager.queryBroadcastReceivers(intent, 0)) {
			names.add(info.activityInfo.name);
		}
		return names;
	}

	@Test
	public void eachReceiverIsFoundForTheBroadcastsItHandles() {
		List<String> general = Collections.singletonList(LAUNCHER + "receive.GeneralReceive");
		for (String action : Arrays.asList("com.ellaza.meldeza.launcher.notification_clicked",
				"com.ellaza.meldeza.launcher.dianpingtonav", Intent.ACTION_NEW_OUTGOING_CALL,
				"android.intent.action.PHONE_STATE", "com.meldeza.action.APPSTORE_COMMAND_SEND")) {
			assertEquals(action, general, receivers(new Intent(action)));
		}
		Uri app = Uri.parse("package:com.example.app");
		assertEquals(general, receivers(new Intent(Intent.ACTION_PACKAGE_ADDED, app)));
		assertEquals(general, receivers(new Intent(Intent.ACTION_PACKAGE_REMOVED, app)));
		assertEquals(Collections.singletonList(LAUNCHER + "receive.MusicIntentReceiver"),
				receivers(new Intent(Intent.ACTION_MEDIA_BUTTON)));
		assertEquals(Collections.singletonList(LAUNCHER + "receive.VoiceReceive"),
				receivers(new Intent("com.meldeza.action.VOICE_COMMAND_SEND")));
		assertEquals(Collections.singletonList(LAUNCHER + "service.UpdateService$BootReceiver"),
				receivers(new Intent(Intent.ACTION_BOOT_COMPLETED)));
		// UpdateService's daily alarm names its receiver.
		assertEquals(Collections.singletonList(LAUNCHER + "service.UpdateService$AlarmReceiver"),
				receivers(new Intent().setClassName(this.app, LAUNCHER + "service.UpdateService$AlarmReceiver")));
		// VoiceReceive has no data sender for the start/end of an interaction that COMMAND_SEND carries.
		assertEquals(Collections.emptyList(), receivers(new Intent("com.meldeza.action.COMMAND_SEND")));
	}

	@Test
	public void servicesAndTheHeadUnitsAccessoryAreFound() {
		for (String service : Arrays.asList("UpdateService", "PageChangedService", "QPlayService",
				"KillQPlayServiceNotification")) {
			assertNotNull(service, packageManager.resolveService(
					new Intent().setClassName(app, LAUNCHER + "service." + service), 0));
		}
		List<ResolveInfo> accessory = packageManager.queryIntentActivities(
				new Intent("android.hardware.usb.action.USB_ACCESSORY_ATTACHED").setPackage(app.getPackageName()), 0);
		assertEquals(1, accessory.size());
		assertEquals(LAUNCHER + "MainActivity", accessory.get(0).activityInfo.name);
	}
}
