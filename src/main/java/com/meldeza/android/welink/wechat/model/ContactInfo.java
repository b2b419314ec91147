package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A chat contact or group as the launcher shows and stores it, and the group of a group
 * navigation with its members.
 */
public class ContactInfo {

    private String headImgUrl = "";
    private String userName = "";
    private String nickName = "";
    private String remarkName = "";
    private int memberCount;
    private List<MemberBean> memberList = new ArrayList<>();
    /** Do-not-disturb: no read-aloud or pop-up for this contact's messages. */
    private boolean muted;
    /** Members keyed by their chat user name; null when the contact has none. */
    private HashMap<String, MemberBean> memberMaps;
    /** Members keyed by the group-navigation server's userid. */
    private HashMap<String, MemberBean> useridMemberMaps;

    public final String getHeadImgUrl() {
        return headImgUrl;
    }

    public final void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getNickName() {
        return nickName;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final String getRemarkName() {
        return remarkName;
    }

    public final void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public final int getMemberCount() {
        return memberCount;
    }

    public final void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public final List<MemberBean> getMemberList() {
        return memberList;
    }

    public final void setMemberList(List<MemberBean> memberList) {
        this.memberList = memberList;
    }

    public final boolean isMuted() {
        return muted;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    public final HashMap<String, MemberBean> getMemberMaps() {
        return memberMaps;
    }

    public final void setMemberMaps(HashMap<String, MemberBean> memberMaps) {
        this.memberMaps = memberMaps;
    }

    public final void setUseridMemberMaps(HashMap<String, MemberBean> useridMemberMaps) {
        this.useridMemberMaps = useridMemberMaps;
    }

    @Override
    public String toString() {
        return "ContactInfo{UserName='" + userName + "', NickName='" + nickName + "', MemberCount="
                + memberCount + ", MemberList=" + memberList + '}';
    }
}
