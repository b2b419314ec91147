/*
 * Shows a rescue menu page that opens two rescue detail pages, offers a quick-call dialog with two
 * numbers, and blocks the two detail tiles while a driving limit is on. The limit state is read
 * from Configs.IS_LIMIT at construction and then replaced whenever onReceiveData gets subType 56.
 * The quick-call button builds an AOADialog whose three buttons use this page as their click
 * listener, so onClick handles both the page's views and the dialog's views. Leaving the page, by
 * the back key or the back icon, logs the rescue module time and shows the previous page.
 */
package com.ellaza.meldeza.launcher.view.sospage;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.widget.AOADialog;

public class SosMainPage extends BasePage implements View.OnClickListener {

	private TextView sos_kuaijiecall;
	
	private ImageView sos_health_rescue,sos_road_rescue;

	private Context mContext;

	private View mView;

	private ActivityInterface mAif;

	private AOADialog popDialog;

	private MainActivity mActivity;
	private View layout_limit_sosroad;
	private View layout_limit_sos_health;

	public SosMainPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);

		mContext = context;
		mView = view;
		mAif = aif;
		// The aif argument must be a MainActivity, or this cast throws ClassCastException;
		// showDialog later uses it to size the dialog.
		mActivity = (MainActivity) aif;

		// initView needs mView to be set already, which is why the fields are assigned first.
		initView();
	}

	private void initView() {
		mView.findViewById(R.id.iv_back).setOnClickListener(this);
		sos_kuaijiecall = (TextView) mView.findViewById(R.id.sos_kuaijiecall);
		sos_kuaijiecall.setOnClickListener(this);
		sos_road_rescue = (ImageView) mView.findViewById(R.id.sos_road_rescue);
		sos_road_rescue.setOnClickListener(this);
		
		sos_health_rescue = (ImageView) mView.findViewById(R.id.sos_health_rescue);
		sos_health_rescue.setOnClickListener(this);
		
		//登陆方式限制--
		layout_limit_sosroad = mView.findViewById(R.id.layout_limit_sosroad);
		// Both overlay layouts must be found before carGoLimit runs, since it changes their
		// visibility.
		layout_limit_sos_health = mView.findViewById(R.id.layout_limit_sos_health);
		boolean isLimit = Configs.IS_LIMIT;
		carGoLimit(isLimit);
	}

	@Override
	public void onReceiveData(int type, int subType, Object data) {
		super.onReceiveData(type, subType, data);
		// Data for subType 56 must be a Boolean; a null unboxes into the boolean parameter and
		// throws NullPointerException. Unlike the other two rescue pages, this page applies the
		// flag even when it is not the current page.
		if(subType==56){
			carGoLimit((Boolean) data);
		}
	}
	/**
	 * 车辆行驶限制
	 */
	private void carGoLimit( boolean is) {
		// Only the two rescue images and their overlays change; the quick-call text stays
		// clickable under the limit.
		if (is) {
			sos_health_rescue.setEnabled(false);
			sos_road_rescue.setEnabled(false);
			layout_limit_sos_health.setVisibility(View.VISIBLE);
			layout_limit_sosroad.setVisibility(View.VISIBLE);
		} else {
			sos_health_rescue.setEnabled(true);
			sos_road_rescue.setEnabled(true);
			layout_limit_sos_health.setVisibility(View.GONE);
			layout_limit_sosroad.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.goBack();
			break;
		// 道路救援
		case R.id.sos_road_rescue:
			// The click event is logged before navigation, so it is recorded even if showPage
			// fails.
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_RescuePage_RoadRescue");
			// The first argument is 10007, the same value getMyViewPosition returns; health rescue
			// below differs only in the second value.
			mAif.showPage(10007,
					10008, null, false, null, null);
			break;
			
		case R.id.sos_health_rescue:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_RescuePage_HealthLink");
			mAif.showPage(10007,
					10009, null, false, null, null);
			break;

		// 快集救援，包括大陆救援和远盟救援
		case R.id.sos_kuaijiecall:
			showDialog();
			break;

		// This case and the two after it are buttons in the sos_dialog layout. They reach this
		// listener only after showDialog has wired them.
		case R.id.road_sos_resce:
			// The dialog is dismissed before logging and dialing, so it is no longer open when the
			// call starts.
			dialogDismess();
			// 大陆
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_RescuePage_RoadCall");
			// Marks the phone module time with true and the current time; goBack marks the rescue
			// module time with false.
			StatisticsManager.onEvent_ModuleTime(mContext,"Module_Phone_Time",true,System.currentTimeMillis());
			callPhone("021-80301030");
			break;
		case R.id.road_sos_health:
			dialogDismess();

			// 远盟
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_RescuePage_HealthCall");
			StatisticsManager.onEvent_ModuleTime(mContext,"Module_Phone_Time",true,System.currentTimeMillis());
			callPhone("010-57071405");
			break;
		case R.id.road_sos_cancle:
			dialogDismess();
			break;
		default:
			break;
		}
	}

	private void callPhone(String number) {
		CommonUtil.makeCall(mContext, number);
	}

	private void dialogDismess() {
		// popDialog stays null until the first showDialog, and each showDialog replaces it. Only
		// the latest dialog can be dismissed here.
		if (popDialog != null && popDialog.isShowing()) {
			popDialog.dismiss();
		}
	}

	private void showDialog() {
		popDialog = new AOADialog(mContext, R.style.MyDialog);
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.sos_dialog, null);
		popDialog.setContentView(rootView);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		Display d = mActivity.getWindowManager().getDefaultDisplay();
		// The dialog is sized from the default display: a 1280x720 display gives 1152 (1280*0.9)
		// by 288 (720*0.4) pixels, centred.
		layoutParams.width = (int) (d.getWidth() * 0.9);
		layoutParams.height = (int) (d.getHeight() * 0.4);
		layoutParams.gravity = Gravity.CENTER;
		popDialog.setLayoutParams(layoutParams);

		// 大陆救援
		TextView road_sos_resce = (TextView) rootView
				.findViewById(R.id.road_sos_resce);
		road_sos_resce.setOnClickListener(this);

		// 远盟救援
		TextView road_sos_health = (TextView) rootView
				.findViewById(R.id.road_sos_health);
		road_sos_health.setOnClickListener(this);

		// 取消
		TextView road_sos_cancle = (TextView) rootView
				.findViewById(R.id.road_sos_cancle);
		road_sos_cancle.setOnClickListener(this);
		popDialog.show();
	}

	@Override
	public void viewDidAppear(int state) {
		super.viewDidAppear(state);
		((MainActivity)mContext).sendMuChannelByViewPos(10007);
		Tools.setLanguage(mContext, Configs.isZh);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回按钮
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.goBack();
		}
		// Every key is reported as handled, but only the back key does anything.
		return true;
	}

	@Override
	public void goBack() {
		StatisticsManager.onEvent_ModuleTime(mContext,"Module_Rescue_Time",false,System.currentTimeMillis());
		mAif.showPrevious(null);
	}

	@Override
	public int getMyViewPosition() {
		return 10007;
	}

}
