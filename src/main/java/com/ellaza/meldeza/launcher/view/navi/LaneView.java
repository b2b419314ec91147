/*
 * Shows the lane guidance strip during navigation. On naviLaneShow it rebuilds a horizontal row
 * with one icon per lane, adding a divider before each following lane whose direction is nonzero.
 * Touching the map hides a visible strip and marks it for recovery; lockMap restores it only while
 * a route exists. naviLaneClose hides the strip and clears that mark. initView must run before any
 * lane update, because it creates the padded container that every item is added to.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.navi.NaviLaneCollection;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

/**
 * 车道线
 */
public class LaneView extends BaseView {

	private LinearLayout LaneContainer;
	/**
	 * True when the strip should reappear on the next lockMap. It is set when lanes are shown or
	 * when a touch hides them, and cleared by naviLaneClose.
	 */
	private boolean isRecoveryNaviLine;

	public LaneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LaneView(Context context) {
		super(context);
	}

	@Override
	public void updata(MapStatus mapStatus, Object o) {
		switch (mapStatus) {
		case lockMap:
			if (NaviManager.getNaviManager().isRouteExist() && isRecoveryNaviLine) {
				setVisibility(View.VISIBLE);
			}
			break;
		case touchMap:
			// Only a strip that was actually visible is marked for recovery, so touching the map
			// while no lanes show does not make them appear on lockMap.
			if (getVisibility() == View.VISIBLE) {
				setVisibility(View.GONE);
				isRecoveryNaviLine = true;
			}
			break;
		case naviLaneClose:
			isRecoveryNaviLine = false;
			setVisibility(View.GONE);
			break;
		case naviLaneShow:
			// Lanes are drawn only while the map is locked; otherwise the strip stays hidden and
			// the recovery flag keeps its value.
			if (mNaviManager.isLockMap()) {
				// Old items are cleared first, so each update replaces the row instead of
				// appending to it.
				LaneContainer.removeAllViews();
				setVisibility(View.VISIBLE);
				NaviLaneCollection naviLaneCollection = (NaviLaneCollection) o;
				NaviLaneCollection.Lane[] lanes = naviLaneCollection.lanes;
				for (int i = 0; i < lanes.length; i++) {
					creatLaneItem(lanes[i]);
					// A divider goes between items i and i+1, never after the last one, and is
					// skipped when the next lane's direction is 0. For directions {1,0,3} the row
					// is lane, lane, divider, lane.
					if (lanes.length > 1 && i != lanes.length - 1) {
						if (lanes[i + 1].direction != 0) {
							creatLaneItemLine();
						}
					}
				}
				isRecoveryNaviLine = true;
			} else {
				setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	private int getDrawableByDirector(NaviLaneCollection.Lane lane) {
		Resources r = getResources();
		ApplicationInfo ai = getContext().getApplicationInfo();
		// The drawable name is built from the direction, e.g. 3 gives
		// navigation_icon_lane_l_3_style. getIdentifier returns 0 when no such resource exists, so
		// 0 means no icon.
		int laneDrawableId = r
				.getIdentifier("navigation_icon_lane_l_" + lane.direction
						+ "_style", "drawable", ai.packageName);
		if (laneDrawableId > 0) {
			return laneDrawableId;
		}
		return 0;
	}

	private void creatLaneItem(NaviLaneCollection.Lane lane) {
		ScaleImageView iv = new ScaleImageView(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(layoutParams);
		int laneDrawableId = getDrawableByDirector(lane);
		// A lane without a drawable still adds an empty image view, keeping one view per lane. The
		// selected state carries lane.shouldEnter.
		if (laneDrawableId > 0) {
			iv.setImageResource(laneDrawableId);
			iv.setSelected(lane.shouldEnter);
		}
		LaneContainer.addView(iv);
	}

	private void creatLaneItemLine() {
		ScaleImageView iv = new ScaleImageView(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(layoutParams);
		iv.setImageResource(R.drawable.navi_line_middle_line);
		LaneContainer.addView(iv);
	}

	@Override
	public void initView(Context context) {
		LaneContainer = new ScaleLinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LaneContainer.setLayoutParams(layoutParams);
		LaneContainer.setBackgroundResource(R.drawable.navi_line_background);
		int scalePadingtopbottom = (int) context.getResources().getDimension(
				R.dimen.navi_lane_padingtopbottom);
		int scalePadingleftright = (int) context.getResources().getDimension(
				R.dimen.navi_lane_padingleftright);

		// If scaling throws, the unscaled resource values are used as padding.
		try {
			scalePadingleftright = ScaleCalculator.getInstance()
					.scaleWidthOrHeight(scalePadingleftright);
			scalePadingtopbottom = ScaleCalculator.getInstance()
					.scaleWidthOrHeight(scalePadingtopbottom);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LaneContainer.setPadding(scalePadingleftright, scalePadingtopbottom,
				scalePadingleftright, scalePadingtopbottom);
		addView(LaneContainer);
	}
}
