package com.ellaza.meldeza.launcher.view.aitalkpage.model;

import com.meldeza.android.welink.wechat.model.ContactInfo;

/**
 * What the voice assistant acts on after it has spoken: a place to navigate to, how to navigate
 * there, and the command index.
 */
public class PlayData {

	private Poi poi;
	private int naviType;
	private int index;
	private ContactInfo contactInfo;

	public void setPoi(Poi poi) {
		this.poi = poi;
	}

	public int getNaviType() {
		return naviType;
	}

	public void setNaviType(int naviType) {
		this.naviType = naviType;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setContactInfo(ContactInfo contactInfo) {
		this.contactInfo = contactInfo;
	}
}
