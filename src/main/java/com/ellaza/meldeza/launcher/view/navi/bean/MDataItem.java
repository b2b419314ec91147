package com.ellaza.meldeza.launcher.view.navi.bean;

import com.ellaza.meldeza.launcher.view.navi.controler.Commons;

/**
 * One file of a map-data package of the old downloader: where it is fetched from, its temp name
 * and final place (both under Commons.naviPath), its size and how much of it is on the card.
 */
public class MDataItem {
	private String url;
	private String tempPath;
	private String fileDir;
	private long size;
	private long localSize;
	private boolean downloaded;
	private boolean fromNet;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTempPath() {
		return tempPath;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}

	/** The file the download is written to. */
	public String getTmpFilePath() {
		return Commons.naviPath + tempPath;
	}

	/** The installed file. */
	public String getFilePath() {
		return Commons.naviPath + fileDir;
	}

	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getLocalSize() {
		return localSize;
	}

	public void setLocalSize(long localSize) {
		this.localSize = localSize;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public void setFromNet(boolean fromNet) {
		this.fromNet = fromNet;
	}
}
