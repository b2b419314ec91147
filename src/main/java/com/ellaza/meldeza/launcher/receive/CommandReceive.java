/*
 * Routes the system and app broadcasts received for the launcher's main activity. It updates
 * shared Configs flags and forwards events to that activity through sendToPage or
 * onCommandReceive. Connectivity changes take their own branch, and every other action goes
 * through one if/else chain. JSON command payloads are parsed inside try blocks, so malformed data
 * is silently dropped. The instance fields keep per-receiver state, such as whether the first
 * battery broadcast has been seen.
 */
package com.ellaza.meldeza.launcher.receive;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.AitalkDialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkConstants;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Every forwarding call goes through the activity given to the constructor, so the receiver must
 * be built with a live MainActivity.
 */
public class CommandReceive extends BroadcastReceiver {
	private MainActivity mActivity;
	/**
	 * Stays true until the first battery broadcast arrives; only that first one is forwarded after
	 * a delay.
	 */
	private boolean isFirstPower = true;
	private boolean isFirstNetWork = true;

	public CommandReceive(MainActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Anything other than a connectivity change is matched here in order, and an action
		// matched by no branch falls through to onCommandReceive at the end.
		if (!action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {                       //熄屏广播
				// The flag is cleared only on user-present (unlock), not on screen-on, so a screen
				// that is lit but still locked still counts as off.
				Configs.isScreenOff = true;
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {                 //亮屏广播
			} else if (action.equals(Intent.ACTION_USER_PRESENT)) {             //解锁广播
				Configs.isScreenOff = false;
			} else if (action.equals("com.meldeza.action.AITALK_COMMAND_SEND")) {   //微信语音控制广播
				// Expected shape is {"command":{"method":"setModuleName","extData":{"name":...}}},
				// and a missing key at any level drops the message without error.
				String rawData = intent.getStringExtra("com.meldeza.extra.COMMAND_DATA");
				if (TextUtils.isEmpty(rawData)) {
					return;
				}

				JSONObject jsonData;
				try {
					jsonData = new JSONObject(rawData);
					if (jsonData.has("command")) {
						JSONObject command = jsonData.getJSONObject("command");
						if (command.has("method")) {
							if (command.getString("method").equals("setModuleName")) {
								if (command.has("extData")) {
									JSONObject extData = command.getJSONObject("extData");
									if (extData.has("name")) {
										String moduleName = extData.getString("name");
										// The current module name is stored even when it is empty
										// or is the launcher's own name, but only other names are
										// forwarded to the activity as a tab.
										SoundRecordManager.getSoundRecordManager().setCurModuleName(moduleName);
										//给微信发送模块名
										if (!TextUtils.isEmpty(moduleName) && !moduleName.equals(AitalkConstants.MODULENAME_MeldeZaLAUNCHER)) {
											mActivity.sendMuChannel(Configs.getTabByModuleName(moduleName));
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {

				}
			} else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {       //关机广播
				// The exit message is sent before destroy so it goes out while the link manager is
				// still alive.
				WLMuManager.getInstance(mActivity).sendData(MainApplication.getInstance().toExitWelink(false));
				WLMuManager.getInstance(mActivity).destroy();
			} else if (action.equals("com.meldeza.action.COMMAND_SEND")) {          //发送Command广播
				String rawCommand = intent.getStringExtra("com.meldeza.extra.COMMAND_DATA");
				if (TextUtils.isEmpty(rawCommand)) {
					return;
				}

				JSONObject jsonCommand;
				try {
					jsonCommand = new JSONObject(rawCommand);
					if (!jsonCommand.isNull("command")) {
						JSONObject command = jsonCommand.getJSONObject("command");
						if (!command.isNull("method")) {
							String method = command.getString("method");
							// This method name is matched case-insensitively, whereas
							// setModuleName above needs an exact match.
							if (method.equalsIgnoreCase("getWeLinkState")) {
								// Answers with a result broadcast that carries the current
								// Configs.isConnectCar value.
								CommonUtil.sendCommandBroadCast(context, "com.meldeza.action.COMMAND_RESULT", "WeLink", "onWeLinkState", Configs.isConnectCar);
							}
						}
					}
				} catch (Exception e) {

				}
			} else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {              //电量变化广播
				if (isFirstPower) {
					isFirstPower = false;
					// The delay is 3 * 1000 = 3000 ms; the Handler is bound to the calling
					// thread's looper, and the Runnable forwards the captured intent later.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mActivity.sendToPage(1, 200, intent);
						}
					}, 3 * 1000);
				} else {
					// Every battery broadcast after the first is forwarded at once, with the same
					// page codes.
					mActivity.sendToPage(1, 200, intent);
				}
			} else if (action.equals("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")) {  //a2dp广播
				// The default 0 equals BluetoothProfile.STATE_DISCONNECTED, so an intent without
				// the state extra is handled as a disconnect; intermediate states are ignored.
				int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
				if (BluetoothProfile.STATE_CONNECTED == state) {
					mActivity.sendToPage(1, 206, null);
				} else if (state == BluetoothProfile.STATE_DISCONNECTED) {
					mActivity.sendToPage(1, 207, null);
				}
			} else if (action.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
				// The headset profile is handled exactly like A2DP and sends the same codes.
				int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
				if (BluetoothProfile.STATE_CONNECTED == state) {
					mActivity.sendToPage(1, 206, null);
				} else if (state == BluetoothProfile.STATE_DISCONNECTED) {
					mActivity.sendToPage(1, 207, null);
				}
			} else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {  //关闭系统对话框
				// Home key and recent apps both close the voice view with TYPE_EXIT, but only
				// while it is shown; lock and assist reasons are accepted and ignored.
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {        // "homekey" Home键
					if (Configs.isShowAitalkView) {
						AppUtils.writeTxtToFile("384----------ACTION_CLOSE_SYSTEM_DIALOGS11111111111");
						WmAitalkManager.getInstance(context).onClose(AitalkDialogue.TYPE_EXIT);
					}
				} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {   // "recentapps" 最近任务列表
					if (Configs.isShowAitalkView) {
						AppUtils.writeTxtToFile("384----------ACTION_CLOSE_SYSTEM_DIALOGS22222222222");
						WmAitalkManager.getInstance(context).onClose(AitalkDialogue.TYPE_EXIT);
					}
				} else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {         // "lock"
				} else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {      // "assist"
				}

			} else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {           //语言改变广播
				AppUtils.writeTxtToFile("--------language--------广播语言变更");
				// Recomputed from the default locale, so any Chinese region (language "zh") sets
				// the flag and every other language clears it.
				Configs.isZh = (Locale.getDefault().getLanguage().equalsIgnoreCase("zh"));
				Tools.setLanguage(context, Configs.isZh);
			} else {
				// The extra may be absent, in which case null is passed on to the activity.
				String rawCommand = intent.getStringExtra("com.meldeza.extra.COMMAND_DATA");
				mActivity.onCommandReceive(rawCommand, true);
			}

		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 设备可能不支持某种网络类型，此时 getNetworkInfo 返回 null
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// A null NetworkInfo yields a null state, which the checks below treat as not
			// connected.
			NetworkInfo.State wifiState = null != wifiInfo ? wifiInfo.getState() : null;
			NetworkInfo.State mobileState = null != mobileInfo ? mobileInfo.getState() : null;
			// Cases are tested in order: mobile only, then no network, then Wi-Fi. With both Wi-Fi
			// and mobile connected, the first two fail and the Wi-Fi branch runs.
			if (NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED == mobileState) {

				mActivity.sendToPage(1, 215, null);
				mActivity.sendToPage(10005, 12, null);
				PopDialogManager.getInstance(mActivity).closeNetWorkDialog();
				mActivity.sendToPage(10016, 34, null);
				if (Configs.IS_MAIN_CHECK) {
				}
			} else if (NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED != mobileState) {  //无网络

				mActivity.sendToPage(1, 216, null);
				mActivity.sendToPage(10005, 11, null);
				// With no network the dialog id 2 is queued, whereas both connected branches close
				// the network dialog instead.
				PopDialogManager.getInstance(mActivity).addDialogID(2);
			} else if (null != wifiState
					&& NetworkInfo.State.CONNECTED == wifiState) {

				mActivity.sendToPage(1, 214, null);
				mActivity.sendToPage(10005, 12, null);
				PopDialogManager.getInstance(mActivity).closeNetWorkDialog();
				mActivity.sendToPage(10016, 34, null);
				if (Configs.IS_MAIN_CHECK) {
				}
			}
		}
	}

	/**
	 * Key of the reason extra on close-system-dialogs broadcasts, followed by the reason values
	 * compared in onReceive.
	 */
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
	private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
}
