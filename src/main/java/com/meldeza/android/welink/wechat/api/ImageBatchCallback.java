/*
 * Continues loginOrUpdateGroupInfo after a batch head download. The flag called notifyOnFailure
 * holds the isLogin value: on success it goes to generateGuinAndUploadHeads to choose login or
 * update, and any exception there is caught and logged. On failure only a login run reports code 3
 * to the listener; an update run only logs.
 */
package com.meldeza.android.welink.wechat.api;

import android.util.Log;

import com.meldeza.android.welink.wechat.model.ChatUser;

import java.util.concurrent.ConcurrentHashMap;

class ImageBatchCallback implements ImageBatchDownloader.Callback{

    private GroupNaviController controller;
    private boolean notifyOnFailure;
    private ChatUser groupInfo;
    /**
     * Passed unchanged to generateGuinAndUploadHeads, where it supplies member names for the group
     * name.
     */
    private ConcurrentHashMap memberMap;

    ImageBatchCallback(GroupNaviController self,boolean notifyOnFailure,ConcurrentHashMap memberMap,ChatUser contact){
        this.controller = self;
        this.notifyOnFailure = notifyOnFailure;
        this.memberMap = memberMap;
        this.groupInfo = contact;
    }

    @Override
    public void onSuccess() {
        Log.d("GroupNaviController", "----->批量下载图片成功");
        if (DebugLog.isEnabled()) {
            DebugLog.log("GroupNaviController", "[群组导航]----->批量下载图片成功");
        }
        try {
            controller.generateGuinAndUploadHeads(notifyOnFailure, memberMap, groupInfo);
        } catch (Exception e) {
            Log.d("GroupNaviController", "----->缓存图片出现异常", e);
            if (DebugLog.isEnabled()) {
                DebugLog.log("GroupNaviController", "[群组导航]----->缓存图片出现异常");
            }
        }
    }

    @Override
    public void onFailure() {
        Log.d("GroupNaviController", "----->批量下载图片失败");
        if (DebugLog.isEnabled()) {
            DebugLog.log("GroupNaviController", "[群组导航]----->批量下载图片失败");
        }
        if (notifyOnFailure) {
            controller.lifeListener.onGroupResponse(3, null, controller.groupId);
        }
    }

}
