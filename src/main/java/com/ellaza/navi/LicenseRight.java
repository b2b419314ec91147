/*
 * Holds a license right that License.getCameraRight obtains from native code; the constructor is
 * private, so Java code outside this class cannot create one.
 */
package com.ellaza.navi;

public class LicenseRight {

	/**
	 * Right type
	 */
	public int type;
	
	/**
	 * Vendor
	 */
	public String dataVendor;

	/**
	 * Year
	 */
	public int year;

	/**
	 * Month
	 */
	public int month;

	private LicenseRight(int type, String dataVendor, int year, int month) {
		this.type = type;
		this.dataVendor = dataVendor;
		this.year = year;
		this.month = month;
	}

	public String toString() {
		return "{type: " + this.type + "; dataVendor:" + this.dataVendor + "; year/month:" + this.year + "/" + this.month + "}";
	}

}
