/*
 * Thin static wrappers over native engine calls: library version, the version of the last data
 * change, metadata read from an xml zip, and the current language. The two version getters log
 * what the native side returned; the rest pass values straight through.
 */
package com.ellaza.mapdal;

/**
 * 直接调用native方法的java对象
 * 
 */
public final class NaviCore {
	private static final String TAG = "[NaviCore]";
	
	/**
	 * 语言类型
	 */
	public static class LanguageType{
		/**
		 * 简体中文
		 */
		public static final int chs = 0;
		/**
		 * 英文
		 */
		public static final int enu = 1;
	}
	
    /*
     * 获得本地库版本信息
     *
     * @return 版本信息
     */
    public static String getVersion() {
    	// Logged as returned, including null.
    	String version = nativeGetVersion();
    	
    	Logger.i(Logger.Package.Mapdal, TAG, "[getVersion] -> navicore version is " + version);
    	
        return version;
    }
    
    /**
     * 获得数据最近一次变化的版本号
     *
     * @return 本地数据库版本号
     */
    public static int getLastDataChangeVersion() {
    	int version = nativeGetLastDataChangeVersion();
    	
    	Logger.i(Logger.Package.Mapdal, TAG, "[getLastDataChangeVersion] -> data version is " + version);
    	
        return version;
    }
    
    /**
     * 获得升级数据里基础信息，如数据名字，版本，以及新版本是否可用等信息。
     *
     * @param xmlZip 需要解析的xml文件
     * @return 数据基本信息
     */
    public static NaviDataMetadata getNaviDataMetadata(String xmlZip) {
    	return nativeGetNaviDataMetadata(xmlZip);
    }
    
    /**
     * 设置当前语言
     *
     * @param type
     *            语言类型，具体看LanguageType
     */
    public static void setLanguage(int type) {
        // The value is not checked against LanguageType before it is passed on.
        nativeSetLanguage(type);
    }

    /**
     * 获取当前语言
     *
     * @return 返回语言类型，具体看LanguageType
     */
    public static int getLanguage() {
       return nativeGetLanguage();
    }
    
    /**
     * Calling any of these before the native library is loaded throws UnsatisfiedLinkError.
     */
    private static native String nativeGetVersion();
    private static native int nativeGetLastDataChangeVersion();
    private static native NaviDataMetadata nativeGetNaviDataMetadata(String xmlZip);
    private static native int nativeGetLanguage();
    private static native void nativeSetLanguage(int type);
}
