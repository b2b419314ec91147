package com.ellaza.meldeza.launcher.view.navi.overlay;

import com.ellaza.map.Annotation;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.PoiFavorite;

/**
 * A place marked on the map: an annotation at the place's pos with the given icon, titled with
 * its name. mIsDetailTip tells whether tapping it shows the place's details.
 */
public class MMarker {
	public boolean mIsDetailTip = true;
	public Annotation mAnnot;

	public MMarker(PoiFavorite poi, GLAnnotIconInfo iconInfo) {
		mAnnot = new Annotation(1, poi.pos, iconInfo.iconId,
				new Vector2DF(iconInfo.iconPvoit.x, iconInfo.iconPvoit.y));
		mAnnot.setPosition(poi.pos);
		mAnnot.setTitle(poi.name);
	}

	public Annotation getAnnot() {
		return mAnnot;
	}
}
