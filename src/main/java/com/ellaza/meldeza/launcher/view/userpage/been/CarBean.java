package com.ellaza.meldeza.launcher.view.userpage.been;

public class CarBean {

	private String name;
	private String carIcon;
	private String sortBy;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCarIcon() {
		return carIcon;
	}

	public String getSortBy() {
		return sortBy;
	}
}
