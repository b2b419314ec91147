/*
 * Client for the group trip service. Each public call builds a JSON body with GroupJsonCodec,
 * POSTs it to one endpoint under the base url through post(), and maps the answer onto an
 * HttpCallback. Success needs both HTTP 200 and a status of 200 inside the parsed body. An HTTP
 * failure passes on the HTTP status and info, while a body status other than 200 passes that
 * status with an empty message. When the codec returns an empty or null body, the call returns
 * without contacting the server or the callback. getImageUrl only builds a url and sends nothing.
 */
package com.meldeza.android.welink.wechat.http;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.NetHttpHandler;
import com.meldeza.android.welink.wechat.api.DebugLog;
import com.meldeza.android.welink.wechat.api.DeviceIdProvider;
import com.meldeza.android.welink.wechat.api.GroupJsonCodec;
import com.meldeza.android.welink.wechat.model.ChatUser;
import com.meldeza.android.welink.wechat.model.GroupInfoResponse;
import com.meldeza.android.welink.wechat.model.GroupResponse;
import com.meldeza.android.welink.wechat.model.LocationUpdateResponse;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组行程。
 *
 */
public class GroupHttpClient {
    /** 请求的基础url。 */
    private String BASE_URL = "https://service.example/welink/api-wxgroup/group";
    /** 登录。 */
    private String LOGIN_URL = BASE_URL + "/login.json";
    /** 更新位置。 */
    private String UPDATE_LOC_URL = BASE_URL + "/updateLoc.json";
    /** 获取群信息。 */
    private String GROUP_INFO_URL = BASE_URL + "/getGroupInfo.json";
    /** bid绑定接口。 */
    private String BIND_BY_URL = BASE_URL + "/bindBy.json";
    /** 上传图片。 */
    private String UPLOAD_IMG_URL = BASE_URL + "/uploadImg.json";
    /** 获取群组头像的链接。 */
    private String GET_IMG_URL = BASE_URL + "/getImgBy.json";
    /** 更新群组信息。 */
    private String UPDATE_GROUP_URL = BASE_URL + "/updateGroup.json";
    /** 创建bID。 */
    private String CREATE_BID_URL = BASE_URL + "/createBid.json";

    /** 上下文context。 */
    private Context context;

    /**
     * 群组行程。
     * @param context applicationContext
     */
    public GroupHttpClient(Context context) {
        // Used to create every NetHttpHandler and to read the device id in login and updateGroup.
        this.context = context;
    }

    /**
     * post请求。
     * @param groupId 群id。
     * @param imei imei
     * @param callback 回调
     */
    public final void createBid(String groupId, String imei,
                                    List<MemberBean> memberList,
                                    final HttpCallback callback) {
        String jsonStr = GroupJsonCodec.buildCreateBidJson(groupId, imei, memberList);
        // TextUtils.isEmpty also catches null, and in either case the callback is never invoked.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        post(CREATE_BID_URL, jsonStr, new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                // The transport status is checked first, and only a 200 response has its body
                // parsed.
                if (status == 200) {
                    GroupResponse response = GroupJsonCodec.parseGroupResponse(new String(data));
                    // The service puts its own result code in the body, so an HTTP 200 answer
                    // whose code is not 200 still ends in onFailure.
                    if (response.getStatus() == 200) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFailure(response.getStatus(), "");
                    }
                } else {
                    // A non-200 HTTP answer forwards the status and info text exactly as the
                    // handler reported them.
                    callback.onFailure(status, info);
                }
            }
        });
    }

    /**
     * 转发码绑定。
     * @param groupId 信息
     * @param callback 回调
     */
    public final void getGroupInfo(String groupId, final HttpCallback<GroupInfoResponse> callback) {
        // An empty or null group id returns at once and no callback fires.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // Builds the body {"id": groupId}. This overload posts it to the bindBy endpoint,
            // while the other getGroupInfo overload posts to the getGroupInfo endpoint.
            object.put("id", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(BIND_BY_URL, object.toString(), new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == 200) {
                    GroupInfoResponse infoResponse = GroupJsonCodec.parseGroupInfoResponse(new String(data));
                    // Same two-level check as createBid: the body's own status must also be 200.
                    if (infoResponse.getStatus() == 200) {
                        callback.onSuccess(infoResponse);
                    } else {
                        callback.onFailure(infoResponse.getStatus(), "");
                    }
                } else {
                    callback.onFailure(status, info);
                }
            }
        });

    }

    /**
     * 更新位置。
     * @param groupId 群组id。
     * @param imei 唯一码。
     * @param lat 纬度
     * @param lon 经度
     * @param callback 回调
     */
    public final void updateLocation(String groupId, final String imei, double lat, double lon,
                                    final HttpCallback<LocationUpdateResponse> callback) {
        // Latitude and longitude go to the codec unchanged; an empty result stops the call before
        // any request.
        String jsonStr = GroupJsonCodec.buildLocationJson(groupId, imei, lat, lon);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        post(UPDATE_LOC_URL, jsonStr, new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == 200) {
                    LocationUpdateResponse userResponse =
                            GroupJsonCodec.parseLocationUpdateResponse(new String(data), imei);
                    if (userResponse.getStatus() == 200) {
                        callback.onSuccess(userResponse);
                    } else {
                        callback.onFailure(userResponse.getStatus(), "");
                    }
                } else {
                    callback.onFailure(status, info);
                }
            }
        });
    }
    /**
     * 根据转发码，获取群组信息。
     *
     * @param groupKey 群组转发码
     * @param imei imei
     */
    public final void getGroupInfo(String groupKey, String imei,
                                    final HttpCallback<GroupInfoResponse> callback) {
        // This overload looks a group up by its forwarding key and the imei.
        String jsonStr = GroupJsonCodec.buildGroupInfoJson(groupKey, imei);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        post(GROUP_INFO_URL, jsonStr, new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == 200) {
                    GroupInfoResponse infoResponse = GroupJsonCodec.parseGroupInfoResponse(new String(data));
                    if (infoResponse.getStatus() == 200) {
                        callback.onSuccess(infoResponse);
                    } else {
                        callback.onFailure(infoResponse.getStatus(), "");
                    }
                } else {
                    callback.onFailure(status, info);
                }
            }
        });
    }

    /**
     * 用户登录接口。
     * @param member 用户对象
     * @param master 群主对象
     * @param allMembers 群组所有成员
     * @param groupKey 群组转发码
     * @param callback 回调
     */
    public final void login(ChatUser member, ChatUser master,
                            ConcurrentHashMap<String, ChatUser> allMembers,
                            String groupKey,
                            final HttpCallback<GroupInfoResponse> callback) {
        // Login uses the same JSON builder as updateGroup, with the device id from
        // DeviceIdProvider and empty strings for group name and description.
        String jsonStr = GroupJsonCodec.buildGroupJson(member, master, allMembers, groupKey,
                            DeviceIdProvider.getDeviceId(context), "", "");
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        post(LOGIN_URL, jsonStr, new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == 200) {
                    GroupInfoResponse infoResponse = GroupJsonCodec.parseGroupInfoResponse(new String(data));
                    if (infoResponse.getStatus() == 200) {
                        callback.onSuccess(infoResponse);
                    } else {
                        callback.onFailure(infoResponse.getStatus(), "");
                    }
                } else {
                    callback.onFailure(status, info);
                }
            }
        });
    }

    /**
     * 更新群信息。
     * @param member 用户对象
     * @param master 群主
     * @param allMembers 群组所有成员
     * @param groupKey 群组转发码
     * @param groupName 群名称
     * @param groupDesc 群描述
     * @param callback 回调
     */
    public final void updateGroup(ChatUser member, ChatUser master,
                                    ConcurrentHashMap<String, ChatUser> allMembers,
                                    String groupKey, String groupName, String groupDesc,
                                    final HttpCallback<GroupInfoResponse> callback) {
        // Same body as login, but with groupName and groupDesc filled in and sent to the
        // updateGroup endpoint.
        String jsonStr = GroupJsonCodec.buildGroupJson(member, master, allMembers, groupKey,
                        DeviceIdProvider.getDeviceId(context), groupName, groupDesc);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        post(UPDATE_GROUP_URL, jsonStr, new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == 200) {
                    GroupInfoResponse infoResponse = GroupJsonCodec.parseGroupInfoResponse(new String(data));
                    if (infoResponse.getStatus() == 200) {
                        callback.onSuccess(infoResponse);
                    } else {
                        callback.onFailure(infoResponse.getStatus(), "");
                    }
                } else {
                    callback.onFailure(status, info);
                }
            }
        });
    }

    /**
     * 上传图片。
     * @param member 用户对象
     * @param memberList 成员列表
     * @param imgUrl 图片链接
     * @param callback 回调
     */
    public final void uploadImage(ChatUser member,
                                  List<MemberBean> memberList,
                                  String imgUrl,
                                  final HttpCallback<String> callback) {
        String jsonStr = GroupJsonCodec.buildUploadImageJson(context, member, memberList, imgUrl);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        post(UPLOAD_IMG_URL, jsonStr, new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == 200) {
                    // The value -1 remains only if the body is not valid JSON. A body without a
                    // status field gives 0 from optInt, and both cases end in onFailure.
                    int mStatus = -1;
                    try {
                        JSONObject obj = new JSONObject(new String(data));
                        mStatus = obj.optInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mStatus == 200) {
                        // Nothing from the body is returned; success is reported with the fixed
                        // string "success".
                        callback.onSuccess("success");
                    } else {
                        callback.onFailure(mStatus, "");
                    }
                } else {
                    callback.onFailure(status, info);
                }
            }
        });
    }

    /**
     * Shared POST path: in debug builds it logs the url and body, then sends the body with gzip
     * enabled through a new NetHttpHandler, logs the answer and forwards status, info and data
     * unchanged to the given listener.
     */
    private void post(String url, String postData, HttpHandler.HttpHandlerListener callback) {
        if (DebugLog.isDebug()) {
            DebugLog.log("GroupHttpHander", "[群组导航]请求url = [" + url + "], listener = [" + callback + "]");
            // postData.length() here and getBytes below need a non-null body; each public caller
            // reaches this point only after its empty check.
            DebugLog.log("GroupHttpHander", "[群组导航]请求postData 长度 = " + postData.length()
                            + " 数据 = " + postData);
        }
        // A fresh handler is created for every call, so this class reuses nothing between
        // requests.
        NetHttpHandler httpHandler = new NetHttpHandler(this.context);
        httpHandler.setGzip(true);
        httpHandler.setRequest(url, HttpHandler.HttpRequestType.POST);
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        httpHandler.setPostData(postData.getBytes());
        httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == 200) {
                    if (DebugLog.isDebug()) {
                        DebugLog.log("GroupHttpHander", "[群组导航]请求url = " + url
                                        + ",响应数据为=" + new String(data));
                    }
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.log("GroupHttpHander", "[群组导航]请求url =  " + url
                                + ",响应status = " + status + ", info = " + info);
                    }
                }
                // A null listener is allowed, and the response is then only logged.
                if (callback != null) {
                    callback.onResponse(status, info, data);
                }
            }
        });
        httpHandler.execute();
    }

    /**
     * 获取群组头像链接。
     * @param groupId 群组id
     * @param userId userId
     * @return 链接
     */
    public final String getImageUrl(String groupId, String userId) {
        // Example: group g1 and user u2 give GET_IMG_URL followed by ?groupid=g1&userid=u2. The
        // values are appended as given, with no url encoding.
        StringBuilder sb = new StringBuilder(GET_IMG_URL);
        sb.append("?groupid=").append(groupId).append("&userid=").append(userId);
        return sb.toString();
    }

}
