/*
 * Holds one sync round of the session. It keeps the BaseRequest credentials and the sync key that
 * are sent, and the BaseResponse that comes back. It also holds the total, modified and deleted
 * counts, the contact, modified-contact and message lists, the current user and a timestamp.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;
import java.util.List;

public class SessionData {



    /**
     * 唯一识别用户ID
     */
    private BaseRequest baseRequest;


    public final BaseRequest getBaseRequest() {
        return this.baseRequest;
    }

    /**
     * This form leaves baseRequest, syncKey, baseResponse and currentUser null and timestamp at 0.
     * Only the three lists start non-null, and they start empty.
     */
    public SessionData() {
    }


    /**
     * 同步的KEY
     */
    private GroupMemberList syncKey;

    public final GroupMemberList getSyncKey() {
        return this.syncKey;
    }


    public final void setSyncKey(GroupMemberList syncKey) {
        this.syncKey = syncKey;
    }

    /**
     * 服务器响应消息
     */
    private BaseResponse baseResponse;

    public final BaseResponse getBaseResponse() {
        return this.baseResponse;
    }

    public final void setBaseResponse(BaseResponse br) {
        this.baseResponse = br;
    }

    /**
     * 当前更新的数量
     */
    private int totalCount;

    /**
     * Each count is set on its own and is not checked against the size of any list.
     */
    public final int getTotalCount() {
        return this.totalCount;
    }

    public final void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 新增的好友数量
     */
    private int modifiedCount;

    public final int getModifiedCount() {
        return this.modifiedCount;
    }

    public final void setModifiedCount(int modifiedCount) {
        this.modifiedCount = modifiedCount;
    }

    /**
     * 删除的好友数量
     */
    private int deletedCount;

    public final int getDeletedCount() {
        return this.deletedCount;
    }

    public final void setDeletedCount(int deletedCount) {
        this.deletedCount = deletedCount;
    }


    /**
     * 好友列表
     */
    private List<ChatUser> contacts = new ArrayList();

    public final List<ChatUser> getContacts() {
        return this.contacts;
    }

    public final void setContacts(List<ChatUser> contacts) {
        this.contacts = contacts;
    }


    /**
     * 新增的列表
     */
    private List<ChatUser> modifiedContacts = new ArrayList();

    public final List<ChatUser> getModifiedContacts() {
        return this.modifiedContacts;
    }

    public final void setModifiedContacts(List<ChatUser> modifiedContacts) {
        this.modifiedContacts = modifiedContacts;
    }


    /**
     * 当前登录用户
     */
    private ChatUser currentUser;

    public final ChatUser getCurrentUser() {
        return this.currentUser;
    }

    public final void setCurrentUser(ChatUser currentUser) {
        this.currentUser = currentUser;
    }



    /**
     * 新增消息
     */
    private List<ChatMessage> messages = new ArrayList();

    /**
     * Returns the stored list itself, so callers that add to it change this object's messages.
     */
    public final List<ChatMessage> getMessages() {
        return this.messages;
    }

    public final void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

    /**
     * 当前时间戳
     */
    private long timestamp;

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    /**
     * Builds the credential block from the four strings, starts an empty sync key and records the
     * creation time.
     */
    public SessionData(String uin, String sid, String skey, String deviceId) {
        this.baseRequest = new BaseRequest(uin, sid, skey, deviceId);
        this.syncKey = new GroupMemberList();
        // The time is taken once, in epoch milliseconds. setTimestamp can replace it, but the
        // getter never refreshes it.
        this.timestamp = System.currentTimeMillis();
    }

}
