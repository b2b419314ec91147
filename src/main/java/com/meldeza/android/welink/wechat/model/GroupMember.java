package com.meldeza.android.welink.wechat.model;

/**
 * One pair of a sync key (GroupMemberList): its id and its value.
 */
public class GroupMember {

    private String id;
    private String name;

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }
}
