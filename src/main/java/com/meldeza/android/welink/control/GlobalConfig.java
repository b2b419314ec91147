/*
 * Holds process-wide SDK settings as public static fields, most of them mutable, so a value set by
 * any caller is seen by every later reader. SOCKET_PROTOCOL_TYPE copies SOCKET_PROTOCOL once, when
 * the class is initialized, so a later change to one does not affect the other.
 */
package com.meldeza.android.welink.control;

/**
 * 类介绍：sdk 全局配置
 */
public final class GlobalConfig {
	public static boolean DEBUG;
	
	/**
	 * sdk版本
	 */
	public static final String sdkMuVersion = "VA1.7.118011701";
	
	/**
     * 默认连接方式
     */
	public static int SOCKET_PROTOCOL = 2;
	
	
    /**
     * 连接方式
     */
    public static int SOCKET_PROTOCOL_TYPE = SOCKET_PROTOCOL;
	
	/**
     * 是否加密
     */
	public static boolean SOCKET_ENCRYPT = true;
	
	/**
	 * 是否使用wifi
	 */
	public static boolean isWifi = true;
	
	/**
     * 是否允许车机数据传输
     */
	public static boolean isUseCarDataChannel = true;
	
	/**
	 * 是否允许pcm接收数据
	 */
	public static boolean isUsePcmDataChannel = true;
	
	public static boolean BLUETOOTH = true;
	
	public static boolean ContinuouslySendUDP = false;

	/**
	 * UDP 广播的目标地址(系统属性 fixed.ip.host, 运行与测试中为 127.0.0.1);
	 * 为空时广播到 255.255.255.255, 热点打开时广播到热点网段.
	 */
	public static String UDP_TARGET = System.getProperty("fixed.ip.host");
}
