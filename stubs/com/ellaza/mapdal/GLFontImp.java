// Stand-in for the map SDK's font provider, through which the navigation engine draws its text.
// There is no engine here to draw, so it has nothing to load.
package com.ellaza.mapdal;

import android.content.Context;

final class GLFontImp {

	static void init(Context context, String fontPath) {
	}
}
