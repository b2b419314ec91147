// Part of the stand-in for the map SDK's data store (Datastore): the download and install of one
// item.
package com.ellaza.mapdal;

public class DataUpdateTask {
	/** 9 waiting, 2 downloading, 4 installing, 6 paused, 7 failed. */
	public int state;
	/** 0 to 1. */
	public float downloadProgress;
	/** 0 to 1. */
	public float installProgress;
	final String id;

	DataUpdateTask(String id) {
		this.id = id;
	}
}
