package com.ellaza.meldeza.launcher.bean.message;

/**
 * One play record of a radio track, uploaded to the radio service.
 */
public class XiMaUploadSingleBean {

	private String clientOsType;
	private String trackId;
	private String duration;
	private String playedSecs;
	private String startedAt;
	private String playType;

	public String getClientOsType() {
		return clientOsType;
	}

	public void setClientOsType(String clientOsType) {
		this.clientOsType = clientOsType;
	}

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPlayedSecs() {
		return playedSecs;
	}

	public void setPlayedSecs(String playedSecs) {
		this.playedSecs = playedSecs;
	}

	public String getStartedAt() {
		return startedAt;
	}

	public void setStartedAt(String startedAt) {
		this.startedAt = startedAt;
	}

	public String getPlayType() {
		return playType;
	}

	public void setPlayType(String playType) {
		this.playType = playType;
	}
}
