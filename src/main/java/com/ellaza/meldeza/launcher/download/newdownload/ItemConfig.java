package com.ellaza.meldeza.launcher.download.newdownload;

import android.util.SparseArray;

/**
 * A static registry, shared across the whole process, that maps int view types to TreeItem
 * classes.
 */
public class ItemConfig {
	private static SparseArray<Class<? extends TreeItem>> treeviewHolderTypes = new SparseArray<Class<? extends TreeItem>>();

	public static Class<? extends TreeItem> getTreeViewHolderType(int type) {
		return treeviewHolderTypes.get(type);
	}

	public static void addTreeHolderType(int type, Class<? extends TreeItem> holderClass) {
		// A null class is ignored. Registering a type again replaces its class, and an
		// unregistered type looks up as null.
		if (holderClass == null){
			return;
		}
		treeviewHolderTypes.put(type, holderClass);
	}
}
