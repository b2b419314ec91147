package com.ellaza.mobstat.domain;

/**
 * A device that sends positions: the car head unit, named by its serial number.
 */
public class MDevice {
	public String serialNumber;
}
