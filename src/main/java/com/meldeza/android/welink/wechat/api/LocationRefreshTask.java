/*
 * Posted to the main handler when a location reply has status 1; while a listener is set, it
 * fetches group info for the current ids and lets GroupInfoFetchCallback merge it.
 */
package com.meldeza.android.welink.wechat.api;

class LocationRefreshTask implements Runnable {
    private LocationUpdateCallback callback;
    LocationRefreshTask(LocationUpdateCallback owner){

        this.callback = owner;
    }

    @Override
    public void run() {

        GroupNaviController controller = callback.outer;
        if (controller.lifeListener != null) {
            DebugLog.log("GroupNaviController", "[群组导航]----->getGroupInfo groupId[" + controller.groupId + "] userid[" + controller.userId + "]");
            controller.groupApi.fetchGroupInfo(controller.groupId, controller.userId, new GroupInfoFetchCallback(controller));
        }
    }
}
