/*
 * Extends the map renderer with app-level state. Navigation mode, roaming mode and night mode
 * together choose one style class in updateMode, which runs every time any of the three changes.
 * Zoom and centering calls wrap renderer animation blocks: cancel any running animation, begin,
 * set the targets, then commit over 200 ms. The class also toggles traffic display together with
 * its saved setting, and converts points through NaviCoreUtil.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.map.MapRenderer;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.meldeza.launcher.view.navi.MyMapView;

public class MapController extends MapRenderer {

	private MyMapView mMapView;
	
	public static enum RoamingMapMode {
		COMMON,
		SATELLITE_IMAGERY_ONLY,
		SATELLITE_IMAGERY_AND_INFO;
	}
	
	private boolean isNaviMode = false;
	private RoamingMapMode roamingMapMode = RoamingMapMode.COMMON;
	private boolean isNightMode = false;
	/**
	 * doZoom and animateToAndZoom set this to true, and within this class only setZooming clears
	 * it.
	 */
	private boolean isZooming;

	public boolean isZooming() {
		return isZooming;
	}
	
	public void setZooming(boolean bZooming) {
		this.isZooming = bZooming;
	}

	
	public MapController(Rect bounds, Listener listener, MyMapView mMap)
			throws Exception {
		super(listener);
		this.mMapView = mMap;
	}


	/**
	 * 判断是否是导航模式。
	 * 
	 * @return
	 */
	public boolean isNaviMode() {
		return isNaviMode;
	}

	/**
	 * 打开或关闭导航模式。
	 * 
	 * @param isNaviMode
	 */
	public void enableNaviMode(boolean isNaviMode) {
		this.isNaviMode = isNaviMode;
		updateMode();
	}

	/**
	 * 查询当前漫游模式。
	 * 
	 * @return
	 */
	public RoamingMapMode getRoamingMapMode() {
		return roamingMapMode;
	}

	/**
	 * 设置当前漫游模式：
	 * 
	 * @param roamingMapMode
	 */
	public void setRoamingMapMode(RoamingMapMode roamingMapMode) {
		this.roamingMapMode = roamingMapMode;
		updateMode();
	}

	/**
	 * 获取当前白天、黑夜设置。 ture表示黑夜模式，反之表示白天模式。
	 * 
	 * @return
	 */
	public boolean isNightMode() {
		return isNightMode;
	}

	/**
	 * 设置白天、黑夜模式。
	 * 
	 * @param isNightMode
	 */
	public void enableNightMode(boolean isNightMode) {
		this.isNightMode = isNightMode;
		updateMode();
	}

	/**
	 * Navigation mode overrides the roaming mode: night with navigation gives night_navigation,
	 * and day with navigation gives navigation. Otherwise SATELLITE_IMAGERY_AND_INFO gives
	 * satellite both day and night, while COMMON and SATELLITE_IMAGERY_ONLY give night or DEFAULT.
	 */
	private void updateMode() {
		if (isNightMode()) {
			if (isNaviMode()) {
				setStyleClass("night_navigation");
			} else {
				switch (getRoamingMapMode()) {
				case SATELLITE_IMAGERY_AND_INFO:
					setStyleClass("satellite");
					break;
				case COMMON:
				case SATELLITE_IMAGERY_ONLY:
				default:
					setStyleClass("night");
					break;
				}
			}
		} else {
			if (isNaviMode()) {
				setStyleClass("navigation");
			} else {
				switch (getRoamingMapMode()) {
				case SATELLITE_IMAGERY_AND_INFO:
					setStyleClass("satellite");
					break;
				case COMMON:
				case SATELLITE_IMAGERY_ONLY:
				default:
					setStyleClass("DEFAULT");
					break;
				}
			}
		}
	}

	public void setMapCenter(Point pt) {
		setWorldCenter(pt);
	}

	public Point getMapCenter() {
		return getWorldCenter();
	}

	/**
	 * GLMapView 中可用于中心位置居中偏移控制(可接收手势位移),
	 * 偏移公式：offX = fRatioX*2 中心居中(原定义范围-1-1) 偏移到左右边界 * 2; offY =
	 * fRatioY*2, 中心居中(原定义范围-1-1) 偏移到上下边界 * 2;
	 * 
	 * @param fRatioX
	 *            [-1,1]
	 * @param fRatioY
	 *            [-1,1]
	 */
	public void setOffCenterRatio(final float fRatioX, final float fRatioY) {
		// Input in [-1, 1] is doubled before it reaches the renderer; for example 0.5 becomes 1.0.
		setViewShiftXY(fRatioX * 2, fRatioY * 2);
	}

	public void zoomIn() {
		// No bounds check is made here; the level is passed on as it is.
		doZoom(getZoomLevel() + 1);
	}

	public void zoomOut() {
		doZoom(getZoomLevel() - 1);
	}

	public void zoomTo(float zoomLevle) {
		doZoom(zoomLevle);
	}


	private void doZoom(float zoomLevel) {
		isZooming = true;
		// A running animation is cancelled before a new block begins; the values set between begin
		// and commit animate over 200 ms.
		if (isInAnimation()) {
			cancelAnimations();
		}
		beginAnimations();
		setZoomLevel(zoomLevel);
		commitAnimations(200, 0);
	}

	
	public void animateToAndZoom(float zoomLevel, Point center){
		isZooming = true;
		if (isInAnimation()) {
			cancelAnimations();
		}
		beginAnimations();
		setZoomLevel(zoomLevel);
		setWorldCenter(center);
		commitAnimations(200, 0);
		
	}
	
	public void animateTo(Point pt){
		if (isInAnimation()) {
			cancelAnimations();
		}
		beginAnimations();
		setWorldCenter(pt);
		commitAnimations(200, 0);
	}
	
	public boolean is3DView(){
		// Only heading 0 with elevation 90 counts as flat; for example heading 0 with elevation 60
		// returns true.
		if(getHeading()!=0||getElevation()!=90)
			return true;
		return false;
	}
	
	/**
	 * Same sequence as animateToAndZoom, except that isZooming is left unchanged.
	 */
	public void setZoomAndCenter(float zoomLevel, Point ptCenter){
		if (isInAnimation()) {
			cancelAnimations();
		}
		beginAnimations();
		setZoomLevel(zoomLevel);
		setWorldCenter(ptCenter);
		commitAnimations(200, 0);
	}
	
	/**
	 * 切换实时路况的开关状态并保存。
	 */
	public void openAndCloseTmc() {
		// The renderer and the saved flag are flipped together, so they agree as long as only this
		// method changes them.
		if (UserMsg.getEnableTmc()) {
			enableTmc(false);
			UserMsg.saveEnableTmc(false);
		} else {
			enableTmc(true);
			UserMsg.saveEnableTmc(true);
		}
	}

	/**
	 * 将坐标点转换为加密后的地图坐标
	 * @param pt
	 * @return
	 */
	public Point getMapPoint(Point pt){
		return NaviCoreUtil.encryptPoint(pt);
	}
}
