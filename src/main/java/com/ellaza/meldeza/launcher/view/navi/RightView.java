/*
 * Builds the right-hand control column of the navigation map page and keeps it in step with map
 * events. The column holds zoom buttons with a scale label, a TMC toggle, route delete, detail and
 * skim buttons, a settings entry, a collapsible highway guide list and a group-navigation icon
 * with its panel. The updata method receives MapStatus events, switches which controls are visible
 * and stores the last page-level status in mapStatus. Later lockMap, touchMap and carGoLimit
 * events are judged against that stored status. Group navigation starts when updata gets a
 * ContactInfo, becomes active in onStarted, and ends through exitGroupNavi, onFailed or onEnded.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.navi.HighwayGuide;
import com.ellaza.navi.HighwayGuideItem;
import com.ellaza.navi.RouteCollection;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.message.MessageListenerManager;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.overlay.WXGroupOverLay2;
import com.ellaza.meldeza.launcher.view.navi.utils.RouteUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.android.welink.wechat.api.OnWechatImageListener;
import com.meldeza.android.welink.wechat.api.WechatManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on its own buttons and taps on highway list rows. It also acts as every group
 * listener it implements, but it is only registered for them when a wxGroupNavi event carries a
 * ContactInfo.
 */
public class RightView extends BaseView implements View.OnClickListener,
		AdapterView.OnItemClickListener, MessageListenerManager.OnGroupInfoListener,
		MessageListenerManager.OnGroupLocTrackListener,
		MessageListenerManager.OnGroupLocShareStartedListener,
		MessageListenerManager.OnGlobeBroadcastListener,
		MessageListenerManager.OnGroupLocShareFailedListener,
		MessageListenerManager.OnGroupLocShareEndedListener,
		MessageListenerManager.OnLoginUserUpdateListener {

	/**
	 * The constructors only pass through to BaseView. The child widgets are created in initView,
	 * so every widget field stays null until that method has run.
	 */
	public RightView(Context context) {
		super(context);
	}

	public RightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Scale values indexed by the integer zoom level, largest first. setZoomText reads
	 * MSCALES[level], so level 0 gives 1000000 and level 16, the last index, gives 10. Values of
	 * 1000 or more are divided by 1000 and shown with the kilometre string.
	 */
	private int[] MSCALES = { 1000000, 500000, 200000, 100000, 50000, 30000,
			20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10 };

	private View mView;
	/**
	 * 放大
	 */
	private Button zoomin;
	/**
	 * 缩小
	 */
	private Button zoomout;
	/**
	 * TMC
	 */
	private Button tmc;
	/**
	 * 放大比例
	 */
	private TextView zoomText;
	/**
	 * 删除路线
	 */
	private Button deleteRoute;
	/** 路线选择 */
	private Button routeDetail;
	/** 路线浏览 */
	private Button skim_route;
	/**
	 * 导航设置
	 */
	private ImageView naviSeting;
	/**
	 * 展开和关闭高速面板
	 */
	private ImageView expandAndCloseHighSpeed;
	/**
	 * 高速面板
	 */
	private ListView highSpeedBoard;
	/**
	 * 高速面板
	 */
	private LinearLayout highSpeedBoardLayout;
	/**
	 * 高速面板适配器
	 */
	private MyAdapter myAdapter;
	/**
	 * 是否关闭高速面板
	 */
	private boolean isCloseHighSpeed;
	/** 地图状态 */
	private MapStatus mapStatus;
	/** 展开和关闭高速面板button */
	private ImageView showAndCloseHighSpeed;
	/**
	 * 分割线
	 */
	private ImageView zoom_line;
	/**
	 * 清除附近兴趣点
	 */
	private View clearNearbyLayout;

	/**
	 * Collapsed entry point to the group panel. It is hidden while the panel is expanded, and its
	 * image is replaced by the group head image once that has downloaded.
	 */
	private ImageView groupIcon;
	private GroupNaviExpandView mGroupNaviExpandView;
	private WXGroupOverLay2 mWXGroupOverLay;
	/**
	 * True only from onStarted until exitGroupNavi or onFailed. It gates location uploads,
	 * location-track handling and whether the group icon may be shown.
	 */
	private boolean isGroupNaviCanWork;
	/**
	 * The group currently being navigated. It is set by a wxGroupNavi ContactInfo, by onStarted
	 * and by onUpdate, and cleared in exitGroupNavi.
	 */
	private ContactInfo mContactInfo;
	/**
	 * The last member location list accepted by onStatusGroupLocTrack. The routed case reuses it
	 * to widen the route bounds after a new route arrives.
	 */
	private List<LocInfo> mLocList;

	@Override
	public void initView(Context context) {
		// Inflates the whole column once; the root is attached to this view by the addView call at
		// the end of initView.
		mView = LayoutInflater.from(context).inflate(
				R.layout.navi_mappage_right_layout, null);

		// 初始化放大并监听
		zoomin = (Button) mView.findViewById(R.id.zoomin);
		zoomin.setOnClickListener(this);
		zoom_line = (ImageView) mView.findViewById(R.id.zoom_line);
		// 初始化缩小并监听
		zoomout = (Button) mView.findViewById(R.id.zoomout);
		zoomout.setOnClickListener(this);
		// 初始化导航设置并监听
		naviSeting = (ImageView) mView.findViewById(R.id.naviSeting);
		naviSeting.setOnClickListener(this);
		// 初始化TMC并监听
		tmc = (Button) mView.findViewById(R.id.btn_tmc);
		tmc.setOnClickListener(this);
		// 初始化比例尺
		zoomText = (TextView) mView.findViewById(R.id.scale);
		// 初始化删除路线并监听
		deleteRoute = (Button) mView.findViewById(R.id.btn_deleteRoute);
		deleteRoute.setOnClickListener(this);
		routeDetail = (Button) mView.findViewById(R.id.btn_routeDetail);
		routeDetail.setOnClickListener(this);

		showAndCloseHighSpeed = (ImageView) mView
				.findViewById(R.id.showAndCloseHighSpeed);
		groupIcon = (ImageView) mView.findViewById(R.id.groupIcon);
		groupIcon.setOnClickListener(this);
		mGroupNaviExpandView = (GroupNaviExpandView) mView
				.findViewById(R.id.groupNaviExpand);
		showAndCloseHighSpeed.setOnClickListener(this);

		skim_route = (Button) mView.findViewById(R.id.skim_route);
		skim_route.setOnClickListener(this);
		expandAndCloseHighSpeed = (ImageView) mView
				.findViewById(R.id.expandAndClose);
		highSpeedBoard = (ListView) mView.findViewById(R.id.highSpeedBoard);
		// Any change in scroll state restarts the auto-collapse countdown, so the list does not
		// collapse while the user is scrolling it.
		highSpeedBoard.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				reAutoCloseHighSpeedTime();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		myAdapter = new MyAdapter();
		highSpeedBoard.setAdapter(myAdapter);

		highSpeedBoard.setOnItemClickListener(this);
		highSpeedBoardLayout = (LinearLayout) mView
				.findViewById(R.id.highSpeedBoardLayout);
		// Touching the board layout also restarts the countdown. Returning true consumes the touch
		// on the layout itself.
		highSpeedBoardLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				reAutoCloseHighSpeedTime();
				return true;
			}
		});
		addView(mView);
	}

	public View getTmcButton() {
		return tmc;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-syncs the TMC background with the stored flag each time the view is attached, because
		// the flag may have changed while the view was detached.
		setTmcButton();
	}

	private void setTmcButton() {
		if (UserMsg.getEnableTmc()) {
			tmc.setBackgroundResource(R.drawable.navi_tmc_open_style);
		} else {
			tmc.setBackgroundResource(R.drawable.navi_tmc_close_style);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click is ignored until the map has finished initialising. This includes the clicks
		// made by openTmc and closeTmc, which then have no effect.
		if (!mNaviManager.isMapInitFinish()) {
			return;
		}
		switch (v.getId()) {
		case R.id.zoomin:
			mNaviManager.getMapController().zoomIn();
			mNaviManager.notifyObservers(MapStatus.zoomChangByButton, null);
			break;
		case R.id.zoomout:
			mNaviManager.getMapController().zoomOut();
			mNaviManager.notifyObservers(MapStatus.zoomChangByButton, null);
			break;
		case R.id.groupIcon:
			// Hides the icon while the panel is open. A later touchMap event collapses the panel
			// and shows the icon again.
			groupIcon.setVisibility(View.GONE);
			mGroupNaviExpandView.expand();
			break;
		case R.id.skim_route:
			mNaviManager.skimRoute(true);
			break;
		case R.id.naviSeting:
			mNaviManager.notifyObservers(MapStatus.naviSeting, true);
			break;
		case R.id.btn_tmc:
			// When TMC is being switched on without a network, a toast is shown. The toggle below
			// still runs in either case.
			if (!UserMsg.getEnableTmc()) {
				if (!Utils.checkNetState(getContext())) {
					mNaviManager
							.getmapPage()
							.showMapPageToast(
									getContext().getString(
											R.string.get_traffic_fail));
				}
			}
			mNaviManager.getMapController().openAndCloseTmc();
			// Refreshes the button background after the toggle so it matches the new flag.
			setTmcButton();
			mNaviManager.notifyObservers(MapStatus.mapModeChang, null);
			break;
		case R.id.btn_deleteRoute:
			// Drops the route and its overlay first, then leaves the current page.
			mNaviManager.removeRoute();
			RouteUtil.clearRouteOverLay();
			mNaviManager.getActivityInterface().popCurrentPage();
			break;
		case R.id.btn_routeDetail:
			mNaviManager.getmapPage().getBottomView().onClickDetailView();
			break;

		// The selected state means the board is hidden. isCloseHighSpeed mirrors that state, so
		// naviDataChange can tell that the user closed the board.
		case R.id.showAndCloseHighSpeed:
			v.setSelected(!v.isSelected());
			highSpeedBoard
					.setVisibility(v.isSelected() ? View.GONE : View.VISIBLE);
			isCloseHighSpeed = v.isSelected();
			setExpandAndCloseHighSpeedBt();
			break;
		default:
			break;
		}
	}

	/**
	 * Both helpers go through onClick so the toast, the button refresh and the mapModeChang
	 * notification match a real tap. Each one acts only when the flag differs from the wanted
	 * state, so repeated calls do nothing.
	 */
	public void openTmc() {
		if (!UserMsg.getEnableTmc()) {
			onClick(tmc);
		}
	}

	public void closeTmc() {
		if (UserMsg.getEnableTmc()) {
			onClick(tmc);
		}
	}

	/**
	 * This Handler is bound to the looper of the thread that creates the view, and it runs only
	 * the auto-collapse timer.
	 */
	private Handler autoCloseHighSpeedhandler = new Handler();
	/**
	 * The countdown in one-second ticks before the highway list collapses.
	 */
	private int recLen = 1 * 11;
	/**
	 * The first run happens at once and later runs follow every 1000 ms. Starting from 11, the
	 * immediate run leaves 10, and the run at about 10 s brings it to 0 and collapses the list.
	 */
	private Runnable autoCloseHighSpeedTimer = new Runnable() {
		@Override
		public void run() {
			recLen--;
			if (recLen < 1) {
				myAdapter.closeGuideItem();
				recLen = 1 * 11;
			} else {
				autoCloseHighSpeedhandler.postDelayed(this, 1000);
			}
		}
	};

	// 重新计时间超过后自动关闭高速面板 10 秒
	private void reAutoCloseHighSpeedTime() {
		// Cancels first so that only one timer chain runs at a time.
		removeCloseHighSpeedTime();
		autoCloseHighSpeedhandler.post(autoCloseHighSpeedTimer);
	}

	private void removeCloseHighSpeedTime() {
		autoCloseHighSpeedhandler.removeCallbacks(autoCloseHighSpeedTimer);
		recLen = 1 * 11;
	}

	/**
	 * The central event switch. The page-level cases store mapStatus, while lockMap, touchMap,
	 * carGoLimit and exitCheckRoute only read it or leave it unchanged.
	 */
	@Override
	public void updata(MapStatus mapStatus, Object obj) {
		switch (mapStatus) {
		case wxGroupNavi:
			// With a null payload, passing false means exitGroupNavi sends no further wxGroupNavi
			// notification.
			if (obj == null) {
				exitGroupNavi(false);
				groupIcon.setVisibility(View.GONE);
			} else if (obj instanceof ContactInfo) {
				// A new group first tears down any earlier session, including its overlay
				// notification, before the listeners are added.
				exitGroupNavi(true);
				// 加入监听
				PlatformManager.getInstance(getContext())
						.getMessageListenerManager()
						.addGroupInfoListener(this);
				PlatformManager.getInstance(getContext())
						.getMessageListenerManager()
						.addGroupLocTrackListener(this);
				PlatformManager.getInstance(getContext())
						.getMessageListenerManager()
						.addGroupLocShareStartedListener(this);
				PlatformManager.getInstance(getContext())
						.getMessageListenerManager()
						.addGlobeBroadcastListener(this);
				PlatformManager.getInstance(getContext())
						.getMessageListenerManager()
						.addGroupLocShareFailedListener(this);
				PlatformManager.getInstance(getContext())
						.getMessageListenerManager()
						.addGroupLocShareEndedListener(this);
				PlatformManager.getInstance(getContext())
						.getMessageListenerManager()
						.addLoginUserUpdateListener(this);
				// Asks the platform to open the group and shows a progress message while waiting
				// for onStarted or a failure.
				mContactInfo = (ContactInfo) obj;
				PlatformManager.getInstance(getContext()).getWebWXPlatform().showGroupWith(
						mContactInfo);
				mNaviManager.getmapPage().showMapProgress(
						getContext().getResources().getString(
								R.string.loading_wait));
				// Stays false until onStarted runs. Message 1 fires onFailed after 30 s unless
				// onStarted removes it first; the earlier copy is removed so only one timeout is
				// pending.
				isGroupNaviCanWork = false;
				mHandler.removeMessages(1);
				mHandler.sendEmptyMessageDelayed(1, 30 * 1000);
			} else if (obj instanceof Location) {
				// Locations are uploaded only while the group session works. Once a GPS fix
				// exists, locations from other providers are dropped.
				if (isGroupNaviCanWork) {
					if (mNaviManager.isGpsLocationed()
							&& !"gps".equalsIgnoreCase(((Location) obj)
									.getProvider())) {
						return;
					}
					Location location = (Location) obj;
					double longitude = location.getLongitude();
					double latitude = location.getLatitude();

					PlatformManager.getInstance(getContext()).getWebWXPlatform().updateLocWith(
							latitude, longitude);
				}
			}
			break;
		case lockMap:
			// With a route present, locking is ignored in the routed and stopSimNavi states.
			// Otherwise the group panel is closed and every control is hidden.
			if (mNaviManager.isRouteExist()) {
				if (this.mapStatus != MapStatus.stopSimNavi
						&& this.mapStatus != MapStatus.routed) {
					if (isGroupNaviCanWork) {
						mGroupNaviExpandView.setExpand(false);
						mGroupNaviExpandView.setVisibility(View.GONE);
						groupIcon.setVisibility(View.GONE);
					}
				} else {
					return;
				}
				deleteRoute.setVisibility(View.GONE);
				routeDetail.setVisibility(View.GONE);
				zoomin.setVisibility(View.GONE);
				zoomout.setVisibility(View.GONE);
				zoom_line.setVisibility(View.GONE);
				zoomText.setVisibility(View.GONE);
				tmc.setVisibility(View.GONE);
				skim_route.setVisibility(View.GONE);
				naviSeting.setVisibility(View.GONE);
				groupIcon.setVisibility(View.GONE);
			} else {
				// Without a route, the route buttons are hidden and the map tools are shown,
				// unless a POI, home, company, favourite or route-detail page is active.
				if (this.mapStatus != MapStatus.checkPoiList
						&& this.mapStatus != MapStatus.setCom
						&& this.mapStatus != MapStatus.setHome
						&& this.mapStatus != MapStatus.setFav
						&& this.mapStatus != MapStatus.checkRouteDetail) {
					skim_route.setVisibility(View.GONE);
					naviSeting.setVisibility(View.GONE);
					deleteRoute.setVisibility(View.GONE);
					routeDetail.setVisibility(View.GONE);
					zoomin.setVisibility(View.VISIBLE);
					zoomout.setVisibility(View.VISIBLE);
					zoom_line.setVisibility(View.VISIBLE);
					zoomText.setVisibility(View.VISIBLE);
					tmc.setVisibility(View.VISIBLE);
				} else {
					return;
				}
			}
			break;
		case touchMap:
			// A touch collapses an open group panel and brings the icon back.
			if (isGroupNaviCanWork) {
				if (mGroupNaviExpandView.isExpand()) {
					mGroupNaviExpandView.collapse();
				}
				groupIcon.setVisibility(View.VISIBLE);
			}
			// The route browse controls return only while a route exists outside the routed,
			// checkRouteDetail and stopSimNavi states. The settings button also needs
			// Configs.IS_LIMIT to be false.
			if (mNaviManager.isRouteExist()
					&& this.mapStatus != MapStatus.routed
					&& this.mapStatus != MapStatus.checkRouteDetail
					&& this.mapStatus != MapStatus.stopSimNavi) {
				skim_route.setVisibility(View.VISIBLE);

				if (!Configs.IS_LIMIT) {
					naviSeting.setVisibility(View.VISIBLE);
				}
				skim_route.setEnabled(true);
				deleteRoute.setVisibility(View.GONE);
				routeDetail.setVisibility(View.GONE);
				zoomin.setVisibility(View.VISIBLE);
				zoomout.setVisibility(View.VISIBLE);
				zoom_line.setVisibility(View.VISIBLE);
				zoomText.setVisibility(View.VISIBLE);
				tmc.setVisibility(View.VISIBLE);
			}
			break;
		case checkPoiList:
		case setHome:
		case setCom:
		case setFav:
		case checkRouteDetail:
			// These sub-pages show only the map tools; none of the route controls are shown.
			this.mapStatus = mapStatus;
			deleteRoute.setVisibility(View.GONE);
			routeDetail.setVisibility(View.GONE);
			zoomin.setVisibility(View.VISIBLE);
			zoomout.setVisibility(View.VISIBLE);
			zoom_line.setVisibility(View.VISIBLE);
			zoomText.setVisibility(View.VISIBLE);
			tmc.setVisibility(View.VISIBLE);
			skim_route.setVisibility(View.GONE);
			naviSeting.setVisibility(View.GONE);

			break;
		case startNavi:
		case startSimNavi:
			// During real or simulated navigation only the TMC button stays visible.
			this.mapStatus = mapStatus;
			deleteRoute.setVisibility(View.GONE);
			routeDetail.setVisibility(View.GONE);
			zoomin.setVisibility(View.GONE);
			zoomout.setVisibility(View.GONE);
			zoom_line.setVisibility(View.GONE);
			zoomText.setVisibility(View.GONE);
			tmc.setVisibility(View.VISIBLE);
			skim_route.setVisibility(View.GONE);
			naviSeting.setVisibility(View.GONE);
			break;
		case stopSimNavi:
			this.mapStatus = mapStatus;
			// Leaving simulation empties the highway board and restores the route buttons. The
			// detail button is shown only when Configs.IS_LIMIT is false.
			highSpeedBoardLayout.setVisibility(View.GONE);
			expandAndCloseHighSpeed.setVisibility(View.GONE);
			myAdapter.setNullData();
			skim_route.setVisibility(View.GONE);
			naviSeting.setVisibility(View.GONE);
			deleteRoute.setVisibility(View.VISIBLE);
			if (!Configs.IS_LIMIT) {
				routeDetail.setVisibility(View.VISIBLE);
			}
			zoomin.setVisibility(View.VISIBLE);
			zoomout.setVisibility(View.VISIBLE);
			zoom_line.setVisibility(View.VISIBLE);
			zoomText.setVisibility(View.VISIBLE);
			tmc.setVisibility(View.VISIBLE);
			break;
		case exitCheckRoute:
			// The stored mapStatus is deliberately left unchanged here.
			deleteRoute.setVisibility(View.VISIBLE);
			routeDetail.setVisibility(View.VISIBLE);
			break;
		case deletRoute:
			this.mapStatus = mapStatus;
			deleteRoute.setVisibility(View.GONE);
			routeDetail.setVisibility(View.GONE);
			highSpeedBoardLayout.setVisibility(View.GONE);
			expandAndCloseHighSpeed.setVisibility(View.GONE);
			zoomin.setVisibility(View.VISIBLE);
			zoomout.setVisibility(View.VISIBLE);
			zoom_line.setVisibility(View.VISIBLE);
			zoomText.setVisibility(View.VISIBLE);
			tmc.setVisibility(View.VISIBLE);
			skim_route.setVisibility(View.GONE);
			naviSeting.setVisibility(View.GONE);
			if (isGroupNaviCanWork) {
				groupIcon.setVisibility(View.VISIBLE);
			}
			break;
		case skimRoute:
			this.mapStatus = mapStatus;
			deleteRoute.setVisibility(View.GONE);
			routeDetail.setVisibility(View.GONE);
			highSpeedBoardLayout.setVisibility(View.GONE);
			expandAndCloseHighSpeed.setVisibility(View.GONE);
			zoomin.setVisibility(View.VISIBLE);
			zoomout.setVisibility(View.VISIBLE);
			zoom_line.setVisibility(View.VISIBLE);
			zoomText.setVisibility(View.VISIBLE);
			tmc.setVisibility(View.VISIBLE);
			skim_route.setVisibility(View.VISIBLE);
			if (!Configs.IS_LIMIT) {
				naviSeting.setVisibility(View.VISIBLE);
			}
			// The skim button is shown but disabled while skimming; a touchMap event enables it
			// again.
			skim_route.setEnabled(false);
			if (isGroupNaviCanWork) {
				groupIcon.setVisibility(View.VISIBLE);
			}
			break;
		case routed:
			this.mapStatus = mapStatus;
			deleteRoute.setVisibility(View.VISIBLE);
			if (!Configs.IS_LIMIT) {
				routeDetail.setVisibility(View.VISIBLE);
			}
			zoomin.setVisibility(View.VISIBLE);
			zoomout.setVisibility(View.VISIBLE);
			zoom_line.setVisibility(View.VISIBLE);
			zoomText.setVisibility(View.VISIBLE);
			tmc.setVisibility(View.VISIBLE);
			skim_route.setVisibility(View.GONE);
			naviSeting.setVisibility(View.GONE);

			// Rebuilds the route list from the first num entries of the collection and draws them.
			// It then shows all routes from index 0, widens the bounds with the last member
			// locations and calls skimRoute(false).
			if (obj != null && obj instanceof RouteCollection) {
				mNaviManager.getRoutes().clear();
				RouteCollection routes = (RouteCollection) obj;
				for (int i = 0; i < routes.num; i++) {
					RouteBean bean = new RouteBean();
					bean.routeBase = routes.routes[i];
					mNaviManager.getRoutes().add(bean);
				}
				mNaviManager.drawRouteLine();
				RouteUtil.showAllRoute(0);
				setWxGroupRect(mLocList);
				mNaviManager.skimRoute(false);
			}
			break;
		case carGoLimit:
			// A true payload hides the detail button, but only in the routed or stopSimNavi
			// states, and always hides settings. A false payload shows settings again only when
			// the skim button is visible.
			if (obj instanceof Boolean) {
				if (this.mapStatus == MapStatus.routed
						|| this.mapStatus == MapStatus.stopSimNavi) {
					if ((Boolean) obj) {
						routeDetail.setVisibility(View.GONE);
					} else {
						routeDetail.setVisibility(View.VISIBLE);
					}
				}
				if ((Boolean) obj) {
					naviSeting.setVisibility(View.GONE);
				} else {
					if (skim_route.getVisibility() == VISIBLE) {
						naviSeting.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		case zoomChang:
			// Debounces zoom changes by 200 ms. For example, three events 50 ms apart lead to a
			// single setZoomText call 200 ms after the last one.
			mHandler.removeMessages(ZoomHandler);
			mHandler.sendEmptyMessageDelayed(ZoomHandler, 200);
			break;
		case naviDataChange:
			HighwayGuide.setMode(3);
			HighwayGuideItem[] guideItem = HighwayGuide.getItems();
			// The board appears only while the map is locked and guide items exist; otherwise it
			// is hidden and its rows are cleared.
			if (mNaviManager.isLockMap() && guideItem != null
					&& guideItem.length > 0) {
				highSpeedBoardLayout.setVisibility(View.VISIBLE);
				if (isCloseHighSpeed) {
					// getData still holds the previous array at this point. A board the user
					// closed reopens only when the first item's name differs from the previous
					// first name.
					if (myAdapter.getData() != null
							&& myAdapter.getData().length > 0
							&& !myAdapter.getData()[0].name
									.equals(guideItem[0].name)) {
						highSpeedBoard.setVisibility(View.VISIBLE);
						isCloseHighSpeed = false;
						showAndCloseHighSpeed.setSelected(false);
						expandAndCloseHighSpeed.setVisibility(View.VISIBLE);
					}
				} else {
					showAndCloseHighSpeed.setSelected(false);
					expandAndCloseHighSpeed.setVisibility(View.VISIBLE);
				}
				myAdapter.setData(guideItem);
				setExpandAndCloseHighSpeedBt();
			} else {
				highSpeedBoardLayout.setVisibility(View.GONE);
				expandAndCloseHighSpeed.setVisibility(View.GONE);
				myAdapter.setNullData();
			}

			// The user's own marker on the group overlay is refreshed only during real navigation,
			// not during simulation.
			if (!mNaviManager.isSimNavi() && mWXGroupOverLay != null) {
				mWXGroupOverLay.updataUserLoc();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Keeps the full guide array in guideItem and shows either all of it (open) or only its first
	 * two items (closed) through guideItemList. getCount counts only the rows that are shown.
	 */
	class MyAdapter extends ScaleAdapter {

		private HighwayGuideItem[] guideItem;
		private ArrayList<HighwayGuideItem> guideItemList = new ArrayList<HighwayGuideItem>();
		/**
		 * Read directly by onItemClick to decide whether a tap opens or closes the list.
		 */
		private boolean isOpenGuideItem;

		public HighwayGuideItem[] getData() {
			return guideItem;
		}

		public MyAdapter() {
		}

		class ViewHolder {
			TextView dis; // 路口距离
			ImageView icon; // 路口图标
			TextView name; // 路口信息
			RelativeLayout contentView; // 路口图标
		}

		/**
		 * Clears only the rows that are shown. guideItem keeps the last array, so getData still
		 * returns it afterwards.
		 */
		public void setNullData() {
			guideItemList.clear();
			notifyDataSetChanged();
		}

		/**
		 * Keeps the current open or closed mode when new data arrives.
		 */
		public void setData(HighwayGuideItem[] guideItem) {
			this.guideItem = guideItem;
			if (isOpenGuideItem) {
				openGuideItem();
			} else {
				closeGuideItem();
			}
		}

		/**
		 * Expects setData to have supplied a non-null array first.
		 */
		public void openGuideItem() {
			isOpenGuideItem = true;
			guideItemList.clear();
			for (int i = 0; i < guideItem.length; i++) {
				guideItemList.add(guideItem[i]);
			}
			notifyDataSetChanged();
		}

		/**
		 * Keeps items 0 and 1, so five items become two rows. It also cancels the auto-close
		 * timer, so collapsing by any route stops a pending countdown.
		 */
		public void closeGuideItem() {
			isOpenGuideItem = false;
			guideItemList.clear();
			removeCloseHighSpeedTime();
			if (guideItem != null) {
				for (int i = 0; i < guideItem.length; i++) {
					if (i > 1) {
						break;
					}
					guideItemList.add(guideItem[i]);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return guideItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getScaleView(int position, View convertView, ViewGroup parent) {
			// A recycled row brings its ViewHolder in the tag, which avoids repeated findViewById
			// calls.
			ViewHolder holder = null;
			View view = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.navi_high_speed_board_item, null);
				holder.dis = (TextView) view
						.findViewById(R.id.highSpeedBoardDis);
				holder.icon = (ImageView) view
						.findViewById(R.id.highSpeedBoardIcon);
				holder.name = (TextView) view
						.findViewById(R.id.highSpeedBoardName);
				holder.contentView = (RelativeLayout) view
						.findViewById(R.id.contentView);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
				
				// Utils.getTurnDis formats the distance, and formatContent then styles its unit
				// suffix.
				String dis = Utils.getTurnDis(guideItemList.get(position).distance);
				formatContent(dis, holder.dis);

				holder.name.setText(guideItemList.get(position).name);

				int type = guideItemList.get(position).type;
				// Types 0, 1, 2 and 5 get the street-sign icon and way background; types 3 and 4
				// get the service images. Any other value leaves the images untouched, so a
				// recycled row keeps its earlier ones.
				switch (type) {
				case 0:
				case 1:
				case 2:
				case 5:
					holder.icon.setImageResource(R.drawable.nav_ic_street_signs);
					holder.contentView
							.setBackgroundResource(R.drawable.nav_ic_way);
					break;
				case 3:
				case 4:
					holder.contentView
							.setBackgroundResource(R.drawable.nav_ic_service_area);
					holder.icon.setImageResource(R.drawable.nav_ic_service);
					break;

				default:
					break;
				}
			return view;
		}
	}

	/**
	 * The expand button shows only when more than two items exist and the board is open. It is
	 * selected when more than two rows are shown; for example, four items collapsed give two rows,
	 * so it is unselected.
	 */
	private void setExpandAndCloseHighSpeedBt() {
		if (myAdapter != null && myAdapter.getData() != null
				&& myAdapter.getData().length > 2 && !isCloseHighSpeed) {
			expandAndCloseHighSpeed.setVisibility(View.VISIBLE);
			if (myAdapter.getCount() > 2) {
				expandAndCloseHighSpeed.setSelected(true);
			} else {
				expandAndCloseHighSpeed.setSelected(false);
			}
		} else {
			expandAndCloseHighSpeed.setVisibility(View.GONE);
		}
	}

	/**
	 * Message 1, used as a literal, is the 30 s group-start timeout.
	 */
	private final static int ZoomHandler = 0;
	private final static int STOPBROADCASTClick = 2;
	/**
	 * Handles the debounced zoom refresh, the group-start timeout and the 3 s end of a muted
	 * speaker highlight.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ZoomHandler:
				setZoomText();
				break;
			case 1:
				onFailed();
				break;
			case STOPBROADCASTClick:
				if (mWXGroupOverLay != null) {
					onMuteBroadcastEnd();
				}
				break;
			default:
				break;
			}
		}
	};

	private void setZoomText() {
		String text = "";
		// The cast drops any fraction of the zoom level. Level 3 maps to 100000 and shows the
		// kilometre string with 100, while level 12 maps to 200 and shows the meter string with
		// 200.
		int i = (int) mNaviManager.getMapController().getZoomLevel();
		if (MSCALES[i] >= 1000) {
			text = String.format(getContext()
					.getString(R.string.navi_unit_kilometre), MSCALES[i] / 1000);
		} else {
			text = String.format(
					getContext().getString(R.string.navi_unit_meter),
					MSCALES[i]);
		}
		zoomText.setText(text);
		// Zooming in stops at the last index, 16, and zooming out stops at 0.
		if (i >= MSCALES.length - 1) {
			zoomin.setEnabled(false);
		} else {
			zoomin.setEnabled(true);
		}
		if (i <= 0) {
			zoomout.setEnabled(false);
		} else {
			zoomout.setEnabled(true);
		}
		// The zoom level is saved only when no route exists, so zooming while a route is shown
		// does not change the stored level.
		if (!mNaviManager.isRouteExist()) {
			UserMsg.saveMapZoomLevel(i);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A tap on any row toggles the list. Opening restarts the countdown, so an expanded list
		// collapses again after about 10 s without interaction.
		if (myAdapter.isOpenGuideItem) {
			myAdapter.closeGuideItem();
		} else {
			reAutoCloseHighSpeedTime();
			myAdapter.openGuideItem();
		}
		setExpandAndCloseHighSpeedBt();
	}

	// /////////////////////////显示内容的长短不一样、字体大小也不一样/////////////////
	// 对文字部分大小进行调整。例如 “500km”则“km”显示小一点
	private void formatContent(String dis, TextView contentTxt) {
		int start = 0;
		int end = 0;
		// "km" is tested first because a km string also contains "m". "12.5km" styles its last two
		// characters and "800m" its last one; without either unit, start and end stay 0 and the
		// span is empty.
		if (dis.contains("km")) {
			start = dis.length() - 2;
			end = dis.length();
		} else if (dis.contains("m")) {
			start = dis.length() - 1;
			end = dis.length();
		}
		SpannableString ss = new SpannableString(dis);
		TextAppearanceSpan span = new TextAppearanceSpan(getContext(),
				R.style.navi_highspeed_dis02);
		ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentTxt.setText(ss);
	}

	@Override
	public void onUpdate(ContactInfo contactInfo) {
		// 群信息更新
		mContactInfo = contactInfo;
		// Passes the updated group to the overlay, the expand panel and the left view, then
		// reloads the head image.
		if (mWXGroupOverLay != null) {
			mWXGroupOverLay.setContactInfo(contactInfo);
		}
		mGroupNaviExpandView.updataContactInfo(contactInfo);
		mNaviManager.getmapPage().getLeftView()
				.updataContactInfo(contactInfo);
		updataWxGroupHeadImg(contactInfo.getHeadImgUrl());
	}

	public ContactInfo getContactInfo() {
		return mContactInfo;
	}

	@Override
	public void onStatusGroupLocTrack(List<LocInfo> locinfoList) {

		// Track updates are ignored before onStarted, and they also need the overlay. The bounds
		// are widened before the list is stored and drawn.
		if (!isGroupNaviCanWork) {
			return;
		}

		if (mWXGroupOverLay != null) {
			setWxGroupRect(locinfoList);
			mLocList = locinfoList;
			mWXGroupOverLay.addMemberListOverlay(locinfoList);

			mGroupNaviExpandView.updataGroupMsg(locinfoList);
		}

	}

	@Override
	public void onStarted(ContactInfo contactInfo) {

		StatisticsManager.onEvent_View_OnClick(getContext(),
				"Launcher_GroupNavigation_Navigation");
		mNaviManager.getmapPage().hideMapProgress();
		// Cancels the 30 s timeout. The overlay is created once and reused by later sessions.
		mHandler.removeMessages(1);
		mContactInfo = contactInfo;
		if (mWXGroupOverLay == null) {
			mWXGroupOverLay = new WXGroupOverLay2(getContext());
		}
		isGroupNaviCanWork = true;
		mNaviManager.setWxGroupNaviNeedLocation(true);
		mWXGroupOverLay.setContactInfo(contactInfo);
		// A Boolean payload matches none of the wxGroupNavi branches in updata.
		mNaviManager.notifyObservers(MapStatus.wxGroupNavi, true);
		// The icon appears only when no route exists or the map is not locked.
		if (!mNaviManager.isRouteExist() || !mNaviManager.isLockMap()) {
			groupIcon.setVisibility(View.VISIBLE);
		}
		mGroupNaviExpandView.setContentView();
		mGroupNaviExpandView.setGroupMsg(contactInfo);
		mGroupNaviExpandView.setRightView(this);

		updataWxGroupHeadImg(contactInfo.getHeadImgUrl());

	};

	/**
	 * Does nothing until an overlay exists, that is until onStarted has run at least once. The
	 * overlay object is kept for reuse, and isRemoveOverLay decides whether observers get a null
	 * wxGroupNavi.
	 */
	public void exitGroupNavi(boolean isRemoveOverLay) {
		if (mWXGroupOverLay != null) {
			StatisticsManager.onEvent_View_OnClick(getContext(),
					"Launcher_GroupNavigation_ExitGroup");
			StatisticsManager.onEvent_ModuleTime(getContext(),
					"Module_GroupNavigation_Time", false,
					System.currentTimeMillis());
			mContactInfo = null;
			mWXGroupOverLay.clearMember();
			PlatformManager.getInstance(getContext())
					.getMessageListenerManager().releaseGroups();
			if (isRemoveOverLay) {
				mNaviManager.notifyObservers(MapStatus.wxGroupNavi, null);
			}
			mNaviManager.setSkimWxGroupRoute(null);
			groupIcon.setVisibility(View.GONE);
			mGroupNaviExpandView.setVisibility(View.GONE);
			isGroupNaviCanWork = false;
			mNaviManager.setWxGroupNaviNeedLocation(false);

			if (mLocList != null) {
				mLocList.clear();
				mLocList = null;
			}

		}
	}

	/**
	 * The last status passed to onBroadcast; onMuteBroadcastEnd resets it to 1.
	 */
	private int onBroadcastStatus = 1;

	/**
	 * The member whose muted highlight is waiting to be ended by the 3 s message.
	 */
	private MemberBean mMemberBean;

	@Override
	public void onBroadcast(WeMessage msg, int status) {
		if (msg == null) {
			return;
		}

		String sourceId = msg.getSourceId();
		String sourceId2 = msg.getSourceId2();

		ContactInfo userInfo = PlatformManager.getInstance(getContext()).getWebWXPlatform().getUserInfoByUserName(
				sourceId);
		// Only messages from the current group are handled, and the member is looked up by
		// sourceId2.
		if (userInfo != null && userInfo.getUserName().equals(mContactInfo.getUserName())) {
			MemberBean memberBean = userInfo.getMemberMaps()
					.get(sourceId2);
			
			if (memberBean == null) {
				return;
			}
			// When another speaker is active, a break-in is running or the overlay is speaking, a
			// repeated status 0 in hint or muted mode is dropped.
			if (VoiceBroadcast.getInstance(getContext()).isBreakIn()
					|| (mMemberBean != null && mMemberBean.getUserid() != memberBean.getUserid())
					||(mWXGroupOverLay !=null && mWXGroupOverLay.isSpeeking )){
				if (status == 0
						&& (MyPreferenceManager.getInstance(getContext())
								.getHintVoiceMode() || userInfo.isMuted())) {
					if (onBroadcastStatus == 0) {
						return;
					}
				}
			}

			// Ends any previous muted highlight before showing the new speaker.
			if (mWXGroupOverLay != null) {
				onMuteBroadcastEnd();
				mWXGroupOverLay.updataSpeeker(memberBean, status,
						userInfo.isMuted());
			}

			// In hint or muted mode without a break-in, status 0 schedules the highlight end after
			// 3 s. Only the latest member keeps a pending message.
			if (!VoiceBroadcast.getInstance(getContext()).isBreakIn()
					&& (MyPreferenceManager.getInstance(getContext())
							.getHintVoiceMode() || userInfo.isMuted())
					&& status == 0) {
				mHandler.removeMessages(STOPBROADCASTClick);
				Message obtain = Message.obtain();
				obtain.what = STOPBROADCASTClick;
				obtain.obj = memberBean;
				mHandler.sendMessageDelayed(obtain, 3 * 1000);
				mMemberBean = memberBean;
			}
			onBroadcastStatus = status;
		}
	}

	/**
	 * Resets the remembered member with status 1 and muted true, and does nothing when no
	 * highlight is pending.
	 */
	private void onMuteBroadcastEnd() {
		if (onBroadcastStatus != 1) {
			if (mMemberBean != null) {
				mWXGroupOverLay.updataSpeeker(mMemberBean, 1, true);
				onBroadcastStatus = 1;
				mMemberBean = null;
			}
		}
	}

	@Override
	public void onFailed() {
		// Reached from the 30 s timeout or from the platform. The listeners are released and a
		// network warning replaces the progress message.
		isGroupNaviCanWork = false;
		mHandler.removeMessages(1);
		PlatformManager.getInstance(getContext()).getMessageListenerManager()
				.releaseGroups();
		mNaviManager.getmapPage().hideMapProgress();
		String string = getContext().getResources()
				.getString(R.string.moblie_app_weaknetwork_layout_text);
		mNaviManager.getmapPage().showMapPageToast(string);

	}

	@Override
	public void onEnded() {
		// The platform end is handled only while the session works; a second end is ignored.
		if (isGroupNaviCanWork) {
			exitGroupNavi(true);
		}
	}

	@Override
	public void onLoginUserUpdate(ContactInfo contactInfo) {
		// The overlay refreshes the user's own head icon after a login-user update.
		if (mWXGroupOverLay != null) {
			// 更新自己头像
			mWXGroupOverLay.updataUserHeadIcon();
		}
	}

	/**
	 * Widens the route bounding box so every member fits. Coordinates are scaled by 1e5, so a
	 * latitude of 31.23456 becomes 3123456, and top takes the smallest latitude. Without a route
	 * box, null is passed on.
	 */
	private void setWxGroupRect(List<LocInfo> list) {
		if (list != null && list.size() > 0) {
			Rect routeBoundingBox = mNaviManager.getRouteBoundingBox();
			if (routeBoundingBox != null) {
				for (int i = 0; i < list.size(); i++) {
					LocInfo locInfo = list.get(i);
					int lat = (int) (locInfo.getLat() * 1e5);
					int lng = (int) (locInfo.getLng() * 1e5);
					if (lng < routeBoundingBox.left) {
						routeBoundingBox.left = lng;
					}
					if (lng > routeBoundingBox.right) {
						routeBoundingBox.right = lng;
					}
					if (lat < routeBoundingBox.top) {
						routeBoundingBox.top = lat;
					}
					if (lat > routeBoundingBox.bottom) {
						routeBoundingBox.bottom = lat;
					}
				}
			}
			mNaviManager.setSkimWxGroupRoute(routeBoundingBox);
		}
	}

	private void updataWxGroupHeadImg(String url) {
		WechatManager.getInstance(getContext()).getImageByUrl(url,
				new OnWechatImageListener() {
					@Override
					public void onWeChatData(int status, Object data) {
						// Only status 1 is decoded into a bitmap; any other status leaves the icon
						// image unchanged.
						if (status == 1) {
							byte[] bs = (byte[]) data;
							Bitmap bitmap = BitmapFactory.decodeByteArray(bs,
									0, bs.length);
							groupIcon.setImageBitmap(bitmap);
						}
					}
				});
	}
}
