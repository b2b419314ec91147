/*
 * Hosts the route-detail panel and reacts to map status updates. A route-detail update inflates
 * the panel on demand, fills the title and passes the route to RouteDetailMap; a Boolean payload
 * instead hides the view, clears the map and removes the panel. Other statuses only show or hide
 * the view, except a nearby-search call that sends a back key to the map page while visible. The
 * buttons start navigation, start a simulation, or go back on the routes board.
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
import com.ellaza.navi.RouteBase;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.RouteUtil;

public class RouteDetailView extends BaseView implements View.OnClickListener {

	private View mView;
	private RouteDetailMap routeDetailMap;
	private RouteBase mRouteBase;
	private TextView routeTitle;
	private ImageView mIvdelete;
	private MapStatus mapStatus;

	private TextView startNavi;
	private TextView startSimNavi;
	
	public RouteDetailView(Context context) {
		super(context);
	}

	public RouteDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates only when there are no children, so it runs again after a Boolean update removed
	 * the panel and yields a new RouteDetailMap.
	 */
	private void init() {
		mView = LayoutInflater.from(getContext()).inflate(R.layout.navi_route_detail_layout, null);
		routeTitle = (TextView) mView.findViewById(R.id.routeTitle);
		mIvdelete = (ImageView) mView.findViewById(R.id.iv_delete);
		startNavi = (TextView) mView.findViewById(R.id.startNavi);
		startNavi.setOnClickListener(this);
		startSimNavi = (TextView) mView.findViewById(R.id.startSimNavi);
		startSimNavi.setOnClickListener(this);
		mIvdelete.setOnClickListener(this);
		routeDetailMap = (RouteDetailMap) mView.findViewById(R.id.routeDetailMap);
		addView(mView);
	}

	@Override
	public void initView(Context context) {
	}

	@Override
	public void updata(MapStatus status, Object obj) {
		if (LogManager.isLoggable()) {
			LogManager.e("updata444() ---> status = [" + status + "], obj = [" + obj + "]");
		}
		switch (status) {
		// Logs, then falls through into routeDetail.
		case checkNewTmcRoute:
			AppUtils.writeTxtToFile("---------704--------RouteDetailView updata checkNewTmcRoute");
		case routeDetail:
			mapStatus = status;
			AppUtils.writeTxtToFile("---------704--------RouteDetailView updata routeDetail");
			// A Boolean payload of either value hides and tears down the panel.
			if (obj != null && obj instanceof Boolean) {
				AppUtils.writeTxtToFile("---------704--------RouteDetailView updata1111");
				setVisibility(View.GONE);
				if (routeDetailMap != null) {
					AppUtils.writeTxtToFile("---------704--------RouteDetailView updata1111___1");
					this.routeDetailMap.clear();
				}
				this.removeAllViews();
			} else {
				AppUtils.writeTxtToFile("---------704--------RouteDetailView updata2222");
				if (getChildCount() == 0) {
					init();
				}
				setVisibility(View.VISIBLE);
				// Any other payload must be a non-null RouteBase, since its traffic light count
				// and description are read right away.
				mRouteBase = (RouteBase) obj;
				// The title shows the route's traffic light count followed by its description.
				StringBuffer textBuffer = new StringBuffer().append("红绿灯").append(mRouteBase.getTrafficLightNumber()).append("个   途径:").append(mRouteBase.getDescription());
				routeTitle.setText(textBuffer.toString());
				routeDetailMap.updataRouteBase(mRouteBase);
			}
			break;
		case routed:
			mapStatus = status;
			setVisibility(View.GONE);
			break;
		case checkRouteDetail:
			//路线详情
			setVisibility(View.GONE);
			break;
		case deletRoute:
			setVisibility(View.GONE);
			break;
		case startNavi:
		case startSimNavi:
			setVisibility(View.GONE);
			break;
		case stopSimNavi:
			setVisibility(View.VISIBLE);
			break;
		case exitCheckRoute:
			setVisibility(View.VISIBLE);
			break;
		case outCallNearBySearch:
			if (obj != null) {
				if (getVisibility() == View.VISIBLE) {
					mNaviManager.getmapPage().onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			}
			break;
		}
	}



	/**
	 * Both need init to have run, since only init sets the button fields.
	 */
	public void onClickStartNavi() {
		onClick(startNavi);
	}
	public void onClickStartSimNavi() {
		onClick(startSimNavi);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startNavi:
			NaviManager.getNaviManager().startNavi();
			break;
		case R.id.startSimNavi:
			// Simulation uses the route held by NaviManager rather than mRouteBase, hands it to
			// the session, starts simulating and then locks the map.
			RouteUtil.showRoute(mNaviManager.getmRouteBean());
			mNaviManager.getmNaviSession().takeRoute(mNaviManager.getmRouteBean().routeBase);
			mNaviManager.getmNaviSession().startSimulation();
			mNaviManager.LockMap(true);
			break;
		case R.id.iv_delete:
			// Delete acts as a back press on the routes display board.
			mNaviManager.getmapPage().getLeftDisplayBoardView().getRoutesDispalyBoard().onClickBack();
			break;
		}

	}
}
