// Stand-in for the map SDK's GPS manager, the Java side of the navigation engine's location
// input. There is no engine here to feed: it answers the switches it keeps and the system's GPS
// state, and drops the fixes and satellites it is given.
package com.ellaza.mapdal;

import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;

final class GPSManager {
	private static LocationManager mLocationManager;
	private static boolean mOpened;
	private static boolean mSpeedZeroPolicy;
	private static boolean mExperienceAccuracy;

	static void init(LocationManager manager) {
		mLocationManager = manager;
	}

	static void cleanup() {
		mOpened = false;
		mLocationManager = null;
	}

	static void useJNaviCoreImp(boolean use) {
	}

	static void useGpsLog(boolean use) {
	}

	/** Whether the system's GPS provider is switched on. */
	static boolean isEnabled() {
		return mLocationManager != null && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	static void open() {
		mOpened = true;
	}

	static void close() {
		mOpened = false;
	}

	static boolean isOpened() {
		return mOpened;
	}

	static void updateGPSInfo(Location location) {
	}

	static void updateSatelliteStatus(Iterable<GpsSatellite> satellites) {
	}

	static void updateSatelliteStatus(ArrayList<MapbarGpsSatellite> satellites) {
	}

	static void enableSpeedZeroPolicy(boolean enable) {
		mSpeedZeroPolicy = enable;
	}

	static boolean isSpeedZeroPolicyEnabled() {
		return mSpeedZeroPolicy;
	}

	static void setSignalLostDelay(int seconds) {
	}

	static void useExperienceAccuracy(boolean use) {
		mExperienceAccuracy = use;
	}

	static boolean isUsingExperienceAccuracy() {
		return mExperienceAccuracy;
	}

	static void enableNetworkLocation(boolean enabled) {
	}
}
