package com.ellaza.meldeza.launcher.download.newdownload;

/**
 * Tree row of a city under a province. It is drawn, and reacts to taps, as a province row; a
 * city has no cities under it, so it never opens.
 */
public class CityItemParent extends ProvinceItemParent {
}
