/*
 * Holds one activity entry: name, image, info and URL strings, each null until its setter runs,
 * plus an int id that only the constructor sets, since there is neither a no-argument constructor
 * nor a setter for it.
 */
package com.ellaza.meldeza.launcher.bean;

public class ActionBean {
	private String activityName;
	private String activityImg;
	private String activityInfo;
	private String activityUrl;
	private int id;// 活动标志ID
	
	public ActionBean(int id){
		this.id = id;
	}
	
	public void setName(String name){
		activityName = name;
	}
	public String getName(){
		return activityName;
	}
	
	public void setInfor(String name){
		activityInfo = name;
	}
	public String getInfor(){
		return activityInfo;
	}
	
	public void setImg(String img){
		activityImg = img;
	}
	public String getImg(){
		return activityImg;
	}
	
	public void setUrl(String url){
		activityUrl = url;
	}
	public String getUrl(){
		return activityUrl;
	}
	
}
