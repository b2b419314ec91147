/*
 * Shows the expanded maneuver banner during navigation. Each naviDataChange update makes the view
 * visible, moves the progress bar through the current maneuver and rewrites the title from the
 * NaviSessionData fields. A chain of road-name and signInfo checks picks the title text. The two
 * span helpers below style it with the navi_action_name01 appearance, applied only to the fixed
 * connector words, so road names and distances keep the default style. initView must run before
 * updata, because updata uses the views that initView looks up.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

public class ExpandRouteView extends BaseView {

	private boolean isResizeScreened;
	private ProgressBar progressBar;
	private TextView expandView_title;
	private View expandView;

	public ExpandRouteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void updata(MapStatus status, Object object) {
		switch (status) {
		case naviDataChange:
			this.setVisibility(View.VISIBLE);

			NaviSessionData naviSessionData = (NaviSessionData) object;
			// Progress is the share of the maneuver already driven. For example, curManeuverLength
			// 500 and distanceToTurn 200 give 300 * 100 / 500 = 60. When either check fails, the
			// bar keeps its previous progress, and requiring curManeuverLength > 0 also keeps the
			// division away from zero.
			int tempIntValue = naviSessionData.curManeuverLength - naviSessionData.distanceToTurn;
			if (tempIntValue > 0 && naviSessionData.curManeuverLength > 0) {
				progressBar.setProgress(tempIntValue * 100 / naviSessionData.curManeuverLength);
			}

			String turnDis = null;
			// turnDis stays null when no positive distance is known, and every branch below then
			// falls back to text without a distance.
			if (naviSessionData.distanceToTurn > 0) {
				turnDis = Utils.getTurnDis(naviSessionData.distanceToTurn);
			}

			// The branches are tested in order, so the first match wins: an empty next road, the
			// same road as now, the route end point's name, a direction sign (signInfo 2 or a
			// comma in the name), signInfo 1, and otherwise entering a new road.
			if (naviSessionData.nextRoadName == null || naviSessionData.nextRoadName.equals("")) {
				if (turnDis != null) {
					expandView_title.setText("沿路行驶" + turnDis);
				} else {
					expandView_title.setText("沿路行驶");
				}
			} else {
				if (naviSessionData.roadName.equals(naviSessionData.nextRoadName)) {
					expandView_title.setText(setStrSpannableString(naviSessionData.nextRoadName, "沿", "行驶"), TextView.BufferType.SPANNABLE);
				} else if (naviSessionData.nextRoadName.equals(mNaviManager.getRouteEndPoi().name)) {
					if (turnDis != null) {
						expandView_title.setText(setStrDisSpannableString(naviSessionData.nextRoadName, "米后,到达", turnDis), TextView.BufferType.SPANNABLE);
					} else {
						expandView_title.setText(setStrSpannableString(naviSessionData.nextRoadName, "到达", null), TextView.BufferType.SPANNABLE);
					}
				} else if (naviSessionData.signInfo == 2 || naviSessionData.nextRoadName.contains(",")) {
					if (turnDis != null) {
						StringBuilder text = new StringBuilder();
						text.append(turnDis);
						text.append("米后,前往");
						text.append(naviSessionData.nextRoadName);
						text.append("方向");

						// This text is built by hand because setStrDisSpannableString cannot add a
						// trailing suffix. The span ends l + 5 and l + 2 are the literal lengths
						// of the connector and of the suffix, so they must change together with
						// those literals.
						int l = text.indexOf("米后,前往");

						SpannableString spannableString = new SpannableString(text);
						spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.navi_action_name01), l, l + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						l = text.indexOf("方向");
						spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.navi_action_name01), l, l + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						expandView_title.setText(spannableString, TextView.BufferType.SPANNABLE);
					} else {
						expandView_title.setText(setStrSpannableString(naviSessionData.nextRoadName, "前往", "方向"), TextView.BufferType.SPANNABLE);
					}
				} else if (naviSessionData.signInfo == 1) {
					if (turnDis != null) {
						expandView_title.setText(setStrDisSpannableString(naviSessionData.nextRoadName, "米后,前往", turnDis), TextView.BufferType.SPANNABLE);
					} else {
						// With signInfo 1 and no distance, only the bare road name is shown, with
						// no styling.
						expandView_title.setText(naviSessionData.nextRoadName);
					}
				} else {
					if (turnDis != null) {
						expandView_title.setText(setStrDisSpannableString(naviSessionData.nextRoadName, "后，进入", turnDis), TextView.BufferType.SPANNABLE);
					} else {
						expandView_title.setText(setStrSpannableString(naviSessionData.nextRoadName, "进入", null), TextView.BufferType.SPANNABLE);
					}
				}
			}

			break;
		default:
			break;
		}
	};

	@Override
	public void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.navi_expandivew_layout, null);
		addView(view, -1, -1);
		progressBar = (ProgressBar) view.findViewById(R.id.expandView_progressBar);
		expandView_title = (TextView) view.findViewById(R.id.expandView_title);
		expandView = view.findViewById(R.id.expandView);

	}

	/**
	 * Builds start + navName + end and styles start and, when given, end. start is always found at
	 * offset 0 because it is appended first, and lastIndexOf finds end at the tail even if the
	 * road name contains the same word.
	 */
	public SpannableString setStrSpannableString(String navName, String start, String end) {
		StringBuilder text = new StringBuilder();
		text.append(start);
		text.append(navName);
		if (end != null) {
			text.append(end);
		}
		int l = text.indexOf(start);
		SpannableString spannableString = new SpannableString(text);
		spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.navi_action_name01), l, l + start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (end != null) {
			l = text.lastIndexOf(end);
			spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.navi_action_name01), l, l + end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * The text reads distance + dis + navName, so the third argument comes first. All callers
	 * pass the road name as navName. Only dis is
	 * styled.
	 */
	public SpannableString setStrDisSpannableString(String navName, String dis, String distance) {

		StringBuilder text = new StringBuilder();
		text.append(distance);
		text.append(dis);
		text.append(navName);

		int l = text.indexOf(dis);
		SpannableString spannableString = new SpannableString(text);
		spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.navi_action_name01), l, l + dis.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;

	}

}
