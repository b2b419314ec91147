/*
 * Controls two toggles on the vehicle-interconnection settings page. The charging toggle keeps its
 * state in MyPreferenceManager under "isTishi", records "isClick" once tapped, and sends the
 * inverse of the new state to the head unit as "setAutoLinkState". The interconnection toggle acts
 * only while Configs.isConnectCar is true; it then sends WLMuManager the exit data and raises
 * Configs.isSettingExit. On each loadingPageData the toggle's look comes from refreshButton's
 * flag, or from Configs.isConnectCar when that flag is false.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;
import com.meldeza.android.welink.muapi.WLMuManager;

/**
 * @description 车机互联的model
 */
public class SettingPageInterconnectionView extends BasePageView implements
		View.OnClickListener {
	private View mView;
	private ImageButton button,chongdianbutton;
	/**
	 * Starts false. Each tap on the charging toggle reads the stored "isTishi" value and stores its
	 * inverse.
	 */
	private boolean isTishi = false;
	private RelativeLayout chongdian_relativelay;
	/**
	 * Set only by refreshButton; when true, loadingPageData shows the interconnection button as on
	 * whatever Configs.isConnectCar says.
	 */
	private boolean isSettingPage ;
	private MainActivity mBaseActivity;

	public SettingPageInterconnectionView(Context context,
			MainActivity activity) {
		super(context);
		this.mBaseActivity = activity;
		// findViewById reads mView, so the layout must already be inflated when the constructor
		// gets here, and listeners can only be attached after the views are found.
		findViewById();
		setOnClickListener();
	}

	@Override
	public View initView() {
		mView = View.inflate(mContext, R.layout.layout_setting_interconnection_view,
				null);
		return mView;
	}

	private void findViewById() {
		button = (ImageButton) mView
				.findViewById(R.id.interconnection_btn_auto_adjust);
		chongdianbutton = (ImageButton) mView.findViewById(R.id.btn_chongdain_adjust);
		chongdian_relativelay = (RelativeLayout)mView.findViewById(R.id.chongdian_relativelay);
		setLinkButtonState(Configs.isConnectCar);
	}

	public void setLinkButtonState(boolean isCar) {
		// On any platform other than "android" the whole charging row is hidden. Until the user
		// has tapped the toggle ("isClick" false), the button shows the inverse of "isLink", but
		// only when isCar is true: isCar true with "isLink" true shows off, while isCar false
		// leaves the background untouched. After a tap, the stored "isTishi" value decides.
		if ("android".equals(WLMuManager.getInstance(mContext).getPlatform())) {
			// 判断提示框是否被勾选过
			if (!MyPreferenceManager.getInstance(mContext).getBoolean("isClick", false)) {
				if (isCar) {
					if(!MyPreferenceManager.getInstance(mContext).getBoolean("isLink", false)){
						chongdianbutton.setBackgroundResource(R.drawable.setting_btn_on);
					}else{
						chongdianbutton.setBackgroundResource(R.drawable.setting_btn_off);
					}
				}
			} else if(MyPreferenceManager.getInstance(mContext).getBoolean("isTishi", false)){
				chongdianbutton.setBackgroundResource(R.drawable.setting_btn_on);
			} else {
				chongdianbutton.setBackgroundResource(R.drawable.setting_btn_off);
			}
		} else {
			chongdian_relativelay.setVisibility(View.GONE);
		}	
	}

	private void setOnClickListener() {
		chongdianbutton.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chongdain_adjust:
			// Reads the stored value, not the field, so the flip is relative to what was
			// persisted: stored false gives isTishi true, the button shows on, and btnSelect sends
			// false.
			isTishi = !MyPreferenceManager.getInstance(mContext).getBoolean("isTishi", false);
			MyPreferenceManager.getInstance(mContext).commitBoolean("isTishi", isTishi);
			MyPreferenceManager.getInstance(mContext).commitBoolean("isClick", true);
			if(isTishi){
				chongdianbutton.setBackgroundResource(R.drawable.setting_btn_on);
			}else{
				chongdianbutton.setBackgroundResource(R.drawable.setting_btn_off);
			}
			btnSelect(!isTishi);
			break;
		case R.id.interconnection_btn_auto_adjust:
			// 当前未连接车辆的话，直接返回
			if (!Configs.isConnectCar) {
				return;
			} else {
				buttonOnClick();
			}
			break;
			
		}
	}
	
	/**
	 * 
	 * @description 安卓互联
	 * @param state
	 */
	private void btnSelect(boolean state) {
			mBaseActivity.sendToHuData("setAutoLinkState", state);

	}

	private void buttonOnClick() {
		button.setBackgroundResource(R.drawable.setting_btn_off);

		WLMuManager.getInstance(mContext).sendData(
				MainApplication.getInstance().toExitWelink(true));
		Configs.isSettingExit = true;
	}

	private void setButtonStyle(boolean isConnectCar) {
		if (isConnectCar) {
			button.setBackgroundResource(R.drawable.setting_btn_on);
		} else {
			button.setBackgroundResource(R.drawable.setting_btn_off);
		}
	}

	@Override
	public void loadingPageData() {
		super.loadingPageData();
		if (isSettingPage) {
			setButtonStyle(true);
		} else {
			setButtonStyle(Configs.isConnectCar);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	public void refreshButton(boolean newConnect) {
		this.isSettingPage = newConnect;
		setButtonStyle(isSettingPage);

	}

}
