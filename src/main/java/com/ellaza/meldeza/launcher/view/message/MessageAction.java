/*
 * Routes outgoing and incoming chat messages. send goes through dispatchSend to the web platform's
 * sendMessage. receive logs the message and stores it and the contacts it names in the database.
 * It then splits by content type: location messages (type 3) go to locationEvent, which chooses
 * between a prompt, caching, or queuing and starting VoiceBroadcast. Every other type goes to the
 * listener manager and then to messageEvent, which picks mute or normal handling from the
 * preference and the sender's muted flag. The choices read shared static flags in Configs and
 * MainActivity's foreground state, so mContext must be a MainActivity when a location message
 * arrives.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.AlertTone;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 消息收发
 */
public class MessageAction implements ActionManager.IMessage {
	private Context mContext = null;
	private AlertTone mAlertTone = null;
	/**
	 * Grouped message lists; starts as a synchronized empty list, but saveMessageList replaces the
	 * reference with whatever list is passed in.
	 */
	private List<Map<String, List<WeMessage>>> mMessageList = null;

	public MessageAction(Context context) {
		this.mContext = context;
		mAlertTone = new AlertTone(context);
		mMessageList = Collections.synchronizedList(new ArrayList<Map<String, List<WeMessage>>>());
	}
	/**
	 * 保存消息列表
	 * @param list
	 */
	public void saveMessageList(List<Map<String, List<WeMessage>>> list) {
		// Keeps the caller's list object itself, so getMessageList returns that same object and
		// changes made through either reference are shared.
		this.mMessageList = list;
	}

	public List<Map<String, List<WeMessage>>> getMessageList() {
		return mMessageList;
	}
    /**
     * 发送消息
     */
	public void send(WeMessage weMessage) {
		// Overload with no callback; the platform receives null for it.
		send(weMessage, null);
	}

	@Override
	public void send(WeMessage weMessage, SendCallback callback) {
		dispatchSend(weMessage, callback);
	}

	/**
	 * 使用分发，按照不同平台对消息发出进行处理
	 * 
	 * @param weMessage
	 * @param callback
	 */
	private void dispatchSend(WeMessage weMessage, SendCallback callback) {
		// Only platform 0 is handled; a message with any other platform value is dropped and its
		// callback is never called.
		if (weMessage.getPlatform() == 0) {
			wechatMsgSend(weMessage, callback);
		}
	}
	/**
	 * 发送微信消息
	 * @param weMessage
	 * @param callback
	 */
	private void wechatMsgSend(WeMessage weMessage, SendCallback callback) {
		if (null == weMessage) {
			return;
		}
		PlatformManager.getInstance(mContext).getWebWXPlatform().sendMessage(weMessage, callback);
	}

	/**
	 * 微信:接收到微信消息后，有前台语音播报和后台车联网模式
	 * 
	 * @param weMessage
	 */
	@Override
	public void receive(WeMessage weMessage) {
		// Logs before the null check so that a null delivery still leaves a trace.
		AppUtils.writeTxtToFile("**********WechatMsg**********receive a message : " + ((null == weMessage) ? "null" : weMessage.toString()));
		if (null == weMessage) {
			return;
		}
		// Saved before any playback decision, so the message and its contacts are stored even when
		// no sound is made.
		saveDatabase(weMessage);// 保存到数据库
		// 消息管理器
		if (weMessage.getContentType() == 3) {//消息是否为位置信息
			locationEvent(weMessage);
		} else {
			// Non-location messages go to the listener manager, with argument 1, before the sound
			// and broadcast decision.
			PlatformManager.getInstance(mContext).getMessageListenerManager().onReceive(weMessage, 1);
			messageEvent(weMessage);//消息是否全局静音
		}
	}
	/**
	 * 处理位置提醒
	 * @param weMessage
	 */
	//这里注意：Configs.isScreenOff是屏幕熄灭时的状态
	private void locationEvent(WeMessage weMessage) {
		// The first two branches only call locationNotification. The third (location do-not-disturb
		// while navigating) only caches the location, without the prompt. Only the last branch
		// queues the location and decides whether playback starts.
		if (!Configs.isConnectCar && ! ((MainActivity)mContext).isAppLifForeground()) {//主界面不在前台,未连接车机播放提示音
			AppUtils.writeTxtToFile("**********Wechat**********locationEvent : Configs.isScreenOff "+Configs.isScreenOff+",isConnectCar="+Configs.isConnectCar);
			VoiceBroadcast.getInstance(mContext).locationNotification(weMessage);
		} else if (isLocationNotificationCheckedByCarLife()) {
			//CarLife不在前台、已连接车机，未在导航或未开启位置消息免打扰时，收到位置消息播放提示音。
			AppUtils.writeTxtToFile("**********Wechat**********locationEvent : MainActivity.mCarLifeForeground "+((MainActivity)mContext).isCarLifeForeground());
			VoiceBroadcast.getInstance(mContext).locationNotification(weMessage);
		}else if (Configs.isConnectCar && ! ((MainActivity)mContext).isCarLifeForeground()) {
			//连接车机、CarLife不在前台、导航中且开启位置消息免打扰：只缓存位置消息，不播放提示音
			AppUtils.writeTxtToFile("**********Wechat**********locationEvent : MainActivity.mAppLifForeground "+((MainActivity)mContext).isAppLifForeground());
			VoiceBroadcast.getInstance(mContext).cacheLocation(weMessage);
		} else {
			VoiceBroadcast.getInstance(mContext).addLocation(weMessage);
			
			// The location was added above; each of the next four checks only logs and starts
			// nothing, while an open location dialog from the same sender is closed.
			if (Configs.isTelphoneState) {
				AppUtils.writeTxtToFile("**********Wechat**********locationEvent : Configs.isTelephoneState " + Configs.isTelphoneState);
			} else if (Configs.isShowAitalkView) {
				AppUtils.writeTxtToFile("**********Wechat**********locationEvent : Configs.isShowAitalkView " + Configs.isShowAitalkView);
			} else if (Configs.isShowWXSendView) {
				AppUtils.writeTxtToFile("**********Wechat**********locationEvent : Configs.isShowWXSendView " + Configs.isShowWXSendView);
			} else if(SoundRecordManager.getSoundRecordManager().isWXLocationScene) {
				AppUtils.writeTxtToFile("-----------1073-----------locationEvent : SoundRecordManager in WXLocationScene " + SoundRecordManager.getSoundRecordManager().isWXLocationScene);
				AppUtils.writeTxtToFile("**********Wechat**********locationEvent : SoundRecordManager in WXLocationScene " + SoundRecordManager.getSoundRecordManager().isWXLocationScene);
			} else if (PopDialogManager.getInstance(mContext).isWXLocationShowing()) {
				AppUtils.writeTxtToFile("**********Wechat**********locationEvent : is wechat location showing");
				if (TextUtils.equals(weMessage.getSourceId(), PopDialogManager.getInstance(mContext).getLocationDialogSourceId())) {
					PopDialogManager.getInstance(mContext).dismissLocationDialog();
				}
			} else {
				// A playing broadcast is paused; otherwise startBroadcast is called with this
				// location already added.
				if (VoiceBroadcast.getInstance(mContext).isMessagePlaying()) {
					AppUtils.writeTxtToFile("**********Wechat**********locationEvent : pause txt broadcast");
					VoiceBroadcast.getInstance(mContext).pause();
				} else {
					AppUtils.writeTxtToFile("**********Wechat**********locationEvent : start show");
					VoiceBroadcast.getInstance(mContext).startBroadcast();
				}
			}
		}
	}
	/**
	 * 微信消息：判断位置信息提醒
	 * @return
	 */
	private boolean isLocationNotificationCheckedByCarLife() {
		// True only when a car is connected, CarLife is in the background, and either no
		// navigation is running or location do-not-disturb is off. Example: connected, CarLife in
		// the background, navigating with do-not-disturb on gives false, so locationEvent falls
		// through to its caching branch.
		return !((MainActivity)mContext).isCarLifeForeground()
				&& Configs.isConnectCar
				&& (!OutCallNaviManager.isNaving() || !UserMsg.getLocationMsgDisturbEnable());
	}
	/**
	 * 处理消息模式
	 * 
	 * @param weMessage
	 */
	private void messageEvent(WeMessage weMessage) {
		// Example: with the preference true, muteMode is always taken; with it false, muteMode is
		// taken only for a sender whose contact is muted, and normalMode otherwise.
		boolean isMuteMode = MyPreferenceManager.getInstance(mContext).getHintVoiceMode();
		if (!isMuteMode) {// 提示音
			if (filterByWXSetting(weMessage))
				muteMode(weMessage);
			else
				normalMode(weMessage);
		} else {// 媒体音量提示
			muteMode(weMessage);
		}
	}
	/**
	 * 根据微信消息设置过滤消息
	 * @param weMessage
	 * @return
	 */
	private boolean filterByWXSetting(WeMessage weMessage){
		String userName = weMessage.getSourceId();
		ContactInfo info = PlatformManager.getInstance(mContext).getWebWXPlatform().getUserInfoByUserName(userName);
		// A sender with no ContactInfo counts as not muted.
		if (info != null && info.isMuted() )
			return true;
		return false;
	}
	/**
	 * 静音模式
	 */
	private void muteMode(WeMessage weMessage) {
		// Plays the alert tone instead of reading the message aloud; the global broadcast listener
		// is called only while a group navigation contact is set.
		mAlertTone.notificationV2();
		if(OutCallNaviManager.getWxGroupNaviContactInfo()!=null) {
			PlatformManager.getInstance(mContext).getMessageListenerManager().onGlobeBroadcastListener(weMessage, 0);
		}
	}
	/**
	 * 正常模式
	 */
	private void normalMode(WeMessage weMessage) {
		// receive already routes type 3 elsewhere; this guard repeats that rule so location
		// messages never enter the broadcast queue.
		if (null == weMessage || weMessage.getContentType() == 3) {//位置信息不播报
			// 不当作消息，不用播报
			return;
		}
		// Queued before the checks below, so a message arriving during speech recognition,
		// recording or a call is still added even though playback does not start now.
		VoiceBroadcast.getInstance(mContext).addBroadcast(weMessage);// 添加到播报队列
		
		if (Configs.isShowAitalkView
				|| Configs.isShowWXSendView
				|| Configs.isTelphoneState) {// 语音识别状态；录音发送微信消息状态；电话状态中
			AppUtils.writeTxtToFile("**********WechatMsg**********normalMode 正在语音识别或录音发送微信消息 return");
			return;
		}
		
		// Checks the device's real phone state as well as the Configs.isTelphoneState flag checked
		// above.
		if (CommonUtil.isTelPhoneState(mContext)) {// 电话状态、通话状态播放不能播放消息
			return;
		}
		
		// Playback does not start while a location or another interruption is in progress.
		if (VoiceBroadcast.getInstance(mContext).isLocationIn()
				|| VoiceBroadcast.getInstance(mContext).isBreakIn()) {// 打断...
			return;
		}
		
		VoiceBroadcast.getInstance(mContext).startBroadcast();
	}

	/**
	 * 保存数据到本地数据库
	 * @param weMessage
	 */
	private void saveDatabase(WeMessage weMessage) {
		DatabaseManager dbManager = DatabaseManager.getInstance(mContext);
		// A failed save is only logged; the contact updates below still run.
		if (!dbManager.getWeMessageDB().save(weMessage)) {
			AppUtils.writeTxtToFile("**********WechatMsg**********database msg save failure : " + weMessage);
		}
		if (weMessage.getPlatform() == 0) {
			String sourceId = weMessage.getSourceId();
			String sourceId2 = weMessage.getSourceId2();
			// The time is passed to the contact table as a String.
			String createdTime = String.valueOf(weMessage.getCreatedTime());
			int contentType = weMessage.getContentType();
			boolean statusShow;
			ContactInfo info = PlatformManager.getInstance(mContext).getWebWXPlatform().getUserInfoByUserName(sourceId);
			ContactInfo info2 = PlatformManager.getInstance(mContext).getWebWXPlatform().getUserInfoByUserName(sourceId2);
			if (null != info) {
				String userName = info.getUserName();
				// Example: a new sender of an ordinary message is saved with statusShow true, and
				// a new sender of a location message with false; for an existing contact a
				// location message keeps the stored status instead.
				statusShow = (contentType != 3);
				if (dbManager.getWXContactDB().getByUsername(userName) == null) {
					dbManager.getWXContactDB().save(info, createdTime, statusShow);
				} else {
					if (contentType == 3) {
						statusShow = dbManager.getWXContactDB().getStatusShowByUsername(userName);
					}
					dbManager.getWXContactDB().update(info, createdTime, statusShow);
				}
			}
			// The second id's contact shares the same time but never has its status turned on: a
			// new row gets false, and an existing row keeps its stored value.
			if (null != info2) {
				String userName = info2.getUserName();
				if (dbManager.getWXContactDB().getByUsername(userName) == null) {
					dbManager.getWXContactDB().save(info2, createdTime, false);
				} else {
					statusShow = dbManager.getWXContactDB().getStatusShowByUsername(userName);
					dbManager.getWXContactDB().update(info2, createdTime, statusShow);
				}
			}
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// Also releases the shared VoiceBroadcast instance; mAlertTone is set to null, so a second
		// release call skips it.
		VoiceBroadcast.getInstance(mContext).release();
		if (null != mAlertTone) {
			mAlertTone.release();
			mAlertTone = null;
		}
	}

	/**
	 * 消息发送结果回调
	 */
	public interface SendCallback {
		void onFailure();

		void onSuccess();
	}
}
