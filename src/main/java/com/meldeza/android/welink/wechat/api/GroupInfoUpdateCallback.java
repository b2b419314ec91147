/*
 * Handles the reply to a group update that generateGuinAndUploadHeads sends when it is not logging
 * in. onSuccess merges the server's member map into controller.groupInfo the same way a login
 * reply does, and reports code 2. It then uploads the heads still pending in tempHeadDataMaps, one
 * head per request, and empties that map. The contact and host id given to the constructor are the
 * ones the update request used, and each head upload sends them again. Failures are ignored.
 */
package com.meldeza.android.welink.wechat.api;

import android.util.Log;

import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.model.ChatUser;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.GroupInfoResponse;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupInfoUpdateCallback implements HttpCallback {
    private GroupNaviController controller;
    private ChatUser contact;
    private String hostId;
    GroupInfoUpdateCallback(GroupNaviController parent,ChatUser contact, String hostId){
        this.controller = parent;
        this.contact = contact;
        this.hostId = hostId;
    }
    @Override
    public void onSuccess(Object o) {

        final GroupInfoResponse response = (GroupInfoResponse) o;

        // 修改gid
        controller.userId = response.getUserId();
        // The reply may carry a different group id; every later location and fetch request uses
        // these values.
        controller.groupId = response.getGroupId();

        DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo[GroupInfoResponse=groupid[" + controller.groupId + " userid[" + response.getUserId() + " nickname[" + response.getNickName());
        if (controller.groupInfo != null) {
            DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo[currGroupInfo=" + controller.groupInfo.toString());
        }
        if (controller.originContact != null) {
            DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo[originContact=" + controller.originContact.toString());
        }

        // Created only on the first reply: from the contact given to loginOrUpdateGroupInfo when
        // present, otherwise blank.
        if (controller.groupInfo == null) {
            if (controller.originContact != null) {
                controller.groupInfo = ContactInfoConverter.toContactInfo(controller.originContact);
            } else {
                controller.groupInfo = new ContactInfo();
            }
        }

        // The contact's head, user name and nickname overwrite the object on every reply; the
        // server nickname applies only without a contact.
        if (controller.originContact != null) {
            controller.groupInfo.setHeadImgUrl(controller.originContact.getHeadUrl());
            controller.groupInfo.setUserName(controller.originContact.getUserName());
            controller.groupInfo.setNickName(controller.originContact.getNickName());
        } else {
            controller.groupInfo.setNickName(response.getNickName());
        }

        List<MemberBean> members = new ArrayList<>();
        HashMap<String, MemberBean> useridMemberMaps = new HashMap<>();
        // Shares the lock with generateGuinAndUploadHeads and HeadUploadCallback, so memberMaps is
        // not read while it is being filled.
        synchronized (controller.tempHeadDataMaps) {
        for (Map.Entry<String, MemberBean> entry : response.getMemberMap().entrySet()) {
            String key = entry.getKey();
            MemberBean memberBean = entry.getValue();
            if (memberBean.getUserid().equals(controller.userId)) {
                controller.selfInfo.setNickName(memberBean.getNickName());
            }

            // A new key takes the reply's bean with a server-resolved head URL; a known key keeps
            // the local bean, which holds the cached image path.
            if (!controller.memberMaps.containsKey(key)) {
                memberBean.setHeadUrl(controller.groupApi.resolveHeadUrl(controller.groupId, memberBean.getUserid()));
                members.add(memberBean);
                useridMemberMaps.put(memberBean.getUserid(), memberBean);
                DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo------>!memberMaps.containsKey(key) ServerMemberBean[" + memberBean.toString());
            } else {
                MemberBean _bean = controller.memberMaps.get(key);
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
        controller.groupInfo.setMemberCount(members.size());
        controller.groupInfo.setMemberList(members);
        controller.groupInfo.setUseridMemberMaps(useridMemberMaps);

        // A missing listener skips only the report; the merged state and the head uploads below
        // still go ahead.
        if (controller.lifeListener != null) {
            controller.lifeListener.onGroupResponse(2, controller.groupInfo, controller.groupId);
        }

        Log.d("GroupNaviController", "开始上传头像");
        if (DebugLog.isEnabled()) {
            DebugLog.log("GroupNaviController", "[群组导航]----->开始上传头像");
        }
        synchronized (controller.tempHeadDataMaps) {
        // Prunes pending uploads against the contact: a member reporting an uploaded image drops
        // its guin. A pending entry of any other member gets that member's user id, which it
        // lacked when generateGuinAndUploadHeads created it.
        for(MemberBean member : contact.getMembers()){
            if(member.hasUploadImg()){
                controller.tempHeadDataMaps.remove(member.getGuin());
            }else{
                if (controller.tempHeadDataMaps.containsKey(member.getGuin()) ){
                    controller.tempHeadDataMaps.get(member.getGuin()).setUserid(member.getUserid());
                }
            }
        }

        if(!controller.tempHeadDataMaps.isEmpty()){
            // A copy, so the subList batches below stay valid after the map is cleared.
            List<MemberBean> list = new ArrayList<>(controller.tempHeadDataMaps.values());

            int count = list.size();
            int pageId = 0;
            // pageId grows by one per pass, so each batch is subList(i, i+1) and holds one entry;
            // three pending heads give three uploads numbered 1, 2 and 3.
            while (pageId< count){

                int index = pageId;
                pageId ++;
                List<MemberBean> _list = list.subList(index,Math.min(pageId, count));
                Log.d("GroupNaviController", "开始上传头像"+pageId);
                controller.groupApi.uploadHeads(contact, _list,hostId, new HeadUploadCallback(controller,pageId,_list));
            }

            // Cleared as soon as the requests are sent, whatever their outcome; a failed head
            // never reaches uploadedImageSet, so the next generateGuinAndUploadHeads call queues
            // it again.
            controller.tempHeadDataMaps.clear();
        }
        }

        Log.d("GroupNaviController", "结束上传头像");
        if (DebugLog.isEnabled()) {
            DebugLog.log("GroupNaviController", "[群组导航]----->结束上传头像");
        }

    }

    /**
     * A failed update leaves all state as it was and tells the listener nothing.
     */
    @Override
    public void onFailure(int status, String info) {

    }

}
