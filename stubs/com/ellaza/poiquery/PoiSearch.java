// Stand-in for the map SDK's online POI search. There is no search server to ask: it answers
// from the same POI table as the offline engine (PoiData), later on the main thread, through
// Listener.onPoiSearch: 5 with results, 4 on failure (no keyword). A keyword naming a region
// gives that region as a result (type 5); otherwise the POIs that match it in the city set by
// setCity (or within the range of the center when nearby is forced), nearest first, in pages.
// Where the city holds none, the cities that do are listed (kind 3); where the city is unknown,
// they are suggested (kind 4); where no POI matches at all, category names sharing a character
// with the keyword are suggested (kind 2).
package com.ellaza.poiquery;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
	public interface Listener {
		void onPoiSearch(int event);
	}

	/** One search's answer; select() keeps the earlier ones for backSearch(). */
	private static class Answer {
		String keyword;
		RegionPoiItem region;
		List<PoiItem> pois = new ArrayList<PoiItem>();
		List<Object> keywordSuggestions = new ArrayList<Object>();
		List<Object> cityDistribution = new ArrayList<Object>();
		List<Object> citySuggestions = new ArrayList<Object>();
		int page;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mCity;
	private String mKeyword;
	private int mPageSize = 10;
	private int mDataPreference;
	private Point mCenter = new Point();
	private int mRange = 3000;
	private boolean mForceNearBy;
	private Listener mListener;
	private Answer mAnswer = new Answer();
	private final Deque<Answer> mHistory = new ArrayDeque<Answer>();

	public void setCity(String city) {
		mCity = city;
	}

	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	/** Online or offline data first; the stand-in has one table for both. */
	public void setDataPreference(int preference) {
		mDataPreference = preference;
	}

	public void setCenter(Point center) {
		mCenter = center;
	}

	public void setRange(int range) {
		mRange = range;
	}

	public void forceNearBy(boolean force) {
		mForceNearBy = force;
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public void searchWithKeyword(String keyword) {
		mKeyword = keyword;
		mHistory.clear();
		deliver(search(keyword, mCity));
	}

	/** Searches the current keyword again in the city of the given administrative code (a row's). */
	public void select(int index, int adminCode) {
		RegionPoiItem city = regionItem(adminCode);
		mHistory.push(mAnswer);
		deliver(search(mAnswer.keyword, city == null ? null : city.name));
	}

	public void backSearch() {
		if (!mHistory.isEmpty()) {
			deliver(mHistory.pop());
		}
	}

	public boolean hasNextPage() {
		return (mAnswer.page + 1) * mPageSize < mAnswer.pois.size();
	}

	public void loadNextPage() {
		if (hasNextPage()) {
			mAnswer.page++;
		}
		deliver(mAnswer);
	}

	public void cancelSearch() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public RegionPoiItem getCurrentRegionPoiItem() {
		return mAnswer.region;
	}

	/** Kind 2 keyword suggestions, 3 city distribution, 4 city suggestions. */
	public int getItemNum(int kind) {
		return items(kind).size();
	}

	public Object getItemByIndex(int kind, int index) {
		return items(kind).get(index);
	}

	public int getCurrentPoiNum() {
		int first = mAnswer.page * mPageSize;
		return Math.max(0, Math.min(mPageSize, mAnswer.pois.size() - first));
	}

	/** The index counts within the current page. */
	public PoiItem getPoiItemByIndex(int index) {
		return mAnswer.pois.get(mAnswer.page * mPageSize + index);
	}

	private List<Object> items(int kind) {
		switch (kind) {
		case 2:
			return mAnswer.keywordSuggestions;
		case 3:
			return mAnswer.cityDistribution;
		case 4:
			return mAnswer.citySuggestions;
		default:
			return new ArrayList<Object>();
		}
	}

	private void deliver(final Answer answer) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (answer == null) {
					mListener.onPoiSearch(4);
				} else {
					mAnswer = answer;
					mListener.onPoiSearch(5);
				}
			}
		});
	}

	private static RegionPoiItem regionItem(int adminCode) {
		WmrObject region = new WmrObject(PoiData.regions().getIdByAdminCode(adminCode));
		if (region.area == null) {
			return null;
		}
		RegionPoiItem item = new RegionPoiItem();
		item.adminCode = String.valueOf(adminCode);
		item.pos = new Point(region.area.centerX(), region.area.centerY());
		item.naviPos = item.pos;
		item.name = PoiData.regionName(item.pos);
		return item;
	}

	/** The answer to a keyword in a city, or null when there is no keyword. */
	private Answer search(String keyword, String city) {
		if (keyword == null || keyword.trim().isEmpty()) {
			return null;
		}
		WorldManager wm = PoiData.regions();
		Answer answer = new Answer();
		answer.keyword = keyword;
		int cityId = -1;
		Map<Integer, RegionPoiItem> regions = new LinkedHashMap<Integer, RegionPoiItem>();
		for (int adminCode : wm.getAdminCodes()) {
			int id = wm.getIdByAdminCode(adminCode);
			RegionPoiItem item = regionItem(adminCode);
			regions.put(id, item);
			if (item.name.equals(city) || item.name.equals(city + "市")) {
				cityId = id;
				answer.region = item;
			}
			if (item.name.equals(keyword.trim()) || item.name.equals(keyword.trim() + "市")) {
				answer.pois.add(item);
			}
		}
		if (!answer.pois.isEmpty()) {
			return answer;
		}
		List<PoiData.Entry> found = new ArrayList<PoiData.Entry>();
		Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
		for (PoiData.Entry e : PoiData.entries()) {
			if (!PoiData.matches(e, keyword)) {
				continue;
			}
			int id = wm.getIdByPosition(e.pos);
			counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
			if (mForceNearBy ? PoiData.distance(e.pos, mCenter) <= mRange : id == cityId) {
				found.add(e);
			}
		}
		PoiData.sortByDistance(found, mCenter);
		for (PoiData.Entry e : found) {
			PoiItem item = new PoiItem();
			item.name = e.name;
			item.address = e.address;
			item.phone = e.phone;
			item.typeName = e.typeName;
			item.pos = new Point(e.pos);
			item.naviPos = new Point(e.naviPos);
			item.distance = PoiData.distance(e.pos, mCenter);
			answer.pois.add(item);
		}
		if (found.isEmpty() && !mForceNearBy) {
			for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
				RegionPoiItem region = regions.get(count.getKey());
				if (region == null) {
					continue;
				}
				if (cityId < 0) {
					CitySuggestionItem item = new CitySuggestionItem();
					item.name = region.name;
					item.adminCode = region.adminCode;
					answer.citySuggestions.add(item);
				} else {
					CityDistributionItem item = new CityDistributionItem();
					item.name = region.name;
					item.adminCode = region.adminCode;
					item.poiNum = count.getValue();
					answer.cityDistribution.add(item);
				}
			}
		}
		if (counts.isEmpty()) {
			for (String typeName : PoiData.typeNames()) {
				for (char c : keyword.toCharArray()) {
					if (typeName.indexOf(c) >= 0) {
						KeywordSuggestionItem item = new KeywordSuggestionItem();
						item.suggestionKeyword = typeName;
						answer.keywordSuggestions.add(item);
						break;
					}
				}
			}
		}
		return answer;
	}
}
