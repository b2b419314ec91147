/*
 * Pairs a highlight keyword with a string named lenovo; both start null and are only stored and
 * returned, with no formatting or checks.
 */
package com.ellaza.meldeza.launcher.bean;

public class XiMaMusicLenovoCiInfor {
	private String highlightKeyword;
	private String lenovo;
	public void setHighlightKeyword(String highlightKeyword) {
		this.highlightKeyword = highlightKeyword;
	}
	public void setLenovo(String lenovo) {
		this.lenovo = lenovo;
	}
	public String getHighlightKeyword() {
		return highlightKeyword;
	}
	public String getLenovo() {
		return lenovo;
	}
}
