/*
 * Holds what a page needs to rebuild itself: a flag, a position, a data type that stays -1 until
 * set, and an integer-keyed table of objects. getData returns null for a missing key.
 */
package com.ellaza.android.model;

import java.util.Hashtable;

public class PageRestoreData {
	private int flag = 0;
	
	private int position = 0;
	
	private int dataType = -1;
	
	private Hashtable<Integer, Object> datas = new Hashtable<Integer, Object>();
	
	public PageRestoreData(){}
	
	public PageRestoreData(int flag,int position){
		this.flag=flag;
		this.position=position;
	}
	
	public void setFlag(int flag){
		this.flag = flag;
	}
	
	public int getFlag(){
		return flag;
	}
	
	public void setPosition(int position){
		this.position = position;
	}
	
	public int getPosition(){
		return position;
	}
	
	public void setDataType(int dataType){
		this.dataType = dataType;
	}
	
	public int getDataType(){
		return dataType;
	}
	
	public Hashtable<Integer, Object> getDatas() {
		return datas;
	}

	public void setDatas(Hashtable<Integer, Object> datas) {
		this.datas = datas;
	}
	
	/**
	 * Hashtable rejects null values, so passing null data throws NullPointerException.
	 */
	public void addData(int key, Object data){
		datas.put(key, data);
	}
	
	public Object getData(int key){
		if (datas.containsKey(key)) {
			return datas.get(key);
		}
		return null;
	}
	
}
