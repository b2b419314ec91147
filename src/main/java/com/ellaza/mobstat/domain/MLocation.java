package com.ellaza.mobstat.domain;

import android.location.Location;

/**
 * A phone fix with the device it came from and the number of satellites seen.
 */
public class MLocation {
	public String deviceId;
	public int sNumber;
	private Location location;

	public MLocation(String deviceId, int sNumber, Location location) {
		this.deviceId = deviceId;
		this.sNumber = sNumber;
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}
}
