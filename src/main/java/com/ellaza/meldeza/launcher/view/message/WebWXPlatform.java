package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.meldeza.android.welink.wechat.api.ChatUtils;
import com.meldeza.android.welink.wechat.api.ContactInfoConverter;
import com.meldeza.android.welink.wechat.api.GroupNaviController;
import com.meldeza.android.welink.wechat.api.LocationXmlParser;
import com.meldeza.android.welink.wechat.api.OnWechatImageListener;
import com.meldeza.android.welink.wechat.api.OnWechatLifeListener;
import com.meldeza.android.welink.wechat.api.WechatManager;
import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.http.SessionState;
import com.meldeza.android.welink.wechat.model.ChatUser;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.android.welink.wechat.model.LocationInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.android.welink.wechat.model.MsgInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The web chat behind the message page: QR sign-in, the signed-in user and contacts, messages in
 * and out (WechatManager), and location sharing with a chat group (GroupNaviController). It tells
 * MessageListenerManager and hands each new message to PlatformManager.receive, a voice message
 * once AudioCacheTask has its audio. Messages become WeMessages of platform 0: content type 1
 * text, 2 voice (extra: the audio's URL), 3 location (destination "lng:lat", extra: its map
 * image).
 */
public class WebWXPlatform implements WechatManager.OnWebChatListener, OnWechatLifeListener {

    private Context mContext = null;
    private WechatManager mWechatManager = null;
    private GroupNaviController mGroupNaviController = null;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private AccountAction.QRLoginCallback mQRLoginCallback = null;
    private MessageListenerManager mListeners = null;
    private ContactInfo mUserInfo = null;
    private List<ContactInfo> mContacts = new ArrayList<ContactInfo>();

    public WebWXPlatform(Context context) {
        mContext = context;
        mWechatManager = WechatManager.getInstance(context);
        mWechatManager.setListener(this);
        mGroupNaviController = new GroupNaviController(context);
        mGroupNaviController.setLifeListener(this);
    }

    /** The listeners of the PlatformManager holding this platform, kept: replies may come after its release. */
    private MessageListenerManager listeners() {
        if (mListeners == null) {
            mListeners = PlatformManager.getInstance(mContext).getMessageListenerManager();
        }
        return mListeners;
    }

    public void qrLogin(AccountAction.QRLoginCallback callback) {
        mQRLoginCallback = callback;
        mWechatManager.qrLogin();
    }

    public boolean isLogin() {
        return mWechatManager.isLogin();
    }

    /** Signs out at the service; listeners hear onSignStatus(null) once it answers. */
    public void logout() {
        final MessageListenerManager listeners = listeners();
        mWechatManager.logout(new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                listeners.onSignStatus(null);
            }

            @Override
            public void onFailure(int status, String info) {
                listeners.onSignStatus(null);
            }
        });
        release();
    }

    /** Ends the session here; the listeners are not told. */
    public void release() {
        mWechatManager.release();
        mUserInfo = null;
        mContacts.clear();
    }

    public ContactInfo getUserInfo() {
        return mUserInfo;
    }

    public ContactInfo getUserInfoByUserName(String userName) {
        for (ContactInfo info : mContacts) {
            if (TextUtils.equals(info.getUserName(), userName)) {
                return info;
            }
        }
        if (mUserInfo != null && TextUtils.equals(mUserInfo.getUserName(), userName)) {
            return mUserInfo;
        }
        return null;
    }

    public List<ContactInfo> getContacts() {
        return mContacts;
    }

    /** Moves the contact to the head of the list. */
    public void contactStickTopInArray(ContactInfo info) {
        ContactInfo contact = getUserInfoByUserName(info.getUserName());
        if (mContacts.remove(contact)) {
            mContacts.add(0, contact);
            listeners().onRefresh(mContacts);
        }
    }

    public void sendMessage(WeMessage message, final MessageAction.SendCallback callback) {
        mWechatManager.sendText(message.getDestinationId(), message.getContent(), new HttpCallback<String>() {
            @Override
            public void onSuccess(String msgId) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int status, String info) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public void getSignUserHeader(OnWechatImageListener listener) {
        mWechatManager.getImageByUrl(mUserInfo == null ? null : mUserInfo.getHeadImgUrl(), listener);
    }

    /** Shares locations with the group's members; listeners hear onGroupLocShareStarted or Failed. */
    public void showGroupWith(ContactInfo group) {
        ConcurrentHashMap<String, ChatUser> users = new ConcurrentHashMap<String, ChatUser>();
        ChatUser groupUser = null;
        for (ChatUser user : mWechatManager.getContacts()) {
            users.put(user.getUserName(), user);
            if (TextUtils.equals(user.getUserName(), group.getUserName())) {
                groupUser = user;
            }
        }
        if (SessionState.currentUser != null) {
            users.put(SessionState.currentUser.getUserName(), SessionState.currentUser);
        }
        mGroupNaviController.loginOrUpdateGroupInfo(groupUser, users, true);
    }

    public void updateLocWith(double lat, double lng) {
        mGroupNaviController.startLocationUpdates(lat, lng);
    }

    public void stopGroupShare() {
        mGroupNaviController.stopLocationUpdates();
    }

    @Override
    public void onLoginStatus(int status, byte[] qrImage) {
        if (status == 200) {
            mUserInfo = ContactInfoConverter.toContactInfo(SessionState.currentUser);
            refreshContacts(mWechatManager.getContacts());
            listeners().onSignStatus(mUserInfo);
            listeners().onLoginUserUpdate(mUserInfo);
        } else if (status != 0 && status != 201 && status != 202 && mUserInfo != null) {
            // the service or the network ended the session
            mUserInfo = null;
            mContacts.clear();
            listeners().onSignStatus(null);
        }
        if (mQRLoginCallback != null) {
            mQRLoginCallback.onResult(status, qrImage);
        }
    }

    @Override
    public void onContacts(List<ChatUser> contacts) {
        refreshContacts(contacts);
    }

    private void refreshContacts(List<ChatUser> contacts) {
        mContacts.clear();
        for (ChatUser user : contacts) {
            mContacts.add(ContactInfoConverter.toContactInfo(user));
        }
        listeners().onRefresh(mContacts);
    }

    @Override
    public void onMessages(List<MsgInfo> messages) {
        for (MsgInfo info : messages) {
            // the user's own messages (sent here or on the phone) come back in the sync
            if (TextUtils.equals(info.getFromUserName(), SessionState.loginUserName)) {
                continue;
            }
            WeMessage message = toWeMessage(info);
            if (info.getMsgType() == WechatManager.MSG_VOICE) {
                new AudioCacheTask(mContext).start(message);
            } else {
                PlatformManager.getInstance(mContext).receive(message);
            }
        }
    }

    private WeMessage toWeMessage(MsgInfo info) {
        WeMessage message = new WeMessage();
        message.setPlatform(0);
        message.setId(info.getMsgId());
        message.setAppMessageId(info.getMsgId());
        message.setCreatedTime(System.currentTimeMillis());
        message.setSourceId(info.getFromUserName());
        message.setDestinationId(info.getToUserName());
        message.setContent(info.getContent());
        ContactInfo from = getUserInfoByUserName(info.getFromUserName());
        String name = from == null ? "" : displayName(from.getRemarkName(), from.getNickName());
        if (info.getFromUserName().startsWith("@@")) {
            message.setSourceGroup(name);
            message.setSourceId2(info.getSayUserName());
            MemberBean member = from == null || from.getMemberMaps() == null ? null
                    : from.getMemberMaps().get(info.getSayUserName());
            ContactInfo friend = getUserInfoByUserName(info.getSayUserName());
            message.setSource(friend != null ? displayName(friend.getRemarkName(), friend.getNickName())
                    : member == null ? "" : member.getNickName());
        } else {
            message.setSource(name);
        }
        if (info.getMsgType() == WechatManager.MSG_VOICE) {
            message.setContentType(2);
            message.setExtra(info.getUrl());
        } else if (info.getMsgType() == WechatManager.MSG_LOCATION) {
            message.setContentType(3);
            LocationInfo location = LocationXmlParser.parseLocation(info.getContent());
            message.setLocationAddress(location.getFirst());
            message.setLocationName(location.getSecond());
            message.setContent(location.getSecond());
            String url = info.getUrl();
            // the map link ends in geocoder?coord=lat,lng
            String[] coord = url.substring(url.indexOf(ChatUtils.GEOCODER_PATH) + ChatUtils.GEOCODER_PATH.length()).split(",");
            message.setDestination(coord[1] + ":" + coord[0]);
            message.setExtra(url);
        } else {
            message.setContentType(1);
        }
        return message;
    }

    private static String displayName(String remarkName, String nickName) {
        return TextUtils.isEmpty(remarkName) ? nickName : remarkName;
    }

    @Override
    public void onDeviceResponse(int code, Object data) {
    }

    /** The group navigation's codes (OnWechatLifeListener) to the listeners, on the main thread. */
    @Override
    public void onGroupResponse(final int code, final Object data, String groupId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                case 1:
                    listeners().onStatusGroupLocTrack((List<LocInfo>) data);
                    break;
                case 2:
                    listeners().onGroupInfoUpdate((ContactInfo) data);
                    break;
                case 3:
                    listeners().onGroupLocShareFailed();
                    break;
                case 4:
                    listeners().onGroupLocShareStarted((ContactInfo) data);
                    break;
                case 5:
                    listeners().onGroupLocShareEnded();
                    break;
                case 6:
                    listeners().onGroupLocIdCreatedFailed();
                    break;
                case 7:
                    listeners().onGroupLocIdCreatedSuccess((List<MemberBean>) data);
                    break;
                }
            }
        });
    }
}
