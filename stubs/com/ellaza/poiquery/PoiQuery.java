// Stand-in for the map SDK's offline POI search engine. It answers from the POI table of
// PoiData: keyword queries within the region set by setWmrId, nearby queries (by type code or
// keyword) within the range around a point, nearest first, kept in pages. Each query reports
// on the calling thread: onPoiQuery(4, 0, userData) with results, (2, 3, userData) with none.
package com.ellaza.poiquery;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class PoiQuery {
	public interface EventHandler {
		void onPoiQuery(int type, int err, Object userData);
	}

	private static PoiQuery sInstance;

	private int mPageSize = 10;
	private int mMaxResultNumber = 200;
	private int mMode;
	private int mRange = 10000;
	private int mWmrId;
	private EventHandler mCallback;
	private List<PoiFavoriteInfo> mResults = new ArrayList<PoiFavoriteInfo>();
	private int mPage;

	public static synchronized PoiQuery getInstance() {
		if (sInstance == null) {
			sInstance = new PoiQuery();
		}
		return sInstance;
	}

	public void init(PoiQueryInitParams params) throws Exception {
		mPageSize = params.pageSize;
		mMaxResultNumber = params.maxResultNumber;
		mMode = params.mode;
	}

	/** Key 1 sets the page size, 4 the nearby range in metres; the stand-in has no other keys. */
	public void setQueryParams(int key, int value) {
		if (key == 1) {
			mPageSize = value;
		} else if (key == 4) {
			mRange = value;
		}
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setWmrId(int wmrId) {
		mWmrId = wmrId;
	}

	public void setCallback(EventHandler callback) {
		mCallback = callback;
	}

	public void queryByKeyword(String keyword, Point center, Object userData) {
		List<PoiData.Entry> found = new ArrayList<PoiData.Entry>();
		for (PoiData.Entry e : PoiData.entries()) {
			if (PoiData.matches(e, keyword) && PoiData.inRegion(e, mWmrId)) {
				found.add(e);
			}
		}
		report(found, center, userData);
	}

	public void queryNearby(Point center, int type, Object userData) {
		List<PoiData.Entry> found = new ArrayList<PoiData.Entry>();
		for (PoiData.Entry e : PoiData.entries()) {
			if (PoiData.hasType(e, type) && PoiData.distance(e.pos, center) <= mRange) {
				found.add(e);
			}
		}
		report(found, center, userData);
	}

	public void queryNearbyKeyword(String keyword, Point center, Object userData) {
		List<PoiData.Entry> found = new ArrayList<PoiData.Entry>();
		for (PoiData.Entry e : PoiData.entries()) {
			if (PoiData.matches(e, keyword) && PoiData.distance(e.pos, center) <= mRange) {
				found.add(e);
			}
		}
		report(found, center, userData);
	}

	private void report(List<PoiData.Entry> found, Point center, Object userData) {
		PoiData.sortByDistance(found, center);
		List<PoiFavoriteInfo> results = new ArrayList<PoiFavoriteInfo>();
		for (PoiData.Entry e : found.subList(0, Math.min(found.size(), mMaxResultNumber))) {
			PoiFavoriteInfo info = new PoiFavoriteInfo();
			info.name = e.name;
			info.address = e.address;
			info.phone = e.phone;
			info.typeName = e.typeName;
			info.regionName = PoiData.regionName(e.pos);
			info.pos = new Point(e.pos);
			info.naviPos = new Point(e.naviPos);
			info.distance = PoiData.distance(e.pos, center);
			results.add(info);
		}
		mResults = results;
		mPage = 0;
		if (results.isEmpty()) {
			notify(2, 3, userData);
		} else {
			notify(4, 0, userData);
		}
	}

	private void notify(int type, int err, Object userData) {
		if (mCallback != null) {
			mCallback.onPoiQuery(type, err, userData);
		}
	}

	public boolean hasNextPage() {
		return (mPage + 1) * mPageSize < mResults.size();
	}

	public void loadNextPage(Object userData) {
		if (hasNextPage()) {
			mPage++;
		}
		notify(4, 0, userData);
	}

	public void loadPreviousPage(Object userData) {
		if (mPage > 0) {
			mPage--;
		}
		notify(4, 0, userData);
	}

	public int getCurrentPageFirstResultIndex() {
		return mPage * mPageSize;
	}

	/** Inclusive; one less than the first index when there are no results. */
	public int getCurrentPageLastResultIndex() {
		return Math.min((mPage + 1) * mPageSize, mResults.size()) - 1;
	}

	public PoiFavoriteInfo getResultAsPoiFavoriteInfo(int index) {
		return mResults.get(index);
	}
}
