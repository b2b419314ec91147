/*
 * Holds a count and a list of GroupMember. Elsewhere in these files it is the type of every sync
 * key, and toString labels it that way.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员列表
 */
public class GroupMemberList {

	/**
	 * 成员总数
	 */
	private int count;

    /**
     * 成员列表
     */
	private List<GroupMember> keyList =  new ArrayList<GroupMember>();

    public final int getCount() {
        return count;
    }

    /**
     * getKeyList and getMembers return the same live list. count is stored separately and is not
     * updated when the list changes.
     */
    public final List<GroupMember> getKeyList() {
        return keyList;
    }

    /** The key list under the name ChatUtils uses. */
    public final List<GroupMember> getMembers() {
        return keyList;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setKeyList(List<GroupMember> keyList) {
        this.keyList = keyList;
    }

    @Override
    public String toString() {
        return "SyncKey{" +
                "count=" + count +
                ", keyList=" + keyList +
                '}';
    }
}
