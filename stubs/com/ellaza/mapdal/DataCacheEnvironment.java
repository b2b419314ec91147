// Stand-in for the map SDK's cache location: where DataCache keeps the engine's downloads.
package com.ellaza.mapdal;

import java.io.File;

final class DataCacheEnvironment {
	private static File mCacheRoot;

	static void init(File cacheRoot) {
		mCacheRoot = cacheRoot;
	}

	static String getCacheRoot() {
		return mCacheRoot == null ? null : mCacheRoot.getPath();
	}

	static String getPrefix() {
		return mCacheRoot == null ? null : mCacheRoot.getPath() + "/";
	}
}
