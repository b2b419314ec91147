/*
 * A singleton that registers a receiver for battery-changed broadcasts and keeps the latest charge
 * percentage and charger state in static fields. init registers only once, guarded by mInited.
 * cleanup unregisters with the same stored context, after which init may register again.
 */
package com.ellaza.mapdal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * <p>手机电池电量/充电状态监听器</p>
 *
 */
public final class BatteryStatusWatcher {
	private Context mContext = null;
	private volatile boolean mInited = false;
	private static final String TAG = "[BatteryStatusWatcher]";
	
	private static int mCurrentPercentage = 0;
	private BroadcastReceiver mBroadcastReceiver;
	private static boolean mIsChargerConnected = false;
	
	private BatteryStatusWatcher() {
	}

	private static class SingletonHolder {
		public static final BatteryStatusWatcher instance = new BatteryStatusWatcher();
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	protected void init(final Context context) {
		if (!mInited) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					
					if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
						//判断电池电量
						int level = intent.getIntExtra("level", 0);
						int scale = intent.getIntExtra("scale", 100);
						// Integer percent, rounded down: level 45 of scale 100 gives 45, and level
						// 3 of scale 4 gives 75. A missing scale defaults to 100.
						mCurrentPercentage = (level * 100) / scale;

						//判断电池充电状态 0:未充电; 1:AC充电; 2:USB充电; 4:WIRELESS充电
						int plugged = intent.getIntExtra("plugged", 0);
						// Any nonzero plug source (AC, USB or wireless) counts as connected.
						if (plugged == 0) {
							mIsChargerConnected = false;
						} else {
							mIsChargerConnected = true;
						}
					}
				}
			};
			// The context is kept so cleanup can unregister from the same one used here.
			mContext = context;
			mContext.registerReceiver(mBroadcastReceiver, filter);
			mInited = true;
		}
	}

	/**
	 * 注销
	 */
	protected void cleanup() {
		if (mInited) {
			mInited = false;
			mContext.unregisterReceiver(mBroadcastReceiver);
		} else {
			Logger.d(TAG, "[cleanup] -> Uninitialized!");
		}
	}

	/**
	 * <p>返回对象</p>
	 * @return {@link BatteryStatusWatcher}
	 */
	public static BatteryStatusWatcher getInstance() {
		return SingletonHolder.instance;
	}
}
