package com.ellaza.meldeza.launcher.view.aitalkpage.model;

/**
 * A place found by voice or received in a message. lon/lat are the navigation point; sougouLon/sougouLat are the coordinates the voice search gives.
 */
public class Poi {

	private String name;
	private String address;
	private String briefalias;
	private int distance;
	private double lon;
	private double lat;
	private double sougouLon;
	private double sougouLat;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBriefalias() {
		return briefalias;
	}

	public void setBriefalias(String briefalias) {
		this.briefalias = briefalias;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getSougouLon() {
		return sougouLon;
	}

	public void setSougouLon(double sougouLon) {
		this.sougouLon = sougouLon;
	}

	public double getSougouLat() {
		return sougouLat;
	}

	public void setSougouLat(double sougouLat) {
		this.sougouLat = sougouLat;
	}

	/**
	 * Takes the navigation point as "lon,lat", e.g. "116.39712,39.90923".
	 */
	public void setNaviLocation(String location) {
		String[] lonLat = location.split(",");
		lon = Double.parseDouble(lonLat[0].trim());
		lat = Double.parseDouble(lonLat[1].trim());
	}
}
