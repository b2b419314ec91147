/*
 * A mutable record for a contact or a group: names, head image URL, flags, sort order and, for
 * groups, a member list and a member map. Identity rests on userName alone. As a result,
 * hash-based collections treat two objects with the same userName as one contact even when their
 * other fields differ.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 微信用户对象(好友列表，群组)
 *
 */
public class ChatUser {

	/**
	 * alias starts as null, unlike the other string fields, which default to the empty string.
	 */
	private String alias;

	/**
	 * uin
	 */
	private long uin;

    public final String getAlias() {
        return this.alias;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    public final long getUin() {
        return uin;
    }

    public final void setUin(long uin) {
        this.uin = uin;
    }


    /**
     * 成员个数
     */
    private int MemberCount;

    public final int getMemberCount() {
        return MemberCount;
    }

    public final void setMemberCount(int MemberCount) {
        this.MemberCount = MemberCount;
    }


    /**
     * 列表排序
     */
    private int sortNum;

    public final int getSortNum() {
        return sortNum;
    }

    public final void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    //对象标识
    @Override
    public boolean equals(Object o) {
        // The classes must match exactly, so a subclass instance never equals a ChatUser. This
        // side's userName must be non-null, or the comparison throws.
        if (o != null && super.getClass() == o.getClass()) {
            return userName.equals(((ChatUser) o).userName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only userName, using 0 for null, so this stays consistent with equals.
        return userName == null ? 0 : userName.hashCode();
    }


	/**
	 * 头像协议头URL
	 */
	private String headImgUrl = "";
	/**
	 * 成员列表
	 */
	private List<MemberBean> memberList = new ArrayList<>();
	/**
	 * 昵称
	 */
	private String nickName = "";
	/**
	 * 备注
	 */
	private String remarkName = "";
	/**
	 * 用户名称
	 */
	private String userName = "";
	/**
	 * 验证信息
	 */
	private int verifyFlag;

    public final String getHeadImgUrl() {
        return this.headImgUrl;
    }

    public final void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }


    /**
     * Returns the same list object as getMembers, so a change made through one is seen through the
     * other.
     */
    public final List<MemberBean> getMemberList() {
        return this.memberList;
    }

    /** The member list under the name the group-navigation code uses. */
    public final List<MemberBean> getMembers() {
        return this.memberList;
    }

    /** The head image URL under the name the group-navigation code uses. */
    public final String getHeadUrl() {
        return this.headImgUrl;
    }

    public final void setMemberList(List<MemberBean> memberList) {
        this.memberList = memberList;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final int getVerifyFlag() {
        return this.verifyFlag;
    }

    public final void setVerifyFlag(int verifyFlag) {
        this.verifyFlag = verifyFlag;
    }


    public final String getNickName() {
        return this.nickName;
    }

    public final String getRemarkName() {
        return this.remarkName;
    }

    public final void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }


    /**
	 * 好友状态
	 */
	private int statusFlag;


    public final int getStatusFlag() {
        return this.statusFlag;
    }


    public final void setStatusFlag(int statusFlag) {
        this.statusFlag = statusFlag;
    }


    /**
	 * 群成员列表
	 */
	private HashMap<String, MemberBean> memberMap;

    /**
     * memberMap has no default and is null until set, while memberList starts as an empty list.
     */
    public final HashMap<String, MemberBean> getMemberMap() {
        return this.memberMap;
    }

    public final void setMemberMap(HashMap<String, MemberBean> memberMap) {
        this.memberMap = memberMap;
    }


    private int contactFlag;

	/**
	 * 好友是否被拉黑
	 */
	private boolean blocked = false;

    public final int getContactFlag() {
        return this.contactFlag;
    }

    public final void setContactFlag(int contactFlag) {
        this.contactFlag = contactFlag;
    }

	public final boolean isBlocked() {
		return blocked;
	}

	public final void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}



    /**
     * Prints only the contact fields. It leaves out alias, uin, member data, statusFlag and
     * blocked.
     */
    @Override
    public String toString() {
        return "WeChatContacts{" +
                "ContactFlag=" + contactFlag +
                ", HeadImgUrl='" + headImgUrl + '\'' +
                ", NickName='" + nickName + '\'' +
                ", RemarkName='" + remarkName + '\'' +
                ", UserName='" + userName + '\'' +
                ", VerifyFlag=" + verifyFlag +
                ", SortNum=" + sortNum +
                '}';
    }




}
