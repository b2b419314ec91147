// Stand-in for the map SDK's annotation with an icon drawn from a Bitmap (the group members'
// avatars). It keeps its position and icon; the engine that would draw them is absent.
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

public class CustomAnnotation extends Annotation {
	private Vector2DF mIconOffset;
	private Bitmap mIcon;

	public CustomAnnotation(int layer, Point pt, int icon, Vector2DF iconOffset, Bitmap bitmap) {
		super(layer, pt, icon, iconOffset);
		setPosition(pt);
		setCustomIcon(iconOffset, bitmap);
	}

	public void setCustomIcon(Vector2DF iconOffset, Bitmap bitmap) {
		mIconOffset = iconOffset;
		mIcon = bitmap;
	}
}
