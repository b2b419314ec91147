// Stand-in for the navigation engine's speed-camera data behind com.ellaza.navi.CameraSystem (a
// Robolectric shadow): there are no cameras, neither the map data's nor the user's.
package com.ellaza.shadows;

import com.ellaza.navi.CameraData;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.UserCameraData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CameraSystem.class)
public class ShadowCameraSystem {
    @Implementation
    protected static CameraData[] nativeGetCameras() {
        return new CameraData[0];
    }

    @Implementation
    protected static UserCameraData[] nativeGetUserCamera(int start, int number) {
        return new UserCameraData[0];
    }
}
