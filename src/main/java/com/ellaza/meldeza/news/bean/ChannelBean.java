package com.ellaza.meldeza.news.bean;

public class ChannelBean {

	private int channelId;
	private String channelName;
	private int channelShowId;
	/** A channel the user added */
	private boolean bIsCustom;

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getChannelShowId() {
		return channelShowId;
	}

	public void setChannelShowId(int channelShowId) {
		this.channelShowId = channelShowId;
	}

	public boolean getbIsCustom() {
		return bIsCustom;
	}

	public void setbIsCustom(boolean bIsCustom) {
		this.bIsCustom = bIsCustom;
	}
}
