/*
 * Base for settings pages: subclasses supply a view through initView and may override the empty
 * lifecycle hooks.
 */
package com.ellaza.meldeza.launcher.view.userpage.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BasePageView {
	public Context mContext;
	public BasePageView(Context context, AttributeSet attrs){
		mContext = context;
	}
	public BasePageView(Context context){
		mContext = context;
		// initView runs here, before subclass field initializers; the two-argument constructor
		// skips it, so getBaseView returns null.
		mView = initView();
	}
	public abstract View initView();
	
	public void init(){
		
	}
	
	public void onResume(){
		
	}
	public void onPause(){
		
	}
	public void loadingPageData(){
		
	}
	public View getBaseView(){
		return mView;
	}
	
	public void destroy(){
		
	}
	private View mView;
}
