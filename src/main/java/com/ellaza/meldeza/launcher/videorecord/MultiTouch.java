package com.ellaza.meldeza.launcher.videorecord;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fingers on the car's screen during a multi-touch gesture, by the ids the car gives them,
 * and the two screen sizes that car coordinates are scaled between.
 */
public class MultiTouch {

	int wPhone;
	int hPhone;
	int wDevice;
	int hDevice;
	/**
	 * Each finger's last action (0 down, 1 up, 2 move) and point, in the order the fingers went
	 * down.
	 */
	Map<Integer, int[]> tp = new LinkedHashMap<Integer, int[]>();

	public void setPhoneWH(int width, int height) {
		wPhone = width;
		hPhone = height;
	}

	public void setDeviceWH(int width, int height) {
		wDevice = width;
		hDevice = height;
	}

	public void addPoint(int id, int action, int x, int y) {
		tp.put(id, new int[] { action, x, y });
	}

	/**
	 * Forgets the fingers whose last action was up.
	 */
	public void removeUp() {
		for (Iterator<int[]> it = tp.values().iterator(); it.hasNext();) {
			if (it.next()[0] == 1) {
				it.remove();
			}
		}
	}

	public TouchPoint getAll() {
		TouchPoint all = new TouchPoint();
		all.x = new int[tp.size()];
		all.y = new int[tp.size()];
		int i = 0;
		for (int[] point : tp.values()) {
			all.x[i] = point[1];
			all.y[i] = point[2];
			i++;
		}
		return all;
	}

	public static class TouchPoint {
		public int[] x;
		public int[] y;
	}
}
