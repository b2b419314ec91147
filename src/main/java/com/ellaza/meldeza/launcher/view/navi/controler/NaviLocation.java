/*
 * Receives locations, replayed by GPSDebug from five seconds after construction, and passes them
 * to NaviManager. GPS fixes are also recorded, sent raw to the navigation session, then converted
 * to map coordinates in place before the manager sees them.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

public class NaviLocation {

	private NaviManager mNaviManager;
	private LocationManager mLocationManager;
	
	public NaviLocation(Context context) {
		mNaviManager = NaviManager.getNaviManager();
		
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs on the looper of the constructing thread and starts replaying test.txt,
				// with this object as the listener.
				GPSDebug.getInstance(NaviLocation.this, "test.txt").init();
			}
		}.sendEmptyMessageDelayed(0, 5 * 1000);
	}
	
	public void onLocationChanged(Location location) {
		if (location == null) {
			return;
		}
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		// A zero in either coordinate is treated as no fix and dropped.
		if (latitude == 0 || longitude == 0) {
			return;
		}
		if ("gps".equalsIgnoreCase(location.getProvider())) {
			GPSDebug.writeGPSdata(location);
			// The session gets the raw coordinates because the lines below overwrite the same
			// object.
			mNaviManager.getmNaviSession().onLocationChanged(location);
			// Degrees are scaled by 100000 and truncated to int; for example longitude 116.397128
			// becomes 11639712, so precision is 0.00001 degree.
			Point pt = new Point((int) (longitude * 100000),
					(int) (latitude * 100000));
			pt = mNaviManager.getMapPoint(pt);
			location.setLongitude(pt.x / 100000.0d);
			location.setLatitude(pt.y / 100000.0d);
    	}
		
		// Fixes from other providers reach the manager unrecorded and unconverted.
		mNaviManager.onLocationChanged(location);
	}
}
