package com.ellaza.android.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes fixes from the platform's LocationManager and hands them to its listeners on the main
 * thread. Every fix carries an extras Bundle, with "city" and "address" filled in by the Geocoder
 * where it knows the place; the Geocoder, which may ask the network, runs on the client's own
 * thread.
 */
public class LocationClient implements LocationListener {
	private Context context;
	private LocationManager locationManager;
	private LocationClientOption option = new LocationClientOption();
	private boolean forbidNetLocBack;
	private ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();
	private HandlerThread fixThread;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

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
		if (fixThread == null) {
			fixThread = new HandlerThread("LocationClient");
			fixThread.start();
		}
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				option.getScanSpanGPS(), 0f, this, fixThread.getLooper());
		if (!forbidNetLocBack) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					option.getScanSpanNetWork(), 0f, this, fixThread.getLooper());
		}
	}

	public void stop() {
		locationManager.removeUpdates(this);
		if (fixThread != null) {
			fixThread.quit();
			fixThread = null;
		}
	}

	@Override
	public void onLocationChanged(final Location location) {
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
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
					listener.onLocationChanged(location);
				}
			}
		});
	}
}
