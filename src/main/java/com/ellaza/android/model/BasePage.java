/*
 * Gives every page a base that keeps its Context, root view, host ActivityInterface and optional
 * parent page. Title and progress requests are forwarded to the host, together with the page's own
 * root view, so the host knows which page asked. Every lifecycle, data, key and voice hook is an
 * empty default, so subclasses override only what they need.
 */
package com.ellaza.android.model;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.KeyEvent;
import android.view.View;

public abstract class BasePage implements PageInterface {
	private Context context;
	private View view;
	
	/**
	 * Stays null when the three-argument constructor is used, and getParent then returns null.
	 */
	private BasePage parent = null;
	
	private ActivityInterface activityInterface;
	
	public BasePage(Context context,View view,ActivityInterface activityInterface) {
		this.context=context;
		this.activityInterface=activityInterface;
		this.view=view;
	}
	
	public BasePage(Context context,View view, ActivityInterface activityInterface,BasePage parent) {
		this.context=context;
		this.parent=parent;
		this.activityInterface=activityInterface;
		this.view=view;
	}
	
	/**
	 * Looks the id up in the stored Context's resources; an unknown id throws
	 * Resources.NotFoundException.
	 */
	public final String getString(int id){
		return context.getResources().getString(id);
	}
	
	/**
	 * 设置标题
	 * @param title
	 */
	public final void setTitle(int title){
		activityInterface.setTitle(view, title);
	}
	
	/**
	 * 当标题区域需要自定义布局时
	 * @param view
	 */
	public final void setTitleCustomView(View view){
		// The parameter shadows the field, so this.view, the page's root view, identifies the
		// caller and the argument is the custom title view.
		activityInterface.setTitleCustomView(this.view, view);
	}
	
	public boolean isMainPage(){
		return false;
	};
	
	@Override
	public int getMyViewPosition(){
		return 0;
	}

	public final BasePage getParent() {
		return parent;	
	}
	
	
	@Override
	public void cancelProgress() {
		activityInterface.hideProgressDialog();
	}

	/**
	 * Key and voice hooks return false by default while the flag methods below return true, so a
	 * subclass that overrides nothing keeps these defaults.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event){
		return false;
	};
	
	public boolean dispatchKeyEvent(KeyEvent event){
		return false;
	}
	
	public void onCommandReceive(CommandInfo info){};
	
	public void onRestoreData(PageRestoreData data){};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	public boolean multiObjectFlag(){
		return true;
	}
	
	public boolean onVoiceCommand(String command){
		return false;
	};
	
	public boolean destoryFlag(){
		return true;
	}
	
	public boolean animationFlag(){
		return true;
	};

	/**
	 * Returns no restore data unless a subclass overrides it.
	 */
	public PageRestoreData getRestoreData() {
		return null;
	}

	public void goBack() {
		
	}
	
	public Object getPageData(){
		return null;
	};

	@Override
	public void onReceiveData(int key, int data, Object obj) {
		
	}

	@Override
	public void onProviderResponse(int path, int code, ProviderResult data) {
		
	}

	@Override
	public void viewWillAppear(int pageId) {
		
	}

	@Override
	public void viewDidAppear(int pageId) {
		
	}

	@Override
	public void viewWillDisappear(int pageId) {
		
	}

	@Override
	public void viewDidDisappear(int pageId) {
		
	}

	@Override
	public FilterObj getFilterObj() {
		return null;
		
	}

	@Override
	public void setFilterObj(int action, FilterObj filter) {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onRestart() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onReadResponse(int skin, int pageId) {
		
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	public void onPerformAction() {
		
	}
	
}
