package com.ellaza.mapdal;

/**
 * One satellite of a GPS status, as fed to {@link GpsTracker#onSatelliteStatusChanged(java.util.ArrayList)}.
 */
public class MapbarGpsSatellite {
}
