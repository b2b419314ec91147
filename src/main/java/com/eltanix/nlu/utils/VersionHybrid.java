/*
 * Returns a fixed version string, which main prints to standard output.
 */
package com.eltanix.nlu.utils;

public class VersionHybrid {
	public static void main(String[] args) {
		System.out.println(VersionHybrid.getVersion());
	}
	
	public static String getVersion() {
		return "Hybird_0.0.1";
	}
}
