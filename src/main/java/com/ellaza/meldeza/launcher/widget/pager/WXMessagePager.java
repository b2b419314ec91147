/*
 * Shows one list row per chat conversation and handles the row's reply, read-aloud, delete and
 * group-navigation buttons. Each row's data is a map whose first key is the conversation username
 * and whose value is that conversation's pending messages. bindView fills the row and stores that
 * same map as the tag of all four buttons, so onClick can recover the conversation without a
 * position. Delete removes the conversation from the intercept manager's message list, the voice
 * queue and the databases, then rebinds the pager with setData. The pager also registers itself
 * with VoiceBroadcast so that broadcast status changes trigger a new layout pass.
 */
package com.ellaza.meldeza.launcher.widget.pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.view.message.ChildMessageView;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.message.WebWXPlatform;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WXMessagePager extends PagerLayout implements View.OnClickListener, VoiceBroadcast.BroadcastCallback{

	/**
	 * Holds a single callback: addMessageViewCallback replaces any earlier one rather than adding
	 * to a list. It is only used to ask for the page card once the last conversation is deleted.
	 */
	private ChildMessageView.MessageViewCallback mMessageViewCallback = null;

	/**
	 * Formats a row time as hour:minute, two spaces, then month/day.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm  MM/dd");

	public WXMessagePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		
		// Registers as a VoiceBroadcast callback so that onStatus runs when read-aloud state
		// changes.
		VoiceBroadcast.getInstance(context).addBroadcastCallback(this);
		
	}
	
	public void addMessageViewCallback(ChildMessageView.MessageViewCallback callback) {
		this.mMessageViewCallback = callback;
	}

	/**
	 * Ignores layoutId and root and always inflates the chat row layout without a parent.
	 */
	@Override
	public View createView(int layoutId, ViewGroup root) {
		return inflate(this.getContext(), R.layout.item_msg_wx_list,
				null);
	}

	/**
	 * Expects data to be a non-empty map: Iterator.next() throws on an empty key set, and only the
	 * first key is ever read.
	 */
	@Override
	public void bindView(View view, int position, Object data) {
		TextView messageContentTextView = (TextView) view
				.findViewById(R.id.content_item_message);
		
		
		Button messageDeleteButton = (Button) view
				.findViewById(R.id.action_message_delete);
		CircularImageV2 messageAvatarImageView = (CircularImageV2) view
				.findViewById(R.id.action_message_avatar);
		TextView messageHeadTextView = (TextView) view
				.findViewById(R.id.title_item_message);
		RelativeLayout toggle = (RelativeLayout) view
				.findViewById(R.id.action_message_tts_focus);
		ImageView messasgeTTSImageView = (ImageView) view
				.findViewById(R.id.message_tts_status);
		Button messageActionButton = (Button) view
				.findViewById(R.id.action_message_reply);
		ImageView messageTypeImageView = (ImageView) view
				.findViewById(R.id.messasge_type);
		
		TextView message_content_date = (TextView)view.findViewById(R.id.message_content_date);
		

		Button notifyBtn = (Button) view
				.findViewById(R.id.action_group_location);
		Context context = getContext();

		Map<String, List<WeMessage>> groupMessage = (Map<String, List<WeMessage>>) data;
		Set<String> keySets = groupMessage.keySet();
		Iterator<String> iterator = keySets.iterator();
		String actionUsername = iterator.next();
		List<WeMessage> mGroupMessages = groupMessage.get(actionUsername);

		// Treats the last list element as the latest message; an empty list leaves latestMessage
		// null, which selects the timestamp fallbacks below.
		final int groupMessageSize = mGroupMessages.size();
		WeMessage latestMessage = null;
		if(groupMessageSize>0){
			latestMessage = mGroupMessages.get(groupMessageSize - 1);
		}
		WebWXPlatform platform = PlatformManager.getInstance(context)
				.getWebWXPlatform();
		ContactInfo contactInfo = platform
				.getUserInfoByUserName(actionUsername);
		// Falls back to the stored contact row when the live platform does not know the username,
		// so name and avatar can still be shown.
		if (contactInfo == null) {
			contactInfo = DatabaseManager.getInstance(context)
					.getWXContactDB().getByUsername(actionUsername);
		}

		String nickName = "";
		
		
		// The group navigation button is shown only for group chats the current user belongs to
		boolean isNotifyBarShow = false;
		if (!TextUtils.isEmpty(actionUsername)
				&& actionUsername.startsWith("@@") && contactInfo != null) {
			HashMap<String, MemberBean> contactMaps = contactInfo
					.getMemberMaps();
			ContactInfo myInfo = platform.getUserInfo();
			String myUserName = myInfo == null ? "" : myInfo
					.getUserName();
			if (contactMaps != null && contactMaps.size() > 0) {
				MemberBean myMember = contactMaps.get(myUserName);
				if (myMember != null) {
					isNotifyBarShow = true;
				}
			}
		}
		
		if(isNotifyBarShow)
		{
			notifyBtn.setVisibility(View.VISIBLE);
		}
		else {
			notifyBtn.setVisibility(View.INVISIBLE);
		}
		
		if (contactInfo != null) {
			nickName = contactInfo.getNickName();
		}
		// The name is passed through StringUtil.subStringByBytes with a limit of 8 before display;
		// an empty result leaves the title view as it was.
		nickName = StringUtil.subStringByBytes(nickName, 8);
		if(!TextUtils.isEmpty(nickName)){
			messageHeadTextView.setText(nickName);
		}
		
		
		String messageCountString;
		if (groupMessageSize > 0) {
			messageCountString = groupMessageSize + "条未读消息";
		} else {
			messageCountString = 0 + "条未读消息";
		}
		
		// Colours only the count red, as the span ends where the suffix begins. For 3 messages the
		// text is "3条未读消息", splitIndex is 1, and the span covers just "3"; for 12 messages it
		// covers indexes 0 and 1.
		int splitIndex = messageCountString.indexOf("条");
		SpannableString sps = new SpannableString(messageCountString);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		sps.setSpan(span, 0, splitIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		messageContentTextView.setText(sps);
		

		// Picks the shown time in this order: the latest message's time, then the contact database
		// timestamp if it is positive, then the current time.
		Long createdTime = System.currentTimeMillis();
		if (latestMessage != null) {
			createdTime = latestMessage.getCreatedTime();
		}else{
			long createdTimestamp = DatabaseManager.getInstance(context).getWXContactDB().getTimestampByUsername(actionUsername);
			if(createdTimestamp>0){
				createdTime = createdTimestamp;
			}
		}
		message_content_date.setText(format.format(new Date(createdTime)));
		messageAvatarImageView
				.setDefaultImageResId(R.drawable.iv_user_login);
		if(contactInfo != null){
			messageAvatarImageView.setImageUrl(contactInfo.getHeadImgUrl());
		}
		messageTypeImageView.setBackground(context.getResources()
				.getDrawable(R.drawable.icon_wechat));
		// Each control gets the whole conversation map as its tag; onClick reads it back and
		// ignores a null or empty map.
		messageActionButton.setTag(groupMessage);
		toggle.setTag(groupMessage);
		messageDeleteButton.setTag(groupMessage);
		notifyBtn.setTag(groupMessage);

		// Resets the icon to the static frame first, so a recycled row does not keep another
		// conversation's animation.
		messasgeTTSImageView.setBackground(context.getResources()
				.getDrawable(R.drawable.broadcast3st));
		boolean isTTsStoppered = VoiceBroadcast.getInstance(context)
				.isTTsStopped();
		if (isTTsStoppered) {
			AnimationDrawable aotuBackground = (AnimationDrawable) messasgeTTSImageView
					.getDrawable();
			if (aotuBackground != null)aotuBackground.stop();
		}

		// Animates only when speech is running and the source being played is this row's username,
		// so only one row shows the playing animation.
		boolean isTTsStarted = VoiceBroadcast.getInstance(context)
				.isTTsStarted()
				&& VoiceBroadcast.getInstance(context).isPlayingSourceId(
						actionUsername);
		if (isTTsStarted) {
			AnimationDrawable aotuBackground = (AnimationDrawable) context
					.getResources().getDrawable(
							R.drawable.audio_broadcast_frame);
			messasgeTTSImageView.setBackground(aotuBackground);
			aotuBackground.start();
		}

		messageActionButton.setOnClickListener(this);
		toggle.setOnClickListener(this);
		messageDeleteButton.setOnClickListener(this);
		notifyBtn.setOnClickListener(this);

	}

	/**
	 * Dispatches on the view id. Reply and delete log a statistics event before acting, while
	 * read-aloud does not.
	 */
	@Override
	public void onClick(View v) {
		Map<String, List<WeMessage>> groupMessage = (Map<String, List<WeMessage>>) v
				.getTag();

		if (groupMessage == null || groupMessage.size() == 0) {
			return;
		}
		Context ct = v.getContext();
		switch (v.getId()) {
		case R.id.action_message_reply:
			StatisticsManager.onEvent_View_OnClick(ct,"Launcher_Message_Return");
			actionMessageSend(groupMessage);
			break;
		case R.id.action_message_tts_focus:
			actionMessageBroadcast(groupMessage);
			break;
		case R.id.action_message_delete:
			StatisticsManager.onEvent_View_OnClick(ct,"Launcher_Message_Delete");
			actionMessageDelete(groupMessage);
			break;
		// The group navigation button only reacts when the contact is known to the live platform;
		// otherwise contactUserName stays null.
		case R.id.action_group_location:
			String contactUserName = null;
			Set<String> keySets = groupMessage.keySet();
			Iterator<String> iterator = keySets.iterator();
			String actionUsername = iterator.next();
			ContactInfo contactInfo = PlatformManager.getInstance(ct)
					.getWebWXPlatform()
					.getUserInfoByUserName(actionUsername);
			if (contactInfo != null) {
				contactUserName = contactInfo.getUserName();
				AppUtils.writeTxtToFile("237-----------wechatClick aaa "+contactInfo.toString());
				AppUtils.writeTxtToFile("**********Wechat**********start navi contactInfo ="+contactInfo.getNickName());
			}
			
			ContactInfo navigatingContactInfo = OutCallNaviManager
					.getWxGroupNaviContactInfo();
			
			String naviStr = "null";
			if (navigatingContactInfo != null) {
				naviStr = navigatingContactInfo.toString();
			}
			AppUtils.writeTxtToFile("237-----------wechatClick bbb "+naviStr);
			// The tapped group is handed to PopDialogManager before a dialog is queued, so either
			// dialog can use it.
			PopDialogManager.getInstance(ct).setGroupNaviContactInfo(
					contactInfo);
			// Dialog 40 is queued when nothing is being navigated to, or when the navigated group
			// has the same username as the tapped one. A different group queues dialog 41 instead.
			if (navigatingContactInfo == null) {
				AppUtils.writeTxtToFile("237-----------wechatClick11111");
				// 提示用户是否开始导航
				PopDialogManager.getInstance(ct).addDialogID(40);
			} else {
				if (TextUtils.equals(navigatingContactInfo.getUserName(),
						contactUserName)) {
					AppUtils.writeTxtToFile("237-----------wechatClick333333");
					PopDialogManager.getInstance(ct).addDialogID(40);
				} else {
					// 提示用户是否切换导航
					AppUtils.writeTxtToFile("237-----------wechatClick22222");
					PopDialogManager.getInstance(ct).addDialogID(41);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs its checks in a fixed order and stops at the first failure. No network gives dialog 2;
	 * a connected car whose activity is not in the foreground gives an alert; not being logged in
	 * gives another alert; an active phone state returns silently. Only then is the sender dialog
	 * opened.
	 */
	private void actionMessageSend(
			Map<String, List<WeMessage>> groupMessage) {
		Context context = getContext();
		if (!CommonUtil.isNetworkAvailable(context)) {
			PopDialogManager.getInstance(context).addDialogID(2);
			return;
		}
		
		if(Configs.isConnectCar){
			// Casts the context to MainActivity, so this path requires the pager to be hosted in
			// that activity.
			MainActivity mainActivity = (MainActivity) context;
			if(!mainActivity.isCarLifeForeground()){
				mainActivity.showAlert(R.string.message_send_unavailable);
				return;
			}
		}
		
		boolean isLogin = PlatformManager.getInstance(context).isLogin(0);
		if (!isLogin) {
			((MainActivity) context).showAlert(MainApplication.getInstance().getString(R.string.wechat_login_tips));
			return;
		}
		
		if (CommonUtil.isTelPhoneState(context)) {
			return;
		}

		Set<String> keySets = groupMessage.keySet();
		Iterator<String> iterator = keySets.iterator();
		String fromUserName = iterator.next();

		WebWXPlatform platform = PlatformManager.getInstance(context)
				.getWebWXPlatform();
		ContactInfo contactInfo = platform
				.getUserInfoByUserName(fromUserName);

		// Unlike bindView, there is no database fallback here, so a contact unknown to the live
		// platform gets dialog 21 and no send dialog.
		if (contactInfo == null) {
			PopDialogManager.getInstance(context).addDialogID(21);
			return;
		}
		SenderDialog senderDialog = SenderDialog.getInstance(context);
		senderDialog.showFullScreenWithPremission(contactInfo);

	}

	/**
	 * Time of the last accepted read-aloud tap; the starting value of -1 lets the first tap always
	 * pass the 400 ms check.
	 */
	long mLastClickTimestamp = -1;
	/**
	 * Starts reading a conversation aloud, or speaks a short prompt when it has no messages. It
	 * does nothing during a phone call.
	 */
	private void actionMessageBroadcast(
			Map<String, List<WeMessage>> groupMessage) {
		Context ct = getContext();
		if (CommonUtil.isTelPhoneState(ct)) {
			return;
		}
		long currentTimeMillis = System.currentTimeMillis();
		// Debounces taps. For example, taps at 1000 ms and 1300 ms differ by 300, which is at most
		// 400, so the second tap is ignored; a tap at 1500 ms is accepted and becomes the new
		// reference.
		if (currentTimeMillis-mLastClickTimestamp<=400) {
			return;
		}
		mLastClickTimestamp = currentTimeMillis;
		Set<String> keySets = groupMessage.keySet();
		Iterator<String> iterator = keySets.iterator();
		String actionUsername = iterator.next();
		// A tap on the conversation already being read is ignored, so it does not restart from the
		// beginning.
		if (VoiceBroadcast.getInstance(ct).isPlayingSourceId(actionUsername)) {
			return;
		}
		List<WeMessage> mGroupMessages = groupMessage.get(actionUsername);
		// breakIn is given this conversation's messages. With no messages, the prompt is spoken
		// only if AitalkManager is not already speaking, to avoid overlapping speech.
		if (mGroupMessages != null && !mGroupMessages.isEmpty()) {
			VoiceBroadcast.getInstance(ct).breakIn(mGroupMessages);
		} else {
			if (!AitalkManager.getInstance(ct).isPlaying()) {
				AitalkManager.getInstance(ct).play("当前无语音消息");
			}
		}

	}

	/**
	 * Only requests a new layout pass; it does not call bindView or setData itself.
	 */
	@Override
	public void onStatus() {
		this.requestLayout();
	}

	/**
	 * A conversation with pending messages needs confirmation before it is deleted. One without
	 * messages is deleted at once, and the pager is then rebound with the refreshed list.
	 */
	private void actionMessageDelete(final Map<String, List<WeMessage>> groupMessage) {
		Set<String> keySets = groupMessage.keySet();
		Iterator<String> iterator = keySets.iterator();
		String actionUsername = iterator.next();
		if (TextUtils.isEmpty(actionUsername)) {
			return;
		}
		List<WeMessage> messageList = groupMessage.get(actionUsername);

		if (messageList != null && messageList.size() > 0) {
			actionMessageDeleteWithTips(groupMessage);
		} else {
			actionMessageGroupDeleteFinal(groupMessage);
			List<Map<String, List<WeMessage>>> messageMaps = PlatformManager.getInstance(this.getContext())
					.getInterceptManager().getMessageList(); 
			setData(messageMaps);
			
		}

	}

	/**
	 * Deletion is deferred. The callback is registered with PopDialogManager before dialog 38 is
	 * queued, and only delete() on it removes and rebinds, while cancel() leaves everything
	 * unchanged.
	 */
	private void actionMessageDeleteWithTips(final Map<String, List<WeMessage>> groupMessage) {
		Context context = getContext();

		ChildMessageView.MsgDeleteCallback callback = new ChildMessageView.MsgDeleteCallback() {

			@Override
			public void delete() {
				actionMessageGroupDeleteFinal(groupMessage);
				
				Context context = WXMessagePager.this.getContext();
				List<Map<String, List<WeMessage>>> messageMaps = PlatformManager.getInstance(context)
						.getInterceptManager().getMessageList();
				
				setData(messageMaps);
				
			}

			@Override
			public void cancel() {

			}
		};
		PopDialogManager.getInstance(context).setMessageDeleteCallback(
				callback);
		PopDialogManager.getInstance(context).addDialogID(38);
	}

	/**
	 * Removes the conversation from the intercept manager's list and clears related state. Removal
	 * must go through iteratorMaps.remove(), because removing from the list directly during the
	 * loop would make the iterator fail.
	 */
	private void actionMessageGroupDeleteFinal(
			Map<String, List<WeMessage>> groupMessage) {

		Set<String> keySets = groupMessage.keySet();
		Iterator<String> iterator = keySets.iterator();
		String actionUsername = iterator.next();
		if (TextUtils.isEmpty(actionUsername)) {
			return;
		}

		Context context = getContext();

		List<Map<String, List<WeMessage>>> messageMaps = PlatformManager.getInstance(context)
				.getInterceptManager().getMessageList();

		Iterator<Map<String, List<WeMessage>>> iteratorMaps = messageMaps
				.iterator();
		while (iteratorMaps.hasNext()) {
			Map<String, List<WeMessage>> map = iteratorMaps.next();
			Set<Map.Entry<String, List<WeMessage>>> entrySet = map.entrySet();
			for (Map.Entry<String, List<WeMessage>> entry : entrySet) {
				String key = entry.getKey();
				// The inner break only leaves the current map's entries. The outer loop keeps
				// going, so any later map with the same username is removed as well.
				if (TextUtils.equals(actionUsername, key)) {

					boolean playingSourceId = VoiceBroadcast.getInstance(
							context).isPlayingSourceId(actionUsername);
					// Playback is stopped and its flag reset only when this conversation is the
					// one being read, so reading of other conversations is not interrupted.
					if (playingSourceId) {
						VoiceBroadcast.getInstance(context).stop();
						VoiceBroadcast.getInstance(context)
								.resetBroadcastingFlag();
					}
					VoiceBroadcast.getInstance(context).deleteMessage(
							actionUsername);

					List<WeMessage> mGroupMessages = entry
							.getValue();
					// Message rows are deleted only when the entry has messages. The contact row
					// for the username is deleted in every case.
					if (mGroupMessages != null && mGroupMessages.size() > 0) {
						AppUtils.writeTxtToFile("**********WechatMsg**********database delete failure : "+actionUsername+"("+mGroupMessages.size()+"条)");
						DatabaseManager.getInstance(context)
								.getWeMessageDB().delete(mGroupMessages);
					}
					DatabaseManager.getInstance(context).getWXContactDB()
							.delete(actionUsername);
					iteratorMaps.remove();
					break;
				}
			}

		}

		// Audio focus is given up with AitalkManager's listener after each delete, whether or not
		// anything was playing or matched.
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			audioManager.abandonAudioFocus(AitalkManager.getInstance(context).mAudioFocusChangeListener);
		}

		// Once the list is empty, the registered callback, if any, is asked to show the page card
		// in place of the message pager.
		if (messageMaps.size() == 0) {
			if (mMessageViewCallback != null) {
				mMessageViewCallback.showPageCard();
			}
		}
		
		// The page message is sent only when the context is MainActivity; other hosts skip it.
		if(context instanceof MainActivity){
			MainActivity activity = (MainActivity) context;
			activity.sendToPage(1, 227, null);
		}

	}

}
