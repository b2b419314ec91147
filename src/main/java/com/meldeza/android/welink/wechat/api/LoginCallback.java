/*
 * Handles the reply to the login request that generateGuinAndUploadHeads posts. onSuccess stores
 * the server's ids, merges the server member map into controller.groupInfo by reusing local beans
 * whose key is in memberMaps, and reports code 4. It then sends every head still pending in
 * tempHeadDataMaps, one per request, with the same contact and host id the login used, and empties
 * the pending map. A failed login reports code 3 with the current group id.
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

class LoginCallback implements HttpCallback  {
    private GroupNaviController controller;
    private ChatUser contact;
    private String hostId;
    LoginCallback(GroupNaviController parent,ChatUser contact, String hostId){
        this.controller = parent;
        this.contact = contact;
        this.hostId = hostId;
    }
    @Override
    public void onSuccess(Object o) {
        final GroupInfoResponse response = (GroupInfoResponse) o;

        if(DebugLog.isEnabled()){
            DebugLog.log("GroupNaviController", "[群组导航]----->login onSuccess[contactInfo=" + (contact == null ? "null" : contact.toString()) + "[hid=" + hostId);
        }

        // 修改gid
        controller.userId = response.getUserId();
        controller.groupId = response.getGroupId();

        DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo[GroupInfoResponse=groupid[" + controller.groupId + " userid[" + response.getUserId() + " nickname[" + response.getNickName());
        if (controller.groupInfo != null) {
            DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo[currGroupInfo=" + controller.groupInfo.toString());
        }
        if (controller.originContact != null) {
            DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo[originContact=" + controller.originContact.toString());
        }

        // Built on the first reply only: from the contact when one was given, otherwise a blank
        // ContactInfo.
        if (controller.groupInfo == null) {
            if (controller.originContact != null) {
                controller.groupInfo = ContactInfoConverter.toContactInfo(controller.originContact);
            } else {
                controller.groupInfo = new ContactInfo();
            }
        }

        // Contact data overwrites head, user name and nickname on each reply; the server nickname
        // is used only when no contact exists.
        if (controller.originContact != null) {
            controller.groupInfo.setHeadImgUrl(controller.originContact.getHeadUrl());
            controller.groupInfo.setUserName(controller.originContact.getUserName());
            controller.groupInfo.setNickName(controller.originContact.getNickName());
        } else {
            controller.groupInfo.setNickName(response.getNickName());
        }

        List<MemberBean> members = new ArrayList<>();
        HashMap<String, MemberBean> useridMemberMaps = new HashMap<>();
        // Held because generateGuinAndUploadHeads fills memberMaps under this lock on another
        // thread.
        synchronized (controller.tempHeadDataMaps) {
        for (Map.Entry<String, MemberBean> entry : response.getMemberMap().entrySet()) {
            String key = entry.getKey();
            MemberBean memberBean = entry.getValue();
            // The member matching this controller's user id gives selfInfo its nickname.
            if (memberBean.getUserid().equals(controller.userId)) {
                controller.selfInfo.setNickName(memberBean.getNickName());
            }

            // A key absent locally means the member's image was not hashed here, so the server
            // bean is used with a head URL resolved from group and user id.
            if (!controller.memberMaps.containsKey(key)) {
                memberBean.setHeadUrl(controller.groupApi.resolveHeadUrl(controller.groupId, memberBean.getUserid()));
                members.add(memberBean);
                useridMemberMaps.put(memberBean.getUserid(), memberBean);
                DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo------>!memberMaps.containsKey(key) ServerMemberBean[" + memberBean.toString());
            } else {
                // A known key keeps the local bean with its image path, refreshed with image
                // status, status and user id from the server.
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

        android.util.Log.d("GroupNaviController", "成员列表为" + Arrays.toString(members.toArray(new MemberBean[]{})));
        if (DebugLog.isEnabled()) {
            DebugLog.log("GroupNaviController", "[群组导航]----->updateGroupInfo成员列表为" + Arrays.toString(members.toArray(new MemberBean[]{})));
        }
        controller.groupInfo.setMemberCount(members.size());
        controller.groupInfo.setMemberList(members);
        controller.groupInfo.setUseridMemberMaps(useridMemberMaps);

        // Without a listener the report is skipped, but the merge above and the uploads below
        // still happen.
        if (controller.lifeListener != null) {
            controller.lifeListener.onGroupResponse(4, controller.groupInfo, controller.groupId);
        }

        Log.d("GroupNaviController", "开始上传头像");
        if (DebugLog.isEnabled()) {
            DebugLog.log("GroupNaviController", "[群组导航]----->开始上传头像");
        }
        synchronized (controller.tempHeadDataMaps) {
        // A member reporting an uploaded image drops its pending entry; any other member's pending
        // entry gets that member's user id, which it lacked when it was queued.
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

            // A copy, so the subList views stay valid after the map is cleared.
            List<MemberBean> list = new ArrayList<>(controller.tempHeadDataMaps.values());

            int count = list.size();
            int pageId = 0;
            // Each pass advances pageId by one, so batches hold one head each; two pending heads
            // give uploads numbered 1 and 2.
            while (pageId< count){

                int index = pageId;
                pageId ++;
                List<MemberBean> _list = list.subList(index,Math.min(pageId,count));
                Log.d("GroupNaviController", "开始上传头像"+pageId);
                controller.groupApi.uploadHeads(contact, _list,hostId, new HeadUploadCallback(controller,pageId,_list));
            }

            // Cleared whatever the uploads' outcome; a failed head is missing from
            // uploadedImageSet and is queued again on the next run.
            controller.tempHeadDataMaps.clear();
        }
        }

        Log.d("GroupNaviController", "结束上传头像");
        if (DebugLog.isEnabled()) {
            DebugLog.log("GroupNaviController", "[群组导航]----->结束上传头像");
        }

    }

    @Override
    public void onFailure(int status, String info) {
        if(DebugLog.isEnabled()){
            DebugLog.log("GroupNaviController", "[群组导航]----->login onFailure[contactInfo=" + (contact == null ? "null" : contact.toString()) + "[hid=" + hostId);
        }
        // The group id passed here is whatever an earlier reply stored, and is null if none did.
        if (controller.lifeListener != null) {
            controller.lifeListener.onGroupResponse(3, null, controller.groupId);
        }

    }
}
