/*
 * Shows the bottom board for route planning results. It lists up to three candidate routes with
 * distance, time, traffic lights and toll, and highlights the chosen one on both the map and the
 * board. It switches between list mode, which has a route settings button, and detail mode, which
 * has a simulated navigation button. It reacts to MapStatus updates passed through NaviManager and
 * also posts its own updates (selectRoute, routeDetail, routeSeting), so entering and leaving
 * detail mode goes through notifyObservers. routeIndex keeps the chosen route across mode changes,
 * simulated navigation and route checks. The back key, onClickBack and the back button all share
 * one handler.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.navi.RouteBase;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.MapController;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.RouteUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Tools;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.util.List;

public class RoutesDispalyBoard extends BaseView implements OnClickListener {

	private View route_plan_seting;
	private View start_simnavi;
	private View routeLayout01, routeLayout02, routeLayout03;
	private TextView route_dis01, route_dis02, route_dis03;
	private TextView route_time01, route_time02, route_time03;
	private TextView lights_count01, lights_count02, lights_count03;
	private TextView road_charge01, road_charge02, road_charge03;
	private TextView start_navi;
	private View line1, line2;

	public RoutesDispalyBoard(Context context) {
		super(context);
	}

	public RoutesDispalyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates the layout once; every later update only changes the text, visibility and selection
	 * of these views.
	 */
	@Override
	public void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.navi_route_select_layout, null);

		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		view.findViewById(R.id.back_route).setOnClickListener(this);

		route_plan_seting = view.findViewById(R.id.route_plan_seting);
		route_plan_seting.setOnClickListener(this);

		start_navi = (TextView) view.findViewById(R.id.tv_start_navi);
		start_navi.setOnClickListener(this);

		start_simnavi = view.findViewById(R.id.tv_start_simnavi);
		start_simnavi.setOnClickListener(this);
		line1 = view.findViewById(R.id.iv_line1);
		line2 = view.findViewById(R.id.iv_line2);

		route_dis01 = (TextView) view.findViewById(R.id.route_dis01);
		route_dis02 = (TextView) view.findViewById(R.id.route_dis02);
		route_dis03 = (TextView) view.findViewById(R.id.route_dis03);

		route_time01 = (TextView) view.findViewById(R.id.route_time01);
		route_time02 = (TextView) view.findViewById(R.id.route_time02);
		route_time03 = (TextView) view.findViewById(R.id.route_time03);

		lights_count01 = (TextView) view.findViewById(R.id.lights_count01);
		lights_count02 = (TextView) view.findViewById(R.id.lights_count02);
		lights_count03 = (TextView) view.findViewById(R.id.lights_count03);

		road_charge01 = (TextView) view.findViewById(R.id.road_charge01);
		road_charge02 = (TextView) view.findViewById(R.id.road_charge02);
		road_charge03 = (TextView) view.findViewById(R.id.road_charge03);

		routeLayout01 = view.findViewById(R.id.routeLayout01);
		routeLayout02 = view.findViewById(R.id.routeLayout02);
		routeLayout03 = view.findViewById(R.id.routeLayout03);

		routeLayout01.setOnClickListener(this);
		routeLayout02.setOnClickListener(this);
		routeLayout03.setOnClickListener(this);
	}

	public TextView getStart_naviView() {
		return start_navi;
	}

	/**
	 * Used for a single new traffic-aware route passed in directly. It shows only the first slot
	 * and fills only distance and time, leaving that slot's light and toll texts as they were.
	 */
	private void creatTmcNewRouteView(RouteBase route) {
		routeLayout01.setVisibility(View.VISIBLE);
		routeLayout02.setVisibility(View.INVISIBLE);
		routeLayout03.setVisibility(View.INVISIBLE);

		route_dis01.setText(Tools.formatKMen(route.getLength()));
		route_time01.setText(Utils.formatTimeCN(route.getEstimatedTime()));
	}

	/**
	 * Slot visibility follows the route count; for example, two routes show slots 1 and 2 and hide
	 * slot 3 as INVISIBLE so the layout keeps its place. Routes past the third are never shown.
	 */
	private void creatRouteItemView(int routeIndex) {

		List<RouteBean> routes = NaviManager.getNaviManager().getRoutes();

		routeLayout01.setVisibility(routes.size() > 0 ? View.VISIBLE
				: View.INVISIBLE);
		routeLayout02.setVisibility(routes.size() > 1 ? View.VISIBLE
				: View.INVISIBLE);
		routeLayout03.setVisibility(routes.size() > 2 ? View.VISIBLE
				: View.INVISIBLE);

		selectRoute(routeIndex);

		for (int i = 0; i < routes.size(); i++) {
			RouteBean bean = routes.get(i);
			if (i == 0) {
				route_dis01.setText(Tools.formatKMen(bean.routeBase.getLength()));
				route_time01.setText(Utils.formatTimeCN(bean.routeBase
						.getEstimatedTime()));
			} else if (i == 1) {
				route_dis02.setText(Tools.formatKMen(bean.routeBase.getLength()));
				route_time02.setText(Utils.formatTimeCN(bean.routeBase
						.getEstimatedTime()));
			} else if (i == 2) {
				route_dis03.setText(Tools.formatKMen(bean.routeBase.getLength()));
				route_time03.setText(Utils.formatTimeCN(bean.routeBase
						.getEstimatedTime()));
			}
		}
		setlightsText(false);
	}

	/**
	 * Fills the traffic light and toll texts of each route; in detail mode only the toll is shown.
	 */
	private void setlightsText(boolean isSimpleNavi) {
		List<RouteBean> routes = NaviManager.getNaviManager().getRoutes();
		for (int i = 0; i < routes.size(); i++) {
			RouteBean bean = routes.get(i);
			StringBuilder text = new StringBuilder();
			StringBuilder chargeText = new StringBuilder();
			if (isSimpleNavi) {
				int toolCharge = bean.routeBase.getToolCharge();
				if (toolCharge > 0) {
					chargeText.append("过路费约");
					chargeText.append(toolCharge);
					chargeText.append("元");
				}
			} else {
				text.append("红绿灯");
				text.append(bean.routeBase.getTrafficLightNumber());
				text.append("个");
				int toolCharge = bean.routeBase.getToolCharge();
				if (toolCharge > 0) {
					chargeText.append("过路费约");
					chargeText.append(toolCharge);
					chargeText.append("元");
				}
			}

			if (i == 0) {
				if (text.length() > 0) {
					lights_count01.setText(text.toString());
					lights_count01.setVisibility(View.VISIBLE);
				} else {
					lights_count01.setVisibility(View.GONE);
				}

				if (chargeText.length() > 0) {
					road_charge01.setText(chargeText.toString());
					road_charge01.setVisibility(View.VISIBLE);
				} else {
					road_charge01.setVisibility(View.GONE);
				}
			} else if (i == 1) {
				if (text.length() > 0) {
					lights_count02.setText(text.toString());
					lights_count02.setVisibility(View.VISIBLE);
				} else {
					lights_count02.setVisibility(View.GONE);
				}

				if (chargeText.length() > 0) {
					road_charge02.setText(chargeText.toString());
					road_charge02.setVisibility(View.VISIBLE);
				} else {
					road_charge02.setVisibility(View.GONE);
				}
			} else if (i == 2) {
				if (text.length() > 0) {
					lights_count03.setText(text.toString());
					lights_count03.setVisibility(View.VISIBLE);
				} else {
					lights_count03.setVisibility(View.GONE);
				}

				if (chargeText.length() > 0) {
					road_charge03.setText(chargeText.toString());
					road_charge03.setVisibility(View.VISIBLE);
				} else {
					road_charge03.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Last chosen route, reused when returning from detail mode, simulated navigation or a route
	 * check.
	 */
	private int routeIndex = 0;

	/**
	 * Stores the index, then updates the map and the board highlight. If detail mode is open, it
	 * also posts routeDetail with the manager's current route so the detail view follows the new
	 * choice.
	 */
	private void selectRoute(int routeIndex) {
		this.routeIndex = routeIndex;
		RouteUtil.showAllRoute(routeIndex);
		setRoutesSyle(routeIndex);
		if (mNaviManager.getmapPage().isRouteDetailViewVisiable()) {
			RouteBean bean = mNaviManager.getmRouteBean();
			mNaviManager.notifyObservers(MapStatus.routeDetail, bean.routeBase);
		}
	}

	/**
	 * Highlights only the distance, time, lights and container views; the toll labels keep their
	 * own style.
	 */
	private void setRoutesSyle(int index) {
		route_dis01.setSelected(index == 0);
		route_dis02.setSelected(index == 1);
		route_dis03.setSelected(index == 2);

		route_time01.setSelected(index == 0);
		route_time02.setSelected(index == 1);
		route_time03.setSelected(index == 2);

		lights_count01.setSelected(index == 0);
		lights_count02.setSelected(index == 1);
		lights_count03.setSelected(index == 2);

		routeLayout01.setSelected(index == 0);
		routeLayout02.setSelected(index == 1);
		routeLayout03.setSelected(index == 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_route:
			// In detail mode, back returns to list mode on the same route. The posted false makes
			// this class's own routeDetail handling return early, so the list layout is restored
			// by hand here.
			if (mNaviManager.getmapPage().isRouteDetailViewVisiable()) {
				mNaviManager.notifyObservers(MapStatus.routeDetail, false);
				route_plan_seting.setVisibility(View.VISIBLE);
				start_simnavi.setVisibility(View.GONE);
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
				creatRouteItemView(routeIndex);
			} else {
				// Outside detail mode, back drops the planned route. If planning did not start
				// from the map page, it returns to the previous screen; otherwise it may refresh
				// the POI list. Either way the from-map flag is reset.
				mNaviManager.removeRoute();
				if (!mNaviManager.isFromMapRoutePlan()) {
					mNaviManager.getActivityInterface().showPrevious();
				} else {
					if (mNaviManager.isRouteBoardBackToPioBorad()) {
						mNaviManager.getmapPage().getLeftView()
								.reCheckPoiList();
					}
				}
				mNaviManager.setFromMapRoutePlan(false);
			}
			break;
		// Each slot click selects its route and then tells other observers with a null payload.
		case R.id.routeLayout01:
			selectRoute(0);
			mNaviManager.notifyObservers(MapStatus.selectRoute, null);
			break;
		case R.id.routeLayout02:
			selectRoute(1);
			mNaviManager.notifyObservers(MapStatus.selectRoute, null);
			break;
		case R.id.routeLayout03:
			selectRoute(2);
			mNaviManager.notifyObservers(MapStatus.selectRoute, null);
			break;
		// Tells observers the settings panel is opening, then opens it with the saved preferences.
		case R.id.route_plan_seting:
			mNaviManager.notifyObservers(MapStatus.routeSeting, true);
			mNaviManager.getmapPage().getRouteSetingView().openRouteSeting();
			break;
		case R.id.tv_start_navi:
			NaviManager.getNaviManager().startNavi();
			break;
		case R.id.tv_start_simnavi:
			NaviManager.getNaviManager().startSimNavi();
			break;
		}
	}

	@Override
	public void updata(MapStatus status, Object obj) {
		if (LogManager.isLoggable()) {
			LogManager.e("updata() ---> status = [" + status + "], obj = [" + obj
					+ "]");
		}
		switch (status) {
		case routed:
			
			// A GONE settings button means detail mode was showing. Unless limited, it returns to
			// list mode and closes the detail view; when limited, the layout is left as it is.
			if(route_plan_seting.getVisibility() == View.GONE) {
				if(!Configs.IS_LIMIT){
					route_plan_seting.setVisibility(View.VISIBLE);
					start_simnavi.setVisibility(View.GONE);
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
					mNaviManager.getmapPage().setRouteDetailView(View.GONE); 
				}
			}else{
				// From list mode, a limit hides the settings button; otherwise the button is
				// shown, enabled again and the start label reset.
				if(Configs.IS_LIMIT){
					route_plan_seting.setVisibility(View.GONE);
					start_simnavi.setVisibility(View.GONE);
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
				}else{
					route_plan_seting.setVisibility(View.VISIBLE);
					route_plan_seting.setEnabled(true);
					start_simnavi.setVisibility(View.GONE);
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
					start_navi.setText(getContext().getString(R.string.start_navi));
				}
			}
			
			// A new result always selects the first route, replacing routeIndex.
			creatRouteItemView(0);
			// 路线规划成功后,才能真正设置路线展示区域
			MapController mapController = mNaviManager.getMapController();
			// The map is fit only when there is a controller and a bounding box; setRouteRect runs
			// first so getRouteRect gives the area to fit into.
			if (mapController != null) {
				Rect rect = mNaviManager.getRouteBoundingBox();
				if (rect != null) {
					mNaviManager.getmapPage().setRouteRect();
					mapController.fitWorldAreaToRect(rect,
							mNaviManager.getRouteRect());
				}
			}
			break;
		case checkNewTmcRoute:
			// obj must be a RouteBase for this status.
			creatTmcNewRouteView((RouteBase) obj);
			break;
		case routeDetail:
			// Only a Boolean false ends here; true or any other payload switches the board into
			// detail mode.
			if (obj instanceof Boolean) {
				boolean isVisble = (Boolean) obj;
				if (!isVisble) {
					return;
				}
			}
			// Detail mode shows only the toll on each route and swaps the settings button for
			// simulated navigation.
			setlightsText(true);
			route_plan_seting.setVisibility(View.GONE);
			start_simnavi.setVisibility(View.VISIBLE);
			start_navi.setText(getContext().getString(R.string.start_navi));
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			NaviManager.getNaviManager().getRoutes();
			break;
		case stopSimNavi:
		// falls through
		case exitCheckRoute:
			// Selects the stored route again so the map highlight comes back, then unlocks the map
			// and ends route skimming.
			selectRoute(routeIndex);
			mNaviManager.setLockMap(false);
			mNaviManager.skimRoute(false);
			break;
		case carGoLimit:
			// obj must be a non-null Boolean for this status.
			boolean limit = (Boolean) obj;
			if (limit) {
				// When limited, it leaves detail mode and closes the settings panel if either is
				// open. The settings button is then made INVISIBLE and disabled, so it keeps its
				// space but can't be tapped.
				if (mNaviManager.getmapPage().isRouteDetailViewVisiable()) {
					mNaviManager.notifyObservers(MapStatus.routeDetail, false);
					creatRouteItemView(routeIndex);
				}
				if (mNaviManager.getmapPage().getRouteSetingView().isShowing()) {
					mNaviManager.getmapPage().getRouteSetingView().exitRouteSeting();
				}
				route_plan_seting.setVisibility(View.INVISIBLE);
				route_plan_seting.setEnabled(false);
				start_navi.setText(getContext().getString(R.string.start_navi));
				start_simnavi.setVisibility(View.GONE);
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
			} else {
				// When the limit lifts, the settings button comes back only in list mode; in
				// detail mode it stays hidden.
				if (!mNaviManager.getmapPage().isRouteDetailViewVisiable()) {
					route_plan_seting.setVisibility(View.VISIBLE);
					route_plan_seting.setEnabled(true);
					start_navi.setText(getContext()
							.getString(R.string.start_navi));
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the same handler as the back button and is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(findViewById(R.id.back_route));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClickBack() {
		onClick(findViewById(R.id.back_route));
	}

}
