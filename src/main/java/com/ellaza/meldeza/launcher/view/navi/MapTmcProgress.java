/*
 * Shows a vertical traffic bar for the current route, with a car icon that climbs the bar as the
 * route is driven. Traffic sections are fetched at the bar view's pixel height and checked.
 * Accepted sections go to the CustomTmcView and are kept in mTmcSections, which decides whether
 * the widget may become visible. Navigation data updates give a percentage that CarDrawable, the
 * car view's background, turns into a vertical position.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.fgfavn.android.launcher.R;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.TmcSections;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

/**
 * TMC路况进度条.
 */
public class MapTmcProgress extends ScaleLinearLayout {

	private CustomTmcView v_tmc;
	private View v_car;

	private CarDrawable carDrawable = new CarDrawable();
	/**
	 * Last accepted sections, or null when the latest fetch was empty or had no state of 1, 2 or
	 * 3; setVisibility shows the widget only while this is non-null.
	 */
	private TmcSections mTmcSections;  
	
	public MapTmcProgress(Context context) {
		super(context);
		initView(context);
	}

	public MapTmcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) { 
		View view = LayoutInflater.from(getContext()).inflate(R.layout.navi_tmc_progress_layout, this, true);
		v_tmc = (CustomTmcView) view.findViewById(R.id.tmc_progress); 
		v_car = view.findViewById(R.id.image_car_id);
		v_car.setBackgroundDrawable(carDrawable);
	}

	/**
	 * A VISIBLE request first refetches sections, so it ends INVISIBLE when none qualify. Any
	 * other request, GONE included, also becomes INVISIBLE and keeps the layout space.
	 */
	public void setVisibility(int visibility) {
		if(visibility == View.VISIBLE){
			updateTmc();
		}
		if(visibility == View.VISIBLE && mTmcSections!=null){
			super.setVisibility(View.VISIBLE);
		}else{
			super.setVisibility(View.INVISIBLE);
		}
		requestLayout();
		postInvalidate();
	}

	public void routeTmcUpdated(RouteBase routebase) {
		
		// Sections are requested for the bar's current pixel height, which is 0 before layout.
		int height = v_tmc.getHeight();
		
		TmcSections tmcs = null;
		if (routebase != null) {
			tmcs = routebase.getTmcBar(height);
		}
		
		if (tmcs == null || 
			  tmcs.length <= 0 ||
			  tmcs.states.length <= 0 ||
			  tmcs.pixels.length <= 0 || isAllDataInvalid(tmcs)) {
			tmcs = null;
		}

		// On rejection the bar view is not updated and keeps its previous sections; only
		// mTmcSections is cleared.
		if (tmcs != null) { 
			v_tmc.update(tmcs);
		}
		
		mTmcSections = tmcs;
	}
	
	/**
	 * Like routeTmcUpdated, this path drops sections that are empty or have no state of 1, 2 or 3.
	 */
	public void updateTmc(){
		// Reads the route from the NaviManager singleton; with no route the sections end up null.
		RouteBean routeBase = NaviManager.getNaviManager().getmRouteBean();
		int height = v_tmc.getHeight();
		
		TmcSections tmcs = null;
		if (routeBase != null) {
			tmcs = routeBase.routeBase.getTmcBar(height);
			if (tmcs == null || 
				  tmcs.length <= 0 ||
				  tmcs.states.length <= 0 ||
				  tmcs.pixels.length <= 0 || isAllDataInvalid(tmcs)) {
				tmcs = null;
			}
		}  

		if (tmcs != null) { 
			v_tmc.update(tmcs);
		}
		
		mTmcSections = tmcs;
	}

	public void onNaviDataChange(NaviSessionData data) {
		updateCar(data);
	}

	private void updateCar(NaviSessionData data) {
		int progress = getDrivingProgress(data);
		// Redraws the car only when the whole percentage changes, so distance steps within one
		// percent cause no invalidate.
		if (progress != carDrawable.getDrivingProgress()) {
			carDrawable.setDrivingProgress(progress);
			v_car.postInvalidate();
		}
	}

	public void clearDrivingProgress() {
		carDrawable.setDrivingProgress(0);
		v_car.postInvalidate();
	}

	/**
	 * Returns true when no state is 1, 2 or 3, including when the states array is empty.
	 */
	private boolean isAllDataInvalid(TmcSections tmcSections) {
		for (int i = 0; i < tmcSections.states.length; i++) {
			int state = tmcSections.states[i];
			if (state == 1 || state == 2 || state == 3) {
				return false; 
			}
		}

		return true;
	}

	private int getDrivingProgress(NaviSessionData data) {
		if (data == null || data.routeLength == 0) {
			return 0;
		}

		// Integer percent: 2500 travelled of 10000 gives 25. A zero length returns 0 above instead
		// of dividing by zero.
		return data.travelledDistance * 100 / data.routeLength;
	}

	private class CarDrawable extends Drawable {
		private int drivingProgress = 0;
		private Drawable bitmap = getResources().getDrawable(R.drawable.navi_ic_hc);

		@Override
		public void draw(Canvas canvas) {
			int w = bitmap.getIntrinsicWidth();
			int h = bitmap.getIntrinsicHeight();
			Rect bounds = getBounds();
			// Maps progress to the icon's bottom edge. With bounds.bottom 200, icon height 20 and
			// progress 50, top is 200 - 180*50/100 = 110, so the icon spans 90 to 110. Progress 0
			// rests it on the bottom, and 100 puts its top at y=0.
			int top = bounds.bottom - (bounds.bottom - h) * getDrivingProgress() / 100;
			int left = bounds.left + (bounds.width() - w) / 2;
			Rect tempRect = new Rect(left, top - h, left + w, top);
			bitmap.setBounds(tempRect);
			bitmap.draw(canvas);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		public int getDrivingProgress() {
			return drivingProgress;
		}

		public void setDrivingProgress(int drivingProgress) {
			this.drivingProgress = drivingProgress;
		}
	}

}
