/*
 * Backs the navigation settings page. It fills toggles, radio groups and checkboxes from values
 * stored in UserMsg, saves every user change back to UserMsg and, once the map has finished
 * initialising, also applies it live through NaviManager. Stored integers map to radio buttons:
 * speak mode 0, 1, 2 selects simpleMode, nornalMode, detailedMode; navi type 0, 1, 2 selects
 * mode2dNorth, mode2dHead, mode3d; night mode 3, 1, 2 selects autoMode, dayMode, nightMode. A user
 * tap that turns on offline route search checks for map data at the car's position and, if none
 * exists, queues a dialog that can open the download page.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;

/**
 * 
 * @description 导航设置页面
 */
public class SettingPageNaviView extends BasePageView implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		CompoundButton.OnCheckedChangeListener {
	private ToggleButton tmcSpeker;
	private ToggleButton eyeSpeker;
	private RadioGroup spekerMode;
	private RadioGroup naviVisualAngle;
	private RadioGroup dayNightMode;
	private CheckBox openLocation;
	private CheckBox openMapZoom;
	private CheckBox openOffline;
	private ActivityInterface mAif; // 页面控制接口
	private NaviManager naviManager; // 地图配置管理器
	/**
	 * Raised by setData just before it checks the offline box, so the listener can tell that
	 * programmatic check from a user tap and skip the download prompt; the listener clears it
	 * again.
	 */
	private boolean isInitOpen = false; // true 为初始化状态，此处收到通知不做操作
	private MainActivity mBaseActivity;

	public SettingPageNaviView(Context context, ActivityInterface aif,
			MainActivity activity) {
		super(context, null);
		this.mAif = aif;
		this.mBaseActivity = activity;
		naviManager = NaviManager.getNaviManager();
	}

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.layout_setting_navi, null);
		// 播报语
		tmcSpeker = (ToggleButton) view.findViewById(R.id.setpage_tmcSpeker_bt);
		// 电子眼
		eyeSpeker = (ToggleButton) view
				.findViewById(R.id.setpage_electronicEyes_bt);
		tmcSpeker.setOnClickListener(this);
		eyeSpeker.setOnClickListener(this);
		// 播报模式
		spekerMode = (RadioGroup) view.findViewById(R.id.setpage_spekerMode_rg);
		// 日夜模式
		dayNightMode = (RadioGroup) view
				.findViewById(R.id.setpage_dayAndNight_rg);
		// 导航视觉
		naviVisualAngle = (RadioGroup) view
				.findViewById(R.id.setpage_naviVisualAngle_rg);
		spekerMode.setOnCheckedChangeListener(this);
		dayNightMode.setOnCheckedChangeListener(this);
		naviVisualAngle.setOnCheckedChangeListener(this);
		openLocation = (CheckBox) view.findViewById(R.id.btn_open_location);
		openLocation.setOnCheckedChangeListener(this);
		openMapZoom = (CheckBox) view.findViewById(R.id.btn_open_mapzoom);
		openMapZoom.setOnCheckedChangeListener(this);
		openOffline = (CheckBox) view.findViewById(R.id.btn_open_offline);
		openOffline.setOnCheckedChangeListener(this);
		// Runs after every listener is attached, so radio checks and checkbox changes made in
		// setData reach the change listeners, which save the same values back and re-apply them if
		// the map is running.
		setData();
		return view;
	}

	/**
	 * 
	 * @description 设置数据
	 */
	public void setData() {
		// Each view is null-checked because setData is public and can be called before initView
		// has found the views.
		if (tmcSpeker != null) {
			tmcSpeker.setChecked(UserMsg.getTmcSpekerEnable());
		}
		if (eyeSpeker != null) {
			eyeSpeker.setChecked(UserMsg.getEyeSpekerEnable());
		}
		if (spekerMode != null) {
			int mode = UserMsg.getSpekerMode();
			// A value outside 0 to 2 matches no case and leaves the group's current selection as
			// it is.
			switch (mode) {
			case 0:
				spekerMode.check(R.id.simpleMode);
				break;
			case 1:
				spekerMode.check(R.id.nornalMode);
				break;
			case 2:
				spekerMode.check(R.id.detailedMode);
				break;
			}
		}
		if (naviVisualAngle != null) {
			int type = UserMsg.getMapNaviType();
			switch (type) {
			case 0:
				naviVisualAngle.check(R.id.mode2dNorth);
				break;
			case 1:
				naviVisualAngle.check(R.id.mode2dHead);
				break;
			case 2:
				naviVisualAngle.check(R.id.mode3d);
				break;
			}
		}
		if (dayNightMode != null) {
			int homeNightMode = UserMsg.getMapNightMode();
			switch (homeNightMode) {
			case 3:
				dayNightMode.check(R.id.autoMode);
				break;
			case 1:
				dayNightMode.check(R.id.dayMode);
				break;
			case 2:
				dayNightMode.check(R.id.nightMode);
				break;
			}
		}
		if (openLocation != null) {
			openLocation.setChecked(UserMsg.getLocationMsgDisturbEnable());
		}
		if (openMapZoom != null) {
			openMapZoom.setChecked(UserMsg.getHandMapZoomEnable());
		}
		// Only a stored true is pushed to the offline box; a stored false leaves the box at its
		// layout default, and isInitOpen stays false.
		if (UserMsg.getSearchRouteOffline()) {
			isInitOpen = true;// 初始化状态不响应通知
			if (openOffline != null) {
				openOffline.setChecked(UserMsg.getSearchRouteOffline());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setpage_electronicEyes_bt:// 电子眼
			// The live change needs a finished map, but the setting is saved to UserMsg either
			// way.
			if (isMapRuning()) {
				naviManager.setEyeSpeker(eyeSpeker.isChecked());
			}
			UserMsg.saveEyeSpekerEnable(eyeSpeker.isChecked());
			break;
		case R.id.setpage_tmcSpeker_bt:// tmc播报
			if (isMapRuning()) {
				naviManager.setTmcSpeker(tmcSpeker.isChecked());
			}
			UserMsg.saveTmcSpekerEnable(tmcSpeker.isChecked());
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		switch (group.getId()) {
		case R.id.setpage_spekerMode_rg:
			switch (id) {
			case R.id.simpleMode:
				if (isMapRuning()) {
					naviManager.setSpeakMode(0);
				}
				UserMsg.saveSpekerMode(0);
				break;
			case R.id.nornalMode:
				if (isMapRuning()) {
					naviManager.setSpeakMode(1);
				}
				UserMsg.saveSpekerMode(1);
				break;
			case R.id.detailedMode:
				if (isMapRuning()) {
					naviManager.setSpeakMode(2);
				}
				UserMsg.saveSpekerMode(2);
				break;
			}
			break;
		case R.id.setpage_dayAndNight_rg:// 日夜模式
			switch (id) {
			case R.id.autoMode:
				if (isMapRuning()) {
					naviManager.setAutoMapNightMode();
				}
				UserMsg.saveMapNightMode(3);
				break;
			case R.id.dayMode:
				if (isMapRuning()) {
					naviManager.setMapNightMode(1);
				}
				UserMsg.saveMapNightMode(1);
				break;
			case R.id.nightMode:
				if (isMapRuning()) {
					naviManager.setMapNightMode(2);
				}
				UserMsg.saveMapNightMode(2);
				break;
			}
			break;
		case R.id.setpage_naviVisualAngle_rg:// 导航视角
			switch (id) {
			case R.id.mode3d:
				if (isMapRuning()) {
					naviManager.getMCarItemizedOverlay().setNaviType(
							2);
				}
				UserMsg.saveMapNaviType(2);
				break;
			case R.id.mode2dNorth:
				if (isMapRuning()) {
					naviManager.getMCarItemizedOverlay().setNaviType(
							0);
				}
				UserMsg.saveMapNaviType(0);
				break;
			case R.id.mode2dHead:
				if (isMapRuning()) {
					// Head-up view is applied live only while a route exists; without one, only
					// the saved value changes.
					if (naviManager.isRouteExist()) {
						naviManager.getMCarItemizedOverlay().setNaviType(
								1);
					}
				}
				UserMsg.saveMapNaviType(1);
				break;
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.btn_open_location:
			// Setting the box to the value it already has does not fire this listener again, since
			// CompoundButton notifies only on a real state change.
			openLocation.setChecked(isChecked);
			UserMsg.saveLocationMsgDisturbEnable(isChecked);
			break;
		case R.id.btn_open_mapzoom:
			openMapZoom.setChecked(isChecked);
			if (isMapRuning()) {
				naviManager.getMCarItemizedOverlay().setAutoZoomMap(isChecked);
			}
			UserMsg.saveHandMapZoomEnable(isChecked);
			break;
		case R.id.btn_open_offline:
			openOffline.setChecked(isChecked);
			UserMsg.saveSearchRouteOffline(isChecked);
			// Applies the saved offline preference at once, before any data check.
			NaviManager.getNaviManager().setDataPreference();// 设置路线为离线，立即生效。
			// 当前行政区没有数据时，提示下载
			// 取当前行政区的pedid
			if (!isInitOpen && isChecked) {// 初始化状态不响应通知（点击前已经是true，但是控件状态为false，再次点击设为true会触发该监听,poi联想时用）
				if (!WorldManager.getInstance().isInited()) {
					WorldManager.getInstance().init();
				}
				Point currPosition = NaviManager.getNaviManager()
						.getCarPoint();
				if (currPosition == null) {
					return;
				}
				final int id = WorldManager.getInstance().getPedIdByPosition(
						currPosition);
				if (id < 0) {
					return;
				}
				boolean exist = WorldManager.getInstance().dataExist(id);
				if (!exist) {// 如果没有数据
					PopDialogManager.getInstance(mContext)
							.setNavDialogDialogListener(
									new OnDialogListener() {

										@Override
										public void onOk() {
											// Derives the download tag from the data file name by
											// keeping the part before the first ':', then the part
											// before the first '.', and turning '/' into '.'; for
											// example "a/b.dat:1" gives "a.b".
											String tag = WorldManager
													.getInstance()
													.getDataFileWithoutExt(id)
													.split(":")[0].split("\\.")[0]
													.replace("/", ".");
											FilterObj obj = new FilterObj();
											obj.setTag(tag);
											// 以下为直接跳转到下载详情页
											mAif.showPage(
													10014,
													101,
													obj, false, null, null);
										}

										@Override
										public void onCancel() {

										}
									}, null);
					// The listener is set first and then dialog 46 is queued; its onOk opens page
					// 10014 with code 101 and the derived tag.
					PopDialogManager.getInstance(mContext).addDialogID(46);
				}
			}
			// Cleared on every pass through this case except the early returns, and those occur
			// only when isInitOpen was already false.
			isInitOpen = false;
			break;
		}
	}

	/**
	 * 地图是否在运行
	 */
	private boolean isMapRuning() {
		// Gates the live settings calls on this page; the saves to UserMsg do not depend on it.
		return naviManager.isMapInitFinish();
	}
}
