/*
 * Draws two straight magenta lines that link a route to its ends: one from the first action point
 * to the route's first shape point, and one from the route's last shape point to the destination.
 * The lines are kept in a list and added to the main map renderer; clean removes them from the
 * renderer and empties the list.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.graphics.Color;
import android.graphics.Point;

import com.ellaza.map.PolylineOverlay;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import java.util.ArrayList;
import java.util.Vector;

public class NaviLineOverlay {
	private ArrayList<PolylineOverlay> mPolylines;

	public NaviLineOverlay() {
		mPolylines = new ArrayList<PolylineOverlay>();
	}

	/**
	 * point, when non-null, replaces the last action point as the end of the second line.
	 */
	public void setRouteInfo(RouteBean routeBean, Point point) {
		Vector<RouteBean.MActionInfo> mActionInfos = routeBean.getActionInfos();

		if (mActionInfos.size() > 0) {
			Point carPoint = mActionInfos.get(0).getActPoint();
			Point beginPoint = routeBean.routeBase.getFirstShapePoint();
			Point endRoute = routeBean.routeBase.getLastShapePoint();
			Point endPoint = mActionInfos.get(mActionInfos.size() - 1).getActPoint();
			if (point != null) {
				endPoint = point;
			}
			Point[] points = new Point[2];
			points[0] = carPoint;
			points[1] = beginPoint;
			mPolylines.add(createPolylineOverlay(points));
			points[0] = endRoute;
			points[1] = endPoint;
			mPolylines.add(createPolylineOverlay(points));
		}
		// Every polyline held is added, so clean() should run before a new route is set.
		for (int i = 0; i < mPolylines.size(); i++) {
			NaviManager.getNaviManager().getMapView().getMapRenderer().addOverlay(mPolylines.get(i));
		}
	}

	private PolylineOverlay createPolylineOverlay(Point[] points) {
		PolylineOverlay polyline = new PolylineOverlay(points, false);
		polyline.setColor(Color.parseColor("#fb00ec"));
		polyline.setStrokeStyle(0);
		return polyline;
	}

	public void clean() {

		// Removal from the renderer comes before clear(), since after it the list no longer holds
		// the polylines.
		for (int i = 0; i < mPolylines.size(); i++) {
			NaviManager.getNaviManager().getMapView().getMapRenderer().removeOverlay(mPolylines.get(i));
		}
		mPolylines.clear();
	}
}
