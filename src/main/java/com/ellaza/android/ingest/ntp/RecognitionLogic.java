package com.ellaza.android.ingest.ntp;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

/**
 * What ActivityRecognizer does with a broadcast: a wake-up alarm, a boot or a Wi-Fi connection
 * refreshes the server time when due; a change of the device clock saves the offset again.
 */
public class RecognitionLogic {

	public static void analyze(Context context, Intent intent) {
		String action = intent != null ? intent.getAction() : null;
		if (ActivityClock.ACTION_CUSTOMIZED_WAKE_UP.equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			NTPTimeTracker.wakeup(context);
		} else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
			NetworkInfo network = intent.getParcelableExtra("networkInfo");
			if (network != null && network.isConnected()) {
				NTPTimeTracker.wakeup(context);
			}
		} else if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action)) {
			NTPTimeTracker.save(context);
		}
	}
}
