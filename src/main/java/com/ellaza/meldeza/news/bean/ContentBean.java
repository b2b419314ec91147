package com.ellaza.meldeza.news.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentBean {

	private String title;
	private Date pubDate;
	private String source;
	private String newsType;
	private String author;
	private String content;
	private int picCount;
	private String vidUrl;
	private List<PictureUrlBean> urlList = new ArrayList<PictureUrlBean>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}

	public void setVidUrl(String vidUrl) {
		this.vidUrl = vidUrl;
	}

	public void addUrlList(String title, String url) {
		urlList.add(new PictureUrlBean(title, url));
	}

	public List<PictureUrlBean> getUrlList() {
		return urlList;
	}
}
