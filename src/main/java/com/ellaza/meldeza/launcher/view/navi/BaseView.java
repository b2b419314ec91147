/*
 * Abstract base for navigation map panels. Both constructors fetch the shared NaviManager before
 * calling the subclass initView, so initView can use mNaviManager. Subclass fields with
 * initializers are not yet assigned while initView runs.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;

import com.ellaza.android.model.BasePage;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.meldeza.launcher.view.navi.controler.MapObserver;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

public abstract class BaseView extends ScaleLinearLayout implements MapObserver{

    public NaviManager mNaviManager;
    public BasePage mBasePage;
    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNaviManager = NaviManager.getNaviManager();
        initView(context);
    }
    public BaseView(Context context) {
    	super(context);
    	 mNaviManager = NaviManager.getNaviManager();
    	 initView(context);
    }

    /**
     * mBasePage stays null until this is called.
     */
    public void setBasePage(BasePage basePage){
        mBasePage = basePage;
    }
	
    public abstract void initView(Context context);
}
