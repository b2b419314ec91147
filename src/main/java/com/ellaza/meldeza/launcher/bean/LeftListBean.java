package com.ellaza.meldeza.launcher.bean;

/**
 * One entry of a page's left menu: its type, its text and the string resource of that text.
 */
public class LeftListBean {

	private int type;
	private String text;
	private int txtResId;

	public LeftListBean(int type, String text, int txtResId) {
		this.type = type;
		this.text = text;
		this.txtResId = txtResId;
	}

	public int getTxtResId() {
		return txtResId;
	}
}
