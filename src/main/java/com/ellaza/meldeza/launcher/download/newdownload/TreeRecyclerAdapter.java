package com.ellaza.meldeza.launcher.download.newdownload;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fgfavn.android.launcher.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The offline-data page's tree list (city list or download list). A tap on a group that has rows
 * opens or closes it; a tap on any other row, and the delete button, go to the page's listeners
 * with the row's DatastoreInfo. With the expand cache on, groups that were open stay open when
 * the page sets fresh rows for the same items.
 */
public class TreeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

	public enum PageType {
		CITY_PAGE, DOWNLOAD
	}

	public interface OnItemClickLitener {
		void onItemClick(int viewType, int datasOwner, int absPostion, DatastoreInfo datastoreInfo);
	}

	public interface OnDeleteClickListener {
		void onDelete(DatastoreInfo datastoreInfo);
	}

	private final PageType mPageType;
	private List<TreeItem> mDatas = new ArrayList<TreeItem>();
	private boolean mCacheExpand;
	private final Set<String> mExpandIds = new HashSet<String>();
	private OnItemClickLitener mOnItemClickListener;
	private OnDeleteClickListener mOnDeleteClickListener;

	public TreeRecyclerAdapter(PageType pageType) {
		mPageType = pageType;
	}

	public void setCacheExpandEnable(boolean cacheExpand) {
		mCacheExpand = cacheExpand;
	}

	public void setDatas(List<TreeItem> datas) {
		setDatas(datas, TreeRecyclerType.SHOW_EXPAND);
	}

	/**
	 * Shows the top-level rows and, under each open group, its open rows. SHOW_DEFUTAL closes every
	 * group, SHOW_ALL opens every group; SHOW_EXPAND keeps the groups' own state, or with the
	 * expand cache on, opens the groups whose items were open before.
	 */
	public void setDatas(List<TreeItem> datas, TreeRecyclerType type) {
		mDatas = new ArrayList<TreeItem>();
		if (datas != null) {
			for (TreeItem item : datas) {
				mDatas.add(item);
				if (item instanceof TreeItemGroup) {
					TreeItemGroup group = (TreeItemGroup) item;
					setExpand(group, type);
					if (group.isExpand()) {
						mDatas.addAll(group.getExpandChilds());
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickLitener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnDeleteClickListener(OnDeleteClickListener listener) {
		mOnDeleteClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public int getItemViewType(int position) {
		return mDatas.get(position).initLayoutId();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final TreeItem item = mDatas.get(position);
		item.onBindViewHolder(holder);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = mDatas.indexOf(item);
				if (item instanceof TreeItemGroup && ((TreeItemGroup) item).isCanExpand()) {
					toggle((TreeItemGroup) item, pos);
				} else if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(holder.getItemViewType(), item.getDataOwner(), pos,
							(DatastoreInfo) item.getData());
				}
			}
		});
		View delete = holder.getView(R.id.btn_download_delete);
		if (delete != null) {
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnDeleteClickListener != null) {
						mOnDeleteClickListener.onDelete((DatastoreInfo) item.getData());
					}
				}
			});
		}
	}

	private void toggle(TreeItemGroup group, int position) {
		List<TreeItem> childs = group.getExpandChilds();
		if (group.isExpand()) {
			mDatas.removeAll(childs);
		} else {
			mDatas.addAll(position + 1, childs);
		}
		group.setExpand(!group.isExpand());
		String id = itemId(group);
		if (id != null) {
			if (group.isExpand()) {
				mExpandIds.add(id);
			} else {
				mExpandIds.remove(id);
			}
		}
		notifyDataSetChanged();
	}

	private void setExpand(TreeItemGroup group, TreeRecyclerType type) {
		boolean expand = group.isExpand();
		if (type == TreeRecyclerType.SHOW_DEFUTAL) {
			expand = false;
		} else if (type == TreeRecyclerType.SHOW_ALL) {
			expand = true;
		} else if (mCacheExpand) {
			expand = mExpandIds.contains(itemId(group));
		}
		group.setExpand(expand && group.isCanExpand());
		for (Object child : group.getChilds()) {
			if (child instanceof TreeItemGroup) {
				setExpand((TreeItemGroup) child, type);
			}
		}
	}

	private static String itemId(TreeItem item) {
		return item.getData() instanceof DatastoreInfo ? ((DatastoreInfo) item.getData()).getItemId() : null;
	}
}
