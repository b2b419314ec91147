package com.ellaza.android.statistics;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The device's identifiers, for the session id.
 */
public final class DeviceHelper {

	public static final class DeviceIds {

		/** The Wi-Fi MAC address; null when it can't be read. */
		public static String getMac(Context context) {
			try {
				WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				return wifi.getConnectionInfo().getMacAddress();
			} catch (Exception e) {
				return null;
			}
		}

		/** The IMEI; null without the phone-state permission. */
		public static String getImei(Context context) {
			try {
				return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (Exception e) {
				return null;
			}
		}
	}
}
