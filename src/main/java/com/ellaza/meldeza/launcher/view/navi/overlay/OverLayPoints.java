/*
 * Holds map markers in two lists, one for the main map and one for the small map, and registers
 * each marker's annotation with the matching renderer from NaviManager as it is added. clean and
 * cleanSmallMap undo this for their own list only. createItem walks the main list with
 * wrap-around, and getAnnotationIndex maps an annotation back to its position.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapView;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 覆盖点集合
 *
 */
public class OverLayPoints {
    private Drawable marker;
    private ArrayList<MMarker> mOverlays;
    private ArrayList<MMarker> mSmilMapOverlays;
    private boolean isMyPoints = false;

    /**
     * 覆盖物集合构造
     *
     * @param defaultMarker 覆盖物的默认图标
     */
    public OverLayPoints(Drawable defaultMarker) {
        mOverlays = new ArrayList<MMarker>();
        mSmilMapOverlays = new ArrayList<MMarker>();
        marker = defaultMarker;
    }

    public Drawable getDrawableMarker() {
        return marker;
    }

    public void setMyPoints(boolean isMyPoints) {
        this.isMyPoints = isMyPoints;
    }

    public boolean isMyPoints() {
        return isMyPoints;
    }

    /**
     * The index wraps once, not by modulo: with size 3, i=3 or i=5 gives 0, and i=-1 gives 2; an
     * empty list gives null.
     */
    public MMarker createItem(int i) {
        if (size() == 0)
            return null;
        if (i >= size())
            i = 0;
        else if (i < 0)
            i = size() - 1;
        return mOverlays.get(i);
    }

    public int size() {
        return mOverlays.size();
    }

    public void addOverlays(List<MMarker> mMarkers) {
        for (MMarker mMarker : mMarkers) {
            mOverlays.add(mMarker);
            // Markers are registered with the renderer in list order, so list indices match the
            // order in which they were added.
            NaviManager.getNaviManager().getMapView().getMapRenderer().addAnnotation(mMarker.getAnnot());
        }
    }

    public void addOverlay(MMarker mMarker) {
        mOverlays.add(mMarker);
        NaviManager.getNaviManager().getMapView().getMapRenderer().addAnnotation(mMarker.getAnnot());
    }

    public void addSmallMapOverlay(MMarker mMarker) {
        // Markers with no annotation are skipped here, though addOverlay does not check this.
        if (mMarker.getAnnot() == null)
            return;
        mSmilMapOverlays.add(mMarker);
        NaviManager.getNaviManager().getMapView().getSmallMapRenderer().addAnnotation(mMarker.getAnnot());
    }

    protected boolean onTap(int arg0) {

        return false;
    }

    public void draw(Canvas canvas, MapView mapView, boolean arg2) {
        if (size() == 0)
            return;
    }

    public int getAnnotationIndex(Annotation mAnnotation) {
        // Returns -1 when there are fewer than two markers, even if the one marker matches.
        if (mOverlays.size() < 2)
            return -1;
        int i = 0;
        while (i < mOverlays.size()) {
            // Compares by reference, so only the exact same Annotation object matches.
            if (mOverlays.get(i).mAnnot == mAnnotation)
                break;
            i++;
        }
        if (i < mOverlays.size())
            return i;
        return -1;
    }

    public void clean() {
        for (int i = 0; i < mOverlays.size(); i++) {
            // Touches only the main map; small-map markers are removed by cleanSmallMap.
            NaviManager.getNaviManager().getMapView().getMapRenderer().removeAnnotation(mOverlays.get(i).getAnnot());
        }
        mOverlays.clear();
    }

    public void cleanSmallMap() {

        for (int i = 0; i < mSmilMapOverlays.size(); i++) {
            NaviManager.getNaviManager().getMapView().getSmallMapRenderer()
                    .removeAnnotation(mSmilMapOverlays.get(i).getAnnot());
        }
        mSmilMapOverlays.clear();
    }

}
