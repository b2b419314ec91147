package com.ellaza.meldeza.launcher.bean;

/**
 * One tile of the music hall: its picture and title.
 */
public class MusicHallBean {

	private int resourceId;
	private String title;

	public MusicHallBean(int resourceId, String title) {
		this.resourceId = resourceId;
		this.title = title;
	}

	public int getResourceId() {
		return resourceId;
	}

	public String getTitle() {
		return title;
	}
}
