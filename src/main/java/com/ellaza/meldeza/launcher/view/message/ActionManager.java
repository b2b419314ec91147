/*
 * Gives callers one entry point for account and message actions by creating one MessageAction and
 * one AccountAction for the context and forwarding calls to them. Login, login check and logout go
 * to the account action; send, receive and message-list storage go to the message action. release
 * frees both. The nested interfaces define the account, message and player contracts these actions
 * use.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;

import com.ellaza.meldeza.launcher.bean.message.WeMessage;

import java.util.List;
import java.util.Map;

/**
 * 动作管理者
 */
public class ActionManager {

	private Context mContext = null;
	private IMessage mActionMessage = null;
	private IAccount mActionAccount = null;

	public ActionManager(Context context) {
		mContext = context;
		mActionMessage = new MessageAction(mContext);
		mActionAccount = new AccountAction(mContext);
	}

	// 账户
	/**
	 * 微信登陆
	 * 
	 * @param type
	 */
	public void login(int type) {
		// Both login overloads end in signIn with null credentials, so only the type matters.
		login(null, null, type);
	}

	public void login(String account, String password, int type) {
		// The account and password arguments are dropped here.
		mActionAccount.signIn(null, null, type);
	}

	public boolean isLogin(int type) {
		return mActionAccount.isSign(type);
	}

	public void logout(int platform) {
		mActionAccount.signOut(platform);
	}

	// 发送微信消息
	public void send(WeMessage msg, MessageAction.SendCallback callback) {
		mActionMessage.send(msg,callback);
	}

	// 接收微信消息
	public void recevie(WeMessage msg) {
		mActionMessage.receive(msg);
	}

	/**
	 * The casts here and below rely on the constructor having created a MessageAction and an
	 * AccountAction.
	 */
	public void saveMessageList(List<Map<String, List<WeMessage>>> messageList) {
		((MessageAction) mActionMessage).saveMessageList(messageList);
	}

	public List<Map<String, List<WeMessage>>> getMessageList() {
		return ((MessageAction) mActionMessage).getMessageList();
	}

	// 释放资源
	public void release() {
		((MessageAction) mActionMessage).release();
		((AccountAction) mActionAccount).release();
	}

	/**
	 * AccountAction acts only on the three-argument signIn, signOut and isSign for user 0.
	 */
	public interface IAccount {
		public void signIn(String account, String password);

		public void signIn(String account, String password, int user);

		public void signOut(int user);

		public boolean isSign(int user);

		public void signUp(String account, String password);

		public void signUp(String account, String password, int user);
	}

	/**
	 * 消息，媒体
	 * 
	 */
	public interface IMessage {
		public void send(WeMessage weMessage,MessageAction.SendCallback callback);

		public void receive(WeMessage weMessage);

	}

	public interface IPlayer {
		public void play();

		public void pause();

		public void stop();

		public boolean isPlaying();

		public void relesase();
	}

}
