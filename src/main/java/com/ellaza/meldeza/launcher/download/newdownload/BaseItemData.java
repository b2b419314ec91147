package com.ellaza.meldeza.launcher.download.newdownload;

/**
 * Data behind a tree row. Its view type picks the TreeItem class registered in ItemConfig.
 */
public class BaseItemData {

	protected int viewItemType;

	public int getViewItemType() {
		return viewItemType;
	}
}
