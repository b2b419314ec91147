package com.meldeza.android.welink.wechat.api;

import com.meldeza.android.welink.wechat.model.ChatUser;
import com.meldeza.android.welink.wechat.model.ContactInfo;

/**
 * <code>ChatUser</code>转化为<code>ContactInfo</code>的适配器类。
 */
public final class ContactInfoConverter {

    private static final int CONTACT_FLAG_NOTIFY_CLOSE = 512;

    private ContactInfoConverter() {
    }

    /** A copy of the user's names, head, members (list and map by user name) and do-not-disturb. */
    public static ContactInfo toContactInfo(ChatUser user) {
        ContactInfo info = new ContactInfo();
        info.setHeadImgUrl(user.getHeadImgUrl());
        info.setUserName(user.getUserName());
        info.setNickName(user.getNickName());
        info.setRemarkName(user.getRemarkName());
        info.setMemberCount(user.getMemberCount());
        info.setMemberList(user.getMemberList());
        info.setMemberMaps(user.getMemberMap());
        // the contact's notifications are off (do-not-disturb on the phone)
        info.setMuted((user.getContactFlag() & CONTACT_FLAG_NOTIFY_CLOSE) != 0);
        return info;
    }
}
