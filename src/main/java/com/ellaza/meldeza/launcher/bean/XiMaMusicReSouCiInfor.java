/*
 * Wraps one string, xmlyci, null until setXmlyci stores it.
 */
package com.ellaza.meldeza.launcher.bean;

public class XiMaMusicReSouCiInfor {
	private String xmlyci;

	public void setXmlyci(String xmlyci) {
		this.xmlyci = xmlyci;
	}
	
	public String getXmlyci() {
		return xmlyci;
	}
	
}
