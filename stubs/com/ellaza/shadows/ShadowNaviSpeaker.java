// Stand-in for the navigation engine's voice behind com.ellaza.navi.NaviSpeaker (a Robolectric
// shadow): it makes no sound; a text given to speak begins and ends at once, as the session's
// events 21 and 22 tell its handler.
package com.ellaza.shadows;

import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSpeaker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NaviSpeaker.class)
public class ShadowNaviSpeaker {
    @Implementation
    protected static void nativeEnqueue(String tts) {
        ShadowNaviSession.post(NaviSession.Event.soundBegin, null);
        ShadowNaviSession.post(NaviSession.Event.soundEnd, null);
    }
}
