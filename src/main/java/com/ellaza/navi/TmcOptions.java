/*
 * Holds three public option values: a reroute switch and two intervals. Their units are not
 * defined in this class.
 */
package com.ellaza.navi;

public class TmcOptions {
	public boolean enableTmcReroute;
	public int rerouteCheckInterval;
	public int routeColorUpdateInterval;

	/**
	 * interval1 becomes rerouteCheckInterval and interval2 becomes routeColorUpdateInterval.
	 */
	public TmcOptions(boolean enable, int interval1, int interval2) {
		this.enableTmcReroute = enable;
		this.rerouteCheckInterval = interval1;
		this.routeColorUpdateInterval = interval2;
	}
	
	@Override
	public String toString() {
		return "TmcOptions [enableTmcReroute=" + enableTmcReroute
				+ ", rerouteCheckInterval=" + rerouteCheckInterval
				+ ", routeColorUpdateInterval=" + routeColorUpdateInterval
				+ "]";
	}
}
