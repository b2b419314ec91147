/*
 * Watches network connectivity for the app through one shared instance. initInstance creates it
 * and registers a receiver for connectivity broadcasts on the given context. uninitInstance
 * unregisters that receiver and clears the instance, so getInstance returns null before init and
 * after uninit. Each query method asks ConnectivityManager for the active network again instead of
 * caching a result. On every connectivity broadcast the receiver calls each registered listener,
 * and removal and dispatch both lock the listener list.
 */
package com.ellaza.meldeza.launcher.view.navi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 网络情况的监视工具类
 */
public class NetInfoUtil {
	/**
	 * Called from the receiver's onReceive, which by default runs on the main thread because
	 * registerReceiver is given no handler; the argument is the instance that raised the event.
	 */
	public static interface OnNetstateChangedListener {
		/** 网络状态改变 */
		public void onNetstateChanged(NetInfoUtil netUtil);
	}

	/**
	 * Stays null until initInstance runs and becomes null again after uninitInstance, so callers
	 * of getInstance must check for null.
	 */
	private static NetInfoUtil mInstance = null;

	private Context mContext;

	/** 网络广播接收者 */
	private NetworkReceiver mNetworkReceiver = new NetworkReceiver();

	/** 监听网络状态改变的监听器列表 */
	private List<OnNetstateChangedListener> mListenerList;

	/** 网络状态改变事件的意图过滤器 */
	private static IntentFilter mNetStateIntentFilter = new IntentFilter();

	static {
		// Connectivity change is the only action in the filter, and the static filter is shared by
		// every instance.
		mNetStateIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	private NetInfoUtil(Context context) {
		mListenerList = new LinkedList<NetInfoUtil.OnNetstateChangedListener>();

		mContext = context;
	}

	/*
	 * 获取该工具类实例，未初始化时返回 null
	 */
	public static NetInfoUtil getInstance() {
		return mInstance;
	}

	/*
	 * 初始化网络控制管理类
	 */
	public static void initInstance(Context context) {
		// A second init is ignored even when it passes a different context; the first context
		// stays in use.
		if (mInstance != null) {
			return;
		}

		// 创建实例对象
		mInstance = new NetInfoUtil(context);

		// 注册网络状态改变的广播接收者
		mInstance.registerReceiver();
	}

	/**
	 * 反初始化
	 * */
	public static void uninitInstance() {
		if (mInstance == null) {
			return;
		}
		
		// The receiver is unregistered before the reference is dropped, so it does not stay
		// registered on the context.
		mInstance.unregisterReceiver();
		mInstance = null;
	}

	/** 注册网络状态改变的广播接收者 */
	private void registerReceiver() {
		mContext.registerReceiver(mNetworkReceiver, mNetStateIntentFilter);
	}

	/*
	 * 注销网络状态改变的广播接收者
	 */
	private void unregisterReceiver() {
		mContext.unregisterReceiver(mNetworkReceiver);
	}

	/** 网络是否连接了wifi */
	public boolean isWifiLinked() {
		// 先检测网络连接状态
		enumNetType netType = getNetType();
		// getNetType yields UnLinked when there is no active network or it is not CONNECTED, so
		// the method returns false early.
		if (netType == enumNetType.UnLinked) {
			return false;
		}

		// The network is queried again because getNetType returns only the enum; the Wi-Fi test
		// below needs this NetworkInfo's type.
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		if (netInfo == null) {
			return false;
		}
		switch (netInfo.getState()) {
		case CONNECTED:
			netType = enumNetType.Unknown;
			break;
		default:
			break;
		}
		if (netType == enumNetType.UnLinked) {
			return false;
		}

		// 只需判断是否是wifi即可
		return (netInfo.getType() == ConnectivityManager.TYPE_WIFI);
	}

	/** 网络是否连接了移动网络 */
	public boolean isMobileLinked() {
		// 先检测网络连接状态
		enumNetType netType = getNetType();
		if (netType == enumNetType.UnLinked) {
			return false;
		}

		// Re-queried for the same reason as in isWifiLinked; only TYPE_MOBILE counts, so other
		// mobile type constants give false.
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		if (netInfo == null) {
			return false;
		}
		switch (netInfo.getState()) {
		case CONNECTED:
			netType = enumNetType.Unknown;
			break;
		default:
			break;
		}
		if (netType == enumNetType.UnLinked) {
			return false;
		}

		// 只需判断是否是移动网络即可
		return (netInfo.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	/** 是否能连接网络 */
	public boolean isNetLinked() {
		// True only for the CONNECTED state; CONNECTING, SUSPENDED and the other states all give
		// false.
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		if (netInfo == null) {
			return false;
		}
		boolean result = false;
		switch (netInfo.getState()) {
		case CONNECTED:
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	/** 获取当前活动的网络信息 */
	public NetworkInfo getActiveNetworkInfo() {
		// Returns null when no network is active.
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connManager.getActiveNetworkInfo();
	}

	/** 获取手机连接的网络类型 */
	public enumNetType getNetType() {
		enumNetType netType = enumNetType.UnLinked;
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();

		if (netInfo == null) {
			return netType;
		}
		switch (netInfo.getState()) {
		case CONNECTED:
			netType = enumNetType.Unknown;
			break;
		default:
			break;
		}
		if (netType == enumNetType.UnLinked) {
			return netType;
		}

		// Any type other than Wi-Fi is classified by its subtype, not only mobile types; a subtype
		// outside these lists, for example LTE, gives Unknown.
		if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			netType = enumNetType.Wifi;
		} else {
			int subtype = netInfo.getSubtype();
			switch (subtype) {
			// 3G网络
			case TelephonyManager.NETWORK_TYPE_UMTS:// UMTS
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				netType = enumNetType.MOBILE_3G;
				break;
			// 2G网络
			case TelephonyManager.NETWORK_TYPE_GPRS:// GPRS
			case TelephonyManager.NETWORK_TYPE_EDGE:// EDGE
			case TelephonyManager.NETWORK_TYPE_CDMA:// CDMA
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				netType = enumNetType.MOBILE_2G;
				break;
			default:
				netType = enumNetType.Unknown;
				break;
			}
		}
		return netType;
	}

	/** 为网络状态改变事件添加监视器 */
	public void addListener(OnNetstateChangedListener listener) {
		// Duplicates and null are accepted. A listener added twice is called twice per broadcast,
		// and a null entry is skipped at dispatch.
		mListenerList.add(listener);
	}

	/** 从网络状态改变事件的监听队列中移除指定的监听器 */
	public boolean removeListener(OnNetstateChangedListener listener) {
		boolean result = false;
		synchronized (mListenerList) {
			// List.remove(Object) drops only the first match, so a listener added twice must be
			// removed twice.
			if (mListenerList.contains(listener)) {
				mListenerList.remove(listener);
				result = true;
			}
		}
		return result;
	}

	public void removeAllListener() {
		synchronized (mListenerList) {
			mListenerList.clear();
		}
	}
	
	/*
	 * 网络类型
	 */
	public enum enumNetType {
		/** 没有网络 */
		UnLinked,
		/** 已连接，但无法识别的网络类型 */
		Unknown,
		/** 已连接WiFi */
		Wifi,
		/** 已连接3G网络 */
		MOBILE_3G,
		/** 已连接2G网络 */
		MOBILE_2G
	}

	/*
	 * 网络状态改变监听器
	 */
	public class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (mListenerList) {
				// Walks from the last entry to the first, so later listeners are called first. If
				// a listener removes itself during its callback (the lock is reentrant for this
				// thread), the next one is not skipped.
				for (int i = mListenerList.size() - 1; i > -1; --i) {
					OnNetstateChangedListener listener = mListenerList.get(i);
					if (listener != null) {
						listener.onNetstateChanged(NetInfoUtil.this);
					}
				}
			}
		}
	}
}
