/*
 * Receives the result of one head upload batch. On success it records the URL digest of every bean
 * in the batch in uploadedImageSet, under the tempHeadDataMaps lock, so later runs stop queueing
 * those heads. On failure it only logs, and those heads are queued again next time. batchIndex is
 * the one-based number from the upload loop and appears only in logs.
 */
package com.meldeza.android.welink.wechat.api;

import android.util.Log;

import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.util.List;

class HeadUploadCallback implements HttpCallback {

        private GroupNaviController controller;
        private int batchIndex;
        private List batch;
        HeadUploadCallback(GroupNaviController controller, final int pageId, final List list){
            this.controller = controller;
            this.batchIndex = pageId;
            this.batch = list;
        }
        @Override
        public void onSuccess(Object o) {
            Log.d("GroupNaviController", "头像上传成功:" + batchIndex);
            if (DebugLog.isEnabled()) {
                DebugLog.log("GroupNaviController", "[群组导航]----->头像上传成功:" + batchIndex);
            }
            // 记录已上传头像的key
            synchronized (controller.tempHeadDataMaps) {
            for (MemberBean i : (List<MemberBean>) batch) {
                controller.uploadedImageSet.add(Md5Util.md5(i.getHeadUrl()));
            }
            }
        }

        @Override
        public void onFailure(int status, String info) {
            Log.d("GroupNaviController", "头像上传失败:" + batchIndex);
            if (DebugLog.isEnabled()) {
                DebugLog.log("GroupNaviController", "[群组导航]----->头像上传失败:" + batchIndex);
            }
        }

    }
