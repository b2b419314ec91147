package com.ellaza.android.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes fixes from the platform's LocationManager and hands them to its listeners on the main
 * thread. Every fix carries an extras Bundle, with "city" and "address" filled in by the Geocoder
 * where it knows the place.
 */
public class LocationClient implements LocationListener {
	private Context context;
	private LocationManager locationManager;
	private LocationClientOption option = new LocationClientOption();
	private boolean forbidNetLocBack;
	private ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();

	public LocationClient(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * true: network fixes are not asked for, only GPS.
	 */
	public void setForbidNetLocBack(boolean forbid) {
		forbidNetLocBack = forbid;
	}

	public void setOption(LocationClientOption option) {
		this.option = option;
	}

	public void addListener(LocationListener listener) {
		listeners.add(listener);
	}

	public void removeListener(LocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				option.getScanSpanGPS(), 0f, this, Looper.getMainLooper());
		if (!forbidNetLocBack) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					option.getScanSpanNetWork(), 0f, this, Looper.getMainLooper());
		}
	}

	public void stop() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		Bundle extras = location.getExtras() != null ? location.getExtras() : new Bundle();
		if (!extras.containsKey("city") && Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(context).getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					extras.putString("city", addresses.get(0).getLocality());
					extras.putString("address", addresses.get(0).getAddressLine(0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		location.setExtras(extras);
		for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
			listener.onLocationChanged(location);
		}
	}
}
