/*
 * Left-side control column of the map page. It inflates its own layout and turns button taps into
 * calls on the navigation manager `mNaviManager`, which is inherited. As a `MapObserver`, it
 * redraws itself when `updata` receives map-status events. The field `mapStatus` remembers the
 * last event that changed the page mode, and the click and touch handling branch on it. POI
 * browsing keeps `filterObj`, `poiSize` and `poiIndex`: a `checkPoiList` event loads the list and
 * position, and the pre/next buttons broadcast `checkPrePoi`/`checkNextPoi` with the neighbouring
 * index. During navigation, `naviDataChange` drives the speed readout, the camera markers and the
 * traffic progress bar.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.map.Annotation;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RouteBase;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapObserver;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.CompassAnimation;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.List;

public class LeftView extends BaseView implements View.OnClickListener,MapObserver,View.OnTouchListener{
	private View mView;
	private View checkPoi_layout;
	private View clearNearbyLayout;
	private View clearNearbyLayoutContainer;
	private View checkRoute_layout;
	private TextView nearBySearchLayoutTxT;
	private ImageView preRoute,nextRoute;
	private View mainSideRoadLayout,mapCompassLayout;
	private ImageView mainSideRoad;
	private TextView mainSideRoadStr;
	
	private ImageView nextPoi,prePoi;
	private ImageView wxGroupSound;
	private ImageView mapCompass;
	private Button backCar;
	/**
	 * Last event that set the page mode. It is null until the first such event, so the checks
	 * against `routed`, `stopSimNavi` and so on all fail before then.
	 */
	private MapStatus mapStatus;
	private CompassAnimation mCompassAnimation;
	private View stopNaviContainer;
	private	ImageView stopNavi;
	private TextView speed,speedU;
	private MapTmcProgress mapTmcProgress;
	private RelativeLayout speedLayout;
	/**
	 * Current POI result set: its tag holds the POI list and its position holds the selected
	 * entry. Each `checkPoiList` event with a value replaces it, and a real `startNavi` clears it.
	 */
	private FilterObj filterObj;
	/**
	 * List length and selected index. `setCheckPoi` uses them to disable the arrow at each end of
	 * the list.
	 */
	private int poiSize,poiIndex;
	private boolean isLocationManagerInited;
	/**
	 * Contact passed to the group-message dialog. It is set by a `wxGroupNavi` event carrying a
	 * `ContactInfo` or by `updataContactInfo`, and cleared by `wxGroupNavi` with null.
	 */
	private ContactInfo cInfo;

	public LeftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeftView(Context context) {
		super(context);
	}

	@Override
	public void initView(Context context) {
		// Inflated with a null parent and then attached with `addView`. Every listener set below
		// dispatches into this class's `onClick` or `onTouch`.
		mView = LayoutInflater.from(context).inflate(R.layout.navi_mappage_left_layout,null);
		backCar = (Button) mView.findViewById(R.id.backCar);
		backCar.setOnClickListener(this);
		mapCompass = (ImageView) mView.findViewById(R.id.mapCompass);
		mapCompassLayout = mView.findViewById(R.id.mapCompassLayout);
		mapCompassLayout.setOnClickListener(this);
		speed = (TextView) mView.findViewById(R.id.speed);
		speedU = (TextView) mView.findViewById(R.id.speedU);
		mapTmcProgress = (MapTmcProgress) mView.findViewById(R.id.mapTmcProgress);
		stopNavi = (ImageView) mView.findViewById(R.id.closeNavi);
		stopNavi.setOnClickListener(this);
		stopNaviContainer = (RelativeLayout) mView.findViewById(R.id.closeNaviContainer);
		wxGroupSound = (ImageView) mView.findViewById(R.id.wxGroupSound);
		wxGroupSound.setOnClickListener(this);
		speedLayout = (RelativeLayout) mView.findViewById(R.id.speedLayout);
		mainSideRoad = (ImageView) mView.findViewById(R.id.mainSideRoad);
		mainSideRoadLayout = mView.findViewById(R.id.mainSideRoadLayout);
		mainSideRoadLayout.setOnClickListener(this);
		clearNearbyLayout = mView.findViewById(R.id.nearBySearchLayout);
		// This view gets a touch listener and no click listener, so the label can show a pressed
		// colour on `ACTION_DOWN`. As a result, the `nearBySearchLayout` case in `onClick` runs
		// only when `onClick` is called directly.
		clearNearbyLayout.setOnTouchListener(this);
		nearBySearchLayoutTxT = (TextView) mView.findViewById(R.id.nearBySearchLayoutTxT);
		clearNearbyLayoutContainer = mView.findViewById(R.id.nearBySearchLayoutContainer);
		mainSideRoadStr = (TextView) mView.findViewById(R.id.mainSideRoadStr);
		checkRoute_layout = mView.findViewById(R.id.checkRoute_layout);
		preRoute = (ImageView) mView.findViewById(R.id.preRoute);
		nextRoute = (ImageView) mView.findViewById(R.id.nextRoute);
		checkPoi_layout = mView.findViewById(R.id.checkPoi_layout);
		prePoi = (ImageView) mView.findViewById(R.id.pre_poi);
		nextPoi = (ImageView) mView.findViewById(R.id.next_poi);
		prePoi.setOnClickListener(this);
		nextPoi.setOnClickListener(this);
		preRoute.setOnClickListener(this);
		nextRoute.setOnClickListener(this);
		addView(mView);
		mCompassAnimation = new CompassAnimation();
	}

	public View getLockButton() {
		return backCar;
	}

	//点击组语音按钮
	public void openMsg() {
		// Goes through the full click path, so the map-init check and the car-connection
		// foreground check both still apply.
		onClick(wxGroupSound);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN switches the label to its pressed colour. UP restores it, hides the panel and
		// broadcasts `outCallNearBySearch` with null, which `updata` also treats as hide. Any
		// other action is not consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			nearBySearchLayoutTxT.setTextColor(getContext().getResources().getColor(R.color.nav_ic_continue_p_color));
			return true;
		case MotionEvent.ACTION_UP:
			nearBySearchLayoutTxT.setTextColor(getContext().getResources().getColor(R.color.nav_ic_continue_n_color));
			clearNearbyLayoutContainer.setVisibility(View.GONE);
			mNaviManager.notifyObservers(MapStatus.outCallNearBySearch, null);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Every button is ignored until the navigation manager reports that the map has finished
		// initializing.
		if (!mNaviManager.isMapInitFinish()) {
			return;
		}
		switch (v.getId()) {
		case R.id.backCar:
			/**
			 * 当前地图显示为路径相关的界面，点击back car按钮时锁图
			 */
			if (mapStatus == MapStatus.routed
					|| mapStatus == MapStatus.stopSimNavi) {
				// In the route-overview states the button only re-locks the map; it never changes
				// the view mode there.
				mNaviManager.LockMap(true);
				return;
			}
			// Outside those states, the first tap locks the map onto the car and, if the zoom
			// level is below 8, zooms to 13. A tap while already locked cycles the view mode
			// through `changeMapType`.
			if (!mNaviManager.isLockMap()) {
				// 锁车
				mNaviManager.LockMap(true);
				if (mNaviManager.getMapController().getZoomLevel() < 8) {
					mNaviManager.getMapController().zoomTo(13);
				}
			} else {
				// 切换模式
				changeMapType();
			}
			break;
		case R.id.closeNavi:
			// During simulation the stop button ends the simulation at once. Otherwise it asks for
			// confirmation via `exitNaviDialog`, whose OK removes the route.
			if (mNaviManager.getmNaviSession().isInSimulation()) {
				mNaviManager.getmNaviSession().endSimulation();
			} else {
				exitNaviDialog();
			}
			break;
		//切换地图模式
		case R.id.mapCompassLayout:
			//如果处于导航状态，相机锁图下切换地图模式，如果处于未锁图状态先锁图
			if ((mNaviManager.isRealNaving()||mNaviManager.isSimNavi())&&mNaviManager.isLockMap())
				changeMapType();
			else {
				// When not navigating, or when unlocked, the compass resets the car overlay to
				// north-up. During navigation it re-locks the map first.
				if (mNaviManager.isRealNaving()||mNaviManager.isSimNavi())
					mNaviManager.LockMap(true);
				mNaviManager.getMCarItemizedOverlay().setNaviType(Commons.NAVITYPE_NORTH_UP);
				setNaviModeButton(Commons.NAVITYPE_NORTH_UP);
			}
			break;
		case R.id.nearBySearchLayout:
			clearNearbyLayoutContainer.setVisibility(View.GONE);
			mNaviManager.notifyObservers(MapStatus.outCallNearBySearch, null);
			break;
		case R.id.preRoute:
			// Route arrows read the selected index from the bottom view and broadcast it as
			// computed, so index 0 gives -1 for the previous route.
			int p=NaviManager.getNaviManager().getmapPage().getBottomView().getRouteIndex();
			mNaviManager.notifyObservers(MapStatus.checkPreRoute, p-1);
			break;
		case R.id.nextRoute:
			int n=NaviManager.getNaviManager().getmapPage().getBottomView().getRouteIndex();
			mNaviManager.notifyObservers(MapStatus.checkNextRoute, n+1);
			break;
		case R.id.pre_poi: //上一个poi
			// `poiIndex` is not changed here. It moves when the broadcast comes back through
			// `updata` and `setCheckPoi`.
			mNaviManager.notifyObservers(MapStatus.checkPrePoi, poiIndex-1);
			break;
		case R.id.next_poi: //下一个poi
			mNaviManager.notifyObservers(MapStatus.checkNextPoi, poiIndex+1);
			break;
		case R.id.wxGroupSound:	//【点击按钮打开组消息发送界面】
			// While the car is connected, the dialog opens only if the activity reports
			// `isCarLifeForeground`; otherwise an alert is shown instead. The context must be a
			// `MainActivity` for this cast.
			if (Configs.isConnectCar) {
				MainActivity activity=(MainActivity) getContext();
				boolean isForground = activity.isCarLifeForeground();
				if (!isForground) {
					activity.showAlert(R.string.message_send_unavailable);
					return;
				}
			}
			// Logs the contact, or the text "null", to a file, then opens the sender dialog with
			// `cInfo`, which may be null.
			AppUtils.writeTxtToFile("237-----------LeftView R.id.wxGroupSound "+(cInfo == null ? "null":cInfo.toString()));
			SenderDialog.getInstance(getContext()).showFullScreenWithPremission(cInfo);
			break;
		}
	}

	public View getCheckRouteLayout() {
		return checkRoute_layout;
	}
	
	/**
	 * Switches the speed text and badge between the over-limit look and the normal look.
	 */
	private void setSpeedStyle(boolean isOverSpeed){
		if (isOverSpeed) {
			speed.setTextColor(0xffff003c);
			speedU.setTextColor(0xffff003c);
			speedLayout.setBackgroundResource(R.drawable.nav_ic_speed_limit_g);
		}else {
			speed.setTextColor(0xff075dff);
			speedU.setTextColor(0xff075dff);
			speedLayout.setBackgroundResource(R.drawable.nav_ic_speed_limit);
		}
	}
	@Override
	public void updata(MapStatus data, Object args) {

		// Each event updates only the widgets it concerns. The cases that assign `mapStatus` are
		// the ones that change the page mode tested by later events and clicks.
		switch (data) {
		case checkNextPoi:
		case checkPrePoi: {
			mapStatus = data;
			// `args` must be the Integer index. `filterObj` must already be set by a
			// `checkPoiList` event, since its position is updated here.
			Integer position = (Integer) args;
			setCheckPoi(position);
			filterObj.setPosition(position);
			break;
		}
		case checkPoiList: {
			mapStatus = data;
			// The POI browser replaces the back-car button. The arrows become visible even when
			// `args` carries no list, and in that case `poiSize` keeps its previous value.
			backCar.setVisibility(View.GONE);
			checkPoi_layout.setVisibility(View.VISIBLE);
			if (args == null) {
				return;
			}
			filterObj = (FilterObj) args;
			if (filterObj == null || filterObj.getTag() == null) {
				return;
			}
			// The list size bounds the next arrow: with 5 POIs at position 4, `setCheckPoi`
			// disables next and enables previous.
			poiSize=((List<?>) filterObj.getTag()).size();
			setCheckPoi(filterObj.getPosition());
			break;
		}

		case reRouted:
		case routeTmcUpdated:
			mapTmcProgress.routeTmcUpdated((RouteBase) args);
			break;
		case wxGroupNavi:
			// Null hides the group button and forgets the contact. A `ContactInfo` only stores the
			// contact, and a Boolean of either value shows the button.
			if (args == null) {
				wxGroupSound.setVisibility(View.GONE);
				cInfo=null;
			} else {
				if (args instanceof ContactInfo) {
					cInfo=(ContactInfo) args;
				}else if (args instanceof Boolean) {
					wxGroupSound.setVisibility(View.VISIBLE);
				}
			}
			break;
		case startNavi:
		case startSimNavi:
			mapStatus = data;
			// Starting real or simulated navigation shows the speed badge, traffic bar and
			// compass, resets the speed to 0 with the normal look, and hides back-car. Only real
			// navigation drops the POI result set.
			mapTmcProgress.setVisibility(View.VISIBLE);
			stopNaviContainer.setVisibility(View.GONE);
			speedLayout.setVisibility(View.VISIBLE);
			backCar.setVisibility(View.GONE);
			speed.setText("0");
			setSpeedStyle(false);
			mapCompassLayout.setVisibility(View.VISIBLE);
			addListener();
			if (data == MapStatus.startNavi) {
				filterObj = null;
			}
			break;

		case stopSimNavi:
			mapStatus = data;
			// Ending the simulation returns to the route view: the badge and traffic progress are
			// hidden and cleared, the camera markers are removed, and back-car is shown.
			mapTmcProgress.setVisibility(View.INVISIBLE);
			mapTmcProgress.clearDrivingProgress();
			stopNaviContainer.setVisibility(View.GONE);
			speedLayout.setVisibility(View.GONE);
			backCar.setVisibility(View.VISIBLE);
			mNaviManager.getElectronicEyeOverlay().clear();

			break;
		case naviDataChange:
			NaviSessionData naviSessionData = (NaviSessionData) args;
			// Speed is refreshed only while the badge is visible. `naviSessionData.speed` times
			// 3.6 is truncated, so 16.7 gives 60.12, which is shown as 60.
			if (speedLayout.getVisibility() == View.VISIBLE){
				CameraData[] cameraDatas = CameraSystem.getCameras();
				int currentSpeed = (int) (naviSessionData.speed*3.6);
				speed.setText(currentSpeed+"");
				// Only the first camera's limit is compared: a limit of 60 with speed 61 gives the
				// over-limit look, and a limit of 0 never triggers it. The data and cameras are
				// then forwarded through `OutCallNaviManager.sendNaviData`.
				if (cameraDatas!=null&&cameraDatas.length>0) {
					mNaviManager.getElectronicEyeOverlay().show(cameraDatas);
					if (cameraDatas[0].speedLimit>0&&currentSpeed>cameraDatas[0].speedLimit) {
						setSpeedStyle(true);
					}else {
						setSpeedStyle(false);
					}
				}else {
					mNaviManager.getElectronicEyeOverlay().clear();
					setSpeedStyle(false);
				}
				OutCallNaviManager.sendNaviData(getContext(), naviSessionData,cameraDatas);
			}
			// The traffic bar gets the data independently of the badge, but only while the bar is
			// visible.
			if (mapTmcProgress.getVisibility() == VISIBLE) 
				mapTmcProgress.onNaviDataChange(naviSessionData);
			break;
		case deletRoute://路线删除后
			mapStatus = data;
			// Deleting the route resets the column to its idle layout: the POI browser, stop
			// button, badge, main/side-road toggle and traffic bar are hidden, and back-car shows
			// the lock icon.
			checkPoi_layout.setVisibility(View.GONE);
			stopNaviContainer.setVisibility(View.GONE);
			speedLayout.setVisibility(View.GONE);
			backCar.setVisibility(View.VISIBLE);
			backCar.setBackgroundResource(R.drawable.navi_lockmap_style);
			mNaviManager.getElectronicEyeOverlay().clear();
			mainSideRoadLayout.setVisibility(View.GONE);
			mapTmcProgress.setVisibility(View.INVISIBLE);
			mapTmcProgress.clearDrivingProgress();
			break;
		case mapModeChang:
			// Mode changes redraw the button and compass only while the map is locked.
			if (mNaviManager.isLockMap()) {
				setNaviModeButton(mNaviManager.getMCarItemizedOverlay().getNaviType());
				setMapCompassLayout();
			}
			break;
		case touchMap:
			// In the route-overview or detail states, a touch just swaps in the unlock icon and
			// returns. In other route states it shows the stop button and hides the traffic bar
			// before the button and compass are redrawn.
			if (mNaviManager.isRouteExist()) {
				if (mapStatus == MapStatus.routed || mapStatus == MapStatus.stopSimNavi
						|| mapStatus == MapStatus.checkRouteDetail) {
					backCar.setBackgroundResource(R.drawable.navi_unlockmap_style);
					return;
				}
				stopNaviContainer.setVisibility(View.VISIBLE);
				mapTmcProgress.setVisibility(INVISIBLE);
			}
			setNaviModeButton(4);
			setMapCompassLayout();
			break;
		case lockMap:
			// Mirrors `touchMap`: in the route-overview states only the lock icon is restored.
			// Otherwise the stop button is hidden and the traffic bar shown again.
			if (mNaviManager.isRouteExist()) {
				if (mapStatus == MapStatus.stopSimNavi
						|| mapStatus == MapStatus.routed) {
					backCar.setBackgroundResource(R.drawable.navi_lockmap_style);
					return;
				}
				stopNaviContainer.setVisibility(View.GONE);
				mapTmcProgress.setVisibility(VISIBLE);
			}
			setNaviModeButton(mNaviManager.getMCarItemizedOverlay().getNaviType());
			setMapCompassLayout();
			break;
		case firstLocation:
			setNaviModeButton(mNaviManager.getMCarItemizedOverlay().getNaviType());
			break;
		case setCom:
		case setFav:
		case setHome:
			checkPoi_layout.setVisibility(View.GONE);
			break;
		case routed:
			mapStatus=data;
			backCar.setVisibility(View.VISIBLE);
			stopNaviContainer.setVisibility(View.GONE);
			checkPoi_layout.setVisibility(View.GONE);
			break;
		case exitCheckRoute:
			mapCompassLayout.setVisibility(View.VISIBLE);
			backCar.setVisibility(View.VISIBLE);
			break;
		case checkRouteDetail:
			mapStatus=data;
			mCompassAnimation.cancel();
			mapCompassLayout.setVisibility(View.GONE);
			backCar.setVisibility(View.GONE);
			break;
		case onPoiClicked:
		case onLongPressDown:
			mapTmcProgress.setVisibility(View.INVISIBLE);
			// A POI tap or long press leaves the page mode alone while a route detail or POI list
			// is open. Otherwise it becomes the new mode and hides the stop button.
			if (mapStatus!=MapStatus.checkRouteDetail&&mapStatus!=MapStatus.checkPoiList) {
				mapStatus=data;
				stopNaviContainer.setVisibility(View.GONE);
				setNaviModeButton(4);
			}
			break;
		case cancleSet:
			mapStatus=data;
			backCar.setVisibility(View.VISIBLE);
			checkPoi_layout.setVisibility(View.GONE);
			break;
		case skimRoute:
			mapStatus=data;
			stopNaviContainer.setVisibility(View.VISIBLE);
			mapTmcProgress.setVisibility(View.INVISIBLE);
			break;
		case onAnnotationClicked:
			Annotation annotation = (Annotation) args;
			// A marker tap selects the matching list entry: its index in the points overlay
			// becomes the position, and `checkPoiList` is re-broadcast to redraw the arrows. An
			// index below 0 is ignored.
			int index = mNaviManager.getPointsOverLay().getAnnotationIndex(
					annotation);
			if (index < 0) {
				break;
			}
			filterObj.setPosition(index);
			mNaviManager.notifyObservers(MapStatus.checkPoiList, filterObj);
			break;
		case heading:
			// `args` is a Float angle; a negative value keeps the last rotation and only replays
			// the animation.
			setMapCompassLayout();
			updateCompass((Float) args);
			break;
		case outCallNearBySearch:
			// Only Boolean true shows the nearby-search panel; null, false or any other type hides
			// it.
			if (args == null) {
				clearNearbyLayoutContainer.setVisibility(View.GONE);
			} else {
				if (args instanceof Boolean) {
					boolean isOpenOutSearch=(Boolean) args;
					if (isOpenOutSearch) {
						clearNearbyLayoutContainer.setVisibility(View.VISIBLE);
					}else clearNearbyLayoutContainer.setVisibility(View.GONE);
				}else clearNearbyLayoutContainer.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	private void addListener() {
	}
	private void setMapCompassLayout(){
		// The compass is shown when the map is rotated (heading not 0) or when navigation is
		// locked onto the car. Otherwise it is hidden when not navigating, in north-up, or locked.
		// A navigating, unlocked, non-north-up map with heading 0 keeps its current visibility.
		if (mNaviManager.getMapController().getHeading() != 0
				||((mNaviManager.isSimNavi()||mNaviManager.isRealNaving())&&mNaviManager.isLockMap()))
			mapCompassLayout.setVisibility(VISIBLE);
		else if (!(mNaviManager.isSimNavi()||mNaviManager.isRealNaving())
				||mNaviManager.getMCarItemizedOverlay().getNaviType()==Commons.NAVITYPE_NORTH_UP
				||mNaviManager.isLockMap()) mapCompassLayout.setVisibility(View.GONE);
	}
	public void updataContactInfo(ContactInfo cInfo){
		this.cInfo=cInfo;
	}
	
	
	public void changeMapType(){
		//切换地图显示模式到
		int navimode = mNaviManager.getMCarItemizedOverlay().getNaviType();
		switch (navimode) {
		/**
		 * 开始是2D车头朝上
		 */
		case Commons.NAVITYPE_NORTH_UP:
			// 切换到3D车头朝上
			mNaviManager.getMCarItemizedOverlay().setNaviType(Commons.NAVITYPE_FRONT_UP_3D);
			setNaviModeButton(Commons.NAVITYPE_FRONT_UP_3D);
			break;
		case Commons.NAVITYPE_FRONT_UP_3D:
			// 切换到2D车头朝上
			mNaviManager.getMCarItemizedOverlay().setNaviType(Commons.NAVITYPE_NORTH_UP);
			setNaviModeButton(Commons.NAVITYPE_NORTH_UP);
			break;
		default:
			break;
		}
	}
	private void setNaviModeButton(int type){
		// While unlocked, the button shows the unlock icon whatever the type. When locked, each
		// known type gets its own icon and unknown types fall back to the lock icon.
		if (!mNaviManager.isLockMap())
			backCar.setBackgroundResource(R.drawable.navi_unlockmap_style);
		else {
			switch (type) {
			case Commons.NAVITYPE_NORTH_UP:
				backCar.setBackgroundResource(R.drawable.navi_lockmap_style);
				break;
			case Commons.NAVITYPE_FRONT_UP_3D:
				backCar.setBackgroundResource(R.drawable.navi_headup_3d_style);
				break;
			case Commons.NAVITYPE_FRONT_UP:
				backCar.setBackgroundResource(R.drawable.navi_headup_2d_style);
				break;
			default:
				backCar.setBackgroundResource(R.drawable.navi_lockmap_style);
				break;
			}
		}
	}
	// 负值时保持当前角度，只重新播放动画
	private void updateCompass(float angle){
		if (angle >= 0) {
			mCompassAnimation.setRotationDegree(angle);
		}
		mapCompass.startAnimation(mCompassAnimation);
	}
	private void exitNaviDialog() {
		// Registers an OK handler that removes the route and an empty cancel handler, then adds
		// dialog id 29 to the pop-up manager.
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(
				new OnDialogListener() {

					@Override
					public void onOk() {
						mNaviManager.removeRoute();
					}

					@Override
					public void onCancel() {

					}
				}, null);
		PopDialogManager.getInstance(getContext()).addDialogID(29);
	}
	/*
	 * 按键击中回退键，关闭导航
	 */
	public void onkeyDown() {
		// If the navigation dialog is showing, Back dismisses it, resets the type to NONE and
		// removes its id. Otherwise Back behaves like the stop button.
		if (PopDialogManager.getInstance(getContext()).dialogType == PopDialogManager.DialogType.NavDialog 
				&& PopDialogManager.getInstance(getContext()).isShowing()) {
			PopDialogManager.getInstance(getContext()).dialogDismiss();
			PopDialogManager.getInstance(getContext()).dialogType=PopDialogManager.DialogType.NONE;
			PopDialogManager.getInstance(getContext()).removeDialogID();
		} else {
			onClick(stopNavi);
		}
	}
	private void setCheckPoi(int position){
		// Position 0 disables previous and position `poiSize`-1 disables next, so with a single
		// POI both arrows are disabled.
		poiIndex=position;
		if (position==0) {
			prePoi.setEnabled(false);
		}else{
			prePoi.setEnabled(true);
			}
		if (position==poiSize-1) {
			nextPoi.setEnabled(false);
		}else{
			nextPoi.setEnabled(true);
		}
	} 
	/**
	 * 当简要页或者详细页点击列表poi，刷新poi列表
	 */
	public void reCheckPoiList(){
		// Re-broadcasts the current list only when it exists and is non-empty, which redraws the
		// selection through `checkPoiList`.
		if (filterObj == null || filterObj.getTag() == null) {
			return;
		}
		List<PoiObj> pois = (List<PoiObj>) filterObj.getTag();
		if (pois == null || pois.size() <= 0) {
			return;
		}
		mNaviManager.notifyObservers(MapStatus.checkPoiList, filterObj);
	}
	/**
	 * 根据ＰＯＩ索引切换地图中poi
	 * @param index
	 */
	public void selectPoiByIndex(int index){
		// Requires a loaded `filterObj`. The index becomes its position, and `checkPoiList` is
		// re-broadcast.
		filterObj.setPosition(index);
		mNaviManager.notifyObservers(MapStatus.checkPoiList, filterObj);
	}
	public void naviDataByIndex(int index) {
		if (filterObj == null || filterObj.getTag()==null) {
			return;
		}
			// `index` must lie within the tag list; the chosen POI's favourite record is passed to
			// route planning.
			PoiObj poi = ((List<PoiObj>) filterObj.getTag()).get(index);
			mNaviManager.starRoutPlan(poi.getPoiFavorite());
	}
	
	/**
	 * 获取语音交互所用PoisFilterObj对象
	 * @return
	 */
	public List<PoiObj> getPoisFilterObj(){
		return null;
	}
}
