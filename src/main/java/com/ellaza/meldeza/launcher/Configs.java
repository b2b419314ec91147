package com.ellaza.meldeza.launcher;

import com.ellaza.meldeza.launcher.util.AppUtils;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.Locale;

/**
 * The launcher's shared run-time state: flags and values that the pages, receivers and managers
 * set and read.
 */
public class Configs {

	/** Connected to the head unit */
	public static boolean isConnectCar = false;
	/** Driving restriction from the head unit */
	public static boolean IS_LIMIT = false;
	public static boolean IS_COMMUNICATION_OK = false;
	public static boolean IS_MAIN_CHECK = false;

	public static boolean isScreenOff = false;
	/** A call is ringing or going on */
	public static boolean isTelphoneState = false;
	public static boolean isOnExitAudio = false;
	public static boolean isStreamMute = false;
	public static boolean whitelockState = false;
	public static boolean isSettingExit = false;

	/** Where the assistant listens: the car's microphone or the phone's */
	public static AppUtils.RecordType recordingType = AppUtils.RecordType.phoneRecording;
	public static boolean isShowAitalkView = false;
	public static boolean isShowWXSendView = false;
	public static boolean isShowWeChatQRcode = false;
	public static boolean navi_Brocast = false;

	/** Voice wake-up on; the stored "isOpenArouse" preference replaces it at start */
	public static boolean isOpenArouse = true;
	public static boolean isHideDisclaimer = false;
	public static boolean isInitNivaEngine = false;
	public static boolean isKeyboardStart = false;
	public static boolean isDrawTMC = false;
	/** Recording from the car's microphone */
	public static boolean isUSBRecordState = false;
	public static boolean isLogin = false;
	public static boolean isCache = false;
	public static boolean MUSIC_DATA_REQUEST = false;
	/** Cleared after the help page first loads */
	public static boolean isWebViewFirstLoading = true;
	/** Chinese texts; follows the system language */
	public static boolean isZh = Locale.getDefault().getLanguage().equalsIgnoreCase("zh");
	/** Writes the debug log files */
	public static boolean isDebug = false;
	public static boolean pauseNewsPlayingByAitalkStart = false;
	public static boolean pauseNewsPlayingByAitalkResult = false;

	public static int LOADSUCESS = 0;
	public static int bottomBarHeight = 0;
	public static int saveViewPosition = 0;
	/** Seconds since the car link broke, for the WeChat sign-out */
	public static int wechat_logout_time_stamp = 0;
	public static int recordNetworkFlag = 0;
	/** String resource of the navigation dialog's text */
	public static int NAV_ROUTE_EXIST_CONTENT = 0;

	public static String NAV_DELETECITY_TIP_CONTENT = null;
	public static String NAV_ROUTE_EXIS = null;
	public static String X_Auth_Token = null;
	public static String X_Auth_Nice_Name = null;
	/** The chat contact chosen in the voice assistant's list, to send a voice message to */
	public static ContactInfo currentContactInfo;
	/** Fixed server addresses the code names; -Dfixed.ip.host (127.0.0.1 in the run and tests) points them at this machine */
	public static String MAN_NAVI_HOST = System.getProperty("fixed.ip.host", "203.0.113.1");
	public static String DEVICE_BIND_HOST = System.getProperty("fixed.ip.host", "10.10.32.66");

	/**
	 * The car channel (as sent by onMuChannel) that belongs to a voice module: 2 navigation, 4
	 * music and radio, 1 home for the rest.
	 */
	public static int getTabByModuleName(String moduleName) {
		if ("MeldeZaNavi".equals(moduleName)) {
			return 2;
		}
		if ("MeldeZaMusic".equals(moduleName) || "MeldeZaXMLY".equals(moduleName)
				|| moduleName.startsWith("MeldeZaKaoLa")) {
			return 4;
		}
		return 1;
	}

	/**
	 * Phone models whose pages are opened by an adb command from the head unit. No model is known
	 * to need it, so every model goes through PageChangedService.
	 */
	public static boolean isAdapterPhone(String model) {
		return false;
	}
}
