package com.ellaza.mapdal;

/**
 * A distance as text, speech and unit, made by the engine ({@link NaviCoreUtil#distance2String}).
 */
public class DistanceStringInfo {
}
