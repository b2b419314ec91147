// Stand-in for the map SDK's reverse geocoder. It names a point after the nearest POI of the
// table (PoiData) in the point's region, or after the region when that holds none, and reports
// later on the main thread: state 2 with the detail, or 3 when the point lies in no region.
// The request type reported is the data preference's (1 offline data, 2 online); the stand-in
// has one table for both.
package com.ellaza.poiquery;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

public class ReverseGeocoder {
	public interface EventHandler {
		void onReverseGeoRequest(ReverseGeocoder src, int state, int requestType,
				ReverseGeocoderDetail detail);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final EventHandler mEventHandler;
	private int mDataPreference;
	private ReverseGeocoderDetail mResult;

	public ReverseGeocoder(EventHandler eventHandler, Object userData) {
		mEventHandler = eventHandler;
	}

	/** 1 offline data first, 0 online first. */
	public void setDataPreference(int preference) {
		mDataPreference = preference;
	}

	public int getDataPreference() {
		return mDataPreference;
	}

	public void start(Point pt) {
		final int requestType = mDataPreference == 1 ? 1 : 2;
		String area = PoiData.regionName(pt);
		final ReverseGeocoderDetail detail;
		if (area == null) {
			detail = null;
		} else {
			detail = new ReverseGeocoderDetail();
			detail.poiArea = area;
			detail.poiName = area;
			detail.pos = new Point(pt);
			detail.naviPos = new Point(pt);
			int nearest = Integer.MAX_VALUE;
			int region = PoiData.regions().getIdByPosition(pt);
			for (PoiData.Entry e : PoiData.entries()) {
				int d = PoiData.distance(e.pos, pt);
				if (d < nearest && PoiData.inRegion(e, region)) {
					nearest = d;
					detail.poiName = e.name;
					detail.poiAddress = e.address;
					detail.pos = new Point(e.pos);
					detail.naviPos = new Point(e.naviPos);
				}
			}
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mResult = detail;
				mEventHandler.onReverseGeoRequest(ReverseGeocoder.this, detail == null ? 3 : 2,
						requestType, detail);
			}
		});
	}

	public void cancel() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public ReverseGeocoderDetail getResult() {
		return mResult;
	}
}
