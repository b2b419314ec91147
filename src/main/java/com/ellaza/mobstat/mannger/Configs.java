package com.ellaza.mobstat.mannger;

/**
 * <li>文件名：Configs.java</li><br/>
 *
 * <li>描 述：日志上传程序配置后台管理和守护进程 service 的Action、name address 以及配置部分测试信息<br/></li>
 *
 */
public class Configs {
	/**
	 * 守护进程 Service action
	 */
	public static final String ACTION_DAEMON = "com.ellaza.mobstat.aidl.service.DAEMON_TYPE_SERVICE";
	
	/**
	 * 后台管理程序 Service action
	 */
	public static final String ACTION_MOBSTAT = "com.ellaza.mobstat.aidl.service.MOBSTAT_TYPE_SERVICE";
	/**
	 * 守护进程名称
	 */
	public static final String NAME_DAEMON = "com.ellaza.mobstat.service.DaemonService";
	/**
	 * 后台管理程序名称
	 */
	public static final String NAME_MOBSTAT = "com.ellaza.mobstat.service.MobstatService";
	/**
	 * Mutable flag that gates the debug text-file writes and log output in MobstatMannger; it is
	 * off unless set at runtime.
	 */
	public static boolean isDebug = false;
}
