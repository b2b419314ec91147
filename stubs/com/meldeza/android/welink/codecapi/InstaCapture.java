// Stand-in for the car-link SDK's GL frame capture (com.meldeza.android.welink.codecapi.InstaCapture):
// it reads the map's GL frame buffer, and there is no GL here, so it captures nothing; the mirroring
// stand-in (mirror.DisplayState) draws the window instead.
package com.meldeza.android.welink.codecapi;

import com.meldeza.android.welink.capture.util.CaptureLog;

public final class InstaCapture {

    public static void snapGL() {
        CaptureLog.debug("snapGL: no GL frame to capture");
    }
}
