package com.ellaza.mapdal;

/**
 * Where the engine reads an asset: the asset's name and its byte range inside the APK.
 */
public class MapResFile {
	public String fileName;
	public long offset;
	public long length;
}
