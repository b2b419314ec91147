/*
 * Runs the health rescue profile page. It shows the user, car and emergency contact saved in
 * preferences, opens an edit page or the terms page, dials a fixed rescue line, and can refresh
 * the profile from a server query. The preference keys userName, phoneNumber, carNumber, carColor,
 * emergencyName and emergencyPhone are the shared state: initView reads them and querSosMessage
 * writes them. isBack is set when the edit page is opened, and viewWillAppear checks it to decide
 * whether to re-query. A non-empty stored phone number, or a successful query, hides the edit
 * prompt and shows the filled-in layout.
 */
package com.ellaza.meldeza.launcher.view.sospage;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.widget.LoadingDialog;

import org.json.JSONObject;

public class YuanMengHeath extends BasePage implements View.OnClickListener {

	private Context mContext;
	private View mView;
	private ActivityInterface mAif;
	private MainActivity mActivity;

	private ImageView health_sos_call_icon, health_sos_edit_over;
	private LinearLayout health_sos_edit;
	private LinearLayout health_sos_edit_complie, health_raad_back;
	private TextView health_sos_call1, health_sos_call2, health_sos_name1,
			health_sos_name2, health_sos_carnum, health_sos_carcolor;
	private SearchProvider mLProvider;
	private LoadingDialog mLoadingDialog;
	private String userId;
	/**
	 * Set true by either edit action and never cleared in this class. Once set, every later
	 * appearance that passes the other checks in viewWillAppear queries again.
	 */
	private boolean isBack;

	public YuanMengHeath(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);

		mContext = context;
		mView = view;
		mAif = aif;
		mActivity = (MainActivity) aif;
		initView();
	}

	private void initView() {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(mContext.TELEPHONY_SERVICE);
		// The device ID from TelephonyManager becomes the userId query parameter in
		// querSosMessage.
		userId = telephonyManager.getDeviceId();
		// 编辑
		TextView edit_sos_health = (TextView) mView.findViewById(R.id.edit_sos_health);
		edit_sos_health.setOnClickListener(this);
		health_sos_call_icon = (ImageView) mView
				.findViewById(R.id.health_sos_call_icon);
		health_sos_edit_over = (ImageView) mView
				.findViewById(R.id.health_sos_edit_over);
		health_sos_call_icon.setOnClickListener(this);
		health_sos_edit_over.setOnClickListener(this);

		// 第二部分信息展示
		health_sos_call2 = (TextView) mView.findViewById(R.id.health_sos_call2);
		health_sos_carnum = (TextView) mView.findViewById(R.id.health_sos_carnum);
		health_sos_call1 = (TextView) mView.findViewById(R.id.health_sos_call1);
		health_sos_name1 = (TextView) mView.findViewById(R.id.health_sos_name1);
		health_sos_name2 = (TextView) mView.findViewById(R.id.health_sos_name2);
		health_sos_carcolor = (TextView) mView
				.findViewById(R.id.health_sos_carcolor);
		health_sos_edit = (LinearLayout) mView.findViewById(R.id.health_sos_edit);

		// 编辑
		health_sos_edit = (LinearLayout) mView.findViewById(R.id.health_sos_edit);
		health_sos_edit_complie = (LinearLayout) mView .findViewById(R.id.health_sos_edit_complie); 
		health_raad_back = (LinearLayout) mView.findViewById(R.id.health_raad_back);
		health_raad_back.setOnClickListener(this);
		// 条款
		TextView health_tiaokuan = (TextView) mView.findViewById(R.id.health_tiaokuan);
		health_tiaokuan.setOnClickListener(this);

		//首先检验是否有存储的数据，有的话，显示数据
		String phoneNumber = MyPreferenceManager.getInstance(mContext)
				.getString("phoneNumber", "");
		// The stored phone number decides whether a profile exists. An empty value leaves the edit
		// prompt visible and the detail texts as the layout sets them.
		if (!phoneNumber.equals("")) {
			health_sos_edit.setVisibility(View.GONE);
			health_sos_edit_complie.setVisibility(View.VISIBLE);
			health_sos_edit_over.setVisibility(View.VISIBLE);
			String userNameStr = MyPreferenceManager.getInstance(mContext)
					.getString("userName", "");
			health_sos_name1.setText(userNameStr);

			String name = MyPreferenceManager.getInstance(mContext).getString(
					"emergencyName", "");
			// A non-empty emergency name X is shown as X followed by the emergency_con string. An
			// empty name is shown as is, with no suffix.
			if (!name.equals("")) {
				String str = name + mContext.getResources()
						.getString(R.string.emergency_con);
				health_sos_name2.setText(str);
			} else {
				health_sos_name2.setText(name);
			}
			String ephoneStr = MyPreferenceManager.getInstance(mContext)
					.getString("emergencyPhone", "");
			health_sos_call2.setText(ephoneStr);
			health_sos_call1.setText(phoneNumber);
			String color = MyPreferenceManager.getInstance(mContext).getString(
					"carColor", "");
			health_sos_carcolor.setText(color);
			String num = MyPreferenceManager.getInstance(mContext).getString(
					"carNumber", "");
			health_sos_carnum.setText(num);
		}
	}

	@Override
	public void viewWillAppear(int state) {
		super.viewWillAppear(state);
		// All three checks must pass: the edit page was opened at least once, checkNetworkState
		// reports a connection, and MainApplication.isBackJian is false.
		if (isBack && mActivity.checkNetworkState() && !MainApplication.isBackJian) {
			querSosMessage();
		}
		Tools.setLanguage(mContext, Configs.isZh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 编辑
		case R.id.edit_sos_health:
			// While Configs.IS_LIMIT is true, this edit button and the edit icon below do nothing,
			// and isBack stays as it was. The first argument, 10009, equals getMyViewPosition.
			if (!Configs.IS_LIMIT) {
				// Flag 1 comes from the edit prompt and flag 2 from the edit icon on the filled-in
				// layout.
				mAif.showPage(10009, 10010, new FilterObj(
						1), false, null, null);
				isBack = true;
			}
			break;
		case R.id.health_sos_edit_over:
			if (!Configs.IS_LIMIT) {
				mAif.showPage(10009, 10010, new FilterObj(
						2), false, null, null);
				isBack = true;
			}
			break;
		case R.id.health_sos_call_icon:
			// 电话
			StatisticsManager.onEvent_View_OnClick(mContext,
					"Launcher_RescuePage_HealthCall");
			StatisticsManager.onEvent_ModuleTime(mContext,"Module_Phone_Time",true,System.currentTimeMillis());
			// Dials the same health rescue number as the quick-call dialog on SosMainPage.
			CommonUtil.makeCall(mContext, "010-57071405");
			break;
		case R.id.health_raad_back:
			this.goBack();
			break;
		case R.id.health_tiaokuan:
			if (!Configs.IS_LIMIT) {
				// 10012 is the position TiaoKuanPage reports, and flag 2 makes its setFilterObj
				// load the health_tiaokuan terms.
				mAif.showPage(10009, 10012,
						new FilterObj(2), false, null, null);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 网络请求
	 */
	private void querSosMessage() {
		// The loading dialog is created once and reused. Each query gets a new SearchProvider with
		// its own listener.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.setTip(mContext.getResources().getString(
					R.string.moblie_app_weaknetwork_layout_Dialog));
		}
		mLProvider = new SearchProvider(mContext);
		mLProvider.setOnProviderListener(new OnProviderListener() {

			@Override
			public void onReadResponse(int taskId, int progress) {

			}

			@Override
			public void onProviderResponse(int taskId, int resultId,
					ProviderResult pr) {
				// Only a resultId of 0 is parsed; any other result skips straight to closing the
				// dialog.
				if (resultId == 0) {
					try {
						Log.i("TAG", pr.getResponseStr());
						JSONObject jsonObject1 = new JSONObject(pr
								.getResponseStr());

						int status = jsonObject1.getInt("status");
						// Only status 200 switches to the completed view and saves the profile.
						// All six fields are read before anything is switched or saved, so a
						// missing field throws before the views or the stored profile change.
						if (status == 200) {
							JSONObject jsonObject = jsonObject1
									.getJSONObject("user");
							String userName = jsonObject
									.getString("userName");

							Log.i("TAG", "userName===" + userName);
							String phoneNumber = jsonObject
									.getString("phoneNumber");
							String carNumber = jsonObject
									.getString("carNumber");
							String carColor = jsonObject
									.getString("carColor");
							String emergencyName = jsonObject
									.getString("emergencyName");
							String emergencyPhone = jsonObject
									.getString("emergencyPhone");
							health_sos_edit.setVisibility(View.GONE);
							health_sos_edit_complie.setVisibility(View.VISIBLE);
							health_sos_edit_over.setVisibility(View.VISIBLE);
							// 保存数据
							MyPreferenceManager
									.getInstance(mContext)
									.commitString(
											"userName",
											userName);
							MyPreferenceManager
									.getInstance(mContext)
									.commitString(
											"phoneNumber",
											phoneNumber);
							MyPreferenceManager
									.getInstance(mContext)
									.commitString(
											"carNumber",
											carNumber);
							MyPreferenceManager
									.getInstance(mContext)
									.commitString(
											"carColor",
											carColor);
							MyPreferenceManager
									.getInstance(mContext)
									.commitString(
											"emergencyName",
											emergencyName);
							MyPreferenceManager
									.getInstance(mContext)
									.commitString(
											"emergencyPhone",
											emergencyPhone);
							// 设置数据
							health_sos_call2.setText(emergencyPhone);
							health_sos_call1.setText(phoneNumber);
							health_sos_name1.setText(userName);
							// Applies the same emergency-name suffix rule as initView.
							if (!emergencyName.equals("")) {
								String str = emergencyName
										+ mContext.getResources().getString(
												R.string.emergency_con);
								health_sos_name2.setText(str);
							} else {
								health_sos_name2.setText(emergencyName);
							}
							health_sos_carcolor.setText(carColor);
							health_sos_carnum.setText(carNumber);
						}

					} catch (Exception e) {
						Log.e("TAG", "rescue query parse failed", e);
					}
				}
				// This runs for every reply, so a failed query closes the dialog too.
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
		});
		// The dialog is shown before the search starts and is closed in onProviderResponse.
		mLoadingDialog.show();
		mLProvider.search("https://service.example/welink/rescue/query.json?userId=" + userId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回按钮
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.goBack();
		}
		return true;
	}

	@Override
	public void goBack() {
		mAif.showPrevious(null);
	}
	
	@Override
	public void onReceiveData(int type, int subType, Object data) {
		super.onReceiveData(type, subType, data);
		// The same rule as TiaoKuanPage: a limit-on broadcast closes this page only while it is
		// the current page.
		if (subType == 56
				&& this.getMyViewPosition() == mAif.getCurrentPagePosition()) {
			boolean isLimit = (Boolean) data;
			if (isLimit) {
				this.goBack();
			}
		}
	}

	@Override
	public int getMyViewPosition() {
		return 10009;
	}

}
