package com.ellaza.meldeza.launcher.view.navi.controler;

/**
 * A map panel that NaviManager tells of each map and navigation event.
 */
public interface MapObserver {

	void updata(MapStatus mapStatus, Object obj);
}
