package com.meldeza.android.welink.wechat.model;

/**
 * A member of a chat group, with what the group-navigation server knows of it: its userid there,
 * the guin (hash of its head image) it is keyed by, its bind id, and whether the server holds its
 * head image.
 */
public class MemberBean {

    private String userName = "";
    private String nickName = "";
    private String headUrl = "";
    /** The group-navigation server's id of the member. */
    private String userid = "";
    private String guin = "";
    /** The cached head image file. */
    private String imgPath;
    /** 1 when the server holds the member's head image. */
    private int imgStatus;
    /** 1 when the member has joined the shared navigation. */
    private int status;
    private String bindid;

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

    public final String getHeadUrl() {
        return headUrl;
    }

    public final void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public final String getUserid() {
        return userid;
    }

    public final void setUserid(String userid) {
        this.userid = userid;
    }

    public final String getGuin() {
        return guin;
    }

    public final void setGuin(String guin) {
        this.guin = guin;
    }

    public final String getImgPath() {
        return imgPath;
    }

    public final void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public final int getImgStatus() {
        return imgStatus;
    }

    public final void setImgStatus(int imgStatus) {
        this.imgStatus = imgStatus;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getBindid() {
        return bindid;
    }

    public final void setBindid(String bindid) {
        this.bindid = bindid;
    }

    public final boolean hasUploadImg() {
        return imgStatus == 1;
    }

    @Override
    public String toString() {
        return "MemberBean{userName='" + userName + "', nickName='" + nickName + "', userid='" + userid
                + "', guin='" + guin + "', imgStatus=" + imgStatus + ", status=" + status + '}';
    }
}
