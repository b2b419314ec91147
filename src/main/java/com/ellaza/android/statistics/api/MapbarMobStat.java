/*
 * Public statistics facade. Reporting calls are forwarded to MapbarStatistic and are also mirrored
 * to StatRecorder when mobState equals MOB_ERROR (0). mobState starts at -1, so only
 * MapbarStatistic receives calls until a prestrain method reads TEC_STATE from mob_preference,
 * which defaults to 0. onPageStart sets the shared currentPage, and onPageEnd and onKill close
 * that page rather than the name passed in. Most mirrored paths catch StatRecorder exceptions, so
 * the MapbarStatistic call still runs.
 */
package com.ellaza.android.statistics.api;

import android.content.Context;
import android.util.Log;

import com.ellaza.android.statistics.DebugLog;
import com.ellaza.android.statistics.StatRecorder;

import java.util.HashMap;

/**
 * 提供统计接口
 *
 */
public class MapbarMobStat {
	private static Context appContext;
	private static String currentPage;
	public static final String PUSH_TYPE_BAIDU = "baidu";
	
	public static final String PUSH_TYPE_IXINTUI = "ixintui";

	/**
	 * Starts at -1. A value of 0 (the same value as MOB_ERROR) enables the StatRecorder mirror;
	 * any other stored value keeps it off.
	 */
	protected static int mobState = -1;

	public static final int MOB_ANR = 1;

	public static final int MOB_ERROR = 0;
	
	public static void setEngineVersion(String engineVersion){
		MapbarStatistic.engineVersion = engineVersion;
	}

	/**
	 * 在application中初始化统计实例
	 * 
	 * @param context
	 */
	public static void readyToStatistic(Context context) {
		MapbarStatistic.startInit(context);
	}

	/**
	 * 自定义时长统计
	 * 
	 * @param context
	 * @param pageName
	 */
	public static void onPageStart(Context context, String pageName) {
		if(appContext == null){
			// Only the first call's context is kept, stored as its application context.
			appContext = context.getApplicationContext();
		}
		currentPage = pageName;
		if (mobState == MOB_ERROR) {
			try {
				StatRecorder.initContext(context);
				StatRecorder.setCurrentPage(pageName);
			} catch (Exception e) {
				Log.e("MobStat", "onPageStart", e);
			}
		}
		MapbarStatistic.onPageStart(context, pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		if (mobState == MOB_ERROR) {
			try {
				// Ends currentPage rather than pageName, then uploads pending StatRecorder data.
				StatRecorder.endPage(currentPage);
				StatRecorder.uploadPending(context);
			} catch (Exception e) {
				Log.e("MobStat", "onPageEnd", e);
			}
		}
		MapbarStatistic.onPageEnd(context);
	}

	/**
	 * 释放资源
	 * 
	 * @param context
	 */
	public static void onKill(Context context) {
		// Closes the current page first, then saves StatRecorder state, then terminates
		// MapbarStatistic with true.
		onPageEnd(context, currentPage);
		if (mobState == MOB_ERROR) {
			try {
				StatRecorder.saveState(context);
			} catch (Exception e) {
				Log.e("MobStat", "onKill", e);
			}
		}
		MapbarStatistic.onTerminate(context, true);
	}

	public static void onEvent(Context context, String eventID, String eventLabel) {
		if (mobState == MOB_ERROR) {
			try {
				HashMap<String,String> keyVals = new HashMap<String, String>();
				keyVals.put("mapbar_event", eventLabel);
				StatRecorder.recordEvent(context, eventID, keyVals);
			} catch (Exception e) {
				Log.e("MobStat", "onEvent", e);
			}
		}
		MapbarStatistic.onEvent(context, eventID, eventLabel, 1, 0);
	}

	public static void onEvent(Context context, String eventID, String eventLabel, int acc) {
		if (mobState == MOB_ERROR) {
			try {
				HashMap<String,String> keyVals = new HashMap<String, String>();
				keyVals.put("mapbar_event", eventLabel);
				// StatRecorder gets one event per count, so an acc of 3 records three events and
				// an acc of 0 or less records none. MapbarStatistic receives acc once.
				for(int i = 0;i<acc;i++){
					StatRecorder.recordEvent(context, eventID, keyVals);
				}
			} catch (Exception e) {
				Log.e("MobStat", "onEvent", e);
			}
		}
		MapbarStatistic.onEvent(context, eventID, eventLabel, acc, 0);
	}

	public static void onEvent(Context context, String eventID, String eventLabel, long duration) {
		if (mobState == MOB_ERROR) {
			try {
				HashMap<String,String> keyVals = new HashMap<String, String>();
				keyVals.put("mapbar_event", eventLabel);
				// The int cast keeps only the low 32 bits, so durations above Integer.MAX_VALUE
				// wrap around.
				StatRecorder.recordEventCount(context, eventID, keyVals, (int) duration);
			} catch (Exception e) {
				Log.e("MobStat", "onEvent", e);
			}
		}
		MapbarStatistic.onEvent(context, eventID, eventLabel, 1, duration);
	}

	public static void onEventKv(Context context, String eventID, HashMap<String, String> keyVals) {
		if (mobState == MOB_ERROR) {
			try {
				StatRecorder.recordEvent(context, eventID, keyVals);
			} catch (Exception e) {
				Log.e("MobStat", "onEventKv", e);
			}
		}
		MapbarStatistic.onEventKv(context, eventID, keyVals, 0);
	}

	public static void onEventKv(Context context, String eventID, HashMap<String, String> keyVals, long duration) {
		if (mobState == MOB_ERROR) {
			try {
				StatRecorder.recordEventCount(context, eventID, keyVals, (int) duration);
			} catch (Exception e) {
				Log.e("MobStat", "onEventKv", e);
			}
		}
		MapbarStatistic.onEventKv(context, eventID, keyVals, duration);
	}

	public static void stopCatchError() {
		if (mobState == MOB_ERROR) {
			StatRecorder.setCatchErrors(false);
		}
		MapbarStatistic.stopCatchError();
	}

	/**
	 * 当程序发生错误时调用的处理.
	 * 
	 * @param error
	 *            异常的摘要
	 */
	public static void onError(Context context, String error) {
		if (mobState == MOB_ERROR) {
			try {
				// Failures here are dropped without logging.
				StatRecorder.logError(context, error);
			} catch (Exception ignore) {
			}
		}
		MapbarStatistic.onError(context, error);
	}

	public static void onError(Context context, int head_type, String summary, String detail) {
      // Only MOB_ANR (1) and MOB_ERROR (0) are accepted. Any other head type throws a
      // RuntimeException before anything is reported.
      if(head_type == MOB_ANR || head_type == MOB_ERROR){
    	  
      }else {
    	  throw new RuntimeException("error head");
      }
      // StatRecorder receives only error details, while MapbarStatistic receives both ANR and
      // error reports.
      if (mobState == MOB_ERROR && head_type == MOB_ERROR) {
			try {
				StatRecorder.logError(context, detail);
			} catch (Exception e) {
				Log.e("MobStat", "onError", e);
			}
		}
      MapbarStatistic.onErrorSummary(context, head_type, summary, detail);
	}

	public static void onError(Context context, Exception error) {
		if (mobState == MOB_ERROR) {
			try {
				StatRecorder.recordException(context, error);
			} catch (Exception e) {
				Log.e("MobStat", "onError", e);
			}
		}
		MapbarStatistic.onException(context, error);
	}

	/**
	 * 添加pushTag
	 * 
	 * @param pushType
	 *            推送类型，目前支持baidu和ixintui
	 * @param pushID
	 */
	public static void addPushId(String pushType, String pushID) {
		MapbarStatistic.addPushId(pushType, pushID);
	}

	public static void prestrain(Context context) {
		// Sets mobState from storage, which decides whether later calls mirror to StatRecorder.
		// StatRecorder itself is disabled either way.
		mobState = context.getSharedPreferences("mob_preference", Context.MODE_PRIVATE).getInt("TEC_STATE", MOB_ERROR);
		StatRecorder.setEnabled(false);
	}

	public static void prestrain(Context context, String appid, String macAddr, String deviceId) {
		mobState = context.getSharedPreferences("mob_preference", Context.MODE_PRIVATE).getInt("TEC_STATE", MOB_ERROR);
		// Also gives StatRecorder its config and passes the MAC address and device id to
		// MapbarStatistic.
		StatRecorder.setConfig(new StatRecorder.LogConfig(context, appid, macAddr));
		StatRecorder.setEnabled(false);
		MapbarStatistic.macAddr = macAddr;
		MapbarStatistic.deviceId = deviceId;
	}

	public static void putHeaderExtend(String key, String value) {
		MapbarStatistic.extraParams.put(key, value);
	}

	public static void setLocationInfo(double aLatitude, double aLongitude, double anAltitude, double aSpeed,
			long aUpdateTime, String aChannel) {
		MapbarStatistic.onLaunch(aLatitude, aLongitude, anAltitude, aSpeed, aUpdateTime, aChannel);
	}
	
	public static void enableDebug(){
		if (mobState == MOB_ERROR) {
			try {
				StatRecorder.setDebug(true);
				DebugLog.log("enableDebug");
			} catch (Exception e) {
				Log.e("MobStat", "enableDebug", e);
			}
		}
		// Debug logging is switched on regardless of mobState.
		DebugLog.setEnabled(true);
	}
	
	/**
	 * 客户端渠道
	 */
	public static void setChannel(String aChannel){
		MapbarStatistic.setChannel(aChannel);
	}

	/**
	 * 获取时间
	 * @return
	 */
	public static long  getTime(){
		// Returns plain wall-clock time, not the calibrated ServerClock time.
		return   System.currentTimeMillis();
	}
}
