/*
 * Builds and caches a semicolon-separated agent string from package info, telephony identifiers
 * and build fields. Only the first call reads the context; later calls return the cached string
 * and ignore their argument. Lookup failures are printed and leave the affected fields at their
 * previous values.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * UserAgent信息类
 *
 */
public class UserAgent {
	
	private static  final String PLATFORM = "Android";
	private final static  String DEFAULT_PRODUCT_NAME="NaviCore";
	private final static String DEFAULT_VERSION = "1.0.0";

	private static String mUserAgent = null;
	private static String mProductName= "";
	private static String mVersion= "";
	private static String mVersionCode= "";
	private static String mIMEI = "";
	private static String mIMSI = "";
	private static String mDeviceBrand = "";
	private static String mDeviceModel = "";
	private static String mAndroidVersion = "";
	private static String mProductID = "";
	
	/**
	 * 生成UserAgent信息
	 *@param context 上下文环境
	 *@return 返回生成的UserAgent信息
	 * */
	protected static String getAgent(Context context){
		// The cache is set at the end of this block, so any later call skips all of the lookups.
		if(mUserAgent == null){
			
			PackageManager pm = context.getPackageManager();
			String pkgName = context.getPackageName();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			 
			
			try {
				PackageInfo pi = pm.getPackageInfo(pkgName, 0);
				
				ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
				mProductName = (String)pm.getApplicationLabel(ai);
				
				mVersion = pi.versionName;
				mVersionCode = (""+pi.versionCode);
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// A SecurityException, for example when phone-state permission is not granted, leaves
			// IMEI and IMSI empty on the first build.
			try {
				mIMEI = tm.getDeviceId();
				mIMSI = tm.getSubscriberId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			mDeviceBrand = Build.BRAND;
			mDeviceModel = Build.MODEL;
			// Build.VERSION.SDK is the API level as a string, for example "19".
			mAndroidVersion = Build.VERSION.SDK;
			
			StringBuilder sb = new StringBuilder();
			// The layout is
			// Android_NaviCore_1.0.0;IMEI;IMSI;brand;model;sdk;productID;versionCode. The product
			// ID is always empty, because nothing assigns it.
			mUserAgent = sb.append(PLATFORM).append("_").append(DEFAULT_PRODUCT_NAME)
			.append("_").append(DEFAULT_VERSION)
			.append(";").append(mIMEI)
			.append(";").append(mIMSI).append(";").append(mDeviceBrand).append(";").append(mDeviceModel).append(";")
			.append(mAndroidVersion).append(";").append(mProductID)
			.append(";").append(mVersionCode).toString();
		}	
		return mUserAgent;
	}
	
}
