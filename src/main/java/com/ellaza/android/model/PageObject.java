package com.ellaza.android.model;

import android.view.View;

public class PageObject {
	private View view;
	private BasePage page;
	private int position;
	
	/**
	 * Stays -1 when built with the three-argument constructor.
	 */
	private int mainPosition=-1;
	
	//默认不需要
	private String moduleName=null;
	
	public PageObject(int position,int mainPosition,View view,BasePage page){
		this.position=position;
		this.mainPosition=mainPosition;
		this.view=view;
		this.page=page;
	}
	
	public PageObject(int position,View view,BasePage page){
		this.position=position;
		this.view=view;
		this.page=page;
	}

	/**
	 * @return the moduleName
	 */
	public String getModuleName() {
		return moduleName;
	}

	/**
	 * @param moduleName the moduleName to set
	 */
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}





	/**
	 * @return the view
	 */
	public View getView() {
		return view;
	}



	/**
	 * @return the page
	 */
	public BasePage getPage() {
		return page;
	}


	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}


	/**
	 * @return the mainPosition
	 */
	public int getMainPosition() {
		return mainPosition;
	}

	/**
	 * Calls page.onDestroy before dropping references, after which getView and getPage return
	 * null. Call at most once: page is null afterwards, so a second call throws
	 * NullPointerException.
	 */
	public void destroy(){

		page.onDestroy();
		view=null;
		page=null;
		moduleName=null;

		
	}
}
