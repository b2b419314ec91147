/*
 * Runs the panel at the top of the map that shows at most one of four child boards: navigation,
 * route-detail check, expanded route view and GPS state. MapStatus events arrive in updata, which
 * picks a content type, and setContentView then sets the visibility of every child and of the
 * panel itself. Visibility changes are reported to observers through mNaviManager. While the panel
 * is attached, a settings observer posts to mhandler, which swaps the navigation and GPS boards
 * during real navigation. Walking-guidance and optimized-route prompts go through PopDialogManager
 * dialogs with spoken messages.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.ExpandView3;
import com.ellaza.navi.RouteBase;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

public class TopDisplayBoard extends BaseView{
	/**
	 * Content types for setContentView; each value selects which child boards stay visible.
	 */
	private static final int poiType=1;
	private static final int naviType=2;
	private static final int routeType=3;
	private static final int skimRouteType=4;
	private static final int expandViewType=5;
	private static final int gpsViewType=6;
	private NaviDisplayBoard naviDisplayBoard;
	private CheckRouteDetailView checkRouteDetailView;
	private ExpandRouteView expandRouteView;
	private GpsStateDisplayBoard gpsStateDisplayBoard;
	private LocationManager mLocationManager;
	/**
	 * Set true when navigation starts, and false when the route is deleted or when the walking
	 * prompt is about to open.
	 */
	private boolean isShowWalkRouteDailog;
	public TopDisplayBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Used only for GPS provider checks in updata, mhandler and checkGPSenable.
		mLocationManager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
        // The observer is registered while attached; it fires whenever the location providers
        // setting changes.
        getContext().getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                false, mGpsMonitor);
	}
	@Override
	protected void onDetachedFromWindow() {
		// Pairs with the registration in onAttachedToWindow, so a detached panel stops receiving
		// location-setting changes.
		getContext().getContentResolver().unregisterContentObserver(mGpsMonitor);
		super.onDetachedFromWindow();
	}
	@Override
	public void setVisibility(int visibility) {
		// Compared before calling super, so observers hear only real changes: GONE to GONE
		// notifies nobody.
		boolean isNotifyObservers=getVisibility()!=visibility;
		super.setVisibility(visibility);
		if(isNotifyObservers)
		mNaviManager.notifyObservers(MapStatus.leftDisplayBoardChang, null);
	}
	@Override
	public void updata(MapStatus ms, Object object) {
		PoiFavorite pf=null;
		switch(ms){
		case routed:
		case checkNewTmcRoute:
			// Clears points before the route shows; routeType hides the whole panel.
			mNaviManager.getPointsOverLay().clean();
			setContentView(routeType, ms, object);
			break;
		case startNavi:
		case startSimNavi:
			// The GPS check applies only to real navigation, so simulated navigation always shows
			// the navigation board.
			boolean isProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (ms==MapStatus.startNavi&&!isProviderEnabled){
				setContentView(gpsViewType, ms, object);
			}else{
				setContentView(naviType, ms, object);
			}
			isShowWalkRouteDailog=true;
			break;
		case stopSimNavi:
			setVisibility(View.GONE);
			break;
		case deletRoute:
			isShowWalkRouteDailog=false;
			setVisibility(View.GONE);
			mNaviManager.clearElectronicEyeOverlay();
			break;
		case checkPreRoute:
		case checkNextRoute:
		case checkRouteDetail:
			setContentView(skimRouteType, ms, object);
			setVisibility(View.VISIBLE);
			break;
		case exitCheckRoute:
			setContentView(routeType, ms, object);
			break;
		case naviDataChange:
			 // An expanded view takes priority; otherwise the navigation board shows only during
			 // simulated or real navigation, and with no route nothing changes.
			 if(mNaviManager.isRouteExist()) {
				 if(ExpandView3.shouldDisplay()) {
					 setContentView(expandViewType, ms, object);
				 }else{
					 if(mNaviManager.isSimNavi()||mNaviManager.isRealNaving()){
						 setContentView(naviType, ms, object);
					 }
				 }
			 }
			 break;
		case newTmcRoute:
			newTmcRoutePopWindow((RouteBase) object);
			break;	
		case lockMap:
			if(!NaviManager.getNaviManager().isRouteExist()){
				// poiType hides the panel and all children, so the following line makes the panel
				// visible again with no child shown.
				setContentView(poiType, ms, object);
				setVisibility(View.VISIBLE);
			}
			break;
		case cancleSet:
			setContentView(poiType, ms, object);
			setVisibility(View.GONE);
			// Clears both back-navigation flags on the map page.
			mNaviManager.getmapPage().setNeedBackMyTripPage(false);
			mNaviManager.getmapPage().setNeedBackLightNaviPage(false);
			break;
		case destArrived:
			setVisibility(View.GONE);
			// The route is removed first. Walking guidance is offered only when the car is more
			// than 20 from the destination and the route was not already a walk route: a distance
			// of 35 opens the prompt, 15 does not.
			pf =  (PoiFavorite) object;
			mNaviManager.removeRoute();
			if(mNaviManager.getDistance(mNaviManager.getCarPoint(), pf.pos)>20&&!mNaviManager.isWalkRoute()){
				isShowWalkRouteDailog=false;
				walkRoutePopWindow(pf);
			}
			break;
		case naviToHome:
		case naviToCom:
			setContentView(routeType, ms, object);
			break;
		case naviCloseMap:
			if(getVisibility()!=View.GONE){
				setVisibility(View.GONE);
			}
			break;
		}
	}
	
	public boolean onBackKey(int keyCode, KeyEvent event){
		// Needs initView to have run; returns false when route detail is hidden, so the caller
		// handles the key.
		if(checkRouteDetailView.getVisibility()==View.VISIBLE){
			return checkRouteDetailView.onKeyDown(keyCode, event);
		}else {
			return false;
		}	
	}
	
	private void walkRoutePopWindow(final PoiFavorite pf){
		// Speaks a prompt, then a dialog whose OK starts a walk route to pf and whose cancel only
		// speaks a message.
		mNaviManager.setNaviSpeaker("已到达目的地附近，您要使用步行引导吗？");
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {
					
					@Override
					public void onOk() {
						NaviManager.getNaviManager().startWalkRoute(pf);
						mNaviManager.setNaviSpeaker("即将开始步行引导");
					}
					
					@Override
					public void onCancel() {
						mNaviManager.setNaviSpeaker("您已取消步行引导");
					}
				}, null);
		PopDialogManager.getInstance(getContext()).addDialogID(33);
	}
	
	/**
	 * OK switches to newRoute and cancel keeps the current route, each with a spoken message. The
	 * third listener re-broadcasts newTmcRoute with the same route, which reaches updata here and
	 * reopens this prompt.
	 */
	private void newTmcRoutePopWindow(final RouteBase newRoute) {
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {
					
					@Override
					public void onOk() {
						NaviManager.getNaviManager().takeNewTmcRoute(newRoute);
						mNaviManager.setNaviSpeaker("您已选择使用优化路线进行导航，请按路线方案行驶");
					}
					
					@Override
					public void onCancel() {
						mNaviManager.setNaviSpeaker("您已取消使用优化路线进行导航，请按之前的规划路线行驶");
					}
				}, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NaviManager.getNaviManager().notifyObservers(MapStatus.newTmcRoute,newRoute);
					}
				});
		PopDialogManager.getInstance(getContext()).addDialogID(25);
		mNaviManager.setNaviSpeaker("检测到有新的优化路线，您要使用该路线进行导航吗？");
	}
	
	/**
	 * Created with a null handler, so onChange only posts to mhandler, which changes views on the
	 * thread whose looper mhandler was bound to.
	 */
	private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mhandler.sendEmptyMessage(0);
        }
     };
     
     @Override
	public void initView(Context context) {
     	// Inflated without a parent and then added at match_parent width and wrap_content height
     	// (-1, -2).
     	View naviTopBorad=LayoutInflater.from(context).inflate(R.layout.navi_top_display_borad_layout,null);
     	naviTopBorad.findViewById(R.id.topBoradParent).setOnTouchListener(new OnTouchListener() {	 
     		@Override
     		public boolean onTouch(View v, MotionEvent event) {
     			// Consumes every touch on the panel so it does not reach views beneath it.
     			return true;
     		}
     	});
     	naviDisplayBoard = (NaviDisplayBoard) naviTopBorad.findViewById(R.id.naviDisplayBoard);
     	checkRouteDetailView = (CheckRouteDetailView) naviTopBorad.findViewById(R.id.checkRouteDetailView);
     	gpsStateDisplayBoard = (GpsStateDisplayBoard) naviTopBorad.findViewById(R.id.gpsStateDisplayBoard);
     	expandRouteView = (ExpandRouteView) naviTopBorad.findViewById(R.id.expandViewLayout);
     	addView(naviTopBorad,-1,-2);
	}
     
     private Handler mhandler=new Handler(){
 		@Override
 		public void handleMessage(Message msg) {
 			super.handleMessage(msg);
 			// Ignored outside real navigation; simulated navigation does not depend on GPS.
 			if(mNaviManager.isRealNaving()){
 				boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
 		        if(gps){
 		        	naviDisplayBoard.setVisibility(View.VISIBLE);
 		   			gpsStateDisplayBoard.setVisibility(View.GONE);
 		        }else{
 		        	naviDisplayBoard.setVisibility(View.GONE);
 		   			gpsStateDisplayBoard.setVisibility(View.VISIBLE);
 		        }
 			}
 		}
 	};
     
     public void checkGPSenable(){
		 boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	     if(!gps){
	      	// Opens the GPS dialog only when the GPS provider is off.
	      	gpsStateDisplayBoard.gpsDailog();
	     }
     }

     /**
      * Each case sets all four children and the panel itself, so the result does not depend on the
      * previous type; poiType and routeType hide everything.
      */
     public void setContentView(int type,MapStatus ms,Object object){
    	 switch (type) {
 		case gpsViewType:
 			naviDisplayBoard.setVisibility(View.GONE);
 			// The hidden navigation board still receives the data, so it is up to date when
 			// mhandler shows it again after GPS returns.
 			naviDisplayBoard.updata(ms, object);
 			expandRouteView.setVisibility(View.GONE);
 			setVisibility(View.VISIBLE);
 			checkRouteDetailView.setVisibility(View.GONE);
 			gpsStateDisplayBoard.setVisibility(View.VISIBLE);
 			gpsStateDisplayBoard.updata(ms, object);
 			break;
 		case poiType:
 			naviDisplayBoard.setVisibility(View.GONE);
 			expandRouteView.setVisibility(View.GONE);
 			setVisibility(View.GONE);
 			checkRouteDetailView.setVisibility(View.GONE);
 			gpsStateDisplayBoard.setVisibility(View.GONE);
 			break;
 		case naviType:
 			setVisibility(View.VISIBLE);
 			naviDisplayBoard.setVisibility(View.VISIBLE);
 			expandRouteView.setVisibility(View.GONE);
 			naviDisplayBoard.updata(ms, object);
 			checkRouteDetailView.setVisibility(View.GONE);
 			gpsStateDisplayBoard.setVisibility(View.GONE);
 			break;
 		case routeType:
 			naviDisplayBoard.setVisibility(View.GONE);
 			expandRouteView.setVisibility(View.GONE);
 			setVisibility(View.GONE);
 			checkRouteDetailView.setVisibility(View.GONE);
 			gpsStateDisplayBoard.setVisibility(View.GONE);
 			break;
 		case skimRouteType:
 			naviDisplayBoard.setVisibility(View.GONE);
 			expandRouteView.setVisibility(View.GONE);
 			// The panel ends up GONE here; the checkRouteDetail cases in updata set it VISIBLE
 			// afterwards.
 			setVisibility(View.GONE);
 			checkRouteDetailView.setVisibility(View.VISIBLE);
 			checkRouteDetailView.updata(ms, object);
 			gpsStateDisplayBoard.setVisibility(View.GONE);
 			break;
 		case expandViewType:
 			setVisibility(View.VISIBLE);
 			naviDisplayBoard.setVisibility(View.GONE);
 			expandRouteView.setVisibility(View.VISIBLE);
 			expandRouteView.updata(ms, object);
 			checkRouteDetailView.setVisibility(View.GONE);
 			gpsStateDisplayBoard.setVisibility(View.GONE);
 			break;
 		}
     }
}
