/*
 * Holds the one signed-in session in static fields shared across the process: login credentials,
 * current user, nickname and user name, the WebWxInitResponse and the sync key. reset clears them
 * all.
 */
package com.meldeza.android.welink.wechat.http;

import com.meldeza.android.welink.wechat.api.ChatUtils;
import com.meldeza.android.welink.wechat.model.ChatUser;
import com.meldeza.android.welink.wechat.model.GroupMemberList;
import com.meldeza.android.welink.wechat.model.WebWxInitResponse;

public class SessionState {



	/**
	 * 当前登录用户
	 */
	public static ChatUser currentUser;
	/**
	 * 当前登录用户昵称
	 */
	public static String loginNickName;
	/**
	 * 当前登录用户UserName
	 */
	public static String loginUserName;
	/**
	 * 登录wxpasstricket
	 */
	public static String passTicket;
	/**
	 * 登录wxuin
	 */
	public static String uin;
	/**
	 * 登录凭证Skey
	 */
	public static String skey;
	/**
	 * 登录凭证sid
	 */
	public static String sid;

	/**
	 * 登录信息
	 */
	public static WebWxInitResponse initBean;

	/**
	 * 同步KEY
	 */
	public static GroupMemberList syncKey;

	/**
	 * 设备号
	 */
	public static String deviceInfo = ChatUtils.randomId();

	/**
	 * deviceInfo is set once, from ChatUtils.randomId(), when the class loads. After reset it
	 * stays null until something assigns it again.
	 */
	public static void reset() {
		currentUser  = null;
		loginNickName = null;
		loginUserName = null;
		passTicket = null;
		uin = null;
		skey = null;
		deviceInfo = null;
		sid = null;
		initBean = null;
		syncKey = null;
	}
}
