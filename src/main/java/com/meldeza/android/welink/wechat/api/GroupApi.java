package com.meldeza.android.welink.wechat.api;

import android.content.Context;

import com.meldeza.android.welink.wechat.http.GroupHttpClient;
import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.http.SessionState;
import com.meldeza.android.welink.wechat.model.ChatUser;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The group-navigation requests of GroupNaviController, sent by GroupHttpClient as the signed-in
 * chat user (SessionState.currentUser). Replies come on the request's worker thread.
 */
public class GroupApi {
    private final GroupHttpClient client;

    public GroupApi(Context context) {
        client = new GroupHttpClient(context);
    }

    /**
     * Joins the group (found by its user name or key hid) with its members; the reply is a
     * GroupInfoResponse. server is HttpConfig.GROUP_SERVER, the base GroupHttpClient sends to.
     */
    public final void login(String server, ChatUser contact, ConcurrentHashMap<String, ChatUser> memberMap,
                            String hid, HttpCallback callback) {
        client.login(SessionState.currentUser, contact, memberMap, hid, callback);
    }

    /**
     * Sends the group's new key, name and members. The server finds the group by its user name, so
     * groupId and userId are not sent.
     */
    public final void updateGroupInfo(String server, ChatUser contact, ConcurrentHashMap<String, ChatUser> memberMap,
                                      String hid, String groupId, String userId, HttpCallback callback) {
        client.updateGroup(SessionState.currentUser, contact, memberMap, hid, contact.getNickName(), "", callback);
    }

    /** Reports this member's location; the reply holds the others' (LocationUpdateResponse). */
    public final void updateLocation(String groupId, String userId, double lat, double lon, HttpCallback callback) {
        client.updateLocation(groupId, userId, lat, lon, callback);
    }

    /** Asks for a bind id per member (GroupResponse). */
    public final void bindMembers(String groupId, String userId, List<MemberBean> members, HttpCallback callback) {
        client.createBid(groupId, userId, members, callback);
    }

    /** Joins a group as the member a bind id was made for (GroupInfoResponse). */
    public final void loginGroup(String bindId, HttpCallback callback) {
        client.getGroupInfo(bindId, callback);
    }

    /** The group as this member sees it (GroupInfoResponse). */
    public final void fetchGroupInfo(String groupId, String userId, HttpCallback callback) {
        client.getGroupInfo(groupId, userId, callback);
    }

    /** Uploads the members' cached head images to the group with key hostId. */
    public final void uploadHeads(ChatUser contact, List<MemberBean> members, String hostId, HttpCallback callback) {
        client.uploadImage(contact, members, hostId, callback);
    }

    /** The server's URL of a member's head image. */
    public final String resolveHeadUrl(String groupId, String userId) {
        return client.getImageUrl(groupId, userId);
    }
}
