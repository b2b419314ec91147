package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.text.TextUtils;

import com.meldeza.android.welink.wechat.model.ChatUser;
import com.meldeza.android.welink.wechat.model.GroupInfoResponse;
import com.meldeza.android.welink.wechat.model.GroupResponse;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.android.welink.wechat.model.LocationUpdateResponse;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON of the group-navigation server (GroupHttpClient). Builders return "" when the JSON can't be
 * made, and parsers a reply with status -1 when the text isn't the reply expected.
 * <p>A group is named by its chat user name ("username") and its key (the hid of its head image
 * and name); members by their chat user name, their guin and, once known, the server's userid.
 */
public final class GroupJsonCodec {

    private GroupJsonCodec() {
    }

    /** Bind ids for the members: {groupid, userid, members: [userid]}. */
    public static String buildCreateBidJson(String groupId, String userId, List<MemberBean> members) {
        try {
            JSONArray ids = new JSONArray();
            for (MemberBean member : members) {
                ids.put(member.getUserid());
            }
            return new JSONObject().put("groupid", groupId).put("userid", userId).put("members", ids).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** The group as one member sees it: {groupid, userid}. */
    public static String buildGroupInfoJson(String groupId, String userId) {
        try {
            return new JSONObject().put("groupid", groupId).put("userid", userId).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** A member's location report: {groupid, userid, lat, lng}. */
    public static String buildLocationJson(String groupId, String userId, double lat, double lon) {
        try {
            return new JSONObject().put("groupid", groupId).put("userid", userId).put("lat", lat).put("lng", lon)
                    .toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Login or update of a group by this phone's user (member, null when not signed in): the group's
     * user name, key, name (the group's nickname when none is given), description, and its members,
     * each with its guin as key (its user name without one) and the nickname allMembers holds for it.
     */
    public static String buildGroupJson(ChatUser member, ChatUser master, ConcurrentHashMap<String, ChatUser> allMembers,
                                        String groupKey, String imei, String name, String desc) {
        try {
            JSONArray members = new JSONArray();
            for (MemberBean bean : master.getMembers()) {
                ChatUser user = allMembers == null ? null : allMembers.get(bean.getUserName());
                members.put(new JSONObject()
                        .put("key", TextUtils.isEmpty(bean.getGuin()) ? bean.getUserName() : bean.getGuin())
                        .put("username", bean.getUserName())
                        .put("nickname", user != null ? user.getNickName() : bean.getNickName()));
            }
            return new JSONObject().put("username", master.getUserName()).put("groupKey", groupKey)
                    .put("name", TextUtils.isEmpty(name) ? master.getNickName() : name).put("desc", desc)
                    .put("imei", imei).put("user", member == null ? null : member.getUserName())
                    .put("members", members).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** Head images of members ({userid, guin, image: Base64}) read from the chat image cache. */
    public static String buildUploadImageJson(Context context, ChatUser member, List<MemberBean> memberList,
                                              String groupKey) {
        try {
            File rootDir = new File(context.getCacheDir(), "wechat_image");
            JSONArray images = new JSONArray();
            for (MemberBean bean : memberList) {
                byte[] image = FileUtil.readBytes(new File(rootDir, Md5Util.md5(bean.getHeadUrl())).getAbsolutePath());
                if (image != null) {
                    images.put(new JSONObject().put("userid", bean.getUserid()).put("guin", bean.getGuin())
                            .put("image", Md5Util.encodeBytes(image)));
                }
            }
            return new JSONObject().put("username", member.getUserName()).put("groupKey", groupKey)
                    .put("images", images).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** {status, message, bids: {userid: bid}}. */
    public static GroupResponse parseGroupResponse(String text) {
        GroupResponse response = new GroupResponse();
        try {
            JSONObject json = new JSONObject(text);
            response.setStatus(json.getInt("status"));
            response.setMessage(json.optString("message"));
            JSONObject bids = json.optJSONObject("bids");
            if (bids != null) {
                for (Iterator<String> it = bids.keys(); it.hasNext(); ) {
                    String userId = it.next();
                    response.getBindIdMap().put(userId, bids.getString(userId));
                }
            }
        } catch (JSONException e) {
            response.setStatus(-1);
        }
        return response;
    }

    /** {status, groupid, userid, nickname, members: [{key, userid, username, nickname, status, imgStatus}]}. */
    public static GroupInfoResponse parseGroupInfoResponse(String text) {
        GroupInfoResponse response = new GroupInfoResponse();
        try {
            JSONObject json = new JSONObject(text);
            response.setStatus(json.getInt("status"));
            response.setGroupId(json.optString("groupid"));
            response.setUserId(json.optString("userid"));
            response.setNickName(json.optString("nickname"));
            JSONArray members = json.optJSONArray("members");
            for (int i = 0; members != null && i < members.length(); i++) {
                JSONObject item = members.getJSONObject(i);
                MemberBean bean = new MemberBean();
                bean.setUserid(item.getString("userid"));
                bean.setUserName(item.optString("username"));
                bean.setNickName(item.optString("nickname"));
                bean.setGuin(item.getString("key"));
                bean.setStatus(item.optInt("status"));
                bean.setImgStatus(item.optInt("imgStatus"));
                response.getMemberMap().put(bean.getGuin(), bean);
            }
        } catch (JSONException e) {
            response.setStatus(-1);
        }
        return response;
    }

    /** {status, data: [{userid, lat, lng}]}, leaving out the asking member (userId). */
    public static LocationUpdateResponse parseLocationUpdateResponse(String text, String userId) {
        LocationUpdateResponse response = new LocationUpdateResponse();
        try {
            JSONObject json = new JSONObject(text);
            response.setStatus(json.getInt("status"));
            JSONArray data = json.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                if (item.getString("userid").equals(userId)) {
                    continue;
                }
                LocInfo info = new LocInfo();
                info.setUserid(item.getString("userid"));
                info.setLat(item.getDouble("lat"));
                info.setLng(item.getDouble("lng"));
                response.getData().add(info);
            }
        } catch (JSONException e) {
            response.setStatus(-1);
        }
        return response;
    }
}
