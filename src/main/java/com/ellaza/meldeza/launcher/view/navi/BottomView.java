/*
 * Bottom control strip of the navigation map page, switched by map status changes arriving in
 * updata. setContentView shows the simulation controls, the resume-navigation button, or the
 * route-check layout borrowed from NaviManager's left view. Two countdowns run on one Handler and
 * share the counter recLen. The start countdown updates labels each second and starts navigation
 * after about ten seconds. The lock countdown triggers resume navigation through onClick after the
 * same interval. mapStatus keeps the last recorded state, which decides how later touch, zoom and
 * lock events are handled.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;

public class BottomView extends BaseView implements View.OnClickListener, View.OnTouchListener {

    private View startNavi_layout;
    private TextView startNaviTv;
    private View simLayout;
    private TextView pauseAndResume;
    private TextView changeSpeed;
    private Button detail;
    private View resumeNavi_layout;
    private Button resumeNavi;
    private View checkRoute_layout;
    private View mView;
    private ImageView preRoute;
    private ImageView nextRoute;
    /**
     * Not every updata case records its state; for example touchMap and lockMap leave it
     * unchanged.
     */
    private MapStatus mapStatus;

    private int routeIndex;

    /**
     * Mode values for setContentView. Only simNaviMode, resumeNaviMode and skimRouteMode make a
     * layout visible; startNaviMode and noneMode hide all three.
     */
    private final int skimPoiMode = 1;
    private final int skimRouteMode = 2;
    private final int resumeNaviMode = 3;
    private final int startNaviMode = 4;
    private final int simNaviMode = 5;
    private final int noneMode = 6;
    
    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public BottomView(Context context) {
    	super(context);
    }
    
    @Override
    public void initView(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.navi_mappage_bottom_layout, null);
        
        startNavi_layout = mView.findViewById(R.id.startNavi_layout);
        startNaviTv = (TextView) mView.findViewById(R.id.startNaviTv);
        startNaviTv.setOnClickListener(this);

        simLayout = mView.findViewById(R.id.simNavi_layout);
        pauseAndResume = (TextView) mView.findViewById(R.id.pauseAndResume);
        pauseAndResume.setOnClickListener(this);
        changeSpeed = (TextView) mView.findViewById(R.id.changeSimSpeed);
        changeSpeed.setOnClickListener(this);
        detail = (Button) mView.findViewById(R.id.route_detail);
        detail.setOnClickListener(this);

        resumeNavi_layout = mView.findViewById(R.id.resumeNavi_layout);
        resumeNavi = (Button) mView.findViewById(R.id.resumeNavi);
        // Uses a touch listener rather than a click listener: the pressed color is shown on down,
        // and the color is restored and navigation resumed on up.
        resumeNavi.setOnTouchListener(this);

        addView(mView);
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
        // Returning true on DOWN is needed to receive the later UP.
        case MotionEvent.ACTION_DOWN:
            resumeNavi.setTextColor(getContext().getResources().getColor(R.color.nav_ic_continue_p_color));
            return true;
        case MotionEvent.ACTION_UP:
            resumeNavi.setTextColor(getContext().getResources().getColor(R.color.nav_ic_continue_n_color));
            mNaviManager.LockMap(true);
            mNaviManager.notifyObservers(MapStatus.resumeNavi, true);
            return true;
        case MotionEvent.ACTION_CANCEL:
            resumeNavi.setTextColor(getContext().getResources().getColor(R.color.nav_ic_continue_n_color));
            // A cancelled gesture restores the color without resuming.
            return false;
        default:
            return false;
        }
    }
    public void onClickDetailView() {
        this.onClick(detail);
    }
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.route_detail:
            // Both countdowns are stopped so neither auto-start nor auto-resume fires while the
            // route detail is shown.
            removeLockMapTime();
            removeStartNaviTime();
            RouteBean bean = mNaviManager.getmRouteBean();
            mNaviManager.notifyObservers(MapStatus.routeDetail, bean.routeBase);
            break;
        case R.id.startNaviTv:
            removeLockMapTime();
            mNaviManager.startNavi();
            break;
        case R.id.pauseAndResume:
            // Toggles the simulation and swaps the button background to match the new state.
            if (mNaviManager.getmNaviSession().isSimulationPaused()) {
                mNaviManager.getmNaviSession().resumeSimulation();
                pauseAndResume.setBackgroundResource(R.drawable.navi_bottomview_simpause_style);
            } else {
                mNaviManager.getmNaviSession().pauseSimulation();
                pauseAndResume.setBackgroundResource(R.drawable.navi_bottomview_simcontinue_style);
            }
            removeLockMapTime();
            removeStartNaviTime();
            break;
        case R.id.changeSimSpeed:
            // Cycles the stored speed and saves it. Below 3 goes to 3, from 3 up to below 5 goes
            // to 5, and anything else goes to 1; for example, 1 becomes 3 with the
            // change_sim_speed label.
            float speed = UserMsg.getSimSpeed();
            if (speed < 3) {
                mNaviManager.getmNaviSession().setSimulationSpeed(3);
                changeSpeed.setText(R.string.change_sim_speed);
                UserMsg.setSimSpeed(3);
            } else if (speed >= 3 && speed < 5) {
                mNaviManager.getmNaviSession().setSimulationSpeed(5);
                changeSpeed.setText(R.string.change_high_speed);
                UserMsg.setSimSpeed(5);
            } else {
                mNaviManager.getmNaviSession().setSimulationSpeed(1);
                changeSpeed.setText(R.string.change_low_speed);
                UserMsg.setSimSpeed(1);
            }
            // Makes the left view and its speed layout visible after a speed change.
            mNaviManager.getmapPage().getLeftView().setVisibility(View.VISIBLE);
            mNaviManager.getmapPage().getLeftView().findViewById(R.id.speedLayout).setVisibility(View.VISIBLE);
            break;
        // The button has no click listener; this case is reached when timerLockMap calls
        // onClick(resumeNavi) directly.
        case R.id.resumeNavi:
            mNaviManager.LockMap(true);
            mNaviManager.notifyObservers(MapStatus.resumeNavi, true);
            break;
        default:
            break;
        }
    }

	/**
	 * Mirrors the start text onto the left display board, so both places show the same countdown.
	 */
	private void setStartNaviText(final String txt) {
       //首页-导航-左侧发起导航时刷新时间
       mNaviManager.getmapPage().getLeftDisplayBoardView().getRoutesDispalyBoard().getStart_naviView().setText(txt);
	   
	}

    /**
     * The route-check layout is fetched again from the left view on every call.
     */
    private void setContentView(int contetMode) {
        simLayout.setVisibility(contetMode == simNaviMode ? View.VISIBLE : View.GONE);
        resumeNavi_layout.setVisibility(contetMode == resumeNaviMode ? View.VISIBLE : View.GONE);
        checkRoute_layout = NaviManager.getNaviManager().getmapPage().getLeftView().getCheckRouteLayout();
        checkRoute_layout.setVisibility(contetMode == skimRouteMode ? View.VISIBLE : View.GONE);
    }

    public void updata(MapStatus state, Object obj) {
        switch (state) {
        // A new route shows the start mode and starts the auto-start countdown.
        case routed:// 发起导航
        	this.mapStatus = state;
        	resetStartNaviTime();
        	startNaviTv.setText(R.string.start_navi);
        	setStartNaviText(getContext().getString(R.string.start_navi));
            setContentView(startNaviMode);
            
            break;
        case checkNextPoi:
            break;
        case checkNextRoute:
        case checkPreRoute:
        	this.mapStatus = state;
        	// obj must be an Integer route index here.
        	setCheckRoutet((Integer)obj);
            break;
        case checkPoiList:
            break;
        case checkRouteDetail:
        	this.mapStatus = state;
            setContentView(skimRouteMode);
            setCheckRoutet((Integer)obj);
            break;
        case naviSeting:
        	// obj must be a Boolean; false locks the map again.
        	removeLockMapTime();
        	if (!((Boolean)obj)) {
        		mNaviManager.LockMap(true);
			}
            break;
        case checkPrePoi:
            break;
        case deletRoute:
        	this.mapStatus = state;
            setContentView(noneMode);
            removeStartNaviTime();
            removeLockMapTime();
            break;
        case routeSeting:
            removeStartNaviTime();
            startNaviTv.setText(R.string.start_navi);
        	setStartNaviText(getContext().getString(R.string.start_navi));
            break;
        case startNavi:// 开始导航
        	this.mapStatus = state;
            removeStartNaviTime();
            setContentView(noneMode);
            break;
        case startSimNavi:
        	this.mapStatus = state;
            pauseAndResume.setBackgroundResource(R.drawable.navi_bottomview_simpause_style);
            setContentView(simNaviMode);
            // On simulation start, the stored speed is snapped to 1, 3 or 5 without being saved;
            // for example, a stored 4 runs at 3.
            float speed = UserMsg.getSimSpeed();
            if (speed < 3) {
                changeSpeed.setText(R.string.change_low_speed);
                mNaviManager.getmNaviSession().setSimulationSpeed(1);
            } else if (speed >= 3 && speed < 5) {
                changeSpeed.setText(R.string.change_sim_speed);
                mNaviManager.getmNaviSession().setSimulationSpeed(3);
            } else {
                changeSpeed.setText(R.string.change_high_speed);
                mNaviManager.getmNaviSession().setSimulationSpeed(5);
            }
            break;
        case stopSimNavi:
        	this.mapStatus = state;
            setContentView(startNaviMode);
            removeLockMapTime();
            break;
        case skimRoute:
        	this.mapStatus = state;
            setContentView(resumeNaviMode);
            // While the route is being browsed, the resume button is shown and the auto-resume
            // countdown starts.
            resetLockMapTime();
            break;
        case exitCheckRoute:
        	this.mapStatus = state;
            setContentView(startNaviMode);
            break;
        case touchMap:
        	// Outside the check, routed, stopped-simulation and exit-check states, a touch with an
        	// existing route restarts auto-resume and shows the resume button. In routed,
        	// stopSimNavi or exitCheckRoute, a touch instead cancels auto-start and restores the
        	// plain label.
        	if(this.mapStatus != MapStatus.checkPoiList && this.mapStatus != MapStatus.checkRouteDetail && this.mapStatus != MapStatus.checkNextPoi
                    && this.mapStatus != MapStatus.checkNextRoute && this.mapStatus != MapStatus.checkPrePoi && this.mapStatus != MapStatus.checkPreRoute
                    && this.mapStatus != MapStatus.routed && this.mapStatus != MapStatus.stopSimNavi && this.mapStatus != MapStatus.exitCheckRoute){
        		if (mNaviManager.isRouteExist()) {
        			resetLockMapTime();
        			setContentView(resumeNaviMode);
				}
        	}else if(this.mapStatus == MapStatus.routed || this.mapStatus == MapStatus.stopSimNavi || this.mapStatus == MapStatus.exitCheckRoute){
        		removeStartNaviTime();
        		startNaviTv.setText(R.string.start_navi);
        		setStartNaviText(getContext().getString(R.string.start_navi));
        	}
            break;
        case zoomChangByButton:
        case tmcChang:
        case mapModeChang:
        	 // Zoom, traffic or map mode changes restart auto-resume during browsing or guidance,
        	 // and cancel auto-start before navigation begins.
        	 if(this.mapStatus == MapStatus.skimRoute || this.mapStatus == MapStatus.startNavi
                     || this.mapStatus == MapStatus.startSimNavi){
        		 resetLockMapTime();
        	 }
        	 if(this.mapStatus == MapStatus.routed || this.mapStatus == MapStatus.stopSimNavi || this.mapStatus == MapStatus.exitCheckRoute){
         		removeStartNaviTime();
         		startNaviTv.setText(R.string.start_navi);
         		setStartNaviText(getContext().getString(R.string.start_navi));
         	}
        	break;
        case lockMap:
            // On lock, the strip returns to the simulation controls or to nothing, and the
            // auto-resume countdown is always cleared.
            if (this.mapStatus == MapStatus.skimRoute || this.mapStatus == MapStatus.startNavi
                    || this.mapStatus == MapStatus.startSimNavi) {
                if (mNaviManager.isSimNavi()) {
                    setContentView(simNaviMode);
                } else {
                    setContentView(noneMode);
                }
            }
            removeLockMapTime();
            if(this.mapStatus == MapStatus.routed || this.mapStatus == MapStatus.routeDetail || this.mapStatus == MapStatus.exitCheckRoute){
        		removeStartNaviTime();
        		startNaviTv.setText(R.string.start_navi);
        		setStartNaviText(getContext().getString(R.string.start_navi));
        	}
            break;
        case selectRoute:
        	removeStartNaviTime();
        	startNaviTv.setText(R.string.start_navi);
        	setStartNaviText(getContext().getString(R.string.start_navi));
        	break;
        case setHome:
        case setFav:
        case setCom:
            // Only the "myTripEvent" or "lightNavi" sources clear the point overlay and hide the
            // strip.
            if((obj instanceof String) && (((String)obj).equals("myTripEvent") || ((String)obj).equals("lightNavi"))){
                if (mNaviManager.getPointsOverLay() != null) {
                    mNaviManager.getPointsOverLay().clean();
                }
            	setContentView(noneMode);
            }
            break;
        case cancleSet:
        	setContentView(noneMode);
        	break;
        case routeDetail:
        	// A Boolean false here restarts the auto-start countdown; other values do nothing.
        	if (obj instanceof Boolean) {
        		if (!(Boolean)obj) {
        			resetStartNaviTime();
        		}
			}
        	break;
        default:
            break;
        }
    }

    // ///////////////////////// 启动10秒的发起导航倒计时 ///////////////////////////
    private Handler handler = new Handler();

    /**
     * Shared by both countdowns and reset by either remove method. It starts at 11 so the first
     * tick shows 10.
     */
    private int recLen = 11;

    /**
     * Removing before posting keeps at most one start countdown queued; post runs the first tick
     * as soon as the Handler processes it.
     */
    private void resetStartNaviTime() {
        removeStartNaviTime();
        handler.post(timer);
    }

    private void removeStartNaviTime() {
        handler.removeCallbacks(timer);
        recLen = 11;
    }

    private Runnable timer = new Runnable() {
        public void run() {
            // Trace: the first run shows 10s, and later runs show 9s down to 1s at one-second
            // intervals. The next run reaches 0 and starts navigation, about ten seconds after the
            // first tick.
            recLen--;
            if (recLen < 1) {
                mNaviManager.startNavi();
                recLen = 11;
            } else {
            	setStartNaviText(getContext().getString(R.string.start_navi)+"("+recLen+"s)");
                startNaviTv.setText("开始导航(" + recLen + "s)");
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void resetLockMapTime() {
        removeLockMapTime();
        handler.post(timerLockMap);
    }

    private void removeLockMapTime() {
        handler.removeCallbacks(timerLockMap);
        recLen = 11;
    }

    private Runnable timerLockMap = new Runnable() {
        public void run() {

            recLen--;
            if (recLen < 1) {
                // Reuses the resume case: it locks the map and notifies resumeNavi.
                onClick(resumeNavi);
                recLen = 11;
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

	/**
	 * Last index passed to setCheckRoutet.
	 */
	public int getRouteIndex() {
		return routeIndex;
	}

	/**
	 * Disables previous at index 0. Disables next when there is no RouteBean or the index is the
	 * last description; for example, with 3 routes, index 2 disables next.
	 */
	private void setCheckRoutet(int routeIndex) {
       this.routeIndex = routeIndex;
       View checkRouteLayout = NaviManager.getNaviManager().getmapPage().getLeftView().getCheckRouteLayout();
       preRoute = (ImageView) checkRouteLayout.findViewById(R.id.preRoute);
       nextRoute = (ImageView) checkRouteLayout.findViewById(R.id.nextRoute);
       if (routeIndex == 0) {
           preRoute.setEnabled(false);
       } else {
           preRoute.setEnabled(true);
       }
       RouteBean routeBean = mNaviManager.getmRouteBean();      
       if (routeBean == null) {
		   nextRoute.setEnabled(false);
		}else {
			if (routeIndex == routeBean.routeBase.getDescriptionNumber() - 1) {
		           nextRoute.setEnabled(false);
		    } else {
		           nextRoute.setEnabled(true);
		    }
		}
	}
}
