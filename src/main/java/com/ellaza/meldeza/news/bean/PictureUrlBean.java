package com.ellaza.meldeza.news.bean;

/**
 * One picture of an article.
 */
public class PictureUrlBean {

	private String title;
	private String url;

	public PictureUrlBean(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getURL() {
		return url;
	}
}
