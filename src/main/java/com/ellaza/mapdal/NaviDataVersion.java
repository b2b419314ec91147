package com.ellaza.mapdal;

/**
 * Version of the navigation data that a licence allows, filled by the engine ({@link Auth#getLimitations}).
 */
public class NaviDataVersion {
	public String name;
	public int major;
	public int minor;
	public int build;

	public NaviDataVersion(String name, int major, int minor, int build) {
		this.name = name;
		this.major = major;
		this.minor = minor;
		this.build = build;
	}
}
