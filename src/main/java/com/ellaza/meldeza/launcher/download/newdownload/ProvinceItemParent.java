/*
 * Tree group row for one DatastoreInfo entry whose children are CityItemParent rows built from its
 * city list. Each child gets the same data owner as this row. Binding draws the row in one of two
 * modes chosen by the data owner: 0 for the downloaded list, with status text and a progress line
 * while downloading, and 1 or 2 for the city list, with a gray or white button. A shared click
 * listener sends leaf entries to the DatastoreController singleton.
 */
package com.ellaza.meldeza.launcher.download.newdownload;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.MainApplication;

import java.util.List;

public class ProvinceItemParent extends TreeItemGroup<DatastoreInfo> {

	@Override
	public List<TreeItem> initChildsList(DatastoreInfo dataMode) {
		// Children come from the group's data field rather than the dataMode argument.
		return ItemHelperFactory.createTreeItemList(data.getCityInfos(), CityItemParent.class, this,
				getDataOwner());
	}

	@Override
	public int initLayoutId() {
		return R.layout.item_datastore_allh;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder) {
		// The data owner picks the rendering mode. A value other than 0, 1 or 2 skips both state
		// branches and the listener setup below.
		int viewOwer = getDataOwner();
		// 双保险
		DatastoreInfo dataStoreInfo = getData();
		if (null == dataStoreInfo) {
			return;
		}
		int downloadState = dataStoreInfo.getDataStoreState();
		int processStateDownloaded = dataStoreInfo.getDataUpdateTaskState();
		long size = DatastoreUIUtil.getVisibleFriendlySize(dataStoreInfo);
		// content
		viewHolder.setText(R.id.tv_content, dataStoreInfo.getItemName());
		viewHolder.setText(R.id.tv_datastore_message, dataStoreInfo.getDescription());
		TextView btnDownload = (TextView) viewHolder.getView(R.id.btn_download);
		// Entries with children act as groups, so the size label and button are hidden. Leaves
		// show their formatted total size.
		if (dataStoreInfo.isHasChildren()) {
			viewHolder.setVisible(R.id.datastore_item_size, View.GONE);
			btnDownload.setVisibility(View.GONE);
		} else {
			btnDownload.setVisibility(View.VISIBLE);
			viewHolder.setVisible(R.id.datastore_item_size, View.VISIBLE);
			viewHolder.setText(R.id.datastore_item_size, DatastoreUIUtil.getFriendlySize(size));
		}
		// A status text of 0 means none was resolved. The button text is set only when it is
		// non-zero, so otherwise the previous text stays.
		int btnTxt = 0;
		if (viewOwer == 0) {
			btnTxt = DatastoreUIUtil.getFriendlyDownlodStatusInDownloadedList(downloadState, processStateDownloaded);
			viewHolder.setVisible(R.id.btn_download_delete, View.VISIBLE);
			viewHolder.setText(R.id.tv_datastore_message, dataStoreInfo.getDescription());
			if (btnTxt != 0) {
				btnDownload.setText(btnTxt);
			}
			btnDownload.setVisibility(View.VISIBLE);
			// Store state 2 with task state 0 hides the button but keeps its layout space.
			if (downloadState == 2 && processStateDownloaded == 0) {
				btnDownload.setVisibility(View.INVISIBLE);
			}
			if (dataStoreInfo.isDownLoading()) {
				int downloadBtnTxt = DatastoreUIUtil.getDownlodStatusInDownloadedList(downloadState,
						processStateDownloaded);
				if (downloadBtnTxt != 0) {
					btnDownload.setText(downloadBtnTxt);
				}
				viewHolder.getView(R.id.iv_datastore_new).setVisibility(View.GONE);
				// The download progress is a fraction of the total size. For example, a size of
				// 200000 with progress 0.25 gives downSize 50000, shown as downloaded/total.
				long downSize = (long) (size * dataStoreInfo.getDownLoadProgress());
				viewHolder.setText(R.id.datastore_item_size,
						DatastoreUIUtil.getFriendlySize(downSize) + "/" + DatastoreUIUtil.getFriendlySize(size));
				// A new progress drawable is created on each bind and set as the progress line's
				// background.
				DownloadProgressDrawable downloadProgressDrawable = new DownloadProgressDrawable(
						MainApplication.getInstance());
				viewHolder.getView(R.id.progress_line).setBackgroundDrawable(downloadProgressDrawable);
				viewHolder.setVisible(R.id.progress_line, View.VISIBLE);
				// Task states 3 and 4 show install progress, and any other task state shows
				// download progress.
				float progress = (processStateDownloaded != 3 && processStateDownloaded != 4)
						? dataStoreInfo.getDownLoadProgress()
						: dataStoreInfo.getInstallProgress();
				// 进度在0-1范围内
				int level = processStateDownloaded == 0 ? 0 : (int) (progress * 100);
				downloadProgressDrawable.updataProgress(level);
				downloadProgressDrawable.invalidateSelf();
				// While downloading, the description line is replaced by the resolved status
				// string.
				if (btnTxt != 0) {
					viewHolder.setText(R.id.tv_datastore_message,
							MainApplication.getInstance().getResources().getString(btnTxt));
				}
			} else {
				viewHolder.setVisible(R.id.progress_line, View.INVISIBLE);
			}
		} else if (viewOwer == 1 || viewOwer == 2) {
			btnTxt = DatastoreUIUtil.getFriendlyDownlodStatusInCityList(downloadState, processStateDownloaded);
			viewHolder.setVisible(R.id.progress_line, View.INVISIBLE);
			if (!data.isHasChildren()) {
				btnDownload.setVisibility(View.VISIBLE);
				if (btnTxt != 0) {
					btnDownload.setText(btnTxt);
				}
				// The text is gray by default and turns white only when the store state is 0 or 1
				// and the task state is 0.
				btnDownload.setTextColor(Color.GRAY);
				if ((downloadState == 0 || downloadState == 1) && processStateDownloaded == 0) {
					btnDownload.setTextColor(Color.WHITE);
				}
			} else {
				btnDownload.setVisibility(View.INVISIBLE);
			}

		}

		// The indicator shows ic_up when expanded and ic_down when collapsed, and it is GONE for
		// rows that cannot expand.
		if (isCanExpand()) {
			viewHolder.setVisible(R.id.datastreo_item_expand_indicator, View.VISIBLE);
			if (isExpand()) {
				viewHolder.setImageResource(R.id.datastreo_item_expand_indicator, R.drawable.ic_up);
			} else {
				viewHolder.setImageResource(R.id.datastreo_item_expand_indicator, R.drawable.ic_down);
			}
		} else {
			viewHolder.setVisible(R.id.datastreo_item_expand_indicator, View.GONE);
		}

		// In the downloaded list the row stays enabled, and the button is clickable unless the
		// entry is downloaded and updated.
		if (viewOwer == 0) {
			viewHolder.getView(R.id.data_store_con_layout).setEnabled(true);
			if (dataStoreInfo.isDownLoadedAndUpdate()) {
				btnDownload.setOnClickListener(null);
			} else if (dataStoreInfo.isNeedUpdate()) {
				btnDownload.setOnClickListener(onClickListener);
			} else {
				btnDownload.setOnClickListener(onClickListener);
			}
		} else if (viewOwer == 1 || viewOwer == 2) {
			// In the city list the button is clickable when the entry needs an update or is not
			// downloaded. Otherwise leaves disable the whole row, while groups keep the row
			// enabled.
			if (dataStoreInfo.isNeedUpdate() || dataStoreInfo.isNotDownLoaded()) {
				btnDownload.setOnClickListener(onClickListener);
				viewHolder.getView(R.id.data_store_con_layout).setEnabled(true);
			} else {
				if (!data.isHasChildren()) {
					btnDownload.setOnClickListener(null);
					viewHolder.getView(R.id.data_store_con_layout).setEnabled(false);
				} else {
					btnDownload.setOnClickListener(null);
					viewHolder.getView(R.id.data_store_con_layout).setEnabled(true);
				}
			}
		}
	}

	@Override
	public boolean isCanExpand() {
		return super.isCanExpand();
	}

	/**
	 * The listener reads the data owner at click time. In the downloaded list only leaves trigger
	 * a download.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (getDataOwner() == 0) {
				if (!data.isHasChildren()) {
					downloadData();
				}
			} else {
				downloadData();
			}

		}
	};

	/**
	 * Only an entry whose city list is null or empty reaches the controller. Owner 0 goes to the
	 * downloading-list handler, and any other owner goes to the city-list handler.
	 */
	void downloadData() {
		DatastoreInfo parent = getData();
		List<DatastoreInfo> list = parent.getCityInfos();
		if (list != null && list.size() > 0) {
			String[] names = new String[list.size()];
			for (DatastoreInfo dataInfo : list) {
			}
		} else {
			if (getDataOwner() == 0) {
				DatastoreController.InstanceHolder.DATASTORECONTROLLER.onDownloadingItemClick(getData());
			} else {
				DatastoreController.InstanceHolder.DATASTORECONTROLLER.onCityListItemClick(getData());
			}
		}
	}
}
