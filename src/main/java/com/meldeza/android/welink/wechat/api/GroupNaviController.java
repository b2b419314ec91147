/*
 * Coordinates a location-sharing group built from a chat contact. loginOrUpdateGroupInfo checks
 * the image cache on a worker thread and downloads any missing heads first.
 * generateGuinAndUploadHeads then derives a group hash and an image-based key per member and posts
 * a login or update request to the main thread. The reply callbacks merge the server's members
 * into groupInfo and upload heads not yet sent. startLocationUpdates repeats a location report
 * every second, and a reply with status 1 triggers a group refresh. Results reach the listener as
 * numeric codes with a payload.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.http.HttpConfig;
import com.meldeza.android.welink.wechat.model.ChatUser;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.GroupInfoResponse;
import com.meldeza.android.welink.wechat.model.GroupResponse;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 群组导航控制器
 */
public class GroupNaviController {
    private String groupName;
    private Context context;
    /**
     * Package-private so the reply callbacks in this package can upload heads and resolve head
     * URLs through it.
     */
    GroupApi groupApi;
    private boolean groupLoaded = false;
    /**
     * The last contact given to loginOrUpdateGroupInfo; reply merges copy its head, user name and
     * nickname into groupInfo.
     */
    ChatUser originContact;
    /**
     * Null until the first successful reply; after that each reply updates this same object's
     * member list.
     */
    ContactInfo groupInfo;
    /**
     * Set from each login, update, fetch or loginGroup reply and sent with every later request;
     * null before the first reply.
     */
    String groupId, userId;
    /**
     * Only its nickname is filled, from the reply member whose user id equals userId.
     */
    ContactInfo selfInfo = new ContactInfo();
    /**
     * Guin to the local bean carrying its cached image path, so server entries with the same key
     * reuse the local bean.
     */
    HashMap<String,MemberBean> memberMaps = new HashMap<>();
    private double latitude, longitude;
    /**
     * Digests of head URLs whose upload succeeded; generateGuinAndUploadHeads does not queue these
     * again.
     */
    Set<String> uploadedImageSet = new HashSet<>();
    /**
     * Guin to a minimal bean for a head still to be uploaded; it is also the lock object guarding
     * memberMaps and uploadedImageSet.
     */
    final HashMap<String, MemberBean> tempHeadDataMaps = new HashMap<>();
    OnWechatLifeListener lifeListener;
    /**
     * Bound to the main looper, so login, update and the location loop all run on the main thread.
     */
    Handler mainHandler;
    private boolean locationRunning;
    /**
     * Multiplied by 1000 for postDelayed, so reports repeat every 1000 ms.
     */
    private int locationIntervalSeconds = 1;

    public GroupNaviController(Context context) {
        this.context = context;
        groupApi = new GroupApi(context);
        mainHandler = new Handler(Looper.getMainLooper());
    }


    public final void setLifeListener(OnWechatLifeListener lifeListener) {
        this.lifeListener = lifeListener;
    }

    public final void loginOrUpdateGroupInfo(final ChatUser contact, final ConcurrentHashMap<String, ChatUser> memberMap, final boolean isLogin) {
        Log.d("GroupNaviController", "----->loginOrUpdateGroupInfo");
        if (DebugLog.isEnabled()) {
            DebugLog.log("GroupNaviController", "[群组导航]loginOrUpdateGroupInfo[WeChatContacts=" + (contact == null ? "null" : contact.toString()) + "[isLogin=" + isLogin);
        }
        // Returns silently without a listener, a contact or members, so the steps below can rely
        // on at least one member.
        if (lifeListener == null || contact == null || contact.getMembers() == null || contact.getMembers().isEmpty()) {
            return;
        }
        originContact = contact;
        groupName = contact.getUserName();
        // Only loginGroup sets this back to true.
        groupLoaded = false; // 标示群组未加载完成

        // A new single-thread executor per call; shutdown right after submit lets the queued task
        // finish and then ends the thread.
        ExecutorService excutor = Executors.newSingleThreadExecutor();
        excutor.submit(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("welinklauncher_wxSDKLoadMemberImage");
                Log.d("GroupNaviController", "----->loadMemberImage");
                if (DebugLog.isEnabled()) {
                    DebugLog.log("GroupNaviController", "[群组导航]loadMemberImage[WeChatContacts=" + (contact == null ? "null" : contact.toString()) + "[isLogin=" + isLogin);
                }
                // Cache files sit in cacheDir/wechat_image and are named by the digest of their
                // URL, the same names generateGuinAndUploadHeads reads.
                File rootDir = new File(context.getCacheDir(), "wechat_image");
                File groupImgFile = new File(rootDir, Md5Util.md5(contact.getHeadUrl()));
                boolean exist = groupImgFile.isFile();
                DebugLog.log("GroupNaviController", "[群组导航]loadMemberImage[exist"+exist +"^^^^^^[groupImgFile="+contact.toString());
                List<String> urlList = new LinkedList<>();
                // The group head and every member head whose file is missing go into one batch
                // download.
                if (!exist) {
                    urlList.add(contact.getHeadUrl());
                }
                for (MemberBean bean : contact.getMembers()) {
                    String url = bean.getHeadUrl();
                    boolean imgExist = new File(rootDir, Md5Util.md5(bean.getHeadUrl())).isFile();
                    DebugLog.log("GroupNaviController", "[群组导航]loadMemberImage[exist"+imgExist +"^^^^^^[memberbean="+bean.toString());
                    if (!imgExist) {
                        urlList.add(url);
                    }
                }

                // With everything cached, hashing runs on this worker thread; otherwise
                // ImageBatchCallback runs it after a successful download, carrying isLogin to
                // choose login or update.
                if (urlList.isEmpty()) {
                    generateGuinAndUploadHeads(isLogin, memberMap, contact);
                } else {
                    new ImageBatchDownloader(context, rootDir.getAbsolutePath(), urlList, new ImageBatchCallback(GroupNaviController.this,isLogin,memberMap,contact)).start();
                }
            }
        });
        excutor.shutdown();
    }

    /**
     * Prefers the contact's own nickname. Otherwise it joins each member's name, taken from
     * memberMap by user name or else from the member itself, with "、" and drops the last
     * separator, so members A and B give "A、B".
     */
    private static String buildGroupName(ConcurrentHashMap<String, ChatUser> memberMap, ChatUser contact) {
        if (!TextUtils.isEmpty(contact.getNickName())) {
            return contact.getNickName();
        } else {
            StringBuilder sb = new StringBuilder();
            for (MemberBean i : contact.getMembers()) {
                ChatUser u = memberMap.get(i.getUserName());
                if (u != null) {
                    sb.append(u.getNickName());
                } else {
                    sb.append(i.getNickName());
                }
                sb.append("、");
            }
            if (sb.lastIndexOf("、")!=-1){
                sb.deleteCharAt(sb.lastIndexOf("、"));
            }
            return sb.toString();
        }
    }

    /**
     * Needs every head file already cached, because it reads the group image and each member image
     * by their URL digests.
     */
    void generateGuinAndUploadHeads(final boolean isLogin, final ConcurrentHashMap<String, ChatUser> memberMap, final ChatUser contact) {
        Log.d("GroupNaviController", "----->生成guin,上传服务器");
        if (DebugLog.isEnabled()) {
            DebugLog.log("GroupNaviController", "[群组导航]----->生成guin,上传服务器[ContactInfo=" + (contact == null ? "null" : contact.toString()) + "[isLogin=" + isLogin);
        }
        File rootDir = new File(context.getCacheDir(), "wechat_image");
        // 生成群
        String path = new File(rootDir, Md5Util.md5(contact.getHeadUrl())).getAbsolutePath();
        // The group image hash feeds hid below, so a new group picture or a new group name gives a
        // new hid.
        String md5 = Md5Util.md5(Md5Util.encodeBytes(FileUtil.readBytes(path)));
        String nickName = buildGroupName(memberMap, contact);
        // Written back into the contact, so the request and later merges see the derived name.
        contact.setNickName(nickName);
        final String hid = Md5Util.md5(md5 + nickName);
        // 生成_guin
        Log.d("GroupNaviController", "----->生成guin,上传服务器111111111");

        Set<String> _guins = new HashSet<>();
        // The pending upload map is rebuilt from scratch on each run while holding its own lock.
        synchronized (tempHeadDataMaps) {
        tempHeadDataMaps.clear();

        for (MemberBean bean : contact.getMembers()) {
            Log.d("GroupNaviController", "----->生成guin,上传服务器,_guid头像url为=" + bean.getHeadUrl());
            if (DebugLog.isEnabled()) {
                DebugLog.log("GroupNaviController", "[群组导航]----->生成guin,上传服务器,_guid头像url为=" + bean.getHeadUrl());
            }
            File imgFile = new File(rootDir, Md5Util.md5(bean.getHeadUrl()));
            Log.d("GroupNaviController", "----->生成guin,上传服务器,_guid" + imgFile.getAbsolutePath() + " 是否存在 ? " + imgFile.isFile());
            if (DebugLog.isEnabled()) {
                DebugLog.log("GroupNaviController", "[群组导航]----->生成guin,上传服务器,_guid" + imgFile.getAbsolutePath() + " 是否存在 ? " + imgFile.isFile());
            }
            // A member whose head file is missing gets no guin and no image path in this run.
            if (imgFile.exists()) {
                bean.setImgPath(imgFile.getAbsolutePath());
                String guin = Md5Util.md5(Md5Util.encodeBytes(FileUtil.readBytes(imgFile.getAbsolutePath())));
                Log.d("GroupNaviController", "----->生成guin,上传服务器,_guid=" + guin);
                if (DebugLog.isEnabled()) {
                    DebugLog.log("GroupNaviController", "[群组导航]----->生成guin,上传服务器,_guid=" + guin);
                }
                // 重复了的话对guin进行md5
                while (_guins.contains(guin)) {
                    guin = Md5Util.md5(guin);
                }
                _guins.add(guin);
                bean.setGuin(guin);
                // Replaces any bean stored under this guin by an earlier run.
                memberMaps.put(guin, bean);

                String keyHead = Md5Util.md5(bean.getHeadUrl());
                // Only heads whose URL digest has not been recorded as uploaded are queued; the
                // queued bean has a head URL and a guin, and the reply callback adds the user id.
                if (!uploadedImageSet.contains(keyHead)) {
                    MemberBean _guid = new MemberBean();
                    _guid.setHeadUrl(bean.getHeadUrl());
                    _guid.setGuin(guin);
                    tempHeadDataMaps.put(_guid.getGuin(), _guid);
                }
            }
        }

        DebugLog.log("GroupNaviController", "[群组导航]----->uploadedImageSet[size = " + uploadedImageSet.size());
        DebugLog.log("GroupNaviController", "[群组导航]----->tempHeadDataMaps[size = " + tempHeadDataMaps.size());
        }
        Log.d("GroupNaviController", "----->生成guin,上传服务器222222222222222");
        if (DebugLog.isEnabled()) {
            DebugLog.log("GroupNaviController", "[群组导航]----->生成guin,上传服务器222222222222222");
        }
        // The request runs on the main thread, and its callback gets the same contact and hid to
        // send the head uploads.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isLogin) {
                    Log.d("GroupNaviController", "----->login");
                    if (DebugLog.isEnabled()) {
                        DebugLog.log("GroupNaviController", "[群组导航]----->login[contactInfo=" + (contact == null ? "null" : contact.toString()) + "[hid=" + hid);
                    }
                    groupApi.login(HttpConfig.GROUP_SERVER, contact, memberMap, hid, new LoginCallback(GroupNaviController.this,contact,hid));
                } else {
                    Log.d("GroupNaviController", "----->updateGroupInfo");
                    if (DebugLog.isEnabled()) {
                        DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo[contactInfo=" + (contact == null ? "null" : contact.toString()) + "[hid=" + hid);
                    }
                    // An update sends the groupId and userId stored from an earlier reply.
                    groupApi.updateGroupInfo(HttpConfig.GROUP_SERVER, contact, memberMap, hid, groupId, userId, new GroupInfoUpdateCallback(GroupNaviController.this,contact,hid));
                }


            }
        });
    }

    public final void startLocationUpdates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // A second call while the loop runs only replaces the coordinates, which RunnableImpl
        // reads on every run.
        if (!locationRunning) {
            locationRunning = true;
            mainHandler.post(locationRunnable);
        }
    }

    private RunnableImpl locationRunnable = new RunnableImpl();

    /**
     * Reposts itself after each report, so the loop runs until stopLocationUpdates removes it.
     */
    final class RunnableImpl implements Runnable {
        @Override
        public void run() {
            updateLocation(latitude, longitude);
            mainHandler.postDelayed(this, locationIntervalSeconds * 1000);
        }
    }


    public final void updateLocation(double latitude, double longitude) {
        DebugLog.log("GroupNaviController", "[群组导航]----->updateLocWith groupId[" + groupId + "] userid[" + userId + "]");
        // Sends the current ids, which stay null until a reply sets them; LocationUpdateCallback
        // reports code 1 and may start a group refresh.
        groupApi.updateLocation(groupId, userId, latitude, longitude, new LocationUpdateCallback(this));
    }



    public final ContactInfo getSelfInfo() {
        return selfInfo;
    }

    public final String getGroupName() {
        return groupName;
    }

    /**
     * Without a listener no request is sent. Each member's bind id is taken from the reply map by
     * user id, then code 7 reports the members with the message; a failure gives code 6.
     */
    public final void bindMembers(final List<MemberBean> members) {
        if (lifeListener == null) {
            return;
        }
        groupApi.bindMembers(groupId, userId, members, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                GroupResponse response = (GroupResponse) o;
                for (MemberBean i : members) {
                    i.setBindid(response.getBindIdMap().get(i.getUserid()));
                }
                lifeListener.onGroupResponse(7, members, response.getMessage());
            }

            @Override
            public void onFailure(int status, String info) {
                lifeListener.onGroupResponse(6, null, "");
            }
        });
    }

    /**
     * Returns an empty immutable list before the first successful reply.
     */
    public final List<MemberBean> getMembers() {
        if (groupInfo != null) {
            return groupInfo.getMemberList();
        } else {
            return Collections.emptyList();
        }
    }

    public final ContactInfo getGroupInfo() {
        return groupInfo;
    }

    /**
     * groupLoaded is always reset, but only with a listener set is the location loop stopped and
     * code 5 reported.
     */
    public final void stopLocationUpdates() {
        groupLoaded = false;
        if (lifeListener != null) {
            if (locationRunning) {
                mainHandler.removeCallbacks(locationRunnable);
                locationRunning = false;
            }
            lifeListener.onGroupResponse(5, null, "");
        }
    }

    /**
     * Reports only the group nickname with code 9, or an empty string with code 8; groupInfo is
     * left unchanged.
     */
    public final void fetchGroupInfo() {
        if (lifeListener == null) {
            return;
        }

        groupApi.fetchGroupInfo(groupId, userId, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {

                String str = ((GroupInfoResponse) o).getNickName();

                lifeListener.onGroupResponse(9, str, groupId);
            }

            @Override
            public void onFailure(int status, String info) {
                lifeListener.onGroupResponse(8, "", groupId);

            }
        });


    }

    public final boolean isGroupLoaded() {
        return groupLoaded;
    }

    /**
     * The only path that sets groupLoaded to true. Success is merged and reported with code 4 like
     * a login reply but uploads no heads; failure reports code 3.
     */
    public final void loginGroup(String imei) {
        if (lifeListener == null) {
            return;
        }
        groupApi.loginGroup(imei, new HttpCallback() {
            @Override
            public void onSuccess(final Object o) {
                final GroupInfoResponse response = (GroupInfoResponse) o;
                groupLoaded = true;
                userId = response.getUserId();
                groupId = response.getGroupId();
                DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo[GroupInfoResponse=groupid[" + groupId + " userid[" + response.getUserId() + " nickname[" + response.getNickName());
                if (groupInfo != null) {
                    DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo[currGroupInfo=" + groupInfo.toString());
                }
                if (originContact != null) {
                    DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo[originContact=" + originContact.toString());
                }

                if (groupInfo == null) {
                    if (originContact != null) {
                        groupInfo = ContactInfoConverter.toContactInfo(originContact);
                    } else {
                        groupInfo = new ContactInfo();
                    }
                }

                if (originContact != null) {
                    groupInfo.setHeadImgUrl(originContact.getHeadUrl());
                    groupInfo.setUserName(originContact.getUserName());
                    groupInfo.setNickName(originContact.getNickName());
                } else {
                    groupInfo.setNickName(response.getNickName());
                }

                List<MemberBean> members = new ArrayList<>();
                HashMap<String, MemberBean> useridMemberMaps = new HashMap<>();
                // Same merge as the reply callbacks: local beans found by key keep their image
                // path, and new keys take the server bean with a resolved head URL.
                synchronized (tempHeadDataMaps) {
                for (Map.Entry<String, MemberBean> entry : response.getMemberMap().entrySet()) {
                    String key = entry.getKey();
                    MemberBean memberBean = entry.getValue();
                    if (memberBean.getUserid().equals(userId)) {
                        selfInfo.setNickName(memberBean.getNickName());
                    }

                    if (!memberMaps.containsKey(key)) {
                        memberBean.setHeadUrl(groupApi.resolveHeadUrl(groupId, memberBean.getUserid()));
                        members.add(memberBean);
                        useridMemberMaps.put(memberBean.getUserid(), memberBean);
                        DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo------>!memberMaps.containsKey(key) ServerMemberBean[" + memberBean.toString());
                    } else {
                        MemberBean _bean = memberMaps.get(key);
                        _bean.setImgStatus(memberBean.getImgStatus());
                        _bean.setStatus(memberBean.getStatus());
                        _bean.setUserid(memberBean.getUserid());
                        useridMemberMaps.put(memberBean.getUserid(), _bean);
                        members.add(_bean);
                        DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo------>ServerMemberBean[" + _bean.toString());
                    }
                }
                }

                Log.d("GroupNaviController", "成员列表为" + Arrays.toString(members.toArray(new MemberBean[]{})));
                if (DebugLog.isEnabled()) {
                    DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo成员列表为" + Arrays.toString(members.toArray(new MemberBean[]{})));
                }
                groupInfo.setMemberCount(members.size());
                groupInfo.setMemberList(members);
                groupInfo.setUseridMemberMaps(useridMemberMaps);


                lifeListener.onGroupResponse(4, groupInfo, groupId);

            }

            @Override
            public void onFailure(int status, String info) {
                lifeListener.onGroupResponse(3, null, "");
            }
        });
    }

}
