package com.ellaza.meldeza.launcher.view.userpage.been;

public class CarBelogBean {

	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}
}
