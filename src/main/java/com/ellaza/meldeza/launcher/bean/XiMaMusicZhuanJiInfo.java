/*
 * Holds one album entry's display data: an int ID that starts at 0 and five strings that start
 * null, namely cover URL, album title, track count, latest track title and play count, which are
 * only stored and returned.
 */
package com.ellaza.meldeza.launcher.bean;

public class XiMaMusicZhuanJiInfo {
	private int ID;
	private String coverUrlSmallURL;// 专辑图片
	private String albumTitle;// 专辑名称
	/**
	 * Track count and play count are kept as strings, so numeric use needs parsing, which throws
	 * on text that is not an integer.
	 */
	private String includeTrackCount;// 共多少集
	private String trackTitle;// 最新话题
	private String playCount;// 播放次数

	public void setTrackTitle(String trackTitle) {
		this.trackTitle = trackTitle;
	}

	public String getTrackTitle() {
		return trackTitle;
	}

	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = albumTitle;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public void setCoverUrlSmallURL(String coverUrlSmallURL) {
		this.coverUrlSmallURL = coverUrlSmallURL;
	}

	public String getCoverUrlSmallURL() {
		return coverUrlSmallURL;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getID() {
		return ID;
	}

	public void setIncludeTrackCount(String includeTrackCount) {
		this.includeTrackCount = includeTrackCount;
	}

	public String getIncludeTrackCount() {
		return includeTrackCount;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public String getPlayCount() {
		return playCount;
	}

}
