/*
 * Turns data lists into TreeItem lists and flattens groups into display rows. Items are made by
 * reflection with a no-arg constructor and then given their data and parent. The item class comes
 * either from the ItemConfig registry by each item's view type or from a single class passed in
 * for every item. The getChildItemsWithType overloads list each item followed by its group's
 * children, as chosen by the TreeRecyclerType.
 */
package com.ellaza.meldeza.launcher.download.newdownload;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ItemHelperFactory {
	public static List<TreeItem> createTreeItemList(List<? extends BaseItemData> origin, TreeItemGroup parTreeItemGroup) {
		// A null list gives null and an empty list gives an empty result.
		if (origin == null) {
			return null;
		}
		int size = origin.size();
		TreeItem treeItem;
		List<TreeItem> treeItems = new ArrayList<TreeItem>();
		for (int i = 0; i < size; i++) {
			try {
				BaseItemData itemData = origin.get(i);
				int type = itemData.getViewItemType();
				// Items whose view type has no registered class are skipped. Any exception from
				// newInstance or setData is printed and that item is dropped, so the result can be
				// shorter than the input.
				if (ItemConfig.getTreeViewHolderType(type) != null) {
					treeItem = ItemConfig.getTreeViewHolderType(type).newInstance();
					treeItem.setData(itemData);
					treeItem.setParentItem(parTreeItemGroup);
					treeItems.add(treeItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return treeItems;

	}

	/**
	 * Bean数组和treeItem 对应后的treeitem 列表集合
	 * @param origin                 数据列表
	 * @param treeitemClass       对应的类名
	 * @param parTreeItemGroup   组类别
	 * @param datasOwner           组/列表项0级 1级
	 */
	public static List<TreeItem> createTreeItemList(List origin, Class<? extends TreeItem> treeitemClass, TreeItemGroup parTreeItemGroup,int datasOwner) {
		if (origin == null) {
			return null;
		}
		int size = origin.size();
		TreeItem treeItem;
		List<TreeItem> treeItems = new ArrayList<TreeItem>();
		for (int i = 0; i < size; i++) {
			try {
				Object itemData = origin.get(i);
						// Every item gets the same class, and a null class yields an empty list.
						// The owner level is set before setData, and items that fail are printed
						// and skipped.
						if (treeitemClass != null) {
							treeItem = treeitemClass.newInstance();
							treeItem.setDataOwner(datasOwner);
							treeItem.setData(itemData);
							treeItem.setParentItem(parTreeItemGroup);
							treeItems.add(treeItem);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return treeItems;

	}

	/**
	 * 组的子项及其按类型展开的列表项
	 * @param treeItemGroup          父组
	 * @param treeRecyclerType                展开类型
	 */
	@NonNull
	public static ArrayList<TreeItem> getChildItemsWithType(TreeItemGroup treeItemGroup, TreeRecyclerType treeRecyclerType) {
	ArrayList<TreeItem> treeItems = new ArrayList<>();
		List<TreeItem> childs = treeItemGroup.getChilds();
		// The loop runs to getChildCount while indexing getChilds, so the two must agree.
		int childCount = treeItemGroup.getChildCount();

		for (int i = 0; i < childCount; i++) {
			TreeItem treeItem = childs.get(i);
			treeItems.add(treeItem);
			if(treeItem instanceof  TreeItemGroup){
				List<TreeItem> temp = null;
				// SHOW_ALL appends a child group's getAllChilds. SHOW_EXPAND appends its
				// getExpandChilds only when it is expanded, and any other type adds only the
				// direct children. For example, with expanded A (children a1, a2) and B,
				// SHOW_EXPAND gives A, a1, a2, B.
				switch (treeRecyclerType) {
					case SHOW_ALL:
						temp = ((TreeItemGroup)treeItem).getAllChilds();
						break;
					case SHOW_EXPAND:
						if(((TreeItemGroup)treeItem).isExpand()){
							temp = ((TreeItemGroup)treeItem).getExpandChilds();
						}
						break;
				}
				if(temp!=null  && temp.size()>0){
					treeItems.addAll(temp);
				}
			}
		}
		return treeItems;
	}

	@NonNull
	public static ArrayList<TreeItem> getChildItemsWithType(List<TreeItem> childs, TreeRecyclerType treeRecyclerType) {
		// SHOW_DEFUTAL returns the same list object cast to ArrayList, so the caller must pass an
		// ArrayList.
		if(treeRecyclerType==TreeRecyclerType.SHOW_DEFUTAL){
			return (ArrayList<TreeItem>)childs;
		}
		ArrayList<TreeItem> treeItems = new ArrayList<>();
		int childCount = childs.size();
		for (int i = 0; i < childCount; i++) {
			TreeItem treeItem = childs.get(i);
			treeItems.add(treeItem);
			// A group is entered for SHOW_ALL always and for SHOW_EXPAND only when it is expanded;
			// its rows come from the group overload and follow right after the group.
			if(treeItem instanceof  TreeItemGroup && (treeRecyclerType != TreeRecyclerType.SHOW_EXPAND || ((TreeItemGroup)treeItem).isExpand())){
				ArrayList<TreeItem> temp = getChildItemsWithType((TreeItemGroup)treeItem,treeRecyclerType);
				if(!temp.isEmpty()){
					treeItems.addAll(temp);
				}

			}
		}
		return treeItems;
	}

}
