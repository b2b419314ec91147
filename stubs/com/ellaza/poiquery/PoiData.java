// Part of the stand-in for the map SDK's POI search engine (com.ellaza.poiquery): the POI table
// that the offline query, the online search and the reverse geocoder answer from, read from
// pois.txt beside it, with the distance and match rules they share.
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class PoiData {
	static final class Entry {
		String name;
		String address;
		String phone;
		int[] types;
		String typeName;
		Point pos;
		Point naviPos;
	}

	private static List<Entry> sEntries;
	/** The engine's category words (the nearby kinds) and the type code each stands for. */
	private static final java.util.Map<String, Integer> sCategories = new java.util.HashMap<String, Integer>();

	static synchronized List<Entry> entries() {
		if (sEntries == null) {
			List<Entry> entries = new ArrayList<Entry>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					PoiData.class.getResourceAsStream("pois.txt"), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.isEmpty() || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split("\t");
					if (f[0].equals("=")) {
						sCategories.put(f[2], Integer.parseInt(f[1]));
						continue;
					}
					Entry e = new Entry();
					e.name = f[0];
					e.address = f[1];
					e.phone = f[2];
					String[] codes = f[3].split(",");
					e.types = new int[codes.length];
					for (int i = 0; i < codes.length; i++) {
						e.types[i] = Integer.parseInt(codes[i]);
					}
					e.typeName = f[4];
					e.pos = new Point(Integer.parseInt(f[5]), Integer.parseInt(f[6]));
					e.naviPos = f.length > 8 ? new Point(Integer.parseInt(f[7]), Integer.parseInt(f[8]))
							: new Point(e.pos);
					entries.add(e);
				}
			} catch (IOException ex) {
				throw new IllegalStateException("POI table", ex);
			}
			sEntries = entries;
		}
		return sEntries;
	}

	/** The category names of the table, each once. */
	static Set<String> typeNames() {
		Set<String> names = new LinkedHashSet<String>();
		for (Entry e : entries()) {
			names.add(e.typeName);
		}
		return names;
	}

	static WorldManager regions() {
		WorldManager wm = WorldManager.getInstance();
		if (!wm.isInited()) {
			wm.init();
		}
		return wm;
	}

	/** Great-circle distance in metres between two points in 1e-5 degrees. */
	static int distance(Point a, Point b) {
		double lat1 = Math.toRadians(a.y / 1e5), lat2 = Math.toRadians(b.y / 1e5);
		double dLat = lat2 - lat1, dLon = Math.toRadians((b.x - a.x) / 1e5);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	static boolean matches(Entry e, String keyword) {
		String k = keyword.trim();
		return !k.isEmpty() && (e.name.contains(k) || e.typeName.contains(k)
				|| sCategories.containsKey(k) && hasType(e, sCategories.get(k)));
	}

	static boolean hasType(Entry e, int type) {
		for (int t : e.types) {
			if (t == type) {
				return true;
			}
		}
		return false;
	}

	/** Whether the entry lies in the region of the given id. */
	static boolean inRegion(Entry e, int wmrId) {
		WmrObject region = new WmrObject(wmrId);
		return region.area != null && region.area.contains(e.pos.x, e.pos.y);
	}

	static void sortByDistance(List<Entry> entries, final Point center) {
		Collections.sort(entries, new Comparator<Entry>() {
			@Override
			public int compare(Entry a, Entry b) {
				return Integer.compare(distance(a.pos, center), distance(b.pos, center));
			}
		});
	}

	static String regionName(Point pt) {
		return regions().getRegionNameByPosition(pt, 8);
	}
}
