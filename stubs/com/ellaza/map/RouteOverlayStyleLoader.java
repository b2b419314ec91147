// Stand-in for the map SDK's route style loader, a native object that hands route line styles to
// RouteOverlay. The engine is absent, so there is no native object: the handle is 0 and
// RouteOverlay.setStyleLoader does nothing with it.
package com.ellaza.map;

public class RouteOverlayStyleLoader {

	public long getHandle() {
		return 0;
	}
}
