// Stand-in for the car-link SDK's GL snapshot settings (com.meldeza.android.welink.glsnap), part of
// the GL screen capture that did not come with the project. There is no GL here, so frames are taken
// by the UI thread (useInvalidate), where mirror.DisplayState draws the window.
package com.meldeza.android.welink.glsnap;

public final class GlSnapshot {

    /** Size of the capture buffer, set from the phone's screen size. */
    public static int bufferWidth;
    public static int bufferHeight;

    /** Frames are taken on the UI thread. */
    public static boolean useInvalidate = true;
}
