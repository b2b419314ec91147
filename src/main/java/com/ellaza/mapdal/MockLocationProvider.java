/*
 * Registers a test location provider with LocationManager and holds static state shared with
 * MockLocationRunnable: the reader, the playback thread, the speed divisor and a wait lock. init
 * checks the mock-location setting, replaces any provider of the same name, then adds it, marks it
 * available and enables it. cleanup waits for the playback thread and closes the reader. load,
 * setSpeed, start and stop only log errors, and start always returns false. getLocation turns one
 * comma-split line of eleven fields into a Location.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;

public class MockLocationProvider{
	/**
	 * The runnable keeps playing only while this equals its own thread. volatile makes a change by
	 * another thread visible to the loop.
	 */
	static volatile Thread mThread;
	public static final String PROVIDER = "mapbargps";
	static LocationManager mLocationManager;
	static BufferedReader mFileReader;
	/**
	 * Lock on which playback waits out the gap between two recorded fixes.
	 */
	static volatile Object synObject = new Object();
	/**
	 * Divisor for those gaps; 1 plays at recorded pace, and setSpeed leaves it unchanged.
	 */
	static int mPlaySpeed = 1;
	private static final String TAG = "[MockLocationProvider]";
	
	private static boolean mStarted = false;
	
	/**
	 * Set only after the provider is fully registered, and checked by cleanup before it releases
	 * anything.
	 */
	private static volatile boolean mInited = false;
	
	protected static void init(Context context) throws InitializationException{
		String mockSetting = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ALLOW_MOCK_LOCATION);
		
		// A missing setting or "0" counts as off, and init fails before touching LocationManager.
		if(mockSetting == null || mockSetting.equals("0")){
			mInited = false;
			
			Logger.e(TAG, "[init] -> Setting of Mock Location is off");
			
			throw new InitializationException("Setting of Mock Location is off");
		}
		
		mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		// Removing first lets a second init replace a provider left by an earlier one, instead of
		// adding it twice.
		if(mLocationManager.getProvider(PROVIDER) != null){
			mLocationManager.removeTestProvider(PROVIDER);
		}
		
		//增加mock provider
        mLocationManager.addTestProvider(
        		PROVIDER,
                false,
                false,
                false,
                false,
                true,
                true,
                true,
                Criteria.POWER_LOW,
                Criteria.ACCURACY_FINE);
        // Reports the provider as available, stamped with the current wall-clock time.
        mLocationManager.setTestProviderStatus(
        		PROVIDER,
                LocationProvider.AVAILABLE,
                null,
                System.currentTimeMillis());
        mLocationManager.setTestProviderEnabled(PROVIDER, true);
        
        // Reached only when every registration call above returned without throwing.
        mInited = true;
	}
	
	/**
	 * 加载配置文件（GPS记录功能关闭，仅输出错误日志）
	 * @param filePath 配置文件的路径
	 */
	public static void load(String filePath){
		Logger.e(TAG, "[load] -> RECORD_GPS is false");
	}
	
	/**
	 * 设置模拟速度（GPS记录功能关闭，仅输出错误日志）
	 * @param speed
	 * 
	 */
	
	public static void setSpeed(int speed) {
		Logger.e(TAG, "[setSpeed] -> RECORD_GPS is false");
    }
	
	/**
	 * 获取模拟速度
	 * @return 模拟速度
	 */
	
	public static int getSpeed() {
		Logger.i(Logger.Package.Mapdal, TAG, "[getSpeed] -> speed = " + mPlaySpeed);
		return mPlaySpeed;
    }
	
	/**
	 * 采用文件模拟定位（GPS记录功能关闭，仅输出错误日志）
	 * @return 始终为false
	 */
	public static boolean start(){
		Logger.e(TAG, "[start] -> RECORD_GPS is false");
		return false;
	}
	
	/**
	 * 停止文件模拟定位（GPS记录功能关闭，仅输出错误日志）
	 */
	public static void stop(){
		Logger.e(TAG, "[stop] -> RECORD_GPS is false");
	}
	
	/**
	 * 将文本的每一行组成对应的Location对象
	 * @param items 一个条目，包括经纬度， 高程， 方向，速度
	 * @return 格式错误时返回null，否则返回根据参数创建的location对象
	 */
	
	static Location getLocation(String[] items){
		// Expected layout: 0 timestamp, 1 longitude, 2 latitude, then flag/value pairs for
		// altitude (3,4), speed (5,6), bearing (7,8) and accuracy (9,10). A line with any other
		// count is logged and yields null.
		if(items.length != 11){
			StringBuilder sb  = new StringBuilder();
			for(int i = 0; i < items.length; i++){
				sb.append(items[i]);
				sb.append(" ");
			}
			
			Logger.d(TAG, "[getLocation] -> file format error, line is " + sb.toString());
			
			return null;
		}
		
		Location location = null;
		location = new Location(PROVIDER);
		
		// Boolean.parseBoolean is true only for "true" in any case, so any other flag text leaves
		// the paired value unset.
		boolean hasAlt = Boolean.parseBoolean(items[3]);
		boolean hasSpeed = Boolean.parseBoolean(items[5]);
		boolean hasBearing = Boolean.parseBoolean(items[7]);
		boolean hasAccuracy = Boolean.parseBoolean(items[9]);
		
		// Uses the current time, not the recorded timestamp in field 0, which only paces playback.
		location.setTime(System.currentTimeMillis());
		
		// A malformed number throws NumberFormatException here, and nothing in this method catches
		// it.
		location.setLongitude(Double.parseDouble(items[1]));
		location.setLatitude(Double.parseDouble(items[2]));
		
		if(hasAlt){
			location.setAltitude(Double.parseDouble(items[4]));
		}
		if(hasSpeed){
			location.setSpeed(Float.parseFloat(items[6]));
		}
		if(hasBearing){
			location.setBearing(Float.parseFloat(items[8]));
		}
		if(hasAccuracy){
			location.setAccuracy(Float.parseFloat(items[10]));
		}
	
		return location;
	}
	
	/**
	 * 释放资源
	 * 关闭文件
	 */
	protected static void cleanup(){
		// Nothing is released when init never succeeded.
		if(!mInited){
			Logger.e(TAG, "[cleanup] -> Uninitilized, please check the setting of mock location");
			
			return;
		}
		
		if(mThread != null){
			try {
				// Blocks until the playback thread has finished, so the reader is never closed
				// while that thread still reads from it.
				mThread.join();
				mThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(mFileReader != null){
			try {
				mFileReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			mFileReader = null;
		}
		
		// A further cleanup now returns early until init succeeds again.
		mInited = false;
	}

}
