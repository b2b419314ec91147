package com.ellaza.meldeza.launcher.view.navi.datamanager;

import com.ellaza.meldeza.launcher.view.navi.bean.MDataItem;

/**
 * Told by a DownloadThread of the bytes on the card, a failed write and the end of a download.
 */
public interface OnDownloadChangedListener {

	void onUpdateLocalSize(MDataItem item, long size);

	void onWriteSdFail();

	void onCompeletedDownLoad(MDataItem item, boolean result);
}
