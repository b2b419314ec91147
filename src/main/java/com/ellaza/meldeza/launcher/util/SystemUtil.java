package com.ellaza.meldeza.launcher.util;

import android.bluetooth.BluetoothAdapter;

public class SystemUtil {

	/**
	 * The phone's Bluetooth address, which the head unit pairs with; null without Bluetooth.
	 */
	public static String getLocalMacAddress() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return null;
		}
		return adapter.getAddress();
	}
}
