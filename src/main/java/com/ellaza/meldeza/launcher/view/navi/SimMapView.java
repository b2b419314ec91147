/*
 * Shows a small overview-map slot over the navigation map. loadNaviSmallMap gives the map view's
 * small-map renderer the slot's on-screen rectangle to draw into. updata reacts to map status
 * events: it shows the slot and the small viewport together for navigation, simulation or a locked
 * map, and hides both on route deletion, overview mode, stop or a map touch. A click on the slot
 * switches to route overview.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;

public class SimMapView extends BaseView implements View.OnClickListener {

    /**
     * Set once a viewport has been applied to the map view.
     */
    private boolean isSimMapInited;

    private View simMap;

    /**
     * Last Point received with the onSurfaceChanged status; loadNaviSmallMap() uses it.
     */
    private Point mPoint;

    private MainActivity mMainActivity;

    public SimMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimMapView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {

        this.mMainActivity = (MainActivity) context;

        View view = LayoutInflater.from(context).inflate(
                R.layout.navi_simmap_tmc_layout, null);

        simMap = view.findViewById(R.id.smallmap);
        simMap.setOnClickListener(this);

        this.addView(view);
    }

    public void loadNaviSmallMap() {
        loadNaviSmallMap(mPoint);
    }

    public void loadNaviSmallMap(Point point) {
        // Nothing happens until the navigation manager has a map view.
        if (mNaviManager.getMapView() == null) {
            return;
        }
        Rect viewport = new Rect();
        try {
            int[] location = new int[2];
            // Screen coordinates are used, so the viewport follows the slot's real position.
            // Example: a slot at (100,200) sized 300x200 gives the rectangle (115,215)-(385,385).
            simMap.getLocationOnScreen(location);
            // 小地图视口比控件四周各缩进15像素
            Rect r = new Rect(location[0] + 15, location[1] + 15, location[0] + simMap.getWidth()
                    - 15, location[1] + simMap.getHeight() - 15);

            mNaviManager.getMapView().setSmallViewport(r);
            mNaviManager.getMapView().getSmallMapRenderer()
                    .setDpiFactor(Commons.DPI_SCALE / 3f);
            isSimMapInited = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.smallmap) {
            mNaviManager.skimRoute(true);
        }
    }

    @Override
    public void updata(MapStatus status, Object obj) {
        switch (status) {
            case deletRoute:// 删除路线，则隐藏
                mNaviManager.getMapView().setSmallViewVisiable(false);
                // INVISIBLE keeps the slot's size and position in the layout while the small
                // viewport is switched off.
                simMap.setVisibility(View.INVISIBLE);
                break;
            case startSimNavi:// 开始模拟导航
                mNaviManager.getMapView().setSmallViewVisiable(true);
                simMap.setVisibility(View.VISIBLE);
                break;
            case skimRoute:// 视图模式
                mNaviManager.getMapView().setSmallViewVisiable(false);
                simMap.setVisibility(View.INVISIBLE);
                break;
            case stopSimNavi:
                mNaviManager.getMapView().setSmallViewVisiable(false);
                simMap.setVisibility(View.INVISIBLE);
                break;
            case onSurfaceChanged:// 切换onSurfaceChanged
                // obj must be a Point for this status, or the cast throws ClassCastException.
                mPoint = (Point) obj;
                loadNaviSmallMap();
                break;
            case lockMap:
                // A locked map brings the small view back only when a route exists.
                if (mNaviManager.isRouteExist()) {
                    mNaviManager.getMapView().setSmallViewVisiable(true);
                    simMap.setVisibility(View.VISIBLE);
                }
                break;
            case touchMap:
                // A touch on the map hides the small view only when a route exists.
                if (mNaviManager.isRouteExist()) {
                    mNaviManager.getMapView().setSmallViewVisiable(false);
                    simMap.setVisibility(View.INVISIBLE);
                }
                break;
            case startNavi:
                mNaviManager.getMapView().setSmallViewVisiable(true);
                simMap.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }
}
