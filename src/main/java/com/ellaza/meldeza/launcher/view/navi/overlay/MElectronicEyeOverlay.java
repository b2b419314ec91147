package com.ellaza.meldeza.launcher.view.navi.overlay;

import com.ellaza.map.IconOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;
import java.util.List;

/**
 * The speed cameras ahead on the route, one icon each on the map; show replaces the icons of the
 * last call.
 */
public class MElectronicEyeOverlay {
	private static final String CAMERA_IMAGE_PATH = "res/loc/camera.png";

	private final MapRenderer mMapRenderer;
	private final List<IconOverlay> mIcons = new ArrayList<IconOverlay>();

	public MElectronicEyeOverlay(MapRenderer mapRenderer) {
		mMapRenderer = mapRenderer;
	}

	public void show(CameraData[] cameras) {
		clear();
		for (CameraData camera : cameras) {
			IconOverlay icon = new IconOverlay(CAMERA_IMAGE_PATH, true);
			icon.setPosition(camera.position);
			mMapRenderer.addOverlay(icon);
			mIcons.add(icon);
		}
	}

	public void clear() {
		for (IconOverlay icon : mIcons) {
			mMapRenderer.removeOverlay(icon);
		}
		mIcons.clear();
	}
}
