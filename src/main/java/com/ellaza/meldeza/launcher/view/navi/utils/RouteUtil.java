package com.ellaza.meldeza.launcher.view.navi.utils;

import android.graphics.Point;

import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.navi.ArrowInfo;
import com.ellaza.navi.RouteBase;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the planned routes and the turn arrow of the guidance on NaviManager's map. Each show
 * replaces the routes drawn before.
 */
public class RouteUtil {

	private static final List<RouteOverlay> sRouteOverlays = new ArrayList<RouteOverlay>();
	private static PolylineOverlay sArrowOverlay;

	/** Draws one route alone (the route taken, or the one whose detail is shown). */
	public static void showRoute(RouteBean routeBean) {
		clearRouteOverLay();
		if (routeBean != null && routeBean.routeBase != null) {
			addRoute(routeBean.routeBase, true);
		}
	}

	/**
	 * Draws every planned route, the selected one marked and drawn above the others; the selected
	 * one becomes NaviManager's route (the one detailed and taken).
	 */
	public static void showAllRoute(int selected) {
		clearRouteOverLay();
		List<RouteBean> routes = NaviManager.getNaviManager().getRoutes();
		for (int i = 0; i < routes.size(); i++) {
			if (i != selected) {
				addRoute(routes.get(i).routeBase, false);
			}
		}
		if (selected >= 0 && selected < routes.size()) {
			addRoute(routes.get(selected).routeBase, true);
			NaviManager.getNaviManager().setmRouteBean(routes.get(selected));
		}
	}

	private static void addRoute(RouteBase routeBase, boolean selected) {
		RouteOverlay overlay = new RouteOverlay(routeBase);
		overlay.setSelected(selected);
		NaviManager.getNaviManager().addOverlay(overlay);
		sRouteOverlays.add(overlay);
	}

	public static void clearRouteOverLay() {
		for (RouteOverlay overlay : sRouteOverlays) {
			NaviManager.getNaviManager().removeOverlay(overlay);
		}
		sRouteOverlays.clear();
		deleteArrow();
	}

	/** Draws the arrow of the coming turn (navigation event 27 gives its ArrowInfo). */
	public static void updataArrow(Object arrowInfo) {
		deleteArrow();
		if (arrowInfo instanceof ArrowInfo && ((ArrowInfo) arrowInfo).valid()) {
			sArrowOverlay = new PolylineOverlay(((ArrowInfo) arrowInfo).getArrowPoints(), false);
			NaviManager.getNaviManager().addOverlay(sArrowOverlay);
		}
	}

	public static void deleteArrow() {
		if (sArrowOverlay != null) {
			NaviManager.getNaviManager().removeOverlay(sArrowOverlay);
			sArrowOverlay = null;
		}
	}

	/**
	 * A coordinate in the engine's 1e-5 degrees as degrees, e.g. (11639750, 3) gives 116.3975.
	 * intDigits is how many integer digits the coordinate is written with (3 for a longitude, 2
	 * for a latitude); the fraction always has five digits.
	 */
	public static double intToDouble(int value, int intDigits) {
		return value / 100000.0;
	}

	/** The middle of a box given in degrees, as a point in 1e-5 degrees (x longitude). */
	public static Point getCenter(double tlLat, double tlLon, double brLat, double brLon) {
		return new Point((int) Math.round((tlLon + brLon) / 2 * 100000),
				(int) Math.round((tlLat + brLat) / 2 * 100000));
	}
}
