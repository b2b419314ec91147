package com.ellaza.mapdal;

/**
 * Basic information of a navigation data packet, read by the engine ({@link NaviCore#getNaviDataMetadata}).
 */
public class NaviDataMetadata {
}
