package com.meldeza.android.welink.wechat.model;

import android.graphics.Point;

/**
 * A chat message as the client hands it on: content, ids, sender and receiver, type, link and
 * the point of a location message.
 */
public class MsgInfo {

    private String content;
    private String msgId;
    private String fromUserName;
    private String toUserName;
    private String sayUserName;
    private int msgType;
    private String url;
    private Point point;

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public final void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public final void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public final void setSayUserName(String sayUserName) {
        this.sayUserName = sayUserName;
    }

    public final void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setPoint(Point point) {
        this.point = point;
    }

    public final String getContent() {
        return content;
    }

    public final String getMsgId() {
        return msgId;
    }

    public final String getFromUserName() {
        return fromUserName;
    }

    public final String getToUserName() {
        return toUserName;
    }

    public final String getSayUserName() {
        return sayUserName;
    }

    public final int getMsgType() {
        return msgType;
    }

    public final String getUrl() {
        return url;
    }
}
