/*
 * The body of an outgoing message: the BaseRequest credentials plus content, sender, recipient and
 * a message type.
 */
package com.meldeza.android.welink.wechat.model;

public class MessageRequest {
    private BaseRequest baseRequest;
    /**
     * 消息内容
     */
    private String content;
    /**
     * 类型
     */
    private int msgType = 3;
    private String fromUser;
    /**
     * 用户名
     */
    private String toUser;

    /**
     * The four credentials go only into BaseRequest. The text fields start empty rather than null.
     */
    public MessageRequest(String uin, String sid, String skey, String deviceId) {
        this.baseRequest = new BaseRequest(uin, sid, skey, deviceId);
        this.content = "";
        this.msgType = 3;
        this.fromUser = "";
        this.toUser = "";
    }

    public final BaseRequest getBaseRequest() {
        return this.baseRequest;
    }


    public final String getContent() {
        return this.content;
    }


    /**
     * msgType has no setter, so every request built here reports 3.
     */
    public final int getMsgType() {
        return this.msgType;
    }


    public final String getToUser() {
        return this.toUser;
    }

    public final String getFromUser() {
        return this.fromUser;
    }


    public final void setContent(String content) {
        this.content = content;
    }


    public final void setToUser(String str) {
        this.toUser = str;
    }

    public final void setFromUser(String str) {
        this.fromUser = str;
    }
}
