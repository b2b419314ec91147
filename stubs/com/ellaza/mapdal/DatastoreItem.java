// Part of the stand-in for the map SDK's data store (Datastore): one catalogue item.
package com.ellaza.mapdal;

import java.util.ArrayList;
import java.util.List;

public class DatastoreItem {
	public String id;
	public String name;
	public String description;
	/** 0 not downloaded, 1 an update is available, 2 current. */
	public int state;
	public boolean hasSubnodes;
	public int fullUpdateDataSize;
	public int incrementUpdateDataSize;
	/** Bytes of the item's data on the phone. */
	public int localDataSize;
	String version;
	final List<DatastoreItem> subnodes = new ArrayList<DatastoreItem>();

	public DatastoreItem[] getSubnodes() {
		return subnodes.toArray(new DatastoreItem[subnodes.size()]);
	}
}
