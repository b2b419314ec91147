// Stand-in for the navigation engine's GPS tracking behind com.ellaza.mapdal.GpsTracker (a
// Robolectric shadow): it keeps the registered listener and tells it, on the main looper, that
// the GPS is connected when the first fix arrives.
package com.ellaza.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.mapdal.GpsTracker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(GpsTracker.class)
public class ShadowGpsTracker {
    private static GpsTracker.GPSEventHandler sListener;
    private static boolean sConnected;

    @RealObject
    private GpsTracker realTracker;

    @Implementation
    protected static void nativeCleanup() {
        sListener = null;
        sConnected = false;
    }

    @Implementation
    protected static void nativeRegisterGpsTrackerListener(GpsTracker.GPSEventHandler handler, Object obj) {
        sListener = handler;
    }

    @Implementation
    protected static void nativeUnregisterGpsTrackerListener() {
        sListener = null;
    }

    /** GpsTracker's own handling of the fix, then the engine's answer to the first one. */
    @Implementation
    protected void onLocationChanged(Location location) {
        reflector(TrackerReflector.class, realTracker).onLocationChanged(location);
        final GpsTracker.GPSEventHandler listener = sListener;
        if (listener != null && !sConnected) {
            sConnected = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onGPSEvent(GpsTracker.GPSEvent.connected, null);
                }
            });
        }
    }

    @ForType(GpsTracker.class)
    interface TrackerReflector {
        @Direct
        void onLocationChanged(Location location);
    }
}
