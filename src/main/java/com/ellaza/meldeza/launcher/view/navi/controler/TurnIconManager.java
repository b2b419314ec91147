package com.ellaza.meldeza.launcher.view.navi.controler;

import com.fgfavn.android.launcher.R;

/**
 * The pictures of the engine's turn icon ids: a large one for the guidance board and the route
 * list, a small one for the route detail map. The art is a placeholder, one picture of each size
 * that every turn shares.
 */
public class TurnIconManager {

	public static int getTurnIcon(int turnIcon) {
		return R.drawable.navi_turn_icon;
	}

	public static int getDetailTurnIcon(int iconId) {
		return R.drawable.navi_turn_detail_icon;
	}
}
