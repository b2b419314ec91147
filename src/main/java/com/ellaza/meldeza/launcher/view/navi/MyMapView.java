/*
 * Extends the map view to turn rendering, camera and touch callbacks into MapStatus notifications
 * through the NaviManager singleton, and supplies a MapController as the map renderer. The manager
 * reference is fetched only in onSurfaceCreated, so callbacks that use it depend on the surface
 * having been created first; only onTouch checks for this. A one-shot flag lets a POI click move
 * the map center without the resulting camera change being reported as a center change.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapController;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyMapView extends MapView {
	private boolean isNotifyMapCenterChang = true;
	private MapLoadListener mapLoadListener;
	private MapController mapController;
	private NaviManager mNaviManager;
	/**
	 * Taps, scrolls and flings all report touchMap; the detector only sees events that onTouch
	 * passes on after map initialization.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) { 
			mNaviManager.notifyObservers(MapStatus.touchMap, null);
			return true;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) { 
			mNaviManager.notifyObservers(MapStatus.touchMap, null);
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			mNaviManager.notifyObservers(MapStatus.touchMap, null);
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}
		
	});

	public MyMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);   
	}

	public MyMapView(Context context) {
		super(context); 
	}
	 
	public MyMapView(Context context, boolean w, Rect rect) {
		super(context, w, rect);
	}

	public MyMapView(Context context, boolean w, Rect rect,
			boolean initPlugin) {
		super(context, w, rect, initPlugin);
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		super.onSurfaceChanged(gl, w, h);
		
		mNaviManager.notifyObservers(MapStatus.onSurfaceChanged, new Point(w, h));
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		
		// Before initialization finishes, the load listener is told the map loaded and the
		// resolution is set, so setMapStatuChangeListener must run before the first surface
		// creation. On later creations the shared expand rect instead grows by one pixel at its
		// left and top.
		mNaviManager = NaviManager.getNaviManager();
		if(!mNaviManager.isMapInitFinish()){
			mapLoadListener.OnMapLoadListener(MapStatus.loaded);
			//设置地图分辨率
			Commons.setHighResolution(getContext(), getWidth(), getHeight());
		}else{
			// 微调扩展视图区域
			Rect expandViewRect = mNaviManager.expandViewRect;
			expandViewRect.left -= 1;
			expandViewRect.top -= 1;
			mNaviManager.expandViewRect = expandViewRect;
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape uses 270 only when the SDK level is at least 8 and the roll angle is
			// negative, otherwise 90; any other orientation uses 0.
			if(Commons.SDK_INT>=8 && Commons.rollAngle<0) {
				Commons.azimuthOffset = 270;
			}else{
				Commons.azimuthOffset = 90;
			}

		} else {
			Commons.azimuthOffset = 0;
		}

	}
	
	public void setMapStatuChangeListener(MapLoadListener mapLoadListener){
		this.mapLoadListener = mapLoadListener;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
	}

	@Override
	public void onCameraChanged(int changeflag) {
		super.onCameraChanged(changeflag);
		// Each set bit of changeflag triggers its own notification (0x4 heading, 0x1 center, 0x80
		// zoom), so one call can send several.
		if((changeflag&0x4) == 0x4){
			mNaviManager.notifyObservers(MapStatus.heading, mapController.getHeading());
		}
		if((changeflag&0x1) == 0x1){
			if(isNotifyMapCenterChang){
				mNaviManager.notifyObservers(MapStatus.centerChang, null);	
			}else{
				isNotifyMapCenterChang = true;
			}
		}
		if((changeflag&0x80) == 0x80){
			mNaviManager.notifyObservers(MapStatus.zoomChang, getMapRenderer().getZoomLevel());	
		}
	}
	
	@Override
	public void onCameraAnimationEnded() {
		super.onCameraAnimationEnded();
		// Zooming is cleared only when the controller reports no running animation.
		if(!mapController.isInAnimation()){
			mapController.setZooming(false);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected MapRenderer createMapRenderer(Rect rect, MapRenderer.Listener listener) {
		// If the controller constructor throws, the field keeps its previous value (null on the
		// first call), and that value is returned as the renderer.
		try {
			mapController = new MapController(rect, listener, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapController;
	}
	
	public MapController getController() {
		return mapController;
	}
	
	@Override
	public void onPoiClicked(String name, Point point) {
		super.onPoiClicked(name, point);
		// Ignored while a route is loaded, or when the name is null or empty, or the point is
		// null.
		if(NaviManager.getNaviManager().getmRouteBean()!=null || name == null || name.equals("") || point == null){
		}else{
			// Cleared before moving the center, so onCameraChanged skips the one center
			// notification this move causes.
			isNotifyMapCenterChang = false;
			mNaviManager.getMapController().setMapCenter(point);
			NaviManager.getNaviManager().drawCursorLine();
			PoiFavorite poi = new PoiFavorite(point);
			poi.name = name;
			
			mNaviManager.notifyObservers(MapStatus.onPoiClicked, poi);
		}
	}
	
	@Override
	public void onLongPressDown(Point point) {
		super.onLongPressDown(point);
		Log.e("LLL", "onLongPressDown-->" + point);
		// Long presses are reported only with a point and while no route is loaded.
		if(NaviManager.getNaviManager().getmRouteBean()!=null || point == null){
		}else{
			mNaviManager.notifyObservers(MapStatus.onLongPressDown, point);
		}
	}

	@Override
	public void onAnnotationClicked(Annotation annotation, int winidx) {
		super.onAnnotationClicked(annotation, winidx);	
		mNaviManager.getMapController().animateTo(annotation.getPosition());
		mNaviManager.notifyObservers(MapStatus.onAnnotationClicked, annotation);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Until the map is initialized, every touch is consumed here and reaches neither the
		// gesture detector nor the map.
		if (mNaviManager == null || !mNaviManager.isMapInitFinish()) {
			return true;
		}
		NaviManager.getNaviManager().setLockMap(false);
		NaviManager.getNaviManager().drawCursorLine();//拖动地图后画中心点图标
		mGestureDetector.onTouchEvent(event);
		return super.onTouch(v, event);
	}
	
	/**
	 * 地图加载接口
	 *
	 */
	public static interface MapLoadListener{
		public void OnMapLoadListener(MapStatus mapStatus);
	}
}
