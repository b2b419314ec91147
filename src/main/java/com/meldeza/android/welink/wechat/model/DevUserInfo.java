package com.meldeza.android.welink.wechat.model;

/**
 * The chat user bound to the device link, as the device-link service describes it.
 */
public class DevUserInfo {

    private int subscribe;
    private String openid;
    private String nickname;
    private int sex;
    private String language;
    private String city;
    private String province;
    private String country;
    private String headimgurl;
    private int subscribe_time;
    private String unionid;
    private String remark;
    private int groupid;

    public final void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public final void setOpenid(String openid) {
        this.openid = openid;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final void setSex(int sex) {
        this.sex = sex;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final void setProvince(String province) {
        this.province = province;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public final void setSubscribe_time(int subscribe_time) {
        this.subscribe_time = subscribe_time;
    }

    public final void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final void setGroupid(int groupid) {
        this.groupid = groupid;
    }
}
