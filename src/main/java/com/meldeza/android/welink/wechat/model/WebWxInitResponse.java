/*
 * Holds the result of session initialisation: base response, chat set string, contact count and
 * list, sync key, current user and Skey. Only baseResponse, chatSet and contactList start
 * non-null. syncKey, user and Skey stay null until they are set.
 */
package com.meldeza.android.welink.wechat.model;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

/**
 * SuppressLint("NewApi") only silences Android Lint's API-level check for this class and changes
 * nothing at run time.
 */
@SuppressLint("NewApi")
public class WebWxInitResponse {

    /**
     * 消息响应
     */
    private BaseResponse baseResponse = new BaseResponse();

    public final BaseResponse getBaseResponse() {
        return this.baseResponse;
    }


    public final void setBaseResponse(BaseResponse br) {
        this.baseResponse = br;
    }

    /**
     * 聊天标识
     */
    private String chatSet = "";
    /**
     * 好友
     */
    private int count;

    /**
     * count has no getter and is not tied to contactList.size(), so toString is its only reader.
     */
    public final void setCount(int count) {
        this.count = count;
    }


    /**
     * 好友列表
     */
    private List<ChatUser> contactList = new ArrayList<ChatUser>();

    public final List<ChatUser> getContactList() {
        return this.contactList;
    }


    public final void setContactList(List<ChatUser> contactList) {
        this.contactList = contactList;
    }

    /**
     * 刷新列表SyncKey
     */
    private GroupMemberList syncKey;

    public final GroupMemberList getSyncKey() {
        return this.syncKey;
    }


    public final void setSyncKey(GroupMemberList syncKey) {
        this.syncKey = syncKey;
    }

    /**
     * 当前账户用户
     */
    private ChatUser user;

    public final ChatUser getUser() {
        return this.user;
    }


    public final void setUser(ChatUser user) {
        this.user = user;
    }


    /**
     * 获取聊天标识
     */
    public final String getChatSet() {
        return this.chatSet;
    }


    /**
     * 设置聊天标识
     */
    public final void setChatSet(String chatSet) {
        this.chatSet = chatSet;
    }

    /**
     * Skey
     */
    private String Skey;

    public final String getSkey() {
        return this.Skey;
    }

    public final void setSkey(String skey) {
        Skey = skey;
    }

    /**
     * The parts from ClientVersion through ClickReportInterval print the literal 0, since no
     * fields hold them.
     */
    @Override
    public String toString() {
        return "WebWxInitBean{" +
                "baseResponse=" + baseResponse +
                ", count=" + count +
                ", contactList=" + contactList +
                ", syncKey=" + syncKey +
                ", user=" + user +
                ", ChatSet=" + chatSet +
                ", Skey=" + Skey +
                ", ClientVersion=" + 0 +
                ", SystemTime=" + 0 +
                ", GrayScale=" + 0 +
                ", InviteStartCount=" + 0 +
                ", MPSubscribeMsgCount=" + 0 +
                ", ClickReportInterval=" + 0 +
                '}';
    }
}
