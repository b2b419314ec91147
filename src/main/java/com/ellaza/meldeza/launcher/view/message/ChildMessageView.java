/*
 * Shows cached chat messages grouped by sender as a paged list of at most five rows per page, and
 * keeps that cache, the message database and the voice broadcast queues in step. The cache is a
 * list of single-entry maps from sender id to messages, fetched from the intercept manager on
 * every use. addRefresh and deleteRefresh edit it, initData recomputes paging and copies the
 * current page into the adapter, and notifyDataSetChanged redraws. The constructor registers this
 * view for incoming-message and mute events, which arrive through onReceive and onMute. Row
 * buttons reply, start speech, delete a sender's group or open a group navigation dialog, each
 * finding its row through the map stored in the button's tag.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Listens for incoming messages and mute changes; the rows it shows are read from the intercept
 * manager's message list rather than kept as its own data.
 */
public class ChildMessageView extends AbsChildView implements MessageListenerManager.OnReceiverListener,
		MessageListenerManager.OnDisturbListener {

	/**
	 * Lets the host hide or show a page card: dismissPageCard runs after a receive leaves the
	 * adapter with rows, showPageCard when a group delete empties the cache.
	 */
	public static interface MessageViewCallback {
		void dismissPageCard();

		void showPageCard();
	}

	/**
	 * Answer from the delete confirmation dialog: delete removes the group and reloads the rows,
	 * cancel does nothing.
	 */
	public static interface MsgDeleteCallback {
		public void delete();

		public void cancel();
	}

	/**
	 * Rows (sender groups) per page, and also the size at or below which paging is skipped and the
	 * whole cache is shown.
	 */
	private static final int MAX_ROWS = 5;
	private Context mContext = null;
	private ListView mListView = null;
	private MessageListAdapter mMessageListAdapter = null;
	private MessageViewCallback mMessageViewCallback = null;
	/**
	 * Page count and 1-based current page, both recomputed from the cache size by initData; the
	 * page buttons move mPageIndex within 1..mPageCount.
	 */
	private int mPageCount = 1;
	private int mPageIndex = 1;

	/**
	 * The adapter must exist before initData fills it, and listeners are added last so events
	 * reach a view whose adapter is already set.
	 */
	public ChildMessageView(Context context, MessageViewCallback messageViewCallback) {
		super();
		mContext = context;
		mMessageViewCallback = messageViewCallback;
		mMessageListAdapter = new MessageListAdapter(mContext, mMessageViewCallback);
		initData();
		addListener();
	}

	@Override
	public View initView() {
		// Inflated with no parent; both page buttons share one click listener that tells them
		// apart by view id.
		View root = LayoutInflater.from(mContext).inflate(R.layout.layout_message_list_view, null, false);
		mListView = (ListView) root.findViewById(R.id.list_message_view);
		Button msg_page_up_action = (Button) root.findViewById(R.id.msg_page_up_action);
		Button msg_page_down_action = (Button) root.findViewById(R.id.msg_page_down_action);
		mListView.setAdapter(mMessageListAdapter);
		// Lets the buttons inside each row take focus and clicks instead of the whole row.
		mListView.setItemsCanFocus(true);
		msg_page_down_action.setOnClickListener(onClickListener);
		msg_page_up_action.setOnClickListener(onClickListener);
		return root;
	}

	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.msg_page_up_action:
				if(mPageIndex > 1){
					mPageIndex--;
				}
				break;
			case R.id.msg_page_down_action:
				if(mPageIndex < mPageCount){
					mPageIndex++;
				}
				break;
			}
			List<Map<String, List<WeMessage>>> pageGroup = getPageGroup();
			mMessageListAdapter.setMessageList(pageGroup);
			mMessageListAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Slices the cache for mPageIndex. With 12 groups and page 3, fromIndex is 10 and endIndex 15
	 * is cut to 12, giving rows 10 and 11. subList returns a view, which the adapter copies with
	 * addAll rather than keeping.
	 */
	private List<Map<String, List<WeMessage>>> getPageGroup(){
		List<Map<String, List<WeMessage>>> messageList = PlatformManager.getInstance(mContext).getInterceptManager().getMessageList();
		int groupSize = messageList.size();
		if(groupSize <= MAX_ROWS){
			return messageList;
		}
		int fromIndex = (mPageIndex - 1) * MAX_ROWS;
		int endIndex = fromIndex + MAX_ROWS;
		if(endIndex > groupSize){
			endIndex = groupSize;
		}
		return messageList.subList(fromIndex,endIndex);
	}
	
	
	/**
	 * Recomputes paging, clamps the page index and reloads the adapter rows without notifying the
	 * list, so callers call notifyDataSetChanged afterwards.
	 */
	private void initData() {
		int groupSize = PlatformManager.getInstance(mContext).getInterceptManager().getMessageList().size();
		// Ceiling division: 10 groups give 2 pages, 12 give 2 + 1 = 3, and an empty cache gives 0.
		// mPageIndex is kept within 1..mPageCount.
		mPageCount = groupSize / MAX_ROWS;
		if(groupSize % MAX_ROWS > 0){
			mPageCount++;
		}
		// The two clamps run in this order so that an empty cache (mPageCount 0) first sets the
		// index to 0 and then raises it back to 1; the index never ends below 1.
		if(mPageIndex > mPageCount){
			mPageIndex = mPageCount;
		}
		if(mPageIndex < 1){
			mPageIndex = 1;
		}
		List<Map<String, List<WeMessage>>> pageGroup = getPageGroup();
		mMessageListAdapter.setMessageList(pageGroup);
	}

	/**
	 * 刷新本地消息
	 */
	public void resetLocalMessage() {
		// Rebuilds the cache from the database: messages are collected sender by sender in the
		// order getSourceIdsByTimestamp returns, and messages whose sender is not in that list are
		// appended afterwards. A listed sender with no stored messages gets a placeholder message
		// of content type 0, which addRefresh turns into an empty group.
		List<WeMessage> localMessageList = new ArrayList<WeMessage>();
		List<WeMessage> allMsg = DatabaseManager.getInstance(mContext).getWeMessageDB().getAll();
		/* 初始化时，先拉取数据库中最新消息相关用户id，保证消息展示优先级 */
		String[] sourceIds = DatabaseManager.getInstance(mContext).getSourceIdsByTimestamp();
		if (sourceIds != null) {
			for (String sourceId : sourceIds) {
				List<WeMessage> items = new ArrayList<WeMessage>();
				if (allMsg != null) {
					// Each match is removed from allMsg as it is taken, so the messages appended
					// afterwards are only those of unlisted senders, and no message is added
					// twice.
					Iterator<WeMessage> it = allMsg.iterator();
					while (it.hasNext()) {
						WeMessage item = it.next();
						if (item != null && TextUtils.equals(item.getSourceId(), sourceId)) {
							items.add(item);
							it.remove();
						}
					}
				}

				if (items.size() > 0) {
					localMessageList.addAll(items);
				} else if (!TextUtils.isEmpty(sourceId)) {
					WeMessage dbMessage = new WeMessage();
					dbMessage.setSourceId(sourceId);
					dbMessage.setContentType(0);
					localMessageList.add(dbMessage);
				}
			}
		}

		/* 然后添加数据库中剩余的消息 */
		if (allMsg != null && allMsg.size() > 0) {
			localMessageList.addAll(allMsg);
		}

		// Only platform 0 messages are handled. Type 3 goes to the location broadcast queue and
		// never into the list. Type 0 placeholders only create a group. Every other type is added
		// to the list, notifies the main page and joins the live broadcast queue, unless hint
		// voice mode (set by onMute) is on or the message is muted.
		if (localMessageList.size() > 0) {
			for (WeMessage message : localMessageList) {
				if (message == null || message.getPlatform() != 0) {
					continue;
				}
				if (message.getContentType() == 3) {
					// 纯地址的消息不以列表形式显示，只直接播报
					VoiceBroadcast.getInstance(mContext).getLocationBroadcastQueue().add(message);
					continue;
				}
				// addRefresh moves the sender's group to index 0 each time, so the sender whose
				// message is processed last ends up in the first row.
				addRefresh(message);
				if (message.getContentType() == 0) {
					continue;
				}

				if (mContext instanceof MainActivity) {
					((MainActivity) mContext).sendToPage(1, 227, null);
				}

				if (!MyPreferenceManager.getInstance(mContext).getHintVoiceMode() && !message.isMute()) {
					VoiceBroadcast.getInstance(mContext).getLiveBroadcastQueue().add(message);
				}
			}
			// Muted contacts are purged from the live queue once the loop ends, then paging is
			// recomputed and the list is redrawn once for the whole batch.
			clearMutedMessage();
			initData();
			mMessageListAdapter.notifyDataSetChanged();
		}
	}

	/* 添加监听 */
	private void addListener() {
		// Disturb listeners are cleared before this view is added, while the receiver listener is
		// only added.
		PlatformManager.getInstance(mContext).getMessageListenerManager().clearDisturbListener();
		PlatformManager.getInstance(mContext).getMessageListenerManager().addDisturbListener(this);
		PlatformManager.getInstance(mContext).getMessageListenerManager().addReceiverListener(7, this);
	}

	/**
	 * 清除将要播报中的静音消息
	 */
	private void clearMutedMessage() {
		// For each muted contact, every pending live broadcast whose sender id equals the
		// contact's user name is removed through the queue's own iterator. Nothing is done when
		// the queue or the muted list is empty.
		List<WeMessage> liveMessageQueue = VoiceBroadcast.getInstance(mContext).getLiveBroadcastQueue();
		if (liveMessageQueue.size() > 0) {

			List<ContactInfo> contactList = DatabaseManager.getInstance(mContext).getWXContactDB().getMutedContact();
			if (contactList != null && contactList.size() > 0) {
				for (ContactInfo contact : contactList) {
					String sourceId = contact.getUserName();
					Iterator<WeMessage> it = liveMessageQueue.iterator();
					while (it.hasNext()) {
						WeMessage queuedMessage = it.next();
						if (TextUtils.equals(sourceId, queuedMessage.getSourceId())) {
							it.remove();
						}
					}
				}
			}
		}
	}

	/**
	 * Checks the whole cache, not just the page on screen.
	 */
	public boolean isEmpty() {
		return PlatformManager.getInstance(mContext).getInterceptManager().getMessageList().size() == 0;
	}

	@Override
	public void onReceive(WeMessage message, int status) {
		switch (status) {
		case 0:
			deleteRefresh(message);
			break;
		case 1:
			addRefresh(message);
			initData();
			break;
		case 2:
			if (!isEmpty()) {
				mMessageListAdapter.notifyDataSetChanged();
			}
			return;
		}

		if (mContext instanceof MainActivity) {
			((MainActivity) mContext).sendToPage(1, 227, null);
		}
		mMessageListAdapter.notifyDataSetChanged();
		if (null != mMessageViewCallback && null != mMessageListAdapter && mMessageListAdapter.getCount() > 0) {
			mMessageViewCallback.dismissPageCard();
		}
		// Scrolling to the top happens only after an add, because addRefresh placed the updated
		// group at index 0.
		if (status == 1 && null != mListView) {
			mListView.smoothScrollToPosition(0);
		}
	}

	@Override
	public void onMute(boolean muteMode) {
		if (muteMode) {
			/* 静音时释放音频焦点，并且停止播报语音 */
			MyPreferenceManager.getInstance(mContext).setHintVoiceMode(true);

			AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.abandonAudioFocus(AitalkManager.getInstance(mContext).mAudioFocusChangeListener);

			VoiceBroadcast.getInstance(mContext).clearMessageQueue();
			VoiceBroadcast.getInstance(mContext).stop();
			VoiceBroadcast.getInstance(mContext).clearPlayingSid();
			mMessageListAdapter.onStatus();
		} else {
			MyPreferenceManager.getInstance(mContext).setHintVoiceMode(false);

		}
	}

	@Override
	public void destroy() {

	}

	@Override
	public void loadingPageData() {

	}
	
	public void clearWechatMessage() {
		clearCache(0);
	}

	/**
	 * 清楚本地缓存
	 */
	public void clearCache(int platform) {
		// Only platform 0 is handled; any other value does nothing. The adapter rows and the cache
		// are cleared, but paging and the database are left as they are and the list is not
		// notified here.
		if (platform == 0) {
			/* UI刷新 */
			mMessageListAdapter.clear();
			/* Cache清除 */
			PlatformManager.getInstance(mContext).getInterceptManager().getMessageList().clear();
		}
	}

	/**
	 * Deletes the message from the database, where a failure is only logged, then removes the
	 * first message with the same id from each cached group keyed by its sender. The group itself
	 * stays even when it becomes empty, so its row remains with a count of 0.
	 */
	public void deleteRefresh(WeMessage message) {
		if (null == message) {
			return;
		}
		String sourceId = message.getSourceId();

		boolean result = DatabaseManager.getInstance(mContext).getWeMessageDB().delete(message);
		if (!result) {
			AppUtils.writeTxtToFile("**********WechatMsg**********database delete failure : " + message);
		}

		/* 从Cache中删除某条消息 */
		List<Map<String, List<WeMessage>>> msgListTmp = PlatformManager.getInstance(mContext).getInterceptManager()
				.getMessageList();
		Iterator<Map<String, List<WeMessage>>> itMap = msgListTmp.iterator();
		while (itMap.hasNext()) {
			Map<String, List<WeMessage>> msgListItem = itMap.next();
			Iterator<Map.Entry<String, List<WeMessage>>> itEntry = msgListItem.entrySet().iterator();
			while (itEntry.hasNext()) {
				Map.Entry<String, List<WeMessage>> entry = itEntry.next();
				if (TextUtils.equals(entry.getKey(), sourceId)) {
					List<WeMessage> itemList = entry.getValue();
					if (itemList != null && itemList.size() > 0) {
						Iterator<WeMessage> itMsg = itemList.iterator();
						while (itMsg.hasNext()) {
							WeMessage item = itMsg.next();
							if (TextUtils.equals(item.getId(), message.getId())) {
								AppUtils.writeTxtToFile("**********WechatMsg**********Delete A Message In ListView: "
										+ message.toString());
								itMsg.remove();
								break;
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Keeps the cache ordered by recency by moving the sender's group to index 0. A content type 0
	 * message only inserts a new empty group at the head and is not itself stored. Any other
	 * message is appended to the end of its group, so the newest message is last, which
	 * bindWechatView reads as lastMessage.
	 */
	public void addRefresh(WeMessage message) {
		if (null == message) {
			return;
		}
		String sourceId = message.getSourceId();
		List<Map<String, List<WeMessage>>> msgListTmp = PlatformManager.getInstance(mContext).getInterceptManager()
				.getMessageList();
		if (message.getContentType() == 0) {
			Map<String, List<WeMessage>> item = new HashMap<String, List<WeMessage>>();
			item.put(sourceId, new ArrayList<WeMessage>());
			msgListTmp.add(0, item);
		} else {
			Iterator<Map<String, List<WeMessage>>> itMap = msgListTmp.iterator();
			Map<String, List<WeMessage>> refMap = null;
			while (itMap.hasNext()) {
				Map<String, List<WeMessage>> msgListItem = itMap.next();
				Iterator<Map.Entry<String, List<WeMessage>>> itEntry = msgListItem.entrySet().iterator();
				while (itEntry.hasNext()) {
					Map.Entry<String, List<WeMessage>> entry = itEntry.next();
					if (TextUtils.equals(sourceId, entry.getKey())) {
						List<WeMessage> itemList = entry.getValue();
						itemList.add(message);
						refMap = msgListItem;
						/* 将当前元素从列表中移除 */
						itMap.remove();
					}
				}
			}
			/* 将已更新数据的元素添加到列表头部 */
			if (refMap != null) {
				msgListTmp.add(0, refMap);
			} else {
				// A sender with no group yet gets a new single-entry map that holds just this
				// message.
				Map<String, List<WeMessage>> item = new HashMap<String, List<WeMessage>>();
				List<WeMessage> list = new ArrayList<WeMessage>();
				list.add(message);
				item.put(sourceId, list);
				msgListTmp.add(0, item);
			}
		}
	}

	/**
	 * Holds its own synchronized list of the current page's group maps; the maps and their message
	 * lists are the same objects as in the cache. Registers itself with the broadcaster so that
	 * onStatus can redraw the rows.
	 */
	public class MessageListAdapter extends BaseAdapter implements VoiceBroadcast.BroadcastCallback {

		private Context mContext = null;
		private List<Map<String, List<WeMessage>>> messageList = Collections
				.synchronizedList(new ArrayList<Map<String, List<WeMessage>>>());
		/**
		 * Formats hour and minute, two spaces, then month/day, for example 09:05  03/14.
		 */
		private SimpleDateFormat format = new SimpleDateFormat("HH:mm  MM/dd");
		private MessageViewCallback mMessageViewCallback = null;

		public MessageListAdapter(Context context, MessageViewCallback messageViewCallback) {
			mContext = context;
			mMessageViewCallback = messageViewCallback;
			/* 添加广播监听 */
			VoiceBroadcast.getInstance(mContext).addBroadcastCallback(this);
		}

		public MessageListAdapter(Context context) {
			this(context, null);
		}

		/**
		 * Copies the given rows into the adapter's own list, so a subList view of the cache is
		 * never kept.
		 */
		public void setMessageList(List<Map<String, List<WeMessage>>> list) {
			messageList.clear();
			messageList.addAll(list);
		}

		/**
		 * 清除微信列表数据
		 */
		public void clear() {
			messageList.clear();
		}

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Map<String, List<WeMessage>> getItem(int position) {
			// A position past the end maps to the last row; for example, position 7 with 5 rows
			// returns row 4.
			return position >= messageList.size() ? messageList.get(messageList.size() - 1) : messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View reuseView, ViewGroup parent) {
			Map<String, List<WeMessage>> adapterItem = getItem(position);
			View convertView = reuseView;
			if (convertView == null) {
				convertView = createWechatView(position, parent);
			}

			bindWechatView(position, convertView, adapterItem);

			return convertView;
		}

		private View createWechatView(int position, ViewGroup parent) {
			WechatViewHolder holder = new WechatViewHolder();
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg_wx_list, parent, false);
			holder.messageCounter = (TextView) convertView.findViewById(R.id.content_item_message_count);

			/* 删除 */
			holder.messageDel = (Button) convertView.findViewById(R.id.action_message_delete);

			/* 头像 */
			holder.messageAvatar = (CircularImageV2) convertView.findViewById(R.id.action_message_avatar);
			/* 用户信息 名字 */
			holder.messageUserName = (TextView) convertView.findViewById(R.id.title_item_message);

			/* 图标,标识 */
			holder.messageFocus = (RelativeLayout) convertView.findViewById(R.id.action_message_tts_focus);
			holder.messageStatus = (ImageView) convertView.findViewById(R.id.message_tts_status);

			/* 回复按钮 */
			holder.messageReply = (Button) convertView.findViewById(R.id.action_message_reply);

			/* 消息类型, 日期 */
			holder.messageType = (ImageView) convertView.findViewById(R.id.messasge_type);
			holder.messageDate = (TextView) convertView.findViewById(R.id.message_content_date);
			holder.messageGroupLoc = (Button) convertView.findViewById(R.id.action_group_location);

			/* 设置事件监听 */
			holder.messageReply.setOnClickListener(wechatClickListener);
			holder.messageFocus.setOnClickListener(wechatClickListener);
			holder.messageDel.setOnClickListener(wechatClickListener);
			holder.messageGroupLoc.setOnClickListener(wechatClickListener);
			convertView.setTag(holder);

			return convertView;
		}

		private void bindWechatView(int position, View convertView, Map<String, List<WeMessage>> adapterItem) {
			WechatViewHolder holder = (WechatViewHolder) convertView.getTag();
			// Each row map has a single entry whose key is the sender id. lastMessage stays null
			// for an empty placeholder group.
			String sourceId = adapterItem.keySet().iterator().next();
			List<WeMessage> msgList = adapterItem.get(sourceId);
			int msgCount = msgList.size();
			WeMessage lastMessage = null;
			if (msgCount > 0) {
				lastMessage = msgList.get(msgCount - 1);
			}

			WebWXPlatform mWebWXPlatform = PlatformManager.getInstance(mContext).getWebWXPlatform();
			// The contact is looked up in the platform's memory first, then in the contact
			// database; if both fail, the name is left blank and the avatar URL is not set.
			ContactInfo contactInfo = mWebWXPlatform.getUserInfoByUserName(sourceId);

			if (contactInfo == null) {
				// 如果微信内存中没有，则从数据库查找
				contactInfo = DatabaseManager.getInstance(mContext).getWXContactDB().getByUsername(sourceId);
			}

			/* 群聊且自己在群成员中时显示群导航按钮 */
			int visible = View.GONE;
			// Ids starting with "@@" are treated as groups. The navigation button shows only when
			// the logged-in user's name is a key in the group's member map; with no self info, the
			// lookup uses an empty name.
			if (!TextUtils.isEmpty(sourceId) && sourceId.startsWith("@@") && contactInfo != null) {
				HashMap<String, MemberBean> membersList = contactInfo.getMemberMaps();

				ContactInfo selfInfo = mWebWXPlatform.getUserInfo();
				String selfName = "";
				if (selfInfo != null) {
					selfName = selfInfo.getUserName();
				}
				if (membersList != null && membersList.size() > 0) {
					MemberBean member = membersList.get(selfName);
					if (member != null) {
						visible = View.VISIBLE;
					}
				}
			}
			holder.messageGroupLoc.setVisibility(visible);

			/* UI部分开始设置数据 */
			String nickName = "";
			if (contactInfo != null) {
				nickName = contactInfo.getNickName();
			}
			// The nickname is cut with subStringByBytes at 8, and the text is set to "" explicitly
			// so a recycled row never keeps the previous name.
			nickName = StringUtil.subStringByBytes(nickName, 8);
			if (!TextUtils.isEmpty(nickName)) {
				holder.messageUserName.setText(nickName);
			} else {
				holder.messageUserName.setText("");
			}
			holder.messageCounter.setText(String.valueOf(msgCount));
			/* 设置播报时间 */
			long timestamp = System.currentTimeMillis();
			if (lastMessage != null) {
				timestamp = lastMessage.getCreatedTime();
			} else {
				timestamp = DatabaseManager.getInstance(mContext).getWXContactDB().getTimestampByUsername(sourceId);
				if (timestamp <= 0) {
					timestamp = System.currentTimeMillis();
				}
			}
			String dateStr = format.format(new Date(timestamp));
			holder.messageDate.setText(dateStr);
			/* 设置头像 */
			holder.messageAvatar.setDefaultImageResId(R.drawable.iv_user_login);
			if (contactInfo != null) {
				String url = contactInfo.getHeadImgUrl();
				holder.messageAvatar.setImageUrl(url);
			}
			/* 设置消息类型 */
			holder.messageType.setBackground(mContext.getResources().getDrawable(R.drawable.icon_wechat));
			// Every clickable view gets the row map as its tag; wechatClickListener reads it back
			// to know which sender was pressed.
			holder.messageReply.setTag(adapterItem);
			holder.messageFocus.setTag(adapterItem);
			holder.messageDel.setTag(adapterItem);
			holder.messageGroupLoc.setTag(adapterItem);
			/* 设置TTS播放焦点 */
			holder.messageStatus.setBackground(mContext.getResources().getDrawable(R.drawable.broadcast3st));

			if (VoiceBroadcast.getInstance(mContext).isTTsStopped()) {
				AnimationDrawable frame = (AnimationDrawable) holder.messageStatus.getDrawable();
				if (frame != null) {
					frame.stop();
				}
			}
			if (VoiceBroadcast.getInstance(mContext).isTTsStarted()) {
				if (VoiceBroadcast.getInstance(mContext).isPlayingSourceId(sourceId)) {
					/* 当前正在播报的发送者 */
					AnimationDrawable frame = (AnimationDrawable) mContext.getResources()
							.getDrawable(R.drawable.audio_broadcast_frame);
					holder.messageStatus.setBackground(frame);
					frame.start();
				}
			}
		}

		/**
		 * 微信视图数据标识
		 */
		class WechatViewHolder {
			TextView messageCounter;
			LinearLayout messageTTS;
			Button messageDel;
			CircularImageV2 messageAvatar;
			TextView messageUserName;
			TextView messageDate;
			RelativeLayout messageFocus;
			ImageView messageStatus;
			Button messageReply;
			Button messageGroupLoc;
			ImageView messageType;
		}

		private void actionMessageSend(Map<String, List<WeMessage>> itemList) {
			// Checks run in this order: network, a connected car whose foreground check fails,
			// platform 0 login, then phone call state. Each failure shows a dialog or alert,
			// except the call state, which returns silently. The sender must then be found in the
			// platform's memory, not the database, before the send dialog opens.
			if (!CommonUtil.isNetworkAvailable(mContext)) {
				PopDialogManager.getInstance(mContext).addDialogID(2);
				return;
			}

			if( Configs.isConnectCar && !((MainActivity)mContext).isCarLifeForeground() ) {
				((MainActivity)mContext).showAlert(R.string.message_send_unavailable);
				return;
			}

			if (!PlatformManager.getInstance(mContext).isLogin(0)) {
				((MainActivity) mContext).showAlert(mContext.getString(R.string.wechat_login_tips));
				return;
			}

			if (CommonUtil.isTelPhoneState(mContext)) {
				return;
			}

			String sourceId = itemList.keySet().iterator().next();
			WebWXPlatform mWebWXPlatform = PlatformManager.getInstance(mContext).getWebWXPlatform();

			ContactInfo sourceContact = mWebWXPlatform.getUserInfoByUserName(sourceId);
			if (sourceContact == null) {
				PopDialogManager.getInstance(mContext).addDialogID(21);
				return;
			}
			SenderDialog.getInstance(mContext).showFullScreenWithPremission(sourceContact);
		}

		/**
		 * Ignores clicks during phone calls and within 400 ms of the last accepted click; a click
		 * at 1000 ms after one at 700 ms is dropped and does not reset the timer. A sender already
		 * playing is ignored. A group with messages is passed to breakIn, and an empty group plays
		 * a fixed prompt through AitalkManager if nothing is playing.
		 */
		private void actionMessageBroadcast(Map<String, List<WeMessage>> itemList) {

			if (CommonUtil.isTelPhoneState(mContext)) {
				AppUtils.writeTxtToFile("**********WechatMsg**********actionMessageBroadcast TelPhoneState return");
				return;
			}

			/* 防止点击事件重复触发 */
			long sinceLastClick = System.currentTimeMillis() - mLastClickTimestamp;
			if (sinceLastClick <= 400) {
				return;
			}

			mLastClickTimestamp = System.currentTimeMillis();

			String sourceId = itemList.keySet().iterator().next();
			if (VoiceBroadcast.getInstance(mContext).isPlayingSourceId(sourceId)) {
				AppUtils.writeTxtToFile("**********WechatMsg**********actionMessageBroadcast1111  return");
				return;
			}

			List<WeMessage> messageItems = itemList.get(sourceId);
			if (messageItems != null && !messageItems.isEmpty()) {
				VoiceBroadcast.getInstance(mContext).breakIn(messageItems);
			} else {
				AppUtils.writeTxtToFile("**********WechatMsg**********actionMessageBroadcast2222  return");
				if (!AitalkManager.getInstance(mContext).isPlaying()) {
					AppUtils.writeTxtToFile("**********WechatMsg**********actionMessageBroadcast3333  return");
					AitalkManager.getInstance(mContext).play("\u5f53\u524d\u65e0\u8bed\u97f3\u6d88\u606f");
				}
			}
		}

		/**
		 * Starting at -1 lets the first click always pass the 400 ms check.
		 */
		long mLastClickTimestamp = -1;
		/**
		 * 点击事件监听
		 */
		View.OnClickListener wechatClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, List<WeMessage>> adapterItem = (Map<String, List<WeMessage>>) v.getTag();
				// Views with no tag or an empty map are ignored; the view id then picks the
				// action.
				if(null == adapterItem || adapterItem.size() ==0){
					return;
				}
				switch (v.getId()) {
				case R.id.action_message_reply:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Message_Return");
					actionMessageSend(adapterItem);
					break;
				case R.id.action_message_tts_focus:
					/* 开始TTS播放 */
					actionMessageBroadcast(adapterItem);
					break;
				case R.id.action_message_delete:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Message_Delete");
					actionMessageDelete(adapterItem);
					break;
				case R.id.action_group_location:
					// The tapped group's contact, which may be null, is handed to the dialog
					// manager. Dialog 40 opens when OutCallNaviManager holds no group contact or
					// holds this same group, and 41 when it holds a different one. If the group is
					// not in memory, groupUserName stays null, so any stored contact with a user
					// name leads to 41.
					String sourceId = adapterItem.keySet().iterator().next();
					String groupUserName = null;
					WebWXPlatform mWebWXPlatform = PlatformManager.getInstance(mContext).getWebWXPlatform();
					ContactInfo contactInfo = mWebWXPlatform.getUserInfoByUserName(sourceId);
					if (contactInfo != null) {
						groupUserName = contactInfo.getUserName();
						AppUtils.writeTxtToFile("237-----------wechatClick aaa " + contactInfo.toString());
						AppUtils.writeTxtToFile("**********Wechat**********start navi contactInfo ="
								+ contactInfo.getNickName());
					}
					ContactInfo navinfo = OutCallNaviManager.getWxGroupNaviContactInfo();
					AppUtils.writeTxtToFile(
							"237-----------wechatClick bbb " + (navinfo == null ? "null" : navinfo.toString()));
					PopDialogManager.getInstance(mContext).setGroupNaviContactInfo(contactInfo);

					if (navinfo == null) {
						AppUtils.writeTxtToFile("237-----------wechatClick11111");
						PopDialogManager.getInstance(mContext).addDialogID(40);
					} else if (!TextUtils.equals(navinfo.getUserName(), groupUserName)) {
						AppUtils.writeTxtToFile("237-----------wechatClick22222" );
						PopDialogManager.getInstance(mContext).addDialogID(41);
					} else {
						AppUtils.writeTxtToFile("237-----------wechatClick333333");
						PopDialogManager.getInstance(mContext).addDialogID(40);
					}
					break;
				}
			}
		};

		/**
		 * 删除微信消息的最终方法
		 * 
		 * @param itemList
		 */
		private void actionMessageGroupDeleteFinal(Map<String, List<WeMessage>> itemList) {
			/* 最终从队列中删除数据 */
			String group = itemList.keySet().iterator().next();
			// Removes every cached group keyed by this sender, since the break only leaves the
			// entry loop. For each one it first stops speech if that sender is playing, drops the
			// sender's queued broadcasts, and deletes its messages and contact row from the
			// database.
			if (TextUtils.isEmpty(group))
				return;
			List<Map<String, List<WeMessage>>> messageTmp = PlatformManager.getInstance(mContext).getInterceptManager()
					.getMessageList();
			Iterator<Map<String, List<WeMessage>>> itMap = messageTmp.iterator();
			while (itMap.hasNext()) {
				Map<String, List<WeMessage>> msgListItem = itMap.next();
				Iterator<Map.Entry<String, List<WeMessage>>> itEntry = msgListItem.entrySet().iterator();
				while (itEntry.hasNext()) {
					Map.Entry<String, List<WeMessage>> entry = itEntry.next();
					if (TextUtils.equals(group, entry.getKey())) {

						// 要删除的是正在播
						if (VoiceBroadcast.getInstance(mContext).isPlayingSourceId(group)) {
							VoiceBroadcast.getInstance(mContext).stop();
							VoiceBroadcast.getInstance(mContext).resetBroadcastingFlag();
						}

						VoiceBroadcast.getInstance(mContext).deleteMessage(group);
						List<WeMessage> messages = entry.getValue();
						if (messages != null && messages.size() > 0) {
							AppUtils.writeTxtToFile("**********WechatMsg**********database delete failure : " + group
									+ "(" + messages.size() + "\u6761)");
							DatabaseManager.getInstance(mContext).getWeMessageDB().delete(messages);
						}
						DatabaseManager.getInstance(mContext).getWXContactDB().delete(group);
						itMap.remove();
						break;
					}
				}
			}
			
			// Audio focus is given up after every call, whether or not a group matched; the page
			// card is shown again once the cache is empty.
			AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			if(mAudioManager != null ) {
				mAudioManager.abandonAudioFocus(AitalkManager.getInstance(mContext).mAudioFocusChangeListener);
			}

			if(messageTmp.size() == 0 )
				mMessageViewCallback.showPageCard();

			if (mContext instanceof MainActivity) {
				((MainActivity) mContext).sendToPage(1, 227, null);
			}
		}

		private void actionMessageDeleteWithTips(final Map<String, List<WeMessage>> itemList) {
			/* 存在未读的信息则弹出提示 */
			PopDialogManager.getInstance(mContext).setMessageDeleteCallback(new MsgDeleteCallback() {
				@Override
				public void delete() {
					actionMessageGroupDeleteFinal(itemList);
					/* 重新刷新数据 */
					initData();
					MessageListAdapter.this.notifyDataSetChanged();
				}

				@Override
				public void cancel() {

				}
			});
			PopDialogManager.getInstance(mContext).addDialogID(38);
		}

		/**
		 * 微信分组删除
		 * 
		 * @param adapterItem
		 */
		private void actionMessageDelete(Map<String, List<WeMessage>> adapterItem) {
			String sourceId = adapterItem.keySet().iterator().next();
			// An empty placeholder group is removed at once; a group with messages goes through
			// the confirmation dialog first. Both paths end with initData and a redraw.
			if (TextUtils.isEmpty(sourceId)) {
				return;
			}
			List<WeMessage> list = adapterItem.get(sourceId);
			if (list != null && list.size() > 0) {
				actionMessageDeleteWithTips(adapterItem);
			} else {
				actionMessageGroupDeleteFinal(adapterItem);
				/* 重新刷新数据 */
				initData();
				MessageListAdapter.this.notifyDataSetChanged();
			}
		}

		@Override
		public void onStatus() {
			MessageListAdapter.this.notifyDataSetChanged();
		}
	}
}
