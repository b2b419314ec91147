package com.ellaza.meldeza.launcher.view.navi.controler;

/**
 * The source of map and navigation events (NaviManager) that the panels register with.
 */
public interface MapObservable {

	void notifyObservers(MapStatus mapStatus, Object obj);

	void addObserver(MapObserver observer);

	void deleteObserver(MapObserver observer);
}
