/*
 * Popup showing details of one nearby search result (name, phone, address, distance and, for
 * results whose source is "weiche", fuel prices), placed just above the tapped view, with an OK
 * button that starts route planning to that result. getNearGasView hands out one shared instance.
 * updateView rebuilds the content, sizes and places the popup and shows it. updataDis later
 * refreshes the distance of that same result or closes the popup when the entry at that index has
 * changed. toNavi clears any current route and search before planning the new route. The isOpen
 * flag follows visibility through updateView and the overridden dismiss.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.ellaza.meldeza.launcher.widget.AOAPopWindow;

public class NearGasView extends AOAPopWindow implements View.OnClickListener{

    /**
     * Context of the first caller. Because the single instance is built once, contexts passed in
     * later calls are ignored.
     */
    private Context context;
    private View view;
    /**
     * Created lazily on the first getNearGasView call and returned by every later call.
     */
    private static NearGasView mNearGasView;
    /**
     * Result currently shown. It is set by updateView and read by updataDis and the OK button, so
     * both need updateView to have run first.
     */
    private PoiObj poi;
    /**
     * Search view to stop once navigation starts. It may be null, which toNavi checks.
     */
    private NearBySearchView mNearBySearchView;
    private boolean isOpen = false;
    
    

    private NearGasView(Context context) {
        super(context);
        this.context = context;
    }
    
    public static NearGasView getNearGasView(Context context){
        if (mNearGasView == null) {
            mNearGasView = new NearGasView(context);
        }
        return mNearGasView;
    }
    
    public boolean isOpen() {
        return isOpen;
    }
    
    /**
     * Runs in this order: a distance check, then removing any existing route, stopping the nearby
     * search, notifying observers, starting route planning, and finally closing the popup.
     */
    public void toNavi(PoiObj obj){
        if (NaviManager.getNaviManager().getDistance(obj.getShowPoint(),
                NaviManager.getNaviManager().getCarPoint()) < 50) {
            NaviManager.getNaviManager().getmapPage().showMapPageToast(
                    context.getString(R.string.start_end_distance_too_short));
            return;
        }
        if (NaviManager.getNaviManager().isRouteExist()) {
            // A running simulation is ended before its route is removed.
            if (NaviManager.getNaviManager().getmNaviSession().isInSimulation()) {
                NaviManager.getNaviManager().getmNaviSession().endSimulation();
            }
            NaviManager.getNaviManager().removeRoute();
        }
        if (mNearBySearchView != null) {
            mNearBySearchView.stopSearch();
        }
        NaviManager.getNaviManager().notifyObservers(MapStatus.outCallNearBySearch, null);
        NaviManager.getNaviManager().starRoutPlan(obj.getPoiFavorite());
        dismiss();
    }
    
    /**
     * Acts only when index matches the shown result; updates for any other index are ignored.
     */
    public void updataDis(int index,PoiObj obj){
        if (poi.getIndex() == index) {
            // A match needs an equal name and exactly equal x and y. Any difference means the
            // entry at that index is now a different place, so the popup closes instead of showing
            // a stale distance.
            if (obj.getName().equals(poi.getName())&&obj.getShowPoint().x==poi.getShowPoint().x&&obj.getShowPoint().y==poi.getShowPoint().y) {
                ((TextView)view.findViewById(R.id.tv_dis)).
                setText(context.getString(R.string.surrounding_details_dis)+Utils.formatDis(obj.getDis()));
            }else {
                dismiss();
            }
        }
    }
    
    public void updateView(View parent, PoiObj poi,NearBySearchView nearBySearchView) {
        // mNearGasView is this same instance, so this closes a popup that is already showing
        // before its content is replaced.
        if (mNearGasView != null) {
            mNearGasView.dismiss();
        }
        
        this.poi = poi;
        mNearBySearchView = nearBySearchView;
        // A fresh view is inflated on every call, so the click listener is bound again below.
        view = LinearLayout.inflate(context, R.layout.layout_neargas_view, null);

        int width;
        boolean isFromWeiche = false;
        
        // The null check runs first, so a result with no source takes the normal width.
        if(poi.getSource() != null && poi.getSource().equals("weiche")){
            width = (int) context.getResources().getDimension(
                    R.dimen.navi_nearby_search_popwindow_weiche_width);
            isFromWeiche = true;
        }else{
            width = (int) context.getResources().getDimension(
                    R.dimen.navi_nearby_search_popwindow_normal_width);
        }
        
        if (LogManager.isLoggable()) {
            LogManager.e("updateView() ---> isFromWeiche = [" + isFromWeiche + "], poi = [" + poi
                    + "], nearBySearchView = [" + nearBySearchView + "]");
        }
        
        setContentView(view);
        // If any dimension lookup or scaling throws, the values keep whatever was assigned before
        // the failure; for example, height stays 0 if its lookup fails.
        int cursorWidth = 0;
        int height = 0;
        try {
            cursorWidth = (int) context.getResources().getDimension(
                    R.dimen.navi_nearby_search_popwindow_cursor_width);

            cursorWidth = ScaleCalculator.getInstance().scaleWidthOrHeight(cursorWidth);// 三角图标宽度

            width = ScaleCalculator.getInstance().scaleWidthOrHeight(width);// popwindow宽度
            height = (int) context.getResources().getDimension(
                    R.dimen.navi_nearby_search_popwindow_height);

            height = ScaleCalculator.getInstance().scaleWidthOrHeight(height);// popwindow高度
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        
        setWidth(width);
        setHeight(height);
        // A fully transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));

        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(poi.getType());
        ((TextView) view.findViewById(R.id.tv_name)).setText(context
                .getString(R.string.surrounding_details_name) + poi.getName());
        // A phone number that is null or only whitespace shows the placeholder string instead; the
        // address below follows the same rule.
        if (poi.getPhone() != null && poi.getPhone().trim().length() > 0) {

            ((TextView) view.findViewById(R.id.tv_phone)).setText(context
                    .getString(R.string.surrounding_details_phone) + poi.getPhone());

        } else {
            ((TextView) view.findViewById(R.id.tv_phone))
                    .setText(R.string.surrounding_details_phone_zanwu);
        }

        if (poi.getAddress() != null && poi.getAddress().trim().length() > 0) {
            ((TextView) view.findViewById(R.id.tv_addr)).setText(context
                    .getString(R.string.surrounding_details_addr) + poi.getAddress());
        } else {
            ((TextView) view.findViewById(R.id.tv_addr))
                    .setText(R.string.surrounding_details_addr_zanwu);

        }

        ((TextView) view.findViewById(R.id.tv_dis)).setText(context
                .getString(R.string.surrounding_details_dis) + Utils.formatDis(poi.getDis()));

        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        int x = 0;
        
        // Only results from the "weiche" source reveal the price layout, showing yen-prefixed
        // prices next to the market-price label.
        if(isFromWeiche){
            view.findViewById(R.id.weicheLayout).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.oil92Price)).setText("\u00A5" + poi.getCp92Price());
            ((TextView)view.findViewById(R.id.oil92CpPrice)).setText("市场价" + "\u00A5" + poi.getOil92Price() + "元");
            ((TextView)view.findViewById(R.id.oil95Price)).setText("\u00A5" + poi.getCp95Price());
            ((TextView)view.findViewById(R.id.oil95CpPrice)).setText("市场价" + "\u00A5" + poi.getOil95Price() + "元");
        }

        int[] location = new int[2];
        // Screen coordinates of the parent's top-left corner, used for both the popup's x and its
        // y.
        parent.getLocationOnScreen(location);

        // 获取三角图标
        View cursor = view.findViewById(R.id.nearbyCursor);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
        
        if (LogManager.isLoggable()) {
            LogManager.e("updateView() ---> location[0] = [" + location[0] + "]");
            LogManager.e("updateView() ---> width = [" + width + "]");
            LogManager.e("updateView() ---> parent.getWidth()/2 = [" + parent.getWidth()/2 + "]");
            int[] location1 = new int[2];
            cursor.getLocationOnScreen(location1);
            LogManager.e("updateView() ---> cursor = [" + location1[0] + "-" + location1[1] + "]");
        }
        
        // For weiche results, or a star icon value other than 0, 1 or 2, x stays 0. Example with
        // parent at x=100, parent width 60, popup width 400 and cursorWidth 20: star icon 0 gives
        // x=100-200+60+20=-20, and star icons 1 or 2 give x=100-(400-60)/2=-70.
        if (!isFromWeiche) {
            if (poi.getStarIcon() == 0) {
                x = location[0] - width / 2 + parent.getWidth() + cursorWidth;
            } else if (poi.getStarIcon() == 1) {
                x = (location[0] - (width - parent.getWidth()) / 2);
            } else if (poi.getStarIcon() == 2) {
                x = (location[0] - (width - parent.getWidth()) / 2);
            }
        }

        // 设置三角的位置
        lp.leftMargin = (location[0]
                + parent.getWidth() / 2 - cursorWidth) - x;

        if (LogManager.isLoggable()) {
            LogManager.e("updateView() ---> x = [" + x + "]");
            LogManager.e("updateView() ---> lp.leftMargin = [" + lp.leftMargin + "]");
        }
        
        // The left margin computed above puts the cursor at the parent's centre minus cursorWidth,
        // measured from the popup's left edge. With the example numbers it is 110-(-20)=130 for
        // star icon 0, 110-(-70)=180 for star icons 1 and 2, and 110 when x is 0.
        cursor.setLayoutParams(lp);

        // The y position is the parent's top minus the popup height, so the popup's bottom edge
        // sits on the parent's top edge.
        showAtLocation(parent,
                Gravity.NO_GRAVITY,
                x, location[1] - height);
        isOpen = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The OK button plans a route to the result last passed to updateView.
            case R.id.btn_ok:
                toNavi(poi);
                break;
        }
    }
    
    /**
     * Every close path, including those in toNavi and updataDis, goes through here, so isOpen
     * returns to false whenever the popup closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        isOpen = false;
    }
}
