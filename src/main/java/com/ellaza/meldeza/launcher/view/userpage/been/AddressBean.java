package com.ellaza.meldeza.launcher.view.userpage.been;

public class AddressBean {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
