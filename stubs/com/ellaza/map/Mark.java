// Stand-in for the map SDK's Mark, the base of Annotation and Overlay: the native handle, and the
// state that the map engine keeps for each mark (position, title, hidden, clickable). The engine
// is absent, so that state is kept here, whatever the handle.
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NdsPoint;

public abstract class Mark {
	protected long mHandle;
	protected boolean mCreated;

	Point mPosition;
	boolean mHidden;
	private String mTitle;
	boolean mClickable = true;

	public Point getPosition() {
		return mPosition == null ? null : new Point(mPosition);
	}

	public void setPosition(Point pt) {
		mPosition = pt == null ? null : new Point(pt);
	}

	public void setPositionNds(NdsPoint pt) {
		setPosition(MapRenderer.ndsToPoint(pt));
	}

	public void setHidden(boolean hidden) {
		mHidden = hidden;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public boolean isClickable() {
		return mClickable;
	}

	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}
}
