package com.ellaza.meldeza.launcher.view.navi.bean;

import java.util.List;

/**
 * The "result" member of a nearby-search reply, holding the stations in content.
 */
public class Result {
	private List<Gases> content;

	public List<Gases> getContent() {
		return content;
	}
}
