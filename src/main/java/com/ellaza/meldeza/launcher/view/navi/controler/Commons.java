/*
 * Holds constants and mutable static settings that the navigation screens share: mode and action
 * codes, map size, log directory, scale factor, SDK level and service endpoints. setHighResolution
 * picks DPI_SCALE from the smaller screen side. The static initializer fixes SDK_INT once, at
 * class load. The endpoint URLs are built from a host that a system property can override.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

/**
 * 
 * 全局控制类
 */
public class Commons {

    /**APP SDCard上存放文件的父路径*/
    public static final String APP_NAME = "mapbar_carnavi";
    
    /**是否使用传感器点击*/
    public static boolean isUseSensor = true;
    
	public static final int MAPOPERATION_NAVIGATION = 0;
	
	public static final int MAPOPERATION_VIEW = 1;
	
	/**当前导航显示类型 0：正北向上 1：车头向上 2：车头向上3D*/
	public static final int NAVITYPE_NORTH_UP = 0;
	public static final int NAVITYPE_FRONT_UP = 1;
	public static final int NAVITYPE_FRONT_UP_3D = 2;
    /**Dpi */
    public static int densityDpi;
	
    @SuppressWarnings("deprecation")
    public static void setHighResolution(Context context ,int i,int j){
        // The smaller side decides the scale, so orientation does not matter; 480 by 320 and 320
        // by 480 both give 320.
        int tmpSrc = i<j?i:j;
       
        if (tmpSrc<=320){
        	
        	
            // Sides from 241 to 320 get two thirds and sides up to 240 get one half; for example
            // 320 gives 0.6667 and 240 gives 0.5.
            if (tmpSrc>240 ) {
            	
            	 Commons.DPI_SCALE = 0.6667f;
            
            }else{
            	Commons.DPI_SCALE = 0.5f;
            }
            	
        }else{
            DisplayMetrics dm=context.getApplicationContext().getResources().getDisplayMetrics();
       
          // Above 320 the system density is used, with 1.5 as the fallback when density is not
          // positive.
          Commons.DPI_SCALE = dm.density>0?dm.density:1.5f;
        }
    }
    
    /**
     * Stays 2.0 until setHighResolution runs.
     */
    public static float DPI_SCALE = 2.0f;

    /** 路线规划起点来源于点聚散点 */
    public static final int routeFromOnLongPass = 1;
    /** 路线规划起点来源于搜索 */
    public static final int routeFromSearch = 2;
    //长按索引值
    public static final int SET_HOME = 1;
    public static final int SET_COM = 2;
    public static final int SET_FAV = 3;
    public static final int SET_CHECK_POILIST = 4;
    public static final int SET_NEARYBY = 5;
    public static final int SET_ONLONGMAP = 6;
    public static final int SET_GONAVI = 7;
    public static final int SET_NORMAL = 8;
    
    public static final int GO_FAVORITE_VIEW = 100;
    /**
     * DebugManager prepends this directly to file names with no separator, so it should end with
     * one.
     */
    public static String naviPath;
    
    // 定位图标闪烁
    public static boolean isCarAnim = false; 
    
	public static int azimuthOffset;
	public static int rollAngle;
	/**地图宽高*/
	public static int mHeight;
	public static int mWight;
	
	public static final int dynamicNEARYBY = 12;
	public static final int gotoHome = 10;
    public static final int gotoCom = 11;

	public static final int SDK_INT;
    static {
		// Stays 3 if both the string parse and the reflective read fail; both Error and Exception
		// are swallowed.
		int sdk_int = 3; 
		try {
			// The string value is read first, and the reflective SDK_INT read overwrites it when
			// that field exists; if getField throws, the parsed value is kept.
			sdk_int = Integer.parseInt(Build.VERSION.SDK);
			Build.VERSION version = new Build.VERSION();
			Class<?> mClass = version.getClass();
			if (mClass != null) {
				Field field = mClass.getField("SDK_INT");
				if (field != null) {
					sdk_int = field.getInt(version);
				}
			}
		} catch (Error e) {
		} catch (Exception e) {
		}
		SDK_INT = sdk_int;
	}

    // ECAR; -Dfixed.ip.host (127.0.0.1 in the run and tests) points the fixed address at this machine
	public static final String ECAR_HOST = System.getProperty("fixed.ip.host", "203.0.113.10");
	/**
	 * All three endpoints share the host and port 9090 and differ only in path; the host is read
	 * once at class load, so a later change to the property has no effect.
	 */
	public static final String MAN_NAVI_REGISTER="http://" + ECAR_HOST + ":9090/ecar/tsp/register";
	public static final String MAN_NAVI_UPLOAD_LOCATION="http://" + ECAR_HOST + ":9090/ecar/tsp/uploadLocation";
	public static final String MAN_NAVI_DOWNLOAD_LOCATION="http://" + ECAR_HOST + ":9090/ecar/tsp/fetchDest";

}
