/*
 * Shows the route preference panel. It rebuilds its layout each time it opens, loads the saved
 * preferences from UserMsg and lets the user pick one route rule plus on/off options for avoiding
 * highways, ferries and congestion. On commit it saves these choices and plans the route again to
 * the current end point. Back and commit both clear the panel by removing its children and hiding
 * it. Selection state lives on the views themselves, so reRoute reads the choices back from those
 * views.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.meldeza.android.welink.control.Utils;

public class RouteSetingView extends BaseView implements OnClickListener {

	/**
	 * The four route rule items exclude each other; initSetintData and reRoute map them to rule
	 * codes 0 remaindRoute, 1 routeLess, 2 highFirst and 3 lessCharge.
	 */
	private LinearLayout remaindRoute, lessCharge, highFirst, routeLess;
	private LinearLayout avoidCon, avoidHigh, avoidFerry;
	private View back, background, conRamindText;
	private View commit;

	public RouteSetingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Left empty: the layout is inflated in init each time the panel opens or updata runs, not
	 * when the view is built.
	 */
	@Override
	public void initView(Context context) {

	}

	/**
	 * Any status rebuilds the panel and reloads the saved preferences; status and obj are not
	 * read.
	 */
	@Override
	public void updata(MapStatus status, Object obj) {
		init();
	}

	public void openRouteSeting() {
		setVisibility(View.VISIBLE);
		init();
	}

	/**
	 * Takes the same path as the exit button, so the panel is cleared and hidden without saving
	 * anything.
	 */
	public void exitRouteSeting() {
		onClick(back);
	}

	/**
	 * Adds a fresh copy of the layout as a child and points every field at it; cancleSetting later
	 * drops it with removeAllViews.
	 */
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.navi_route_select_seting_layout, null, false);
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		back = view.findViewById(R.id.head_route_exit);
		commit = view.findViewById(R.id.commitButton);
		background = view.findViewById(R.id.navi_routeseting_bjView);
		conRamindText = view.findViewById(R.id.remindText);

		remaindRoute = (LinearLayout) view.findViewById(R.id.remaindRoute);
		lessCharge = (LinearLayout) view.findViewById(R.id.lessCharge);
		highFirst = (LinearLayout) view.findViewById(R.id.highFirst);
		routeLess = (LinearLayout) view.findViewById(R.id.routeShortLess);

		avoidCon = (LinearLayout) view.findViewById(R.id.avoidCon);
		avoidHigh = (LinearLayout) view.findViewById(R.id.avoidHigh);
		avoidFerry = (LinearLayout) view.findViewById(R.id.avoidFerry);

		back.setOnClickListener(this);
		commit.setOnClickListener(this);
		// consume touches so they do not reach the map below
		background.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		remaindRoute.setOnClickListener(this);
		lessCharge.setOnClickListener(this);
		highFirst.setOnClickListener(this);
		routeLess.setOnClickListener(this);
		avoidCon.setOnClickListener(this);
		avoidHigh.setOnClickListener(this);
		avoidFerry.setOnClickListener(this);

		initSetintData();
	}

	/**
	 * A saved rule outside 0..3 leaves all four rule items unselected, and reRoute then saves 0.
	 */
	private void initSetintData() {
		int rule = UserMsg.getRule();

		setLessChargeSelected(rule == 3);
		setHighFirstSelected(rule == 2);
		setRouteLesstSelected(rule == 1);
		setRemaindRouteSelected(rule == 0);

		setAvoidFerrySelected(UserMsg.getFerry());
		setAvoidHighSelected(UserMsg.getHighSpeed());
		
		// Highway-first conflicts with avoiding highways, so that option is disabled here, though
		// the saved selection just read is kept.
		if(highFirst.isSelected()) {
			setAvoidHighEnable(false);
		}

		// Offline, the congestion option is cleared and disabled; because reRoute skips disabled
		// congestion, the stored congestion preference is left unchanged.
		if (!Utils.isNetwork(getContext())) {
			setAvoidConSelected(false);
			setAvoidConEnable(false);
		}else {
			setAvoidConSelected(UserMsg.getCongestion());
		}

		if (avoidCon.isSelected()) {
			conRamindText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_route_exit:
			cancleSetting();
			break;
		// The panel is detached first, but the fields still hold the detached views, so reRoute
		// can still read their selected flags.
		case R.id.commitButton:
			cancleSetting();
			reRoute();
			break;
		// Tapping a rule item that is already selected does nothing, so a chosen rule can't be
		// cleared by tapping it; an unselected rule falls through and becomes selected.
		case R.id.remaindRoute:
		case R.id.lessCharge:
		case R.id.highFirst:
		case R.id.routeShortLess:
			if(v.isSelected()){
				return;
			}
		// These options simply flip between selected and unselected.
		case R.id.avoidFerry:
		case R.id.avoidHigh:
		case R.id.avoidCon:
			setSelectMode(v.getId(), !(v.isSelected()));
			break;
		}
	}

	private void cancleSetting() {
		removeAllViews();
		setVisibility(View.GONE);
	}

	private void reRoute() {
		// If several rule items were selected, routeLess wins, then lessCharge, then highFirst.
		// For example, lessCharge and highFirst both selected gives 3, and none selected gives 0.
		int rule = routeLess.isSelected() ? 1
				: (lessCharge.isSelected() ? 3
						: (highFirst.isSelected() ? 2
								: 0));
		UserMsg.setRouteRule(rule);
		UserMsg.setHighSpeed(avoidHigh.isSelected());
		UserMsg.setFerry(avoidFerry.isSelected());
		// avoidCon is enabled only if the network was up when init ran.
		if (avoidCon.isEnabled()) {
			UserMsg.setCongestion(avoidCon.isSelected());
		}
		// Plans again to the end point the manager already holds, using the settings just saved.
		mNaviManager.starRoutPlan(mNaviManager.getRouteEndPoi());
	}

	/**
	 * Each item helper sets state on the container and on its first two children, so every item
	 * layout needs at least two child views.
	 */
	private void setAvoidConEnable(boolean enable) {
		avoidCon.getChildAt(0).setEnabled(enable);
		avoidCon.getChildAt(1).setEnabled(enable);
		avoidCon.setEnabled(enable);
	}

	private void setAvoidHighEnable(boolean enable) {
		avoidHigh.getChildAt(0).setEnabled(enable);
		avoidHigh.getChildAt(1).setEnabled(enable);
		avoidHigh.setEnabled(enable);
	}

	private void setAvoidConSelected(boolean selected) {
		avoidCon.getChildAt(0).setSelected(selected);
		avoidCon.getChildAt(1).setSelected(selected);
		avoidCon.setSelected(selected);
	}

	private void setAvoidHighSelected(boolean selected) {
		avoidHigh.getChildAt(0).setSelected(selected);
		avoidHigh.getChildAt(1).setSelected(selected);
		avoidHigh.setSelected(selected);
	}

	private void setAvoidFerrySelected(boolean selected) {
		avoidFerry.getChildAt(0).setSelected(selected);
		avoidFerry.getChildAt(1).setSelected(selected);
		avoidFerry.setSelected(selected);
	}

	private void setRemaindRouteSelected(boolean selected) {
		remaindRoute.getChildAt(0).setSelected(selected);
		remaindRoute.getChildAt(1).setSelected(selected);
		remaindRoute.setSelected(selected);
	}

	private void setHighFirstSelected(boolean selected) {
		highFirst.getChildAt(0).setSelected(selected);
		highFirst.getChildAt(1).setSelected(selected);
		highFirst.setSelected(selected);
	}

	private void setRouteLesstSelected(boolean selected) {
		routeLess.getChildAt(0).setSelected(selected);
		routeLess.getChildAt(1).setSelected(selected);
		routeLess.setSelected(selected);
	}

	private void setLessChargeSelected(boolean selected) {
		lessCharge.getChildAt(0).setSelected(selected);
		lessCharge.getChildAt(1).setSelected(selected);
		lessCharge.setSelected(selected);
	}

	private void setSelectMode(int id, boolean isSelected) {
		// Picking highway-first also clears and disables avoid-highways. The other rules enable it
		// again but leave it unselected.
		if (id == R.id.highFirst) {
			setAvoidHighSelected(false);
			setAvoidHighEnable(false);
			setLessChargeSelected(false);
			setHighFirstSelected(isSelected);
			setRouteLesstSelected(false);
			setRemaindRouteSelected(false);
		} else if (id == R.id.lessCharge) {
			setAvoidHighEnable(true);
			setLessChargeSelected(isSelected);
			setHighFirstSelected(false);
			setRouteLesstSelected(false);
			setRemaindRouteSelected(false);
		} else if (id == R.id.routeShortLess) {
			setAvoidHighEnable(true);
			setLessChargeSelected(false);
			setHighFirstSelected(false);
			setRouteLesstSelected(isSelected);
			setRemaindRouteSelected(false);
		} else if (id == R.id.remaindRoute) {
			setAvoidHighEnable(true);
			setLessChargeSelected(false);
			setHighFirstSelected(false);
			setRouteLesstSelected(false);
			setRemaindRouteSelected(isSelected);
		} else if (id == R.id.avoidFerry) {
			setAvoidFerrySelected(isSelected);
		} else if (id == R.id.avoidHigh) {
			setAvoidHighSelected(isSelected);
		} else if (id == R.id.avoidCon) {
			// INVISIBLE rather than GONE keeps the reminder's space, so the layout doesn't shift
			// when the option is toggled.
			setAvoidConSelected(isSelected);
			conRamindText.setVisibility(isSelected ? View.VISIBLE
					: View.INVISIBLE);
		}
	}
	
	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}
}
