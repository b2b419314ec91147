/*
 * Holds a singleton that caches MData objects converted from the navigation entities of
 * DataManager's NaviDataManager. refreshData rebuilds the whole list, and the lookups scan it in
 * order, returning the first match or null. While converting, each entity gets a state code: 2
 * when it has no update, otherwise a code taken from its versions and its local temp files by the
 * priority 16, 8, 4, 1.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import com.ellaza.mapdal.NaviDataEntity;
import com.ellaza.mapdal.NaviDataManager;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.bean.MDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MDataManager {
	// 地图数据管理器单例对象
	private static MDataManager mDataManager = null;
	// 经过转换的地图数据信息
	private List<MData> mDatas = new ArrayList<MData>();

	// 获取单例对象
	protected static MDataManager getDataManager() {
		// Created on the first call and reused afterwards.
		if (mDataManager == null) {
			mDataManager = new MDataManager();
		}
		return mDataManager;
	}

	// 更新转换数据
	protected void refreshData() {
		// Replaces the list object itself, so a reference obtained earlier from getDatas keeps the
		// old data.
		mDatas = changeData();
	}

	// 获得经过转换的数据列表
	protected List<MData> getDatas() {
		return mDatas;
	}

	// 根据DataId获取数据
	protected MData getDataByDataId(String dataId) {
		for (MData item : mDatas) {
			if (item.getDataId().equals(dataId)) {
				return item;
			}
		}
		return null;
	}

	// 根据TempPath获取数据
	protected MData getDataByTempPath(String tempPath) {
		// Returns the parent MData of the first item whose temp path matches.
		for (MData data : mDatas) {
			for (MDataItem dataItem : data.getData()) {
				if (dataItem.getTempPath().equals(tempPath)) {
					return data;
				}
			}
		}
		return null;
	}

	// 根据TempPath获取数据项
	protected MDataItem getDataItemByTempPath(String tempPath) {
		for (MData data : mDatas) {
			for (MDataItem dataItem : data.getData()) {
				if (dataItem.getTempPath().equals(tempPath)) {
					return dataItem;
				}
			}
		}
		return null;
	}

	// 将导航数据结构转换为我们的数据结构
	private List<MData> changeData() {
		// 获得导航地图管理器
		NaviDataManager naviDataManager = DataManager.getDataManager()
				.getNaviDataManager();
		// 获得网络策略
		boolean isFromNet = DataManager.getDataManager().isUpdateByNet();

		List<MData> datas = new ArrayList<MData>();
		for (int i = 0; i < naviDataManager.getEntityNumber(); i++) {
			NaviDataEntity entity = naviDataManager.getEntityByIndex(i);
			MData data = new MData();
			data.setName(entity.name);
			data.setDataId(entity.dataId);
			data.setVersion(entity.version);
			data.setSize(entity.size);
			data.setNewVersion(entity.newVersion);
			data.setNewDescription(entity.newDescription);
			data.setHasUpdate(entity.hasUpdate);
			List<MDataItem> dataItems = new ArrayList<MDataItem>();
			// Each download entry of the entity becomes one item, in the same order.
			for (int j = 0; j < entity.downloads.length; j++) {
				NaviDataEntity.NaviDataDownload download = entity.downloads[j];
				MDataItem dataItem = new MDataItem();
				dataItem.setSize(download.size);
				File downFile = new File(download.url);
				// Keeps only the last directory and the file name of the URL. For example,
				// ".../maps/city.dat" becomes "maps/city.dat".
				dataItem.setFileDir(downFile.getParentFile().getName()
						+ "/" + downFile.getName());
				dataItem.setTempPath(download.tempPath);
				dataItem.setFromNet(isFromNet);
				dataItem.setUrl(download.url);
				dataItems.add(dataItem);
			}
			data.setData(dataItems);
			int state;
			// Entities without an update get state 2 and their local files are never checked.
			if (entity.hasUpdate) {
				state = getDataStateByMData(data, true);
			} else {
				state = 2;
			}
			data.setDataState(state);
			datas.add(data);
		}
		return datas;
	}

	// 获得当前的更新状态
	protected int getDataStateByMData(MData data, boolean isCheckLocalFile) {
		List<Integer> states = new ArrayList<Integer>();
		// 获得当前版本和新版本
		int version = data.getVersion();
		int newVersion = data.getNewVersion();
		// 如果本地版本小于最新版本或数据有大小
		if (version > 0 && version < newVersion || data.getSize() > 0) {
			states.add(4);
		}
		for (MDataItem dataItem : data.getData()) {
			// Each item starts at 1 and, when local files are checked, may be raised to 8 or 16.
			int state = 1;
			if (isCheckLocalFile) {
				File localFile = new File(dataItem.getTmpFilePath());
				if (localFile.exists()) {
					// A temp file at full length gives 8 and marks the item downloaded. A shorter
					// file gives 16.
					if (localFile.length() >= dataItem.getSize()) {
						state = 8;
						dataItem.setDownloaded(true);
					} else {
						state = 16;
					}
					// The local size is recorded for both full and partial files.
					dataItem.setLocalSize(localFile.length());
				} else {
					// When there is no temp file, DataManager's check against the new version can
					// still add a 4.
					if (DataManager.getDataManager().checkTempLocalFile(
							dataItem.getTempPath(), newVersion)) {
						states.add(4);
					}
				}
			}
			states.add(state);
		}

		// 按优先级取状态值：16 > 8 > 4 > 1
		int result;
		// For example, one complete item (8) and one partial item (16) give 16. With no items and
		// no 4, the result is 1.
		if (states.contains(16)) {
			result = 16;
		} else if (states.contains(8)) {
			result = 8;
		} else if (states.contains(4)) {
			result = 4;
		} else {
			result = 1;
		}
		return result;
	}

}
