/*
 * Controls a native NMEA playback engine used to debug GPS. It can load a data file, count its
 * frames, jump to a frame index, play, pause, stop and change the playback speed. Each method logs
 * and forwards to a native call, and the getters and load return the native result unchanged. All
 * native methods are static, so every GpsDebugger instance drives the same native player state.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.Logger;

import java.util.ArrayList;

/**
 * 
 * @ClassName: GpsDebugger
 * @Description: GPS模块调试器，读取NMEA数据
 */
public class GpsDebugger{

	private static final String TAG = "[GpsDebugger]";
	private int mSpeed = 1;
	private ArrayList<String> mDataList = new ArrayList<String>();
	private boolean mIsInfoMode = false;

	/**
	 * Params:@param fileName   NMEA数据文件
	 * Returns:boolean    加载成功或失败
	 */
	public boolean load(String fileName){
		// The result is logged with the file name and returned as given, so a failed load shows up
		// both in the log and to the caller.
		boolean result = nativeLoad(fileName);
		Logger.i(Logger.Package.Navi, TAG, "[load] -> file " + fileName + " load " + result);
		return result;
	}
	
	/**
	 * 获取NMEA数据总帧数
	 */
	public int getFrameNumber(){
		int number = nativeGetFrameNumber();
		Logger.i(Logger.Package.Navi, TAG, "[getFrameNumber] -> numer = " + number);
		return number;
	}
	
	/**
	 * 设置帧号
	 */
	public void setFrameByIndex(int index){
		Logger.i(Logger.Package.Navi, TAG, "[setFrameByIndex] -> index = " + index);
		// The index goes to native code unchecked; it can be compared against getFrameNumber
		// first.
		nativeSetFrameByIndex(index);
	}
	
	/**
	 * 获取帧号
	 */
	public int getCurrentFrameIndex(){
		int index = nativeGetCurrentFrameIndex();
		Logger.i(Logger.Package.Navi, TAG, "[getCurrentFrameIndex] -> index = " + index);
		return index;
	}
	
	/**
	 * 播放
	 */
	public void play(){
		Logger.i(Logger.Package.Navi, TAG, "[play]");
		nativePlay();
	}
	
	/**
	 * 暂停
	 */
	public void pause(){
		Logger.i(Logger.Package.Navi, TAG, "[pause]");
		nativeStop();
	}
	
	/**
	 * 结束
	 */
	public void stop(){
		Logger.i(Logger.Package.Navi, TAG, "[stop]");
		nativeStop();
	}
	
	/**
	 * 设置播放速度
	 */
	public void setSpeed(int speed){
		Logger.i(Logger.Package.Navi, TAG, "[setSpeed] -> speed = " + speed);
		// The speed goes to native code as given; getSpeed reads back the value native code holds.
		nativeSetSpeed(speed);
	}
	
	/**
	 * 获取播放速度
	 */
	public int getSpeed(){
		int speed = nativeGetSpeed();
		Logger.i(Logger.Package.Navi, TAG, "[getSpeed] -> speed = " + speed);
		return speed;
	}
	
	// ================================
	// native functions
	// ================================
	
	private static native boolean nativeLoad(String fileName);
	
	/**
	 * Static like the other natives, so frame count and position belong to the one native player
	 * and not to this object.
	 */
	private static native int nativeGetFrameNumber();
	
	private static native void nativeSetFrameByIndex(int index);
	
	private static native int nativeGetCurrentFrameIndex();
	
	private static native void nativePlay();
	
	private static native void nativeStop();
	
	private static native void nativeSetSpeed(int speed);
	
	private static native int nativeGetSpeed();
}
