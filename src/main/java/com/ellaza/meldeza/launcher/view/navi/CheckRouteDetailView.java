/*
 * Shows one maneuver of the current route: its title and turn icon, with the map zoomed to it and
 * the route arrow moved to it. routeIndex holds the maneuver shown, and every change goes through
 * setRouteItem, which reads the route from NaviManager. The back button and the hardware back key
 * both notify observers with exitCheckRoute.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.navi.ArrowRenderer;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDescriptionItem;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.TurnIconManager;

public class CheckRouteDetailView extends BaseView implements View.OnClickListener {

	private ImageView icon;
	private TextView name;
	private ArrowRenderer mArrowRenderer;
	private int routeIndex;



	public CheckRouteDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.navi_check_route_detail_layout, null);
		icon = (ImageView) v.findViewById(R.id.route_item_icon);
		name = (TextView) v.findViewById(R.id.route_item_name);
		v.findViewById(R.id.route_item_back).setOnClickListener(this);
		// -1, -1 is MATCH_PARENT for both width and height, so the inflated layout fills this
		// view.
		addView(v, -1, -1);
	}

	/**
	 * Does nothing when no route bean exists, though callers have already changed routeIndex. The
	 * index is not range-checked here.
	 */
	private void setRouteItem(int index) {
		RouteBean rBean = NaviManager.getNaviManager().getmRouteBean();
		if (rBean != null) {
			RouteBase base = rBean.routeBase;
			base.setRouteDescriptionItemStyle(0);
			RouteDescriptionItem item = base.getDescriptionItem(index,
					Integer.MAX_VALUE);
			name.setText(item.title);
			icon.setImageResource(TurnIconManager.getTurnIcon(item.iconId));
			// Zoom level 15 is fixed for every maneuver.
			mNaviManager.getMapController().animateToAndZoom(
					15.0F, item.position);
			ArrowRenderer.updateByDescriptionIndex(base, index);
		}

	}

	public void updataRouteBase(Object msg) {
		// msg must be an Integer: a null value fails on unboxing and any other type fails the
		// cast.
		routeIndex = (Integer)msg;
		setRouteItem(routeIndex);
	}

	public void nextRouteItem() {
		routeIndex ++;
		setRouteItem(routeIndex);
	}

	public void preRouteItem() {
		routeIndex --;
		setRouteItem(routeIndex);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.route_item_back) {
			mNaviManager.notifyObservers(MapStatus.exitCheckRoute, null);
		}
	}

	@Override
	public void updata(MapStatus status, Object msg) {
		switch (status) {
		case checkNextRoute:
			nextRouteItem();
			break;
		case checkPreRoute:
			preRouteItem();
			break;
		default:
			break;
		}
		// This runs after the step for every status, so routeIndex finally takes the value of msg.
		updataRouteBase(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key is handled exactly like a tap on the back button and is consumed.
			onClick(findViewById(R.id.route_item_back));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	

}
