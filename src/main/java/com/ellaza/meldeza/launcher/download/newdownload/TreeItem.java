package com.ellaza.meldeza.launcher.download.newdownload;

/**
 * One row of a tree list: its data, the group above it, the list that owns it (0 the download
 * list, 1 and 2 the city list) and the layout it is drawn with.
 */
public abstract class TreeItem<D> {

	protected D data;
	private TreeItemGroup mParentItem;
	private int mDataOwner;

	public void setData(D data) {
		this.data = data;
	}

	public D getData() {
		return data;
	}

	public void setParentItem(TreeItemGroup parentItem) {
		mParentItem = parentItem;
	}

	public TreeItemGroup getParentItem() {
		return mParentItem;
	}

	public void setDataOwner(int dataOwner) {
		mDataOwner = dataOwner;
	}

	public int getDataOwner() {
		return mDataOwner;
	}

	public abstract int initLayoutId();

	public abstract void onBindViewHolder(ViewHolder viewHolder);
}
