/*
 * Copies the content, message id, sender, receiver, speaker and url of a ChatMessage into a new
 * MsgInfo. The message type comes from the caller rather than from the message.
 */
package com.meldeza.android.welink.wechat.api;

import com.meldeza.android.welink.wechat.model.ChatMessage;
import com.meldeza.android.welink.wechat.model.MsgInfo;

/**
 * <code>ChatMessage</code>转化为<code>MsgInfo</code>的适配器类。
 *
 */
public final class MsgInfoConverter {

    /**
     * 将<code>ChatMessage</code>转换为<code>MsgInfo</code>.
     * @param msgType to set for MsgInfo
     * @param chatMsg the chat message to convert
     * @return <code>MsgInfo</code>
     */
    public static final MsgInfo toMsgInfo(int msgType, ChatMessage chatMsg) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.setContent(chatMsg.getContent());
        msgInfo.setMsgId(chatMsg.getMsgId());
        msgInfo.setFromUserName(chatMsg.getFromUserName());
        msgInfo.setToUserName(chatMsg.getToUserName());
        msgInfo.setSayUserName(chatMsg.getSayUserName());
        msgInfo.setMsgType(msgType);
        msgInfo.setUrl(chatMsg.getUrl());
        // The point is always set to null, so every converted message carries no location point.
        msgInfo.setPoint(null);
        return msgInfo;
    }
}
