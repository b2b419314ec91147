/*
 * Holds one download status string together with the ProvinceBean entries grouped under it. The
 * list starts empty and not null, and setCitys replaces it with whatever reference is passed in.
 */
package com.ellaza.meldeza.launcher.download.newdownload;

import java.util.ArrayList;
import java.util.List;

public class DownloadStatusBean extends  BaseItemData {

	private String downloadStatus;

	//描述该下载组下面的说有城市
	private List<ProvinceBean> citys = new ArrayList<>();


	public String getDownloadStatus() {
		return downloadStatus;
	}

	public List<ProvinceBean> getCitys() {
		return citys;
	}

	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setCitys(List<ProvinceBean> citys) {
		this.citys = citys;
	}
}
