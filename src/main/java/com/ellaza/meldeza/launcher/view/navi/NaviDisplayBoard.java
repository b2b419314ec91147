/*
 * Fills the navigation panel with the next maneuver's icon, distance and wording, the remaining
 * route distance and time, and progress through the current maneuver. When navigation starts,
 * these are taken from the route's first description item. On each session-data update, they are
 * recomputed from NaviSessionData. Distances and times are formatted by Utils, and their unit
 * suffixes get a separate text style. Action names wrap the road name in a styled verb and, for
 * some cases, a styled suffix.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDescriptionItem;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.TurnIconManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

/**
 * 描述：导航信息显示面板
 */

public class NaviDisplayBoard extends BaseView {

    private TextView actionDis, actionName, shortDis, shortTime;
    private ImageView actionIcon;
    /**
     * Progress is written as a percentage of the current maneuver, from 0 to 100.
     */
    private ProgressBar progressBar;

    public NaviDisplayBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.navi_dispalay_board_layout, null);
        actionIcon = (ImageView) view.findViewById(R.id.action_icon);
        actionDis = (TextView) view.findViewById(R.id.action_dis);
        actionName = (TextView) view.findViewById(R.id.action_name);
        shortDis = (TextView) view.findViewById(R.id.navi_short_dis);
        shortTime = (TextView) view.findViewById(R.id.navi_short_time);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void updata(MapStatus type, Object data) {
        switch (type) {
            case startNavi:
                if (mNaviManager.getmRouteBean() == null) {
                    return;
                }
                RouteBase routeBase = mNaviManager.getmRouteBean().routeBase;
                // Integer.MAX_VALUE as the distance marks an item without one, and the distance
                // text is then cleared. The turn icon is set to the fixed value passed to
                // TurnIconManager, and progress restarts at 0.
                RouteDescriptionItem firstInfo = routeBase.getDescriptionItem(0, Integer.MAX_VALUE);
                actionIcon.setImageResource(TurnIconManager.getTurnIcon(31));
                // Titles with this two-character prefix have the prefix styled apart from the rest
                // of the text.
                if (firstInfo.title.startsWith("进入")) {
                    SpannableString spannableString = new SpannableString(firstInfo.title);
                    spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.navi_action_name01), 0, 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.navi_action_name02), 2,
                            firstInfo.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    actionName.setText(spannableString, TextView.BufferType.SPANNABLE);
                } else {
                    actionName.setText(firstInfo.title);
                }
                progressBar.setProgress(0);
                if (firstInfo.distance != Integer.MAX_VALUE) {
                    formatKmenSpannable(Utils.getTurnDis(firstInfo.distance), actionDis);
                } else {
                    actionDis.setText("");
                }
                formatKmenSpannable(Utils.getTurnDis(routeBase.getLength()), shortDis);
                formatTimeSpannable(Utils.formatTimeEN((routeBase.getEstimatedTime())), shortTime);
                break;
            case naviDataChange:
                NaviSessionData naviData = (NaviSessionData) data;
                if (naviData.hasTurn) {
                    formatKmenSpannable(Utils.getTurnDis(naviData.distanceToTurn), actionDis);
                } else {
                    actionDis.setText("");
                }
                // Action wording, in order: same road as now gives a "follow X" phrase; a next
                // road named like the route's end POI gives "arrive at X"; sign type 2 or a comma
                // in the name gives "head toward X direction"; sign type 1 shows the bare name;
                // anything else gives "enter X". A null or empty next road shows the generic
                // follow-road text.
                if (naviData.nextRoadName != null && !naviData.nextRoadName.equals("")) {
                    if (naviData.roadName.equals(naviData.nextRoadName)) {
                        actionName.setText(setStrSpannableString(naviData.nextRoadName, "沿", "行驶"), TextView.BufferType.SPANNABLE);
                    } else {
                        if (naviData.nextRoadName.equals(mNaviManager.getRouteEndPoi().name)) {
                            actionName.setText(setStrSpannableString(naviData.nextRoadName, "到达", null),
                                    TextView.BufferType.SPANNABLE);
                        } else {
                            if (naviData.signInfo == 2 || naviData.nextRoadName.contains(",")) {
                                actionName.setText(setStrSpannableString(naviData.nextRoadName, "前往", "方向"),
                                        TextView.BufferType.SPANNABLE);
                            } else if (naviData.signInfo == 1) {
                                actionName.setText(naviData.nextRoadName);
                            } else {
                                actionName.setText(setStrSpannableString(naviData.nextRoadName, "进入", null),
                                        TextView.BufferType.SPANNABLE);
                            }
                        }
                    }
                } else {
                    actionName.setText("沿路行驶");
                }
                // Remaining distance is the route length minus the distance already travelled.
                formatKmenSpannable(Utils.getTurnDis(naviData.routeLength - naviData.travelledDistance), shortDis);
                int remainingTime = NaviManager.getNaviManager().getEta().getRemainingTime();
                // Values below 60 are raised to 60, so 30 is shown as if it were 60.
                remainingTime = remainingTime < 60 ? 60 : remainingTime;
                formatTimeSpannable(Utils.formatTimeEN(remainingTime), shortTime);
                // Distance already covered on this maneuver. With a length of 500 and 200 still to
                // the turn, cur is 300 and progress is 60%. If cur or the length is not positive,
                // the previous progress is left unchanged.
                int cur = naviData.curManeuverLength - naviData.distanceToTurn;
                if (cur > 0 && naviData.curManeuverLength > 0) {
                    progressBar.setProgress(cur * 100 / naviData.curManeuverLength);
                }
                // A non-positive turn icon keeps the icon already shown.
                if (naviData.turnIcon > 0) {
                    actionIcon.setImageResource(TurnIconManager.getTurnIcon(naviData.turnIcon));
                }
                break;
            default:
                break;
        }
    }

    private void formatKmenSpannable(String str, TextView textView) {
        int kmBegin = 0, kmEnd = 0;
        // "km" must be tested before "m", since every "km" string also contains "m". "1.2km"
        // styles characters 3 to 5 and "350m" styles 3 to 4. Text with neither unit gets an empty
        // 0–0 span.
        if (str.contains("km")) {
            kmBegin = str.length() - 2;
            kmEnd = kmBegin + 2;
        } else if (str.contains("m")) {
            kmBegin = str.length() - 1;
            kmEnd = kmBegin + 1;
        }
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.navi_action_time_dis02), kmBegin, kmEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    private void formatTimeSpannable(String str, TextView textView) {
        int hBegin = 0, hEnd = 0, mBegin = 0, mEnd = 0;
        // "1h20min" styles the "h" at index 1 and the last three characters. "2h" styles only its
        // last character and "45min" its last three. Any range not needed stays 0–0 and styles
        // nothing.
        if (str.contains("h") && str.contains("min")) {
            hBegin = str.indexOf("h");
            hEnd = str.indexOf("h") + 1;
            mBegin = str.length() - 3;
            mEnd = mBegin + 3;
        } else if (str.contains("h")) {
            hBegin = str.length() - 1;
            hEnd = hBegin + 1;
        } else if (str.contains("min")) {
            mBegin = str.length() - 3;
            mEnd = mBegin + 3;
        }
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.navi_action_time_dis02), hBegin, hEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.navi_action_time_dis02), mBegin, mEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Builds action01 + road name + optional action02. action01 is always found at index 0,
     * because it is prepended, so it must not be null. For example, "沿", "X" and "行驶" give "沿X行驶",
     * with the first character and the last two styled.
     */
    public SpannableString setStrSpannableString(String nextRoadName, String action01, String action02) {
        StringBuilder stringBuilder = new StringBuilder();
        int cursor = 0;
        stringBuilder.append(action01);
        stringBuilder.append(nextRoadName);
        if (action02 != null) {
            stringBuilder.append(action02);
        }
        cursor = stringBuilder.indexOf(action01);
        SpannableString spannableString = new SpannableString(stringBuilder);
        spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.navi_action_name01), cursor, cursor + action01.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (action02 != null) {
            // lastIndexOf returns the trailing occurrence of action02 in the combined text.
            cursor = stringBuilder.lastIndexOf(action02);
            spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.navi_action_name01), cursor, cursor + action02.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
