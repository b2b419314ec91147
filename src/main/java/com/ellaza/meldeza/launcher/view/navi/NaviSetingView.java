/*
 * Navigation settings panel that is built each time a naviSeting true event arrives through updata
 * and torn down again when it closes. init inflates the layout, wires every control to this class,
 * loads the saved values from UserMsg through setData, then starts an inactivity countdown. Each
 * change is applied right away through mNaviManager and, for most controls, persisted through
 * UserMsg. Touching the panel or changing most controls restarts the countdown. Closing, whether
 * by button, back key, timeout or a carGoLimit event, clears the views, stops the timer and
 * notifies observers with naviSeting false.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;

/**
 * 
 * [功    能] 导航设置界面
 */
public class NaviSetingView extends BaseView implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
	private ScrollView scrollView;
	private ToggleButton tmcSpeker, eyeSpeker;// tmc语音开关
	private RadioGroup spekerMode, dayNightMode, naviVisualAngle;// 语音模式,日夜模式,地图显示模式
	private Button closeSeting;// 关闭设置界面
	/**
	 * Created in a field initializer, so it posts to the looper of the thread that constructs the
	 * view; timerExit runs there once per second.
	 */
	private Handler handler = new Handler();
	private android.widget.CheckBox openMapZoom, openLocation, openOffline;
	/**
	 * Seconds left before the panel closes itself; removeStartNaviTime puts it back to 10.
	 */
	private int recLen = 10;

	// 倒计时结束后自动关闭设置界面
	private Runnable timerExit = new Runnable() {

		@Override
		public void run() {
			// Trace after a reset: the first run is immediate and leaves 9, then once a second it
			// reaches 0 and then -1. So the panel closes about 10 seconds after the last reset
			// unless another reset comes first.
			recLen--;
			if (recLen < 0) {
				recLen = 10;
				onClick(closeSeting);
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * True only while setData restores a saved offline setting, so the offline-data check in the
	 * checkbox listener is skipped for that programmatic change.
	 */
	private boolean isInitOpen = false;

	public NaviSetingView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * 初始化导航设置界面
	 */
	private void init() {

		// Inflated without a parent and added below; closeSetting's removeAllViews keeps repeated
		// opens from stacking copies.
		final View naviSetingLayout = LayoutInflater.from(getContext()).inflate(
				R.layout.navi_seting_layout, null);
		// tmc语音播报开关
		tmcSpeker = (ToggleButton) naviSetingLayout
				.findViewById(R.id.tmcSpeker_bt);
		// 电子眼语音开关
		eyeSpeker = (ToggleButton) naviSetingLayout
				.findViewById(R.id.electronicEyes_bt);
		closeSeting = (Button) naviSetingLayout.findViewById(R.id.closeSeting);
		closeSeting.setOnClickListener(this);
		tmcSpeker.setOnClickListener(this);
		eyeSpeker.setOnClickListener(this);
		// 语音播报模式
		spekerMode = (RadioGroup) naviSetingLayout
				.findViewById(R.id.spekerMode_rg);
		// 昼夜模式
		dayNightMode = (RadioGroup) naviSetingLayout
				.findViewById(R.id.dayAndNight_rg);
		// 地图显示模式(2D指北,2D车头,3D)
		naviVisualAngle = (RadioGroup) naviSetingLayout
				.findViewById(R.id.naviVisualAngle_rg);

		// Listeners are attached before setData runs, so each saved value that setData checks
		// fires onCheckedChanged, which applies and saves it again and resets the timer.
		spekerMode.setOnCheckedChangeListener(this);
		dayNightMode.setOnCheckedChangeListener(this);
		naviVisualAngle.setOnCheckedChangeListener(this);

		openMapZoom = (CheckBox) naviSetingLayout
				.findViewById(R.id.btn_open_mapzoom);
		openMapZoom.setOnCheckedChangeListener(this);
		openLocation = (CheckBox) naviSetingLayout
				.findViewById(R.id.btn_open_location);
		openLocation.setOnCheckedChangeListener(this);
		openOffline = (CheckBox) naviSetingLayout
				.findViewById(R.id.btn_open_offline);
		openOffline.setOnCheckedChangeListener(this);

		scrollView = (ScrollView) naviSetingLayout.findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				resetStartNaviTime();
				// Returning false leaves the touch to the ScrollView, so scrolling still works;
				// the touch only restarts the countdown.
				return false;
			}
		});
		addView(naviSetingLayout);
		setData();
		resetStartNaviTime();
	}

	private void resetStartNaviTime() {
		// Removing any pending tick first keeps just one countdown chain queued, so ticks never
		// speed up.
		removeStartNaviTime();
		handler.post(timerExit);

	}

	private void removeStartNaviTime() {
		handler.removeCallbacks(timerExit);
		recLen = 10;

	}

	/**
	 * 为设置控件赋值
	 */
	private void setData() {
		tmcSpeker.setChecked(UserMsg.getTmcSpekerEnable());
		eyeSpeker.setChecked(UserMsg.getEyeSpekerEnable());
		// Stored codes: speak mode 0 simple, 1 normal, 2 detailed; view type 0 north-up, 1
		// heading-up, 2 3D; night mode 1 day, 2 night, 3 auto. Any other value leaves that group
		// as the layout set it.
		switch (UserMsg.getSpekerMode()) {
		case 1:
			spekerMode.check(R.id.nornalMode);
			break;
		case 2:
			spekerMode.check(R.id.detailedMode);
			break;
		case 0:
			spekerMode.check(R.id.simpleMode);
			break;

		}

		switch (UserMsg.getMapNaviType()) {
		case 1:
			naviVisualAngle.check(R.id.mode2dHead);
			break;
		case 0:
			naviVisualAngle.check(R.id.mode2dNorth);
			break;
		case 2:
			naviVisualAngle.check(R.id.mode3d);
			break;

		}

		switch (UserMsg.getMapNightMode()) {
		case 1:
			dayNightMode.check(R.id.dayMode);
			break;
		case 2:
			dayNightMode.check(R.id.nightMode);
			break;
		case 3:
			dayNightMode.check(R.id.autoMode);
			break;

		}

		openMapZoom.setChecked(UserMsg.getHandMapZoomEnable());
		openLocation.setChecked(UserMsg.getLocationMsgDisturbEnable());
		if (UserMsg.getSearchRouteOffline()) {
			isInitOpen = true;
			// When this changes the checkbox, its listener sees isInitOpen true and skips the
			// download prompt; the listener then clears the flag.
			openOffline.setChecked(UserMsg.getSearchRouteOffline());
		}
	}

	@Override
	public void initView(Context context) {
	}

	public void initView() {

	}

	@Override
	public void onClick(View v) {
		if (LogManager.isLoggable()) {
			LogManager.e("onClick() ---> " + "v = [" + v + "]");
		}

		switch (v.getId()) {
		case R.id.closeSeting:
			closeSetting();
			break;
		case R.id.tmcSpeker_bt:
			// The ToggleButton has already flipped by the time the click listener runs, so
			// isChecked is the new state.
			mNaviManager.setTmcSpeker(tmcSpeker.isChecked());
			UserMsg.saveTmcSpekerEnable(tmcSpeker.isChecked());
			resetStartNaviTime();
			break;
		case R.id.electronicEyes_bt:
			mNaviManager.setEyeSpeker(eyeSpeker.isChecked());
			UserMsg.saveEyeSpekerEnable(eyeSpeker.isChecked());
			resetStartNaviTime();
			break;
		}
	}

	private void closeSetting() {
		removeAllViews();
		setVisibility(View.GONE);
		removeStartNaviTime();
		// Observers, this view included through updata, receive naviSeting false.
		mNaviManager.notifyObservers(MapStatus.naviSeting, false);
	}

	@Override
	public void updata(MapStatus status, Object obj) {
		switch (status) {
		case naviSeting:
			if ((Boolean) obj) {
				// Runs init on every open. The visibility change is posted, so the view appears
				// only after the rebuilt layout is attached.
				init();
				if (LogManager.isLoggable()) {
					LogManager.e("updata()3 ---> status = [" + status + "], obj = ["
							+ obj + "]");
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						setVisibility(View.VISIBLE);
					}
				});

			}

			break;
		case startNavi:
		case startSimNavi:
			// Once navigation starts, the saved day/night mode goes through the navigation-map
			// setter. After a route is deleted it goes through the plain map setter, the same
			// split onCheckedChanged makes with isRouteExist.
			switch (UserMsg.getMapNightMode()) {
			case 1:
				mNaviManager.setMapNaviNightMode(1);

				break;
			case 2:
				mNaviManager.setMapNaviNightMode(2);

				break;
			case 3:

				mNaviManager.setAutoMapNightMode();
				break;

			}
			break;
		case deletRoute:
			switch (UserMsg.getMapNightMode()) {
			case 1:
				mNaviManager.setMapNightMode(1);

				break;
			case 2:
				mNaviManager.setMapNightMode(2);

				break;
			case 3:

				mNaviManager.setAutoMapNightMode();
				break;

			}
			break;
		case carGoLimit:// 驶入限行区域数据
			if ((Boolean) obj) {
				// Closes only if the panel is open; a closed panel has no countdown to stop.
				if (getVisibility() == View.VISIBLE) {
					closeSetting();
				}
			}
			break;

		}
	}

	/**
	 * 返回时关闭设置界面
	 */
	public void onKeyDown() {
		// Needs init to have run first, since closeSeting is assigned only there.
		onClick(closeSeting);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any radio change, including those made by setData, restarts the countdown.
		resetStartNaviTime();
		switch (group.getId()) {
		case R.id.spekerMode_rg:
			switch (checkedId) {
			case R.id.simpleMode:
				mNaviManager.setSpeakMode(0);
				UserMsg.saveSpekerMode(0);
				break;
			case R.id.nornalMode:
				mNaviManager.setSpeakMode(1);
				UserMsg.saveSpekerMode(1);
				break;
			case R.id.detailedMode:
				mNaviManager.setSpeakMode(2);
				UserMsg.saveSpekerMode(2);
				break;

			}
			break;
		case R.id.naviVisualAngle_rg:
			switch (checkedId) {
			case R.id.mode2dNorth:
				// These apply the view mode straight to the car overlay.
				mNaviManager.getMCarItemizedOverlay().setNaviType(Commons.NAVITYPE_NORTH_UP);
				break;
			case R.id.mode2dHead:
				mNaviManager.getMCarItemizedOverlay().setNaviType(Commons.NAVITYPE_FRONT_UP);
				break;
			case R.id.mode3d:
				mNaviManager.getMCarItemizedOverlay().setNaviType(Commons.NAVITYPE_FRONT_UP_3D);
				break;

			}
			break;
		case R.id.dayAndNight_rg:
			switch (checkedId) {
			case R.id.dayMode:
				// With a route present, the navigation-map setter is used; otherwise the plain map
				// setter is used. Both cases save code 1.
				if (mNaviManager.isRouteExist()) {
					AppUtils.writeTxtToFile("-------110-------dayMode1");
					mNaviManager.setMapNaviNightMode(1);
				} else {
					AppUtils.writeTxtToFile("-------110-------dayMode2");
					mNaviManager.setMapNightMode(1);
				}

				UserMsg.saveMapNightMode(1);
				break;
			case R.id.nightMode:

				if (mNaviManager.isRouteExist()) {
					AppUtils.writeTxtToFile("-------110-------nightMode1");
					mNaviManager.setMapNaviNightMode(2);
				} else {
					AppUtils.writeTxtToFile("-------110-------nightMode2");
					mNaviManager.setMapNightMode(2);
				}

				UserMsg.saveMapNightMode(2);
				break;
			case R.id.autoMode:
				mNaviManager.setAutoMapNightMode();
				UserMsg.saveMapNightMode(3);
				break;

			}
			break;

		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.btn_open_mapzoom:
			// Setting the same state again does not fire CompoundButton's listener again, so this
			// does not recurse.
			openMapZoom.setChecked(isChecked);
			mNaviManager.getMCarItemizedOverlay().setAutoZoomMap(isChecked);
			UserMsg.saveHandMapZoomEnable(isChecked);
			break;
		case R.id.btn_open_location:
			openLocation.setChecked(isChecked);
			UserMsg.saveLocationMsgDisturbEnable(isChecked);
			break;
		case R.id.btn_open_offline:
			openOffline.setChecked(isChecked);
			UserMsg.saveSearchRouteOffline(isChecked);
			// Called after the new offline flag is saved.
			mNaviManager.setDataPreference();
			// Runs only when the user turns offline routing on, not when setData restores it. It
			// starts WorldManager if needed and looks up the data id for the car's position. If
			// there is no position or the id is negative, it returns early.
			if (!isInitOpen && isChecked) {// 开启离线算路时检查当前位置的数据是否已下载
				if (!WorldManager.getInstance().isInited()) {
					WorldManager.getInstance().init();
				}
				Point point = NaviManager.getNaviManager().getCarPoint();
				if (point == null) {
					return;
				}
				final int id = WorldManager.getInstance().getPedIdByPosition(point);
				if (id < 0) {
					return;
				}
				// If that data is missing, it registers a dialog listener whose OK opens a page
				// tagged with the data path, then queues dialog 46.
				if (!WorldManager.getInstance().dataExist(id)) {
					PopDialogManager.getInstance(getContext())
							.setNavDialogDialogListener(new OnDialogListener() {
								@Override
								public void onOk() {
									String datPath = WorldManager.getInstance()
											.getDataFileWithoutExt(id);
									// Keeps the text before the first ':' and then before the
									// first '.', and turns '/' into '.'. For example, "a/b.c:d"
									// becomes "a.b".
									datPath = datPath.split(":")[0].split("\\.")[0]
											.replace("/", ".");
									FilterObj obj = new FilterObj();
									obj.setTag(datPath);
									((MainActivity) getContext()).showPage(20001,
											101, obj, false, null, null);
								}

								@Override
								public void onCancel() {
								}
							}, null);

					PopDialogManager.getInstance(getContext())
							.addDialogID(46);
				}
			}
			isInitOpen = false;
		default:
			break;
		}

	}

}
