package com.ellaza.navi;

import com.ellaza.mapdal.PoiFavorite;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What a route is planned for: the start, the destinations (way points, then the end), the rule,
 * the use of traffic information and the kinds of road to avoid. The engine gets the plan by its
 * handle ({@link #getRoutePlan()}) and finds it again with {@link #fromHandle(long)}.
 */
public class RoutePlan {
	private static final HashMap<Long, RoutePlan> mPlans = new HashMap<Long, RoutePlan>();
	private static long mLastHandle = 0;

	private final long mHandle;
	private PoiFavorite mStartPoint;
	private final ArrayList<PoiFavorite> mDestinations = new ArrayList<PoiFavorite>();
	private int mRule;
	private boolean mUseTmc;
	private int mAvoidRoadType;

	public RoutePlan() {
		synchronized (mPlans) {
			mHandle = ++mLastHandle;
			mPlans.put(mHandle, this);
		}
	}

	public static RoutePlan fromHandle(long handle) {
		synchronized (mPlans) {
			return mPlans.get(handle);
		}
	}

	public long getRoutePlan() {
		return mHandle;
	}

	public void setStartPoint(PoiFavorite start) {
		mStartPoint = start;
	}

	public PoiFavorite getStartPoint() {
		return mStartPoint;
	}

	/**
	 * Sets the last destination; the way points before it stay.
	 */
	public void setEndPoint(PoiFavorite end) {
		if (!mDestinations.isEmpty()) {
			mDestinations.remove(mDestinations.size() - 1);
		}
		mDestinations.add(end);
	}

	/**
	 * Leaves the end as the only destination.
	 */
	public void removeAllWayPoint() {
		while (mDestinations.size() > 1) {
			mDestinations.remove(0);
		}
	}

	public int getDestinationNum() {
		return mDestinations.size();
	}

	public PoiFavorite getDestination(int index) {
		return mDestinations.get(index);
	}

	public void setRule(int rule) {
		mRule = rule;
	}

	public int getRule() {
		return mRule;
	}

	public void setUseTmc(boolean useTmc) {
		mUseTmc = useTmc;
	}

	public boolean getUseTmc() {
		return mUseTmc;
	}

	public void setAvoidRoadType(int avoidRoadType) {
		mAvoidRoadType = avoidRoadType;
	}

	public int getAvoidRoadType() {
		return mAvoidRoadType;
	}

	/**
	 * The car's heading at the start in degrees; -1, unknown, as a plan here carries none.
	 */
	public int getOrigionOrientation() {
		return -1;
	}
}
