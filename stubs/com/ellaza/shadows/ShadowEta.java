// Stand-in for the navigation engine's arrival estimate behind com.ellaza.navi.Eta (a Robolectric
// shadow): the time left is the route's metres not yet driven (as ShadowNaviSession tracks them)
// at RouteBase.SPEED, as RouteBase.getEstimatedTime reckons a whole route; 0 with no route taken.
package com.ellaza.shadows;

import com.ellaza.navi.Eta;
import com.ellaza.navi.RouteBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Eta.class)
public class ShadowEta {
    @Implementation
    protected static long nativeAlloc() {
        return 1;
    }

    @Implementation
    protected static void nativeFree(long nativeHandle) {
    }

    /** In seconds. */
    @Implementation
    protected static int nativeGetRemainingTime(long nativeHandle) {
        return ShadowNaviSession.remainingMetres() / RouteBase.SPEED;
    }
}
