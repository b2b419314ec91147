package com.ellaza.meldeza.launcher.view.navi.datamanager;

import com.ellaza.meldeza.launcher.view.navi.bean.MData;

import java.util.List;

/**
 * Told by DataManager of the map-data list, of download progress and of a failed data check.
 */
public interface OnDataChangedListener {

	void onDataChanged(List<MData> list, boolean isLocalData);

	void onProgressChanged(MData data);

	void onDataCheckFailed();
}
