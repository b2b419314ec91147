/*
 * Runs the bar at the top of the map, with a search input and a close-map button. updata shows or
 * hides these controls for each MapStatus and records currentStatus and setType. setType becomes
 * the action of the FilterObj sent when the input is tapped. Closing goes through a confirmation
 * dialog to exitNavi, which unlocks the map, notifies observers and may pop the current page.
 * carGoLimit uses the stored currentStatus to decide whether the input may reappear.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

public class TopView extends BaseView implements View.OnClickListener{
	private View closeMap;
	private View closeMapTxT;
	private Context context;
	private View inputLayout;
	private View view;
	private TextView inputTV;
	/**
	 * Last status handled here, read only by carGoLimit.
	 */
	private MapStatus currentStatus;
	/**
	 * Action sent with a search: 1 after setHome, 2 after setCom, 3 after setFav, and 8 by default
	 * and after cancleSet.
	 */
	private int setType=8;
	
	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public void initView(Context context){
		this.context=context;
		view = LayoutInflater.from(getContext()).inflate(R.layout.navi_top_view_layout,null);
		inputTV = (TextView) view.findViewById(R.id.inputTV);
		inputTV.setOnClickListener(this);
		inputLayout = view.findViewById(R.id.inputLayout);
		closeMap= view.findViewById(R.id.closeMap);
		closeMapTxT= view.findViewById(R.id.closeMapTxT);
		closeMap.setOnClickListener(this);
		addView(view);
	}
	
	@Override
	public void updata(MapStatus ms, Object object) {
		switch (ms) {
		case lockMap:{
			// With no route the input shows unless Configs.IS_LIMIT is set; with a route only the
			// close controls are hidden.
			if(!NaviManager.getNaviManager().isRouteExist()){
				if(!Configs.IS_LIMIT)
					inputLayout.setVisibility(View.VISIBLE);
			}else{
				closeMap.setVisibility(View.GONE);
				closeMapTxT.setVisibility(View.GONE);
			}
			break;
		}
		case setCom:{
			currentStatus=ms;
			setType=2;
			inputTV.setText(context.getString(R.string.navi_company_sure_location));
			// Hiding close here makes the tag sent from onClick false while a location is being
			// set.
			closeMap.setVisibility(View.GONE);
			closeMapTxT.setVisibility(View.GONE);
			break;
		}
		case setHome:{
			currentStatus=ms;
			setType=1;
			inputTV.setText(context.getString(R.string.navi_home_sure_location));
			closeMap.setVisibility(View.GONE);
			closeMapTxT.setVisibility(View.GONE);
			break;
		}
		case setFav:{
			currentStatus=ms;
			setType=3;
			inputTV.setText(context.getString(R.string.navi_fav_sure_location));
			closeMap.setVisibility(View.GONE);
			closeMapTxT.setVisibility(View.GONE);
			break;
		}
		case deletRoute:
			currentStatus=ms;
			if(!Configs.IS_LIMIT)
				inputLayout.setVisibility(View.VISIBLE);
			closeMap.setVisibility(View.VISIBLE);
			closeMapTxT.setVisibility(View.VISIBLE);
			break;
		case routed:
			currentStatus=ms;
			inputLayout.setVisibility(View.GONE);
			closeMap.setVisibility(View.GONE);
			closeMapTxT.setVisibility(View.GONE);
			break;
		case startNavi:
		case startSimNavi:
			currentStatus=ms;
			closeMap.setVisibility(View.GONE);
			closeMapTxT.setVisibility(View.GONE);
			break;
		case routeDetail:
			currentStatus=ms;
			closeMap.setVisibility(View.GONE);
			closeMapTxT.setVisibility(View.GONE);
			break;
		case skimRoute:
		case checkRouteDetail:
		case checkPoiList:
			currentStatus=ms;
			inputLayout.setVisibility(View.GONE);
			closeMap.setVisibility(View.GONE);
			closeMapTxT.setVisibility(View.GONE);
			break;
		case stopSimNavi:
			currentStatus=ms;
			closeMap.setVisibility(View.GONE);
			closeMapTxT.setVisibility(View.GONE);
			break;
		case carGoLimit:
			// object must be a non-null Boolean because it is unboxed.
			carGoLimit((Boolean) object);
			break;
		case cancleSet:{
			currentStatus=ms;
			if(!Configs.IS_LIMIT)
				inputLayout.setVisibility(View.VISIBLE);
			// Restores the defaults that the set cases replaced.
			setType=8;
			inputTV.setText("");
			closeMap.setVisibility(View.VISIBLE);
			closeMapTxT.setVisibility(View.VISIBLE);
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		// Taps, including the one onKeyDown sends, are ignored until the map has finished
		// initializing.
		if (!mNaviManager.isMapInitFinish()) {
			return;
		}
		switch(v.getId()){
		case R.id.closeMap:
			exitNaviDialog();
			break;
		case R.id.inputTV:
			mNaviManager.getPointsOverLay().clean();
			FilterObj fo=new FilterObj();
			fo.setAction(setType);
			// Tag is true only while the close button shows, so it is false during set, route and
			// navigation states.
			fo.setTag(closeMap.getVisibility()==View.VISIBLE);
			mNaviManager.getmapPage().getAif().showJumpFirstPage(-1, 100, fo);
			inputTV.setEnabled(false);
			// re-enable the input after a short delay to prevent repeated taps
			mHandler.sendEmptyMessageDelayed(0, 500);
			break;
		}
	}
	
	public void onKeyDown() {
		// Back first closes a showing navigation dialog, resets its type and removes its ID;
		// otherwise it acts as a tap on close, which opens the exit dialog.
		if(PopDialogManager.getInstance(getContext()).dialogType==PopDialogManager.DialogType.NavDialog&&
				PopDialogManager.getInstance(getContext()).isShowing()){
			PopDialogManager.getInstance(getContext()).dialogDismiss();
			PopDialogManager.getInstance(getContext()).dialogType=PopDialogManager.DialogType.NONE;
			PopDialogManager.getInstance(getContext()).removeDialogID();
			return;
		}
		onClick(closeMap);
	}
	
	private void exitNaviDialog() {
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {
					
					@Override
					public void onOk() {
						// Logs the module time with the current timestamp before exiting.
						StatisticsManager.onEvent_ModuleTime(context, "Module_Navigation_Time", false,
								System.currentTimeMillis());
						exitNavi();
					}
					
					@Override
					public void onCancel() {
						
					}
				}, null);
		PopDialogManager.getInstance(getContext()).addDialogID(28);
	}
	public void exitNavi() {
		// Redraws, unlocks the map and clears points, then sends outCallNearBySearch and
		// naviCloseMap; TopDisplayBoard hides itself on naviCloseMap.
		mNaviManager.getMapView().onNeedsDisplay();
		mNaviManager.LockMap(false);
		mNaviManager.getPointsOverLay().clean();
		mNaviManager.notifyObservers(MapStatus.outCallNearBySearch, null);
		mNaviManager.notifyObservers(MapStatus.naviCloseMap, null);
		PageObject pageObj = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
		if(null != pageObj) {
			BasePage page = pageObj.getPage();
			// A missing page gives -1, so the page is popped and the previous one shown only when
			// the position is exactly 20001.
			int currentID = page != null ? page.getMyViewPosition() : -1;
			if(currentID == 20001) {
				((MainActivity)getContext()).popCurrentPage();
				((MainActivity)getContext()).showPrevious(null);
			}
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Re-enables the input 500 ms after a tap.
			inputTV.setEnabled(true);
		}
	};
	public void carGoLimit(boolean isGoLimit){
		if(isGoLimit){
			inputLayout.setVisibility(View.GONE);
		}else{
			// Once the limit is lifted, the input returns only outside the route and navigation
			// states: after deletRoute it becomes visible, and after routed it stays hidden.
			if(currentStatus==MapStatus.routed||currentStatus==MapStatus.routeDetail
					||currentStatus==MapStatus.startNavi||currentStatus==MapStatus.startSimNavi
					||currentStatus==MapStatus.stopSimNavi||currentStatus==MapStatus.skimRoute
					||currentStatus==MapStatus.checkRouteDetail||currentStatus==MapStatus.checkPoiList){
				inputLayout.setVisibility(View.GONE);
			}else{
				inputLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
