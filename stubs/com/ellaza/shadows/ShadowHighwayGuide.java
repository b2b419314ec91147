// Stand-in for the navigation engine's highway guide behind com.ellaza.navi.HighwayGuide (a
// Robolectric shadow): the stand-in routes hold no highway, so there are no interchanges,
// service areas or toll gates ahead.
package com.ellaza.shadows;

import com.ellaza.navi.HighwayGuide;
import com.ellaza.navi.HighwayGuideItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HighwayGuide.class)
public class ShadowHighwayGuide {
    @Implementation
    protected static HighwayGuideItem[] nativeGetItems() {
        return new HighwayGuideItem[0];
    }
}
