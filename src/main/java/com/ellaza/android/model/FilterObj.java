package com.ellaza.android.model;

import java.util.ArrayList;

/**
 * Mutable holder handed along with navigation calls. Nothing is validated or copied.
 */
public class FilterObj {
	private String key;
	private int action;
	private int position;
	private ArrayList<Object> objs;
	
	/**
	 * 0 unless set through FilterObj(int) or setFlag.
	 */
	private int flag=0;
	
	private Object tag;
	
	private int type;
	
	public FilterObj(){
		
	}
	
	public FilterObj(int flag){
		this.flag=flag;
	}
	
	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}
	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * @param action
	 */
	public void setAction(int action) {
		this.action = action;
	}
	/**
	 * @return the action
	 */
	public int getAction() {
		return action;
	}
	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}
	/**
	 * @param position the position to set
	 */
	public void setPosition(int position) {
		this.position = position;
	}
	/**
	 * @return the objs
	 */
	public ArrayList<Object> getObjs() {
		// Returns the stored list itself, null until setObjs is called.
		return objs;
	}

	/**
	 * @param objs
	 */
	public void setObjs(ArrayList<Object> objs) {
		this.objs = objs;
	}
	
	/**
	 * setFlag and setTag return this for chaining, e.g. new FilterObj().setFlag(1).setTag(t).
	 */
	public FilterObj setFlag(int flag){
		this.flag=flag;
		return this;
	}
	
	public int getFlag(){
		return flag;
	}
	
	/**
	 * Does nothing; all references are kept.
	 */
	public void destroy(){
	}
	
	public FilterObj setTag(Object tag){
		this.tag=tag;
		return this;
	}
	
	public Object getTag(){
		return tag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
