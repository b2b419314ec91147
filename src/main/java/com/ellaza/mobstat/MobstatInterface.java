/*
 * Static entry point that forwards device data, location data and a serial number to a service
 * manager or the ingest API. init must run first: it stores the context, initializes the ingest
 * API, creates the manager and starts its service. Until then, every method that needs the manager
 * does nothing, and the boolean ones return false. sendCarDeviceSN goes straight to the ingest
 * API, and setDebug only sets the flag in Configs.
 */
package com.ellaza.mobstat;

import android.content.Context;

import com.ellaza.android.ingest.api.MapbarIngest;
import com.ellaza.mobstat.domain.MDevice;
import com.ellaza.mobstat.domain.MLocation;
import com.ellaza.mobstat.mannger.Configs;
import com.ellaza.mobstat.mannger.ServiceMannger;

/**
 * QA离线上传的主接口
 * 必须在服务启动的时候进行初始化
 */
public class MobstatInterface {
	private static Context mContext;
	private static ServiceMannger mServiceMannger;
	
	/**
	 * 最好在服务创建的函数中调用此方法
	 * @param context
	 */
	public static void init(Context context){
		mContext = context;
		MapbarIngest.init(mContext);
		mServiceMannger = new ServiceMannger(mContext);
		// init already starts the service, so startService is needed only after stopService.
		// Calling init again replaces the earlier manager with a new one.
		mServiceMannger.startMobstatService();
	}
	
	/**
	 * 控制log是否开启
	 * @param debug
	 */
	public static void setDebug(boolean debug){
		Configs.isDebug = debug;
	}
	
	/**
	 * android后台起service，默认不需要调用
	 */
	public static void startService(){
		if(mServiceMannger != null)
			mServiceMannger.startMobstatService();
	}
	
	/**
	 * android后台关闭service，默认不需要调用
	 */
	public static void stopService(){
		if(mServiceMannger != null)
			mServiceMannger.stopMobstatService();
	}
	
	/**
	 * 设置用户是是否使用GPS发送定位信息
	 */
	public static void sendDeviceGPS(boolean isSend){
		if(mServiceMannger != null)
			mServiceMannger.onSendDeviceGPS(isSend);
	}
	
	/**
	 * 向服务发送机器编号
	 * @param sn 机器编号
	 */
	public static void sendCarDeviceSN(String sn){
		// This call does not check for a manager, so it works even before init.
		MapbarIngest.setSerialNumber(sn);
	}
	
	/**
	 * 向服务发送MDevice数据
	 * @param device 设备对象
	 * @return 手机加载MDeviceJson成功或失败
	 */
	public static boolean sendDeviceInfo(MDevice device){
		// false here only means there is no manager yet; otherwise the manager's own result is
		// passed back.
		if(mServiceMannger != null)
			return mServiceMannger.onSendDeviceInfo(device);
		else 
			return false;
	}
	
	/**
	 * 手机在线的时候，向服务发送MLocation对象
	 * @param loc 定位信息
	 * @return 上传结果
	 */
	public static boolean sendPhoneGPSOnLine(MLocation loc){
		if(mServiceMannger != null)
			return mServiceMannger.onSendPhoneGPSOnLine(loc);
		else
			return false;
	}
	
	/**
	 * 外部设备在线时，发送json字符串至dal层保存
	 * @param json json字符串
	 * @return 处理结果
	 */
	public static boolean sendCarGPSOnLine(String json){
		if(mServiceMannger != null)
			return mServiceMannger.onSendCarGPSOnLine(json);
		else
			return false;
	}
	
	/**
	 * 外部设备离线时，发送json字符串至dal层保存
	 * @param json json字符串
	 * @return 处理结果
	 */
	public static boolean sendCarGPSOffLine(String json){
		if(mServiceMannger != null)
			return mServiceMannger.onSendCarGPSOffLine(json);
		else
			return false;
	}
}
