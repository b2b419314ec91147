/*
 * A plain mutable holder for one chat message. It keeps the sender and recipient names, the
 * content and its original form, the type codes, the status-notify fields, an id, a URL and a
 * creation time. It has no logic beyond field access and toString.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.Arrays;

public class ChatMessage {


    /**
     * oriContent starts as null, as do MsgId and StatusNotifyUserName. The other string fields
     * default to the empty string.
     */
    private String oriContent;

    private String sayUserName = "";

    public final String getSayUserName() {
        return this.sayUserName;
    }

    public final void setSayUserName(String sayUserName) {
        this.sayUserName = sayUserName;
    }


    /**
     * Type codes are stored as raw ints, and no constants or checks limit their values here.
     */
    private int AppMsgType;

    public final int getAppMsgType() {
        return this.AppMsgType;
    }


    public final void setAppMsgType(int AppMsgType) {
        this.AppMsgType = AppMsgType;
    }


    /**
     * 消息内容
     */
    private String Content = "";

    public final String getContent() {
        return this.Content;
    }

    /**
     * Content and OriContent are separate fields, so setting one leaves the other unchanged.
     */
    public final void setContent(String Content) {
        this.Content = Content;
    }



    /**
     * 发送时间
     */
    private long CreateTime;

    /**
     * CreateTime can be set but has no getter, so toString is the only place it is read.
     */
    public final void setCreateTime(long CreateTime) {
        this.CreateTime = CreateTime;
    }


    /**
	 * 文件名
	 */
	private String fileName = "";

    /**
	 * 文件大小
	 */
	private String fileSize = "";


    /**
     * 发送用户
     */
    private String FromUserName = "";

    public final String getFromUserName() {
        return this.FromUserName;
    }

    public final void setFromUserName(String FromUserName) {
        this.FromUserName = FromUserName;
    }


    /**
     * 消息ID
     */
    private String MsgId;

    public final String getMsgId() {
        return this.MsgId;
    }

    public final void setMsgId(String MsgId) {
        this.MsgId = MsgId;
    }


    /**
     * 消息类型
     */
    private int MsgType;

    public final int getMsgType() {
        return this.MsgType;
    }

    public final void setMsgType(int MsgType) {
        this.MsgType = MsgType;
    }



    /**
     * 消息子类型
     */
    private int subMsgType;

    public final int getSubMsgType() {
        return this.subMsgType;
    }

    public final void setSubMsgType(int subMsgType) {
        this.subMsgType = subMsgType;
    }


    /**
     * 消息通知
     */
    private int StatusNotifyCode;

    public final int getStatusNotifyCode() {
        return this.StatusNotifyCode;
    }

    public final void setStatusNotifyCode(int StatusNotifyCode) {
        this.StatusNotifyCode = StatusNotifyCode;
    }


    /**
     * 消息用户
     */
    private String StatusNotifyUserName;

    public final String getStatusNotifyUserName() {
        return this.StatusNotifyUserName;
    }

    public final void setStatusNotifyUserName(String StatusNotifyUserName) {
        this.StatusNotifyUserName = StatusNotifyUserName;
    }



    /**
     * 发往用户
     */
    private String ToUserName = "";

    public final String getToUserName() {
        return this.ToUserName;
    }

    public final void setToUserName(String ToUserName) {
        this.ToUserName = ToUserName;
    }



    /**
     * 网络路径
     */
    private String Url = "";

    public final String getUrl() {
        return this.Url;
    }

    public final void setUrl(String Url) {
        this.Url = Url;
    }

    public final String getOriContent() {
        return oriContent;
    }

    public final void setOriContent(String oriContent) {
        this.oriContent = oriContent;
    }

    /**
     * The point and byteData parts are fixed and always print "null", since Arrays.toString of a
     * null array returns "null". FileName and FileSize print whatever those fields hold.
     */
    @Override
    public String toString() {
        return "MsgInfo{" +
                "AppMsgType=" + AppMsgType +
                ", Content='" + Content + '\'' +
                ", CreateTime=" + CreateTime +
                ", FileName='" + fileName + '\'' +
                ", FileSize='" + fileSize + '\'' +
                ", FromUserName='" + FromUserName + '\'' +
                ", sayUserName='" + sayUserName + '\'' +
                ", MsgId='" + MsgId + '\'' +
                ", MsgType=" + MsgType +
                ", SubMsgType=" + subMsgType +
                ", StatusNotifyCode=" + StatusNotifyCode +
                ", StatusNotifyUserName='" + StatusNotifyUserName + '\'' +
                ", ToUserName='" + ToUserName + '\'' +
                ", Url='" + Url + '\'' +
                ", point=" + null +
                ", OriContent=" + oriContent +
                ", byteData=" + Arrays.toString((byte[]) null) +
                '}';
    }
}
