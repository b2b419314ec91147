/*
 * Maps offline-package state to what the download screens show: a byte size and its short text
 * form, plus string resource ids or literal labels for combinations of item state and task state.
 * Each label method first picks a label from the item state, then lets specific task states
 * override it. Unmatched values either keep that first label or fall back to 0 (no resource).
 */
package com.ellaza.meldeza.launcher.download.newdownload;

import android.support.annotation.NonNull;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.MainApplication;

public class DatastoreUIUtil {
	
	/**
	 * Item state 1 shows the size of the update still to download; every other state shows the
	 * size already on the device. Null gives 0.
	 */
	public static long getVisibleFriendlySize(DatastoreInfo info){
		if(info==null){
			return 0;
		}
		if(info.getDataStoreState() == 1){
			return info.getUpdataDataSize();
		} else {
			return info.getLocalDataSize();
		}
	}
	
	/**
	 * Divides by 1024 with integer truncation until the value is below 1024. So 1536 gives "1KB",
	 * and 5000000 becomes 4882 then 4, giving "4MB". Negative sizes print as bytes. Sizes of 1024
	 * GB or more move the index past "GB" and throw ArrayIndexOutOfBoundsException.
	 */
	public static String getFriendlySize(long size){
		String[] units = new String[]{"B", "KB", "MB", "GB"};
		int unitIndex = 0;
		StringBuilder sb = new StringBuilder();
		while(size!=0&&size>=1024){
			size /= 1024;
			unitIndex++;
		}
		sb.append(size).append(units[unitIndex]);
		return sb.toString();
	}
	
	/**地图界面下载列表显示函数，管理离线包下载界面中下载列表中的显示**/
	public static int getFriendlyDownlodStatusInDownloadedList(int mStatus, int taskStatus) {
		MainApplication.getInstance().getResources();
		int downlodStatus = 0;
		switch (mStatus) {
		case 1:
			downlodStatus = R.string.navi_dataupdate_update;
			break;
		case 2:
			downlodStatus = R.string.navi_dataupdate_hasdownloaded;
			break;
		}
		
		if(mStatus == 0 || mStatus == 1 || mStatus == 2){
			
			switch (taskStatus) {
			case 1:
			case 8:
			case 9:
				downlodStatus = R.string.navi_dataupdate_waiting;
				break;
			case 2:
				downlodStatus = R.string.navi_dataupdate_downig;
				break;
			case 3:
			case 4:
				downlodStatus = R.string.navi_dataupdate_wait_install;
				break;
			case 6:
				downlodStatus = R.string.navi_dataupdate_haspause;
				break;
			case 7:
				downlodStatus = R.string.navi_dataupdate_downfail;
				break;
			}
		}
		return downlodStatus;
	}
	
	/**
	 * Same structure as above, but yields action labels: task 1, 2 or 9 offers pause, 6 offers
	 * continue, 7 offers retry, and 8 shows waiting.
	 */
	public static int getDownlodStatusInDownloadedList(int mStatus, int taskStatus) {
		int downlodStatus = 0;
		switch (mStatus) {
		case 1:
			downlodStatus = R.string.navi_dataupdate_update;
			break;
		case 2:
			downlodStatus = R.string.navi_dataupdate_hasdownloaded;
			break;
		}
		
		if(mStatus == 0 || mStatus == 1 || mStatus == 2){
			
			switch (taskStatus) {
			case 1:
			case 2:
			case 9:
				downlodStatus = R.string.navi_dataupdate_pause;
				break;
			case 3:
			case 4:
				downlodStatus = R.string.navi_dataupdate_wait_install;
				break;
			case 6:
				downlodStatus = R.string.navi_dataupdate_continue;
				break;
			case 7:
				downlodStatus = R.string.navi_dataupdate_retry;
				break;
			case 8:
				downlodStatus = R.string.navi_dataupdate_waiting;
				break;
			}
		}
		return downlodStatus;
	}
	
	/**城市县市地图界面显示函数，包括切换到已下载时的显示*/
	public static @NonNull int getFriendlyDownlodStatusInCityList(int mStatus, int taskStatus) {
		int downlodStatus = 0;
		switch (mStatus) {
		case 0:
			downlodStatus = R.string.navi_dataupdate_start;
			break;
		case 1:
			downlodStatus = R.string.navi_dataupdate_update;
			break;
		case 2:
			downlodStatus = R.string.navi_dataupdate_hasdownloaded;
			break;
		}
		
		if(mStatus == 1 || mStatus == 0){
			
			switch (taskStatus) {
			case 0:
				break;
			case 1:
			case 8:
			case 9:
				downlodStatus = R.string.navi_dataupdate_waiting;
				break;
			case 3:
			case 4:
				downlodStatus = R.string.navi_dataupdate_wait_install;
				break;
			case 6:
				downlodStatus = R.string.navi_dataupdate_haspause;
				break;
			case 7:
				downlodStatus = R.string.navi_dataupdate_wait_retry;
				break;
			default:
				downlodStatus = R.string.navi_dataupdate_downig;
				break;
			}
		}
		return downlodStatus;
	}
	
	/**离线包下载页面当前下载显示函数，管理状态在暂停下载界面显示的文字描述函数*/
	public static String getFriendlyStatusInDownloadingList(int mStatus) {
		String downlodStatus = "等待中";
		switch (mStatus) {
		case 0:
		case 1:
		case 8:
		case 9:
			break;
		case 2:
			downlodStatus = "下载中";
			break;
		case 3:
		case 4:
			downlodStatus = "安装中";
			break;
		case 7:
			downlodStatus = "下载失败";
			break;
		default:
			downlodStatus = "已暂停";
			break;
		}
		return downlodStatus;
	}
}
