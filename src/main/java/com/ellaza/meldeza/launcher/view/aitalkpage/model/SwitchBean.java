package com.ellaza.meldeza.launcher.view.aitalkpage.model;

/**
 * A spoken command turned into another command index, with the text that names it.
 */
public class SwitchBean {

	private int newIndex;
	private String desc;

	public SwitchBean(int newIndex, String desc) {
		this.newIndex = newIndex;
		this.desc = desc;
	}

	public int getNewIndex() {
		return newIndex;
	}

	public String getDesc() {
		return desc;
	}
}
