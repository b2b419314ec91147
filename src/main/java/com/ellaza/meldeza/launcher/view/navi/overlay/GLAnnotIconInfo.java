package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.graphics.PointF;

/**
 * A map marker's icon: the engine's icon id and the pivot (fractions of the icon's width and
 * height) that sits on the marked point; bottom centre unless set.
 */
public class GLAnnotIconInfo {
	public int iconId;
	public PointF iconPvoit = new PointF(0.5f, 1f);
}
