package com.meldeza.android.welink.wechat.model;

import java.util.LinkedHashMap;

/**
 * The group-navigation server's answer to a login, update, bind or fetch: the group, the asking
 * member's userid in it, and the members keyed by guin (or user name for those without one).
 */
public class GroupInfoResponse {

    private int status;
    private String groupId;
    private String userId;
    private String nickName;
    private LinkedHashMap<String, MemberBean> memberMap = new LinkedHashMap<>();

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getNickName() {
        return nickName;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final LinkedHashMap<String, MemberBean> getMemberMap() {
        return memberMap;
    }
}
