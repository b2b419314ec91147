/*
 * Merges a group info reply into the controller's shared state after a location reply asks for a
 * refresh. onSuccess stores the returned ids and makes sure a ContactInfo exists. It then rebuilds
 * the member list and the user id index from the reply's member map, reusing locally known beans,
 * and reports the result to the life listener with code 2. It writes the same controller fields
 * that login and update replies write, and it holds the tempHeadDataMaps lock while it reads
 * memberMaps. A failure is only logged.
 */
package com.meldeza.android.welink.wechat.api;

import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.GroupInfoResponse;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupInfoFetchCallback implements HttpCallback {
    private GroupNaviController controller;
    GroupInfoFetchCallback (GroupNaviController parent){
        this.controller = parent;
    }

    @Override
    public void onSuccess(Object o) {
        GroupInfoResponse response = (GroupInfoResponse) o;
        DebugLog.log("GroupNaviController", "[群组导航]----->getGroupInfo  onSuccess");
        // Replaces the ids used by later requests, so the next updateLocation call sends the ids
        // from this reply.
        controller.userId = response.getUserId();
        controller.groupId = response.getGroupId();
        DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo[GroupInfoResponse=groupid[" + controller.groupId + " userid[" + response.getUserId() + " nickname[" + response.getNickName());
        if (controller.groupInfo != null) {
            DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo[currGroupInfo=" + controller.groupInfo.toString());
        }
        if (controller.originContact != null) {
            DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo[originContact=" + controller.originContact.toString());
        }


        // Built lazily: from the original chat contact when one was given to
        // loginOrUpdateGroupInfo, otherwise empty.
        if (controller.groupInfo == null) {
            if (controller.originContact != null) {
                controller.groupInfo = ContactInfoConverter.toContactInfo(controller.originContact);
            } else {
                controller.groupInfo = new ContactInfo();
            }
        }

        // Local contact data wins whenever a contact exists; the reply's nickname is used only
        // without one.
        if (controller.originContact != null) {
            controller.groupInfo.setHeadImgUrl(controller.originContact.getHeadUrl());
            controller.groupInfo.setUserName(controller.originContact.getUserName());
            controller.groupInfo.setNickName(controller.originContact.getNickName());
        } else {
            controller.groupInfo.setNickName(response.getNickName());
        }

        List<MemberBean> members = new ArrayList<>();
        HashMap<String, MemberBean> useridMemberMaps = new HashMap<>();
        // Same lock that generateGuinAndUploadHeads holds while it fills memberMaps, so the lookup
        // does not see a half-built map.
        synchronized (controller.tempHeadDataMaps) {
        for (Map.Entry<String, MemberBean> entry : response.getMemberMap().entrySet()) {
            String key = entry.getKey();
            MemberBean memberBean = entry.getValue();
            if (memberBean.getUserid().equals(controller.userId)) {
                controller.selfInfo.setNickName(memberBean.getNickName());
            }

            // An unknown key yields the reply's own bean, with a head URL resolved from the group
            // id and user id.
            if (!controller.memberMaps.containsKey(key)) {
                memberBean.setHeadUrl(controller.groupApi.resolveHeadUrl(controller.groupId, memberBean.getUserid()));
                members.add(memberBean);
                useridMemberMaps.put(memberBean.getUserid(), memberBean);
                DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo------>!memberMaps.containsKey(key) ServerMemberBean[" + memberBean.toString());
            } else {
                // A known key keeps the local bean, including its cached image path, and copies
                // only image status, status and user id from the reply.
                MemberBean _bean = controller.memberMaps.get(key);
                _bean.setImgStatus(memberBean.getImgStatus());
                _bean.setStatus(memberBean.getStatus());
                _bean.setUserid(memberBean.getUserid());
                // Keyed by user id, so if two entries share one, the later entry in map iteration
                // order wins, while the list keeps both.
                useridMemberMaps.put(memberBean.getUserid(), _bean);
                members.add(_bean);
                DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo------>ServerMemberBean[" + _bean.toString());
            }
        }
        }

        android.util.Log.d("GroupNaviController", "成员列表为" + Arrays.toString(members.toArray(new MemberBean[]{})));
        if (DebugLog.isEnabled()) {
            DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo成员列表为" + Arrays.toString(members.toArray(new MemberBean[]{})));
        }
        controller.groupInfo.setMemberCount(members.size());
        controller.groupInfo.setMemberList(members);
        controller.groupInfo.setUseridMemberMaps(useridMemberMaps);

        controller.lifeListener.onGroupResponse(2, controller.groupInfo, controller.groupId);

    }

    @Override
    public void onFailure(int status, String info) {
        // No listener call on failure, so the previous group info stays in place.
        DebugLog.log("GroupNaviController", "[群组导航]----->getGroupInfo  onFailure status[" + status + "] info[" + info);

    }

}
