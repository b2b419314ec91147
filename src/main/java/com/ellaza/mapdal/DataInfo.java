package com.ellaza.mapdal;

/**
 * Licence state of one kind of map data, filled by the engine ({@link Auth#getDataInfo}).
 */
public class DataInfo {
}
