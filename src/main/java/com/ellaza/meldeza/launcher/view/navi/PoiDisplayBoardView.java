/*
 * Shows a bottom board for one map point (a long-pressed spot, a tapped POI, an entry from a POI
 * list, or the user's own location) and offers actions that depend on the current mode: set as
 * home, set as company, toggle favorite, or plan a route. Map events arrive as MapStatus values in
 * updata, which stores the target in mPoint and picks the mode through setContentBottom. For
 * map-center points it posts a message to mHandler, which reverse-geocodes the center; the answer
 * comes back through onReverseGeocoderCallBack and fills the head text. onClick acts on
 * endPoiFavorite, the place last shown, and most exits broadcast cancleSet so the mode falls back
 * to normal. The fields action, isFromPoiLists, mPoint and endPoiFavorite are shared by all these
 * paths and must stay in step.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.poiquery.ReverseGeocoderDetail;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.ReverseGeocoderUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for its own buttons and as the geocoder callback, so the results of its
 * own requests come back to this instance.
 */
public class PoiDisplayBoardView extends BaseView implements View.OnClickListener,
        ReverseGeocoderUtil.ReverseGeocoderCallBack {

    private ImageView back;
    private TextView poiName, poiDis, poiAddress;
    /**
     * Holds the list delivered by checkPoiList; checkNextPoi and checkPrePoi index into it, so it
     * stays filled until the next list replaces it.
     */
    private List<PoiObj> mPoiObjs = new ArrayList<PoiObj>();
    private View setHomeLayout, setFavLayout, goNaviLayout, setComLayout;
    private ImageView setFavIcon;
    private TextView poiAccuracy, poiAccuracy_start, poiAccuracy_end;
    private View poiAccuracyLayout;
    private TextView setFavIconTxT;
    /**
     * True while the board shows a POI-list entry. Long-press, POI-click and center-change reloads
     * are ignored while it is set, and back leaves the page. Back, cancleSet and starting route
     * planning clear it.
     */
    private boolean isFromPoiLists;
    /**
     * Reported by isTouchMapGone; it is true only after a lockMap event in normal mode, and every
     * other event that touches it sets false.
     */
    private boolean isCanTouchMapGone;
    /**
     * The place the action buttons operate on. setContentHead and setLockMap set it, and mHandler
     * clears it when a request is sent. While loading, home, company and favorite therefore see
     * null and show the network-error toast.
     */
    private PoiFavorite endPoiFavorite;
    /**
     * True from startLoading until the geocoder answers; while it is true, a tap on the POI row
     * does not recenter the map.
     */
    private boolean isLoading;

    /**
     * These mode codes serve both as values of action and as ids for setContentBottom; loading
     * only hides buttons and is never stored in action.
     */
    private final int setHome = 2;
    private final int setCom = 3;
    private final int setFav = 4;
    private final int goNavi = 5;
    private final int normal = 6;
    private final int loading = 7;

    /**
     * Current mode. setContentBottom assigns every mode except loading; back, poiBack and
     * cancleSet reset it to normal.
     */
    private int action = normal;

    /**
     * Set by a setFav event or setLastFromPage. When it equals 100, back jumps to the favorites
     * view instead of the previous page, then resets it to -1.
     */
    private int mLastFromPageIndex;
    /**
     * The point the board describes; it is used for distances, markers and the route target.
     */
    private Point mPoint;

    public PoiDisplayBoardView(Context context) {
        super(context);
    }

    public PoiDisplayBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        // Inflates without a parent, then adds the view with -1 for width and height, the
        // MATCH_PARENT value, so the layout fills this view.
        View view = LayoutInflater.from(context).inflate(R.layout.navi_poi_display_board_layout, null);
        addView(view, -1, -1);
        back = (ImageView) view.findViewById(R.id.poiBack);
        poiName = (TextView) view.findViewById(R.id.poiName);
        poiDis = (TextView) view.findViewById(R.id.poiDis);
        poiAddress = (TextView) view.findViewById(R.id.poiAddress);
        setHomeLayout = view.findViewById(R.id.setHomeLayout);
        setFavLayout = view.findViewById(R.id.setFavLayout);
        goNaviLayout = view.findViewById(R.id.goNaviLayout);
        setComLayout = view.findViewById(R.id.setComLayout);
        poiAccuracyLayout = view.findViewById(R.id.poiAccuracyLayout);
        setFavIcon = (ImageView) view.findViewById(R.id.setFavIcon);
        setFavIconTxT = (TextView) view.findViewById(R.id.setFavIconTxT);
        poiAccuracy = (TextView) view.findViewById(R.id.poiAccuracy);
        poiAccuracy_start = (TextView) view.findViewById(R.id.poiAccuracy_start);
        poiAccuracy_end = (TextView) view.findViewById(R.id.poiAccuracy_end);
        setHomeLayout.setOnClickListener(this);
        setFavLayout.setOnClickListener(this);
        goNaviLayout.setOnClickListener(this);
        setComLayout.setOnClickListener(this);
        // The whole POI row is clickable; onClick uses it to recenter the map on mPoint.
        view.findViewById(R.id.poiLayout).setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Saves the place as home, then picks where to return. First page 1 when the map page must go
     * back to the light navigation page, 102 for the trip page, otherwise 100 with a filter of
     * type 1. Finally it broadcasts cancleSet, which in this view resets the mode.
     */
    public void setHome(PoiFavorite item) {
        UserMsg.saveHomeAddress(item);
        if (mNaviManager.getmapPage().isNeedBackLightNaviPage()) {

            mNaviManager.getActivityInterface().showJumpFirstPage(-1, 1, null);

        } else if (mNaviManager.getmapPage().isNeedBackMyTripPage()) {
            mNaviManager.getActivityInterface().showJumpFirstPage(-1, 102, null);
        } else {
            // The filter type differs from setCompany's (1 here, 2 there); it is the only
            // difference in the fallback jump.
            FilterObj filterObj = new FilterObj();
            filterObj.setType(1);
            mNaviManager.getActivityInterface().showJumpFirstPage(-1, 100, filterObj);
        }
        mNaviManager.notifyObservers(MapStatus.cancleSet, true);
    }

    /**
     * Read from outside to learn whether the last lockMap event arrived in normal mode.
     */
    public boolean isTouchMapGone() {
        return isCanTouchMapGone;
    }


    /**
     * Same return choice as setHome, but it saves the company address and passes filter type 2.
     */
    private void setCompany(PoiFavorite item) {
        UserMsg.saveComAddress(item);
        if (mNaviManager.getmapPage().isNeedBackLightNaviPage()) {
            mNaviManager.getActivityInterface().showJumpFirstPage(-1, 1, null);
        } else if (mNaviManager.getmapPage().isNeedBackMyTripPage()) {
            mNaviManager.getActivityInterface().showJumpFirstPage(-1, 102, null);
        } else {
            FilterObj filterObj = new FilterObj();
            filterObj.setType(2);
            mNaviManager.getActivityInterface().showJumpFirstPage(-1, 100, filterObj);
        }
        mNaviManager.notifyObservers(MapStatus.cancleSet, true);
    }

    /**
     * Toggles the favorite. An existing favorite is removed and the icon and label go back to the
     * unset state, staying on this board. Otherwise the place is added, the previous page opens
     * with GO_FAVORITE_VIEW, and cancleSet is broadcast. It is only called in setFav mode.
     */
    private void setFav(PoiFavorite endPoiFavorite) {
        if (UserMsg.hasFavByPoi(endPoiFavorite)) {
            UserMsg.deleteFavByPoi(endPoiFavorite);
            setFavIcon.setImageResource(R.drawable.nav_ic_collect_n);
            setFavIconTxT.setText(getContext().getResources().getString(R.string.navi_favorite_set));
        } else {
            UserMsg.addFav(endPoiFavorite);
            FilterObj filterObj = new FilterObj();
            filterObj.setType(Commons.GO_FAVORITE_VIEW);
            mNaviManager.getActivityInterface().showPrevious(filterObj);
            mNaviManager.notifyObservers(MapStatus.cancleSet, true);
        }
    }

    /**
     * Lets the caller set the page that back returns to; 100 selects the favorites jump.
     */
    public void setLastFromPage(int mPagefrom) {
        mLastFromPageIndex = mPagefrom;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.poiBack:
            // Records the module-time statistic on every back press, whatever the mode.
            StatisticsManager.onEvent_ModuleTime(getContext(), "Module_Navigation_Time", false,
                    System.currentTimeMillis());
            // In normal mode, not from a list, back only clears markers and broadcasts cancleSet.
            // Otherwise it relocks the map to the user's location and leaves the page.
            if (action != normal || isFromPoiLists) {
                mNaviManager.LockMap(true);
                isFromPoiLists = false;
                if (mNaviManager.getmapPage().isNeedBackLightNaviPage() || mNaviManager.getmapPage().isNeedBackMyTripPage()) {
                    ((MainActivity) getContext()).popCurrentPage();
                }
                action = normal;
                // Example: a setFav event carrying Integer 100 stored this value. Back then jumps
                // to first page 100 with the favorites filter through the map page's interface,
                // and clears the index so later backs use showPrevious.
                if(mLastFromPageIndex == 100){
                    FilterObj filterObj = new FilterObj();
                    filterObj.setType(Commons.GO_FAVORITE_VIEW);
                    mNaviManager.getmapPage().getAif().showJumpFirstPage(20001,100,filterObj);
                    mLastFromPageIndex = -1;
                }else{
                    mNaviManager.getActivityInterface().showPrevious();
                }
            }
            mNaviManager.getPointsOverLay().clean();
            mNaviManager.notifyObservers(MapStatus.cancleSet, null);
            break;
        case R.id.setHomeLayout:
            // The sentinel name marks the placeholder that goNavi builds when no geocoded place
            // exists. That placeholder, or no place at all, is refused with the network-error
            // toast.
            if (endPoiFavorite != null && !endPoiFavorite.name.equals("地图中心点")) {
                setHome(endPoiFavorite);
                StatisticsManager.onEvent_ModuleTime(getContext(), "Module_Navigation_Time", false,
                        System.currentTimeMillis());
            } else {
                String str = v.getContext().getResources().getString(R.string.navi_toast_net_err);
                mNaviManager.getmapPage().showMapPageToast(str);
            }
            break;
        case R.id.setComLayout:
            if (endPoiFavorite == null || endPoiFavorite.name.equals("地图中心点")) {
                String str = v.getContext().getResources().getString(R.string.navi_toast_net_err);
                mNaviManager.getmapPage().showMapPageToast(str);
                return;
            }
            setCompany(endPoiFavorite);
            StatisticsManager.onEvent_ModuleTime(getContext(), "Module_Navigation_Time", false,
                    System.currentTimeMillis());
            break;
        case R.id.setFavLayout:
            if (endPoiFavorite == null || endPoiFavorite.name.equals("地图中心点")) {
                String str = v.getContext().getResources().getString(R.string.navi_toast_net_err);
                mNaviManager.getmapPage().showMapPageToast(str);
                return;
            }
            // In setFav mode the toggle may leave the page (see setFav); in other modes it toggles
            // in place and flips the icon and label.
            if (action == setFav) { // 设置收藏
                setFav(endPoiFavorite);
                StatisticsManager.onEvent_ModuleTime(getContext(), "Module_Navigation_Time", false,
                        System.currentTimeMillis());
            } else {
                if (UserMsg.hasFavByPoi(endPoiFavorite)) {
                    UserMsg.deleteFavByPoi(endPoiFavorite);
                    setFavIcon.setImageResource(R.drawable.nav_ic_collect_n);
                    setFavIconTxT.setText(getContext().getResources().getString(R.string.navi_favorite_set));
                } else {
                    UserMsg.addFav(endPoiFavorite);
                    setFavIcon.setImageResource(R.drawable.nav_ic_collect_p);
                    setFavIconTxT.setText(getContext().getResources().getString(R.string.cancel_address));
                }
            }
            break;
        case R.id.goNaviLayout:
            // Without a geocoded place, a placeholder built from mPoint with the sentinel name
            // lets route planning go ahead; the other buttons then refuse it.
            if (endPoiFavorite == null) {
                endPoiFavorite = new PoiFavorite(mPoint);
                endPoiFavorite.name = "地图中心点";
            }
            // Minimum distance from the car, in getDistance's units. Example: a target 30 away
            // shows the too-short toast and plans nothing.
            int lengthmin = 50;
            int distance = mNaviManager.getDistance(mPoint, mNaviManager.getCarPoint());
            if (distance < lengthmin) {
                String str = v.getContext().getString(R.string.start_end_distance_too_short);
                mNaviManager.getmapPage().showMapPageToast(str);
                return;
            }
            mNaviManager.setFromMapRoutePlan(true);
            // Tells the route board whether its back should return here. This is read before
            // isFromPoiLists is cleared below.
            mNaviManager.setRouteBoardBackToPioBorad(isFromPoiLists);
            mNaviManager.starRoutPlan(endPoiFavorite);
            isFromPoiLists = false;
            break;
        case R.id.poiLayout:
            // Recenters only when a point exists, loading has finished and the navigate button is
            // showing. That button is visible in normal and goNavi modes and hidden by setLockMap.
            if(mPoint != null && !isLoading &&goNaviLayout != null && goNaviLayout.getVisibility() == View.VISIBLE){
                mNaviManager.getMapController().animateTo(mPoint);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onReverseGeocoderCallBack(Object result, int errorCode) {
        // Loading ends first, so the row tap works again whatever the outcome. Only status 200
        // with a non-null result counts as success; the detail's naviPos becomes pos and its pos
        // becomes displayPos.
        isLoading = false;
        if (200 == errorCode && result != null) {
            ReverseGeocoderDetail data = (ReverseGeocoderDetail) result;
            PoiFavorite poiFavorite = new PoiFavorite();
            poiFavorite.pos = data.naviPos;
            poiFavorite.displayPos = data.pos;
            poiFavorite.name = data.poiName;
            poiFavorite.address = data.poiAddress;
            poiFavorite.regionName = data.poiArea;
            // Redraws the buttons for the current mode with the new place, so the favorite label
            // matches it.
            setContentBottom(action, poiFavorite);
            // When the map follows the user's own location, setLockMap shows "my location" with
            // accuracy. Otherwise setContentHead with true overwrites the place's positions with
            // mPoint.
            if (mNaviManager.isLockMap()) {
                poiAccuracyLayout.setVisibility(View.VISIBLE);
                int locationAccuracy = (int) mNaviManager.getLocationAccuracy();
                // A non-positive accuracy is shown as unlocated, with the labels around the number
                // hidden. The cast truncates, so 12.7 shows as 12.
                if (locationAccuracy > 0) {
                    poiAccuracy_start.setVisibility(View.VISIBLE);
                    poiAccuracy_end.setVisibility(View.VISIBLE);
                    poiAccuracy.setText(String.valueOf(locationAccuracy));
                } else {
                    poiAccuracy_start.setVisibility(View.GONE);
                    poiAccuracy_end.setVisibility(View.GONE);
                    poiAccuracy.setText(R.string.unlocated);
                }
                setLockMap(poiFavorite);
            } else {
                poiAccuracyLayout.setVisibility(View.GONE);
                setContentHead(poiFavorite,true);
            }
        } else {
            // On failure endPoiFavorite stays null, as mHandler left it. The buttons refuse,
            // goNavi uses the placeholder, and the row shows the map-center label with the car's
            // distance.
            setContentBottom(action, null);
            poiName.setText(R.string.point_map_center);
            poiAccuracyLayout.setVisibility(View.VISIBLE);
            int lengths = mNaviManager.getDistance(mNaviManager.getCarPoint(), mPoint);
            poiAccuracy_start.setVisibility(View.GONE);
            poiAccuracy_end.setVisibility(View.GONE);
            poiAccuracy.setText("距离" + Utils.formatKMen(lengths));
            String str = poiAccuracy.getContext().getResources().getString(R.string.navi_toast_net_err);
            mNaviManager.getmapPage().showMapPageToast(str);
        }

    }

    /**
     * Puts the board in a placeholder state and hides every button through the loading code.
     * action is untouched, so the mode returns when the result arrives.
     */
    private void startLoading() {
        isLoading = true;
        poiName.setText(R.string.poi_loading);
        poiDis.setText("");
        poiAddress.setText("");
        poiAccuracyLayout.setVisibility(View.GONE);
        setContentBottom(loading, null);
    }

    /**
     * The address line takes the first non-empty of address, name and region. If all are empty it
     * keeps its old text, which on the loading path is the empty text from startLoading.
     */
    private void setLockMap(PoiFavorite favorites) {
        endPoiFavorite = favorites;
        poiName.setText(R.string.navi_mylocation);
        if (favorites.address != null && !favorites.address.equals("")) {
            poiAddress.setText(favorites.address); // 详细地址
        } else if (favorites.name != null && !favorites.name.equals("")) {
            poiAddress.setText(favorites.name); // 详细地址
        } else if (favorites.regionName != null && !favorites.regionName.equals("")) {
            poiAddress.setText(favorites.regionName); // 详细地址
        }

        poiDis.setText("");
        // Routing to one's own location is not offered, so the navigate button is hidden.
        goNaviLayout.setVisibility(View.GONE);

        // Only normal and setFav modes keep the favorite button here; its label is refreshed from
        // the new place.
        if (action == normal || action == setFav) {
            setFavLayout.setVisibility(View.VISIBLE);
            setFavTv(favorites);
        } else {
            setFavLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null place leaves the icon and label as they are.
     */
    private void setFavTv(PoiFavorite favorites) {
        if (favorites != null) {
            if (UserMsg.hasFavByPoi(favorites)) {
                setFavIcon.setImageResource(R.drawable.nav_ic_collect_p);
                setFavIconTxT.setText(getContext().getResources().getString(R.string.cancel_address));
            } else {
                setFavIcon.setImageResource(R.drawable.nav_ic_collect_n);
                setFavIconTxT.setText(getContext().getResources().getString(R.string.navi_favorite_set));
            }
        }
    }

    /**
     * Handles map events broadcast by the navi manager.
     */
    @Override
    public void updata(MapStatus status, Object data) {
        switch (status) {
        case lockMap:
            // Old markers are cleared only in normal mode. In every mode loading starts and the
            // handler geocodes the current center.
            if (action != normal) {
                isCanTouchMapGone = false;
            } else {
                isCanTouchMapGone = true;
                mNaviManager.getPointsOverLay().clean();
            }
            startLoading();
            mHandler.sendEmptyMessage(0);
            break;
        case setHome:
            // The set modes only switch the button row and lock the map to the user's location;
            // the lockMap event they cause is handled above.
            isCanTouchMapGone = false;
            setContentBottom(setHome, null);
            mNaviManager.LockMap(true);
            break;
        case setCom:
            isCanTouchMapGone = false;
            setContentBottom(setCom, null);
            mNaviManager.LockMap(true);
            break;
        case setFav:
            // Only an Integer payload updates the return page; any other payload keeps the
            // previous value.
            if(data instanceof Integer){
               int lastpage = (Integer)data;
               mLastFromPageIndex = lastpage;
            }
            isCanTouchMapGone = false;
            setContentBottom(setFav, null);
            mNaviManager.LockMap(true);
            break;
        case onLongPressDown:
            // Ignored while a POI-list entry is shown.
            if (isFromPoiLists) {
                break;
            }
            isCanTouchMapGone = false;
            // The pressed point becomes the unlocked map center, and the handler later re-reads
            // the center into mPoint before geocoding.
            mPoint = (Point) data;
            mNaviManager.setLockMap(false);
            mNaviManager.getMapController().setMapCenter(mPoint);
            startLoading();
            mHandler.sendEmptyMessage(0);
            break;
        case onPoiClicked:
            if (isFromPoiLists) {
                break;
            }
            isCanTouchMapGone = false;
            PoiFavorite favorites = (PoiFavorite) data;
            // A tapped POI already carries its data, so there is no geocoding. Accuracy text is
            // cleared, a marker is added and the current mode is redrawn.
            mPoint = favorites.pos;
            poiAccuracy.setText("");

            mNaviManager.addPointOverLay(mPoint);
            setContentHead(favorites, false);
            setContentBottom(action, null);
            break;
        case checkPoiList:
            poiAccuracyLayout.setVisibility(View.GONE);
            isCanTouchMapGone = false;
            isFromPoiLists = true;
            // Returning here leaves the flags set above in place even when no list arrived.
            if (data == null) {
                return;
            }
            FilterObj obj = (FilterObj) data;
            if (obj == null || obj.getTag() == null) {
                return;
            }
            mPoiObjs.clear();
            mPoiObjs.addAll((List<PoiObj>) obj.getTag());
            // The filter's position selects the entry shown first; its show point becomes mPoint.
            PoiObj poiObj = mPoiObjs.get(obj.getPosition());
            mPoint = poiObj.getShowPoint();
            mNaviManager.setLockMap(false);
            mNaviManager.getMapController().animateTo(mPoint);
            setContentHead(poiObj.getPoiFavorite(), false);

            // Maps Commons action codes onto this view's mode codes; an unmatched code leaves the
            // buttons and action unchanged.
            int action2 = obj.getAction();
            if (action2 == Commons.SET_GONAVI) {
                setContentBottom(goNavi, poiObj.getPoiFavorite());
            } else if (action2 == Commons.SET_HOME) {
                setContentBottom(setHome, poiObj.getPoiFavorite());
            } else if (action2 == Commons.SET_COM) {
                setContentBottom(setCom, poiObj.getPoiFavorite());
            } else if (action2 == Commons.SET_FAV) {
                setContentBottom(setFav, poiObj.getPoiFavorite());
            } else if (action2 == Commons.SET_NORMAL) {
                setContentBottom(normal, poiObj.getPoiFavorite());
            }
            // Every entry gets a marker, not only the selected one.
            mNaviManager.addPointOverLays((List<PoiObj>) obj.getTag());
            break;
        case checkNextPoi:
            // The payload is an absolute index into mPoiObjs. Only the camera and head text
            // change; the mode stays.
            int nextIndex = (Integer) data;
            PoiObj poiObjnext = mPoiObjs.get(nextIndex);
            mPoint = poiObjnext.getShowPoint();
            mNaviManager.getMapController().animateTo(mPoint);
            setContentHead(poiObjnext.getPoiFavorite(), false);
            break;
        case checkPrePoi:
            int prevIndex = (Integer) data;
            PoiObj poiObjpre = mPoiObjs.get(prevIndex);
            mPoint = poiObjpre.getShowPoint();
            mNaviManager.getMapController().animateTo(mPoint);
            setContentHead(poiObjpre.getPoiFavorite(), false);
            break;
        case centerChang:
            // Each center change in a set mode restarts a 500 ms debounce: the pending request is
            // removed, loading is shown and a new request is queued. Example: moves 300 ms apart
            // give one request, 500 ms after the last move.
            if (action != normal && !isFromPoiLists) {
                mHandler.removeMessages(0);
                startLoading();
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
            break;
        // Resets the mode and list flag and clears markers; the payload is ignored.
        case cancleSet:
            action = normal;
            isFromPoiLists = false;
            mNaviManager.getPointsOverLay().clean();
            break;
        case cancleColloct:
            setFavTv(endPoiFavorite);
            break;
        case carGoLimit:
            // The payload must be a Boolean; true runs the same exit as the back button.
            if ((Boolean) data) {
                poiBack();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Mirrors onClick's back branch, without the statistic and without the favorites jump; it
     * always returns to the previous page when leaving.
     */
    private void poiBack() {
        if (action != normal || isFromPoiLists) {
            mNaviManager.LockMap(true);
            isFromPoiLists = false;
            if (mNaviManager.getmapPage().isNeedBackLightNaviPage() || mNaviManager.getmapPage().isNeedBackMyTripPage()) {
                ((MainActivity) getContext()).popCurrentPage();
            }
            action = normal;
            mNaviManager.getActivityInterface().showPrevious();
        }
        mNaviManager.getPointsOverLay().clean();
        mNaviManager.notifyObservers(MapStatus.cancleSet, null);
    }

    /**
     * When displayPos is more than 10 from mPoint, the bearing text and a distance are appended to
     * the name. Under 1000 the distance uses "米", otherwise whole kilometers: 2500 gives 2 with
     * "千米". The null check tests pos, while the distance uses displayPos.
     */
    private void setContentHead(PoiFavorite poiFavorite, boolean is) {
        this.endPoiFavorite = poiFavorite;
        String name = poiFavorite.name;
        if(mPoint != null && poiFavorite!= null && poiFavorite.pos != null){
            int distanceMen =   mNaviManager.getDistance(mPoint,poiFavorite.displayPos);
            if(distanceMen > 10){
                String temp = "";
                if(distanceMen < 1000){
                    temp = distanceMen + "米";
                }else{
                    temp = distanceMen/1000 + "千米";
                }
               
                
                name = poiFavorite.name+Utils.getAngleABStr(poiFavorite.displayPos,mPoint)+temp;
            }
        }
        poiName.setText(name); // 名称
        // The distance line runs from the car to mPoint and is formatted by Utils.formatKMen.
        if(mPoint != null){
            int length = mNaviManager.getDistance(mNaviManager.getCarPoint(),mPoint);
            poiDis.setText("距离"+Utils.formatKMen(length)); // 距离
        }
        
        poiAddress.setText(poiFavorite.address); // 详细地址
        // For map-center geocoding, the place is pinned to mPoint, so routes and favorites use the
        // chosen point rather than the positions the geocoder returned.
        if(is){
            this.endPoiFavorite.pos  = endPoiFavorite.displayPos = mPoint;
        }
        setFavTv(poiFavorite);
    }

    /**
     * Each code shows a fixed subset of buttons, and every code but loading is stored in action.
     * Only setFav and normal refresh the favorite label from fa.
     */
    private void setContentBottom(int id, PoiFavorite fa) {
        switch (id) {
        case loading:
            setFavLayout.setVisibility(View.GONE);
            goNaviLayout.setVisibility(View.GONE);
            setComLayout.setVisibility(View.GONE);
            setHomeLayout.setVisibility(View.GONE);
            break;
        case setHome:
            action = id;
            setFavLayout.setVisibility(View.GONE);
            goNaviLayout.setVisibility(View.GONE);
            setComLayout.setVisibility(View.GONE);
            setHomeLayout.setVisibility(View.VISIBLE);
            break;
        case setCom:
            action = id;
            setFavLayout.setVisibility(View.GONE);
            goNaviLayout.setVisibility(View.GONE);
            setComLayout.setVisibility(View.VISIBLE);
            setHomeLayout.setVisibility(View.GONE);
            break;
        case setFav:
            action = id;
            setFavLayout.setVisibility(View.VISIBLE);
            goNaviLayout.setVisibility(View.GONE);
            setComLayout.setVisibility(View.GONE);
            setHomeLayout.setVisibility(View.GONE);
            setFavTv(fa);
            break;
        case goNavi:
            action = id;
            setFavLayout.setVisibility(View.GONE);
            goNaviLayout.setVisibility(View.VISIBLE);
            setComLayout.setVisibility(View.GONE);
            setHomeLayout.setVisibility(View.GONE);
            break;
        case normal:
            action = id;
            setFavLayout.setVisibility(View.VISIBLE);
            goNaviLayout.setVisibility(View.VISIBLE);
            setComLayout.setVisibility(View.GONE);
            setHomeLayout.setVisibility(View.GONE);
            setFavTv(fa);
            break;
        default:
            break;
        }
    }

    /**
     * Message 0 geocodes the current center. The handler is created with the no-argument
     * constructor, so it runs on the looper of the thread that built the view.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the center into mPoint and adds a marker only when the map is unlocked. It
            // clears endPoiFavorite so the buttons refuse until the answer arrives, then requests
            // geocoding with this view as callback.
            mPoint = mNaviManager.getMapController().getMapCenter();
            if (!mNaviManager.isLockMap()) {
                mNaviManager.addPointOverLay(mPoint);
            }
            endPoiFavorite = null;
            ReverseGeocoderUtil.getInstance().getGeocoding(PoiDisplayBoardView.this, mPoint, true);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back runs the same path as the back icon and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(back);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
