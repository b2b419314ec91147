/*
 * Shows a grid of nearby-search categories and hands the chosen one to the navigation module. Each
 * category click logs its own statistics event and then calls sendTypeToNavi with that category's
 * keyword. sendTypeToNavi starts a navigation module timer, runs the nearby search, and sends
 * channel data through WLMuManager. The back button, the back key, and a cmd 56 message carrying
 * true while this page is current all leave through goBack. goBack returns to the previous page
 * and records the end time.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.meldeza.android.welink.muapi.WLMuManager;

/**
 *更多-周边检索 
 */
public class AroundPage extends BasePage implements View.OnClickListener {

	/**
	 * Copies of the constructor arguments, kept so the click and key handlers can use them.
	 */
	private Context context;
	private View view;
	private ActivityInterface aif;

	/**
	 * Keywords passed as the search type to OutCallNaviManager.nearBySerach, so changing a value
	 * changes what the search looks for.
	 */
	private String gasStr = "加油站";
	private String bankStr = "银行";
	private String foodStr = "餐饮美食";
	private String hospitalStr = "医疗卫生";
	private String hotelStr = "宾馆住宿";
	private String toiletStr = "卫生间";
	private String parkStr = "停车场";
	private String sisStr = "4s店";

	public AroundPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.context = context;
		this.view = view;
		this.aif = aif;
		initView();
	}

	/**
	 * Called from the constructor. Every ID must exist in the page view, or findViewById returns
	 * null and setOnClickListener throws.
	 */
	private void initView() {
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		view.findViewById(R.id.id_gas).setOnClickListener(this);
		view.findViewById(R.id.id_bank).setOnClickListener(this);
		view.findViewById(R.id.id_food).setOnClickListener(this);
		view.findViewById(R.id.id_hospital).setOnClickListener(this);
		view.findViewById(R.id.id_hotel).setOnClickListener(this);
		view.findViewById(R.id.id_park).setOnClickListener(this);
		view.findViewById(R.id.id_sis).setOnClickListener(this);
		view.findViewById(R.id.id_toilet).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each category case logs a distinct event name before sending its keyword; unknown IDs do
		// nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.id_gas:
			StatisticsManager.onEvent_View_OnClick(context, "Launcher_More_Perimeter_GasStation");
			sendTypeToNavi(gasStr);
			break;
		case R.id.id_bank:
			StatisticsManager.onEvent_View_OnClick(context, "Launcher_More_Perimeter_Bank");
			sendTypeToNavi(bankStr);
			break;
		case R.id.id_food:
			StatisticsManager.onEvent_View_OnClick(context, "Launcher_More_Perimeter_Restaurant");
			sendTypeToNavi(foodStr);
			break;
		case R.id.id_hospital:
			StatisticsManager.onEvent_View_OnClick(context, "Launcher_More_Perimeter_Hospital");
			sendTypeToNavi(hospitalStr);
			break;
		case R.id.id_hotel:
			StatisticsManager.onEvent_View_OnClick(context, "Launcher_More_Perimeter_Hotel");
			sendTypeToNavi(hotelStr);
			break;
		case R.id.id_toilet:
			StatisticsManager.onEvent_View_OnClick(context, "Launcher_More_Perimeter_BathRoom");
			sendTypeToNavi(toiletStr);
			break;
		case R.id.id_park:
			StatisticsManager.onEvent_View_OnClick(context, "Launcher_More_Perimeter_PakingLot");
			sendTypeToNavi(parkStr);
			break;
		case R.id.id_sis:
			StatisticsManager.onEvent_View_OnClick(context, "Launcher_More_Perimeter_4S");
			sendTypeToNavi(sisStr);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送具体准备检索的类型信息给navi module
	 * 
	 * @param type
	 */
	private void sendTypeToNavi(String type) {
		// Records the navigation module start (true) with the current timestamp, before the search
		// is launched.
		StatisticsManager.onEvent_ModuleTime(context,
				"Module_Navigation_Time", true,
				System.currentTimeMillis());
		// The search is tagged with this page's fixed position from getMyViewPosition.
		OutCallNaviManager.nearBySerach(context,
				getMyViewPosition(), type);
		WLMuManager
				.getInstance(context)
				.sendData(
						MainApplication.getInstance().onMuChannel(2));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The page handles only the back key, but onKeyDown returns true for every key, so it
		// consumes all key-down events.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return true;
	}

	@Override
	public void goBack() {
		// Switches to the previous page first, then logs the end of the nearby module time with
		// false.
		aif.showPrevious(null);
		StatisticsManager.onEvent_ModuleTime(context,
				"Module_DynamicNearby_Time", false,
				System.currentTimeMillis());
	}

	@Override
	public void viewDidAppear(int presentPagerPosition) {
		// The cast requires the page's context to be MainActivity, or it throws
		// ClassCastException.
		super.viewDidAppear(presentPagerPosition);
		((MainActivity) context)
		.sendMuChannelByViewPos(AroundPage.this
				.getMyViewPosition());

		// Reapplies the language from Configs.isZh each time the page appears.
		Tools.setLanguage(context, Configs.isZh);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReceiveData(int receiveId, int cmd, Object obj) {
		super.onReceiveData(receiveId, cmd, obj);
		// Only cmd 56 is handled. It closes the page only if this page is the current one and obj
		// is Boolean true; any other obj type fails the cast.
		switch (cmd) {
		case 56:
			if (aif.getCurrentPagePosition() == this.getMyViewPosition()) {
				if ((Boolean) obj) {
					goBack();
				}
			}
			break;
		}
	}
	@Override
	public int getMyViewPosition() {
		// Fixed position used for the channel send, the search call and the current-page check.
		return 10002;
	}
	
}
