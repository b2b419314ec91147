package com.ellaza.meldeza.launcher.download.newdownload;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree row with rows under it. Its children are built from its data when the data is set; the
 * group opens (expands) only when it has any.
 */
public abstract class TreeItemGroup<D> extends TreeItem<D> {

	private List<TreeItem> mChilds;
	private boolean mExpand;

	@Override
	public void setData(D data) {
		super.setData(data);
		mChilds = initChildsList(data);
	}

	public abstract List<TreeItem> initChildsList(D data);

	public List<TreeItem> getChilds() {
		return mChilds == null ? new ArrayList<TreeItem>() : mChilds;
	}

	public int getChildCount() {
		return mChilds == null ? 0 : mChilds.size();
	}

	/** Every row below this group, groups followed by their own rows. */
	public List<TreeItem> getAllChilds() {
		return ItemHelperFactory.getChildItemsWithType(this, TreeRecyclerType.SHOW_ALL);
	}

	/** The rows below this group that show: children, and the rows of expanded child groups. */
	public List<TreeItem> getExpandChilds() {
		return ItemHelperFactory.getChildItemsWithType(this, TreeRecyclerType.SHOW_EXPAND);
	}

	public boolean isExpand() {
		return mExpand;
	}

	public void setExpand(boolean expand) {
		mExpand = expand;
	}

	public boolean isCanExpand() {
		return getChildCount() > 0;
	}
}
