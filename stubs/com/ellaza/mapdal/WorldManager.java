// Stand-in for the map SDK's world manager, the navigation engine's table of administrative
// regions and the data file of each. It answers from the small table in regions.txt beside it;
// a region's data counts as present when its file lies under the engine's root directory.
package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WorldManager {
	private static WorldManager mInstance;

	static class Region {
		int id;
		int adminCode;
		String name;
		String dataFile;
		Rect area;
	}

	private List<Region> mRegions;

	public static synchronized WorldManager getInstance() {
		if (mInstance == null) {
			mInstance = new WorldManager();
		}
		return mInstance;
	}

	public boolean isInited() {
		return mRegions != null;
	}

	public void init() {
		List<Region> regions = new ArrayList<Region>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				WorldManager.class.getResourceAsStream("regions.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				Region r = new Region();
				r.id = Integer.parseInt(f[0]);
				r.adminCode = Integer.parseInt(f[1]);
				r.name = f[2];
				r.dataFile = f[3];
				r.area = new Rect(Integer.parseInt(f[4]), Integer.parseInt(f[5]),
						Integer.parseInt(f[6]), Integer.parseInt(f[7]));
				regions.add(r);
			}
		} catch (IOException e) {
			throw new IllegalStateException("region table", e);
		}
		mRegions = regions;
	}

	/** The table's administrative codes (for the search stand-ins of com.ellaza.poiquery). */
	public int[] getAdminCodes() {
		int[] codes = new int[mRegions.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = mRegions.get(i).adminCode;
		}
		return codes;
	}

	public void cleanup() {
		mRegions = null;
	}

	Region getRegion(int id) {
		if (mRegions != null) {
			for (Region r : mRegions) {
				if (r.id == id) {
					return r;
				}
			}
		}
		return null;
	}

	Region getRegionByPosition(Point pt) {
		if (mRegions != null && pt != null) {
			for (Region r : mRegions) {
				if (r.area.contains(pt.x, pt.y)) {
					return r;
				}
			}
		}
		return null;
	}

	/** The id of the region whose data covers the point, -1 outside every region. */
	public int getPedIdByPosition(Point pt) {
		Region r = getRegionByPosition(pt);
		return r == null ? -1 : r.id;
	}

	/** The id of the region holding the point, -1 outside every region. */
	public int getIdByPosition(Point pt) {
		return getPedIdByPosition(pt);
	}

	/**
	 * The name of the region holding the point, null outside every region. The table holds one
	 * name form (the city's), whatever form is asked for.
	 */
	public String getRegionNameByPosition(Point pt, int nameType) {
		Region r = getRegionByPosition(pt);
		return r == null ? null : r.name;
	}

	public int getIdByAdminCode(int adminCode) {
		if (mRegions != null) {
			for (Region r : mRegions) {
				if (r.adminCode == adminCode) {
					return r.id;
				}
			}
		}
		return -1;
	}

	/** The region's data file relative to the engine's root, without ".dat"; null for no region. */
	public String getDataFileWithoutExt(int id) {
		Region r = getRegion(id);
		return r == null ? null : r.dataFile;
	}

	public boolean dataExist(int id) {
		Region r = getRegion(id);
		return r != null && NativeEnv.isInited()
				&& new File(NativeEnv.getRootDirectory(), r.dataFile + ".dat").isFile();
	}
}
