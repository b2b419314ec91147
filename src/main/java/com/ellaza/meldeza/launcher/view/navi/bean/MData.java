/*
 * Describes a data package made of MDataItem parts plus a numeric dataState, and derives download
 * totals and allowed actions from them. The size, progress and download checks walk the item list,
 * and fall back to the package's own size field only when the items sum to zero. The can, has and
 * is methods each test dataState against a fixed set of values, so adding a state means updating
 * each of those sets.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import java.util.List;

public class MData {
	private String name;
	private String dataId;
	private int version;
	private long size;
	
	private int newVersion;
	private String newDescription;
	private int dataState;
	private List<MDataItem> data;
	
	private int index=0;
	
	/**
	 * Stored flag read by isHasUpdate; it is independent of hasUpdate(), which looks only at
	 * dataState.
	 */
	private boolean hasUpdate;
	
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDataId() {
		return dataId;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public int getNewVersion() {
		return newVersion;
	}
	public void setNewVersion(int newVersion) {
		this.newVersion = newVersion;
	}
	public String getNewDescription() {
		return newDescription;
	}
	public void setNewDescription(String newDescription) {
		this.newDescription = newDescription;
	}
	
	public void setData(List<MDataItem> data) {
		this.data = data;
	}
	
	public List<MDataItem> getData() {
		return data;
	}
	
	public int getDataState() {
		return dataState;
	}
	
	public void setDataState(int dataState) {
		this.dataState = dataState;
	}
	
	public String getDataSizeM(){
		// The long division truncates first: 5,242,880 / 102400 = 51, then 51 / 10.0f gives
		// "5.1M".
		return getDataSize()/102400/10.F+"M";
	}
	
	public long getDataSize(){
		long dataSize=0;
		// data must be non-null before this runs, as the loop dereferences it directly.
		for (MDataItem item : data) {
			dataSize=dataSize+item.getSize();
		}
		if(dataSize==0){
			dataSize=size;
		}
		return dataSize;
	}
	
	public long getLocalSize() {
		long localSize = 0;
		for (MDataItem item : data) {
			localSize = localSize + item.getLocalSize();
		}
		return localSize;
	}

	public int getPercent() {
		long dataSize = getDataSize();
		if (dataSize == 0) {
			return 0;
		}
		// The integer division happens before rounding: local 3 of 8 gives 300 / 8 = 37, so the
		// percent is floored, not rounded.
		return Math.round(getLocalSize()*100 / dataSize);
	}
	
	public boolean isDownloaded(){
		// A null or empty item list counts as not downloaded.
		if(data!=null&&data.size()>0){
			for (MDataItem dataItem : data) {
				if(!dataItem.isDownloaded()){
					return false;
				}
			}
		}else {
			return false;
		}
		return true;
	}
	
	public boolean canUpdate(){
		if(dataState==2){
			return false;
		}
		return true;
		
	}
	
	/**
	 * Accepts the same states as hasStart, plus 1.
	 */
	public boolean canStart(){
		if(dataState==1||dataState==4||dataState==8
				||dataState==16||dataState==128){
			return true;
		}
		return false;
	}
	
	
	public boolean canStop(){
		if(dataState==8||dataState==16
				||dataState==32||dataState==64){
			return true;
		}
		return false;
	}
	
	/**
	 * Allows the union of the canStop and hasStart states, plus 2.
	 */
	public boolean canDelete() {
		if (dataState == 8 || dataState == 16
				|| dataState == 32 || dataState == 64
				|| dataState == 2 || dataState == 4
				|| dataState == 128) {
			return true;
		}
		return false;
	}
	
	public boolean hasUpdate(){
		if(dataState==4){
			return true;
		}
		return false;
	}
	
	public boolean hasStart(){
		if(dataState==4||dataState==8
				||dataState==16||dataState==128){
			return true;
		}
		
		return false;
	}
	
	public boolean hasPause(){
		if(dataState==16||dataState==8){
			return true;
		}
		return false;
	}
	
	public boolean hasContinue(){
		if(dataState==32||dataState==64){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Tests the same four states as canStop.
	 */
	public boolean isDownloading(){
		if(dataState==64||dataState==32||
				dataState==16 || dataState==8){
			return true;
		}
		return false;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isHasUpdate() {
		return hasUpdate;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	
}
