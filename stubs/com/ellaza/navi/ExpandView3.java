// Stand-in for the navigation SDK's junction view (version 3), which the native engine draws into
// the map's GL surface as the car nears a complex junction. The engine that finds junctions is
// absent, so there is never a junction view to display or draw.
package com.ellaza.navi;

import android.graphics.Rect;

public final class ExpandView3 {

	public static void init() {
	}

	public static void loadStyleSheet(String styleSheet) {
	}

	public static void selectClass(String styleClass) {
	}

	public static boolean shouldDisplay() {
		return false;
	}

	public static void render(Rect rect) {
	}
}
