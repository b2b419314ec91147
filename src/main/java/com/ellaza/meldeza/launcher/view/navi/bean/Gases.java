package com.ellaza.meldeza.launcher.view.navi.bean;

import java.util.List;

/**
 * A gas station or parking lot of the online nearby search. Coordinates are degree strings; the
 * phone number is stored by setTel and read by getTelephone. The 92 and 95 prices are taken from
 * prices by oil type.
 */
public class Gases {
	private String id;
	private String poiId;
	private String docid;
	private String pid;
	private String name;
	private String address;
	private String brand;
	private String lon;
	private String lat;
	private String displayLon;
	private String displayLat;
	private String tel;
	private String source;
	private String star;
	private String sortName;
	private String[] categories;
	private List<Prices> prices;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPoiId() {
		return poiId;
	}

	public String getDocid() {
		return docid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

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

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getDisplayLon() {
		return displayLon;
	}

	public void setDisplayLon(String displayLon) {
		this.displayLon = displayLon;
	}

	public String getDisplayLat() {
		return displayLat;
	}

	public void setDisplayLat(String displayLat) {
		this.displayLat = displayLat;
	}

	public String getTelephone() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getStar() {
		return star;
	}

	public String getSortName() {
		return sortName;
	}

	public String[] getCategories() {
		return categories;
	}

	public void setPrices(List<Prices> prices) {
		this.prices = prices;
	}

	/** The entry of prices whose oil type names the given grade, or null. */
	private Prices getPrices(String grade) {
		if (prices != null) {
			for (Prices p : prices) {
				if (p.getOiltype() != null && p.getOiltype().contains(grade)) {
					return p;
				}
			}
		}
		return null;
	}

	public String get92Price() {
		Prices p = getPrices("92");
		return p == null ? null : p.getPrice();
	}

	public String get95Price() {
		Prices p = getPrices("95");
		return p == null ? null : p.getPrice();
	}

	public String getCp92Price() {
		Prices p = getPrices("92");
		return p == null ? null : p.getCpPrice();
	}

	public String getCp95Price() {
		Prices p = getPrices("95");
		return p == null ? null : p.getCpPrice();
	}
}
