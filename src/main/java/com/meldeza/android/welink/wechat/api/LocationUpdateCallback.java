package com.meldeza.android.welink.wechat.api;

import android.util.Log;

import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.model.LocationUpdateResponse;

/**
 * Handles a location report reply. Status 1 also triggers a group info refresh. Every successful
 * reply passes its data on with code 1 when a life listener is set.
 */
class LocationUpdateCallback implements HttpCallback {
    final GroupNaviController outer;
    LocationUpdateCallback(GroupNaviController self){
        outer = self;
    }
    @Override
    public void onSuccess(Object o) {
        LocationUpdateResponse response = (LocationUpdateResponse) o;
        DebugLog.log("GroupNaviController", "[群组导航]----->updateLocWith  onSuccess response[" + response);
        Log.d("GroupNaviController", "[群组导航]----->updateLocWith  onSuccess response[" + response);
        if (response.getStatus() == 1) {
            outer.mainHandler.post(new LocationRefreshTask(this));
        }
        if (outer.lifeListener != null) {
            outer.lifeListener.onGroupResponse(1, response.getData(), outer.groupId);
        }

    }

    @Override
    public void onFailure(int status, String info) {
        DebugLog.log("GroupNaviController", "[群组导航]----->updateLocWith  onFailure info[" + info);
    }

}
