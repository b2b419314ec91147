/*
 * Holds one audio entry's display data as plain fields. ID and duration are ints that start at 0,
 * while cover URL, album title, creation time, nickname and play count are strings that start null
 * and are never parsed or checked here.
 */
package com.ellaza.meldeza.launcher.bean;

public class XiMaMusicShenYinInfo {
	
	private int ID;
	private String coverUrlSmallURL;// 专辑图片
	private String albumTitle;// 专辑名称
	private String createdAt;// 创建时间
	private int duration;// 时长
	private String nickname;// 昵称
	private String playCount;// 播放次数

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}
	public String getPlayCount() {
		return playCount;
	}
	
	public void setID(int iD) {
		ID = iD;
	}
	public int getID() {
		return ID;
	}
	
	public void setCoverUrlSmallURL(String coverUrlSmallURL) {
		this.coverUrlSmallURL = coverUrlSmallURL;
	}

	public String getCoverUrlSmallURL() {
		return coverUrlSmallURL;
	}

	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = albumTitle;
	}
	public String getAlbumTitle() {
		return albumTitle;
	}
	
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	/**
	 * The int field is autoboxed on return, so this never yields null and gives 0 before
	 * setDuration runs; callers can unbox the result without a null check.
	 */
	public Integer getDuration() {
		return duration;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getNickname() {
		return nickname;
	}
	
}
