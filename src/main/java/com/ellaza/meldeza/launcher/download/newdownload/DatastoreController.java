/*
 * Coordinates map-data downloads for the launcher UI on top of the DatastoreManager singleton.
 * start registers a refresh listener. Each refresh replaces allDatas with the manager's list,
 * rebuilds downloadingDatas from it and notifies the DataRefreshListener. Click and bulk methods
 * route requests through doingItemWithNetworkNotice, which runs them on the main thread or asks
 * for confirmation on mobile networks, and several check free space with getNeedSpace before
 * calling the manager. The first two entries of allDatas are treated as core packages that are
 * resumed, retried or started alongside other requests.
 */
package com.ellaza.meldeza.launcher.download.newdownload;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.ellaza.meldeza.launcher.widget.AOAToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class DatastoreController {
	/**
	 * Fixed reserve of 10 MiB that getNeedSpace adds per item.
	 */
	private static final long DEFAULT_MIN_FREE_SPACE = 10L * 1024 * 1024;
	/**
	 * Floor for the temporary install space: getNeedSpace reserves the smaller of the reserve sum
	 * and the larger of these 600 MiB and the biggest per-item reserve.
	 */
	private static final long DEFAULT_MAX_EXPAND_SPACE = 600L * 1024 * 1024;
	/**
	 * Full list from DatastoreManager, replaced wholesale on each refresh; it stays empty until
	 * start has delivered the first refresh.
	 */
	private ArrayList<DatastoreInfo> allDatas = new ArrayList<DatastoreInfo>();
	private ArrayList<DatastoreInfo> downloadDatas = new ArrayList<DatastoreInfo>();
	private DatastoreManager.DatastoreRefreshListener listener;
	private DataRefreshListener refreshListener;
	/**
	 * Leaf items with a task or a pending item state, rebuilt by initDownLoadingDatas; the getters
	 * hand out this live list, not a copy.
	 */
	private ArrayList<DatastoreInfo> downloadingDatas = new ArrayList<>();

	private DatastoreController() {

	}

	public ArrayList<DatastoreInfo> getDownloadDatas() {
		return downloadDatas;
	}

	public ArrayList<DatastoreInfo> getDownloadingDatas() {
		return downloadingDatas;
	}

	public ArrayList<DatastoreInfo> getAllDatas() {
		return allDatas;
	}

	public void setRefreshListener(DataRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * A top-level leaf qualifies when it has a task, or has item state 1 or 2 without one. Parents
	 * are never added themselves, but their city children are tested with the same condition. Only
	 * one level of children is visited.
	 */
	private void initDownLoadingDatas() {
		downloadingDatas.clear();
		Iterator<DatastoreInfo> iterator = allDatas.iterator();
		while (iterator.hasNext()) {
			DatastoreInfo next = iterator.next();
			if ((next.getDataUpdateTask() != null || next.isNeedUpdate() || next
					.isDownLoadedAndUpdate()) && !next.isHasChildren()) {
				downloadingDatas.add(next);
			}
			if (next.isHasChildren()) {
				Iterator<DatastoreInfo> iterator1 = next.getCityInfos()
						.iterator();
				while (iterator1.hasNext()) {
					DatastoreInfo next1 = iterator1.next();
					if (next1.getDataUpdateTask() != null
							|| next1.isNeedUpdate()
							|| next1.isDownLoadedAndUpdate()) {
						downloadingDatas.add(next1);
					}
				}
			}

		}
	}

	/**
	 * Parent rows are ignored. For a leaf, the storage check includes the two core packages, which
	 * are then kicked before the chosen item is queued.
	 */
	public void onCityListItemClick(final DatastoreInfo info) {
		if (!info.isHasChildren()) {
			doingItemWithNetworkNotice(new Runnable() {

				@Override
				public void run() {
					if (isStorageEnough(info)) {
						autoDownloadOrUpgradeCoreData();
						addDownloadOrUpgrade(info);
					} else {
						noticeStorageNotEnough();
					}
				}
			});
		}
	}

	/**
	 * At most one action runs. Pause (task state 2 or 4) needs no network prompt, resume (state 6)
	 * skips the storage check, and retry (state 7) rechecks storage first.
	 */
	public void onDownloadingItemClick(final DatastoreInfo info) {
		if (info == null) {
			return;
		}
		if (info.canPause()) {
			DatastoreManager.InstanceHolder.datastoreManager
					.pauseDataItem(info.getItemId());
		} else if (info.canResume()) {
			// 继续
			doingItemWithNetworkNotice(new Runnable() {

				@Override
				public void run() {
					DatastoreManager.InstanceHolder.datastoreManager
							.resumeItems(info);
				}
			});
		} else if (info.carRetry()) {
			// 重试
			doingItemWithNetworkNotice(new Runnable() {

				@Override
				public void run() {
					if (isStorageEnough(info)) {
						DatastoreManager.InstanceHolder.datastoreManager
								.retryItems(info);
					} else {
						noticeStorageNotEnough();
					}

				}
			});
		}
	}

	/**
	 * Both dialog callbacks are empty, so the dialog only informs and nothing is retried.
	 */
	protected void noticeStorageNotEnough() {
		DownloadDialog.InstanceHolder.downloadDialog.showDownloadNoSpaceDialog(
				LayouteUtils.getString(R.string.datastore_nospace),
				new OnDialogListener() {

					@Override
					public void onOk() {

					}

					@Override
					public void onCancel() {

					}
				});
	}

	private void addDownloadOrUpgrade(final DatastoreInfo info) {
		addDownloadAndUpgrades(info);
	}

	/**
	 * Core packages are handled before the listed items on every call. A null varargs array queues
	 * nothing but still triggers the core step.
	 */
	public void addDownloadAndUpgrades(final DatastoreInfo... infos) {
		autoDownloadOrUpgradeCoreData();
		if (infos != null) {
			LogManager.d("datastorecontroller", infos.toString());
			for (DatastoreInfo info : infos) {
				LogManager.d("datastorecontroller", info.toString());
				DatastoreManager.InstanceHolder.datastoreManager
						.downloadOrUpgradeItem(info);
			}
		}
	}

	public boolean isEye(String itemId) {
		return itemId != null && itemId.equals(DATASOTRE_ITEM_ID_CMR);
	}

	public boolean isBaseData(String itemId) {
		return itemId != null && itemId.equals(DATA_ID_BASE);
	}

	/**
	 * 自动继续、重试或下载前两个核心数据包
	 */
	private void autoDownloadOrUpgradeCoreData() {
		// Needs at least two entries in allDatas, else get throws IndexOutOfBoundsException. A
		// paused core item is resumed, a failed one retried, and one with item state 0 and no task
		// is started.
		ArrayList<DatastoreInfo> coreDatas = new ArrayList<>();
		coreDatas.add(allDatas.get(0));
		coreDatas.add(allDatas.get(1));
		for (DatastoreInfo d : coreDatas) {
			if (d.isPaused()) {
				DatastoreManager.InstanceHolder.datastoreManager
						.resumeItems(d);
			}
			if (d.isFailed()) {
				DatastoreManager.InstanceHolder.datastoreManager
						.retryItems(d);
			}
			if (d.isNotDownLoaded()) {
				DatastoreManager.InstanceHolder.datastoreManager
						.downloadOrUpgradeItem(d);
			}
		}

	}

	/**
	 * The comparison is strict, so free space equal to the need counts as too little. The core
	 * packages are always part of the estimate, so an empty argument still measures them.
	 */
	protected boolean isStorageEnough(DatastoreInfo... need) {
		long sdcardAvailableSize = Utils.getSdcardAvailableSize(Commons.naviPath);
		long needSpace = getNeedSpace(need);
		return sdcardAvailableSize > needSpace;
	}

	public void resumeAllDownloadsClick() {
		if (downloadingDatas != null && !downloadingDatas.isEmpty()) {
			doingItemWithNetworkNotice(new Runnable() {

				@Override
				public void run() {
					// Iterating a snapshot keeps the loop independent of later rebuilds of
					// downloadingDatas.
					ArrayList<DatastoreInfo> tmp = copyDownloadingDatas();
					// Space is checked for every downloading item, not just the paused ones that
					// get resumed.
					boolean storageEnough = isStorageEnough(tmp
							.toArray(new DatastoreInfo[tmp.size()]));
					if (storageEnough) {
						for (DatastoreInfo datastoreInfo : tmp) {
							if (datastoreInfo.isPaused()) {
								DatastoreManager.InstanceHolder.datastoreManager
										.resumeItems(datastoreInfo);
							}
						}
					} else {
						noticeStorageNotEnough();
					}
				}
			});
		}
	}

	/**
	 * Shallow copy: the list is new, but the DatastoreInfo objects are shared.
	 */
	private ArrayList<DatastoreInfo> copyDownloadingDatas() {
		Iterator<DatastoreInfo> iterator = downloadingDatas.iterator();
		ArrayList<DatastoreInfo> tmp = new ArrayList<DatastoreInfo>();
		while (iterator.hasNext()) {
			DatastoreInfo datastoreInfo = iterator.next();
			tmp.add(datastoreInfo);
		}
		return tmp;
	}

	// 所需空间 = 剩余下载量之和 + 安装临时空间(各项之和与最大单项中取较小者)
	protected long getNeedSpace(DatastoreInfo... need) {
		// Example: installed core packages add nothing. One leaf in update state with incremental
		// size 100 MB and loaded size 0 gives a gap of 100 MB and a reserve of 2×100+10 = 210 MB.
		// The sum of 210 MB does not exceed the 600 MB floor, so 210 MB is added, for a total of
		// 310 MB.
		ArrayList<DatastoreInfo> datas = new ArrayList<>();
        datas.add(allDatas.get(0));
        datas.add(allDatas.get(1));
		datas.addAll(Arrays.asList(need));
		long needSpace = 0;
		long blockMinSpace = DEFAULT_MAX_EXPAND_SPACE;
		long sumBlockMinSpace = 0;
		for (DatastoreInfo info : datas) {
			long downLoadOrUpgradeSize = 0;
			long gapDelta = 0;
			// Update case: the remaining increment counts as download, and the reserve of twice
			// the increment plus 10 MiB applies only while bytes remain.
			if (info.isNeedUpdate()) {
				gapDelta = info.getUpdataDataSize() - info.getLoadedSize();
				if (gapDelta > 0) {
					downLoadOrUpgradeSize = info.getUpdataDataSize() * 2
							+ DEFAULT_MIN_FREE_SPACE;
				}
			}
			// Not-downloaded case: the remaining full size counts as download with only the fixed
			// 10 MiB reserve. Item states 0 and 1 exclude each other, so this never overwrites the
			// update case.
			if (info.isNotDownLoaded()) {
				gapDelta = info.getLocalDataSize() - info.getLoadedSize();
				if (gapDelta > 0) {
					downLoadOrUpgradeSize = DEFAULT_MIN_FREE_SPACE;
				}
			}
			if (downLoadOrUpgradeSize > blockMinSpace) {
				blockMinSpace = downLoadOrUpgradeSize;
			}
			sumBlockMinSpace += downLoadOrUpgradeSize;
			// Negative gaps, such as a loaded size above the target, contribute zero.
			needSpace += gapDelta < 0 ? 0 : gapDelta;
		}
		// blockMinSpace is at least the 600 MiB floor here, so small totals are reserved in full
		// and large ones are capped.
		if (sumBlockMinSpace > blockMinSpace) {
			needSpace += blockMinSpace;
		} else {
			needSpace += sumBlockMinSpace;
		}
		return needSpace;
	}

	public static final String DATA_ID_BASE = "cn";
	public static final String DATASOTRE_ITEM_ID_CMR = "cn/cmr";

	/**
	 * If neither a mobile nor another network is reported, the runnable is dropped without notice.
	 * On a non-mobile connection it is posted to the main looper, so it runs later rather than
	 * inside this call.
	 */
	protected void doingItemWithNetworkNotice(@NonNull final Runnable runnable) {
		if (NetInfoUtil.getInstance().isMobileLinked()) {
			showNoWifiDialog(runnable);
		} else if (NetInfoUtil.getInstance().isNetLinked()) {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/**
	 * The runnable runs only from the dialog's onOk, on whichever thread delivers that callback,
	 * and cancel does nothing. The listener is set before the dialog ID is added.
	 */
	protected void showNoWifiDialog(final Runnable runnable) {
		AOAToast.makeText(MainActivity.getInstance(),
				MainApplication.getInstance().getString(R.string.wifi_status_no), 1);
		PopDialogManager.getInstance(MainActivity.getInstance())
				.setNavDialogDialogListener(new OnDialogListener() {
					@Override
					public void onOk() {
						runnable.run();
					}

					@Override
					public void onCancel() {

					}
				}, null);
		PopDialogManager.getInstance(MainActivity.getInstance()).addDialogID(31);
	}

	/**
	 * Looks only at downloadingDatas, so the answer reflects the last refresh.
	 */
	public boolean hasUpdate() {
		Iterator<DatastoreInfo> iterator = downloadingDatas.iterator();
		while (iterator.hasNext()) {
			DatastoreInfo next = iterator.next();
			if (next.isNeedUpdate()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each item is routed through addDownloadAndUpgrades, so the core packages are rechecked per
	 * item. No network prompt or storage check happens here.
	 */
	public void upDataDownLoadingDatas() {
		ArrayList<DatastoreInfo> tmp = copyDownloadingDatas();
		Iterator<DatastoreInfo> iterator = tmp.iterator();
		while (iterator.hasNext()) {
			DatastoreInfo next = iterator.next();
			if (next.isNeedUpdate()) {
				LogManager.d("datastorecontroller", next.toString());
				addDownloadAndUpgrades(next);
			}
		}
	}

	public boolean hasDownLoading() {
		Iterator<DatastoreInfo> iterator = downloadingDatas.iterator();
		while (iterator.hasNext()) {
			DatastoreInfo next = iterator.next();
			if (next.isRealDownLoading() || next.isInstalling()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Also pauses items in task state 9, unlike onDownloadingItemClick, which pauses only states 2
	 * and 4.
	 */
	public void pauseDatas() {
		ArrayList<DatastoreInfo> tmp = copyDownloadingDatas();
		Iterator<DatastoreInfo> iterator = tmp.iterator();
		while (iterator.hasNext()) {
			DatastoreInfo next = iterator.next();
			if (next.isRealDownLoading() || next.isInstalling()
					|| next.isWaiting()) {
				DatastoreManager.InstanceHolder.datastoreManager
						.pauseDataItem(next.getItemId());
			}
		}
	}

	public boolean hasPause() {
		Iterator<DatastoreInfo> iterator = downloadingDatas.iterator();
		boolean hasPaused = false;
		while (iterator.hasNext()) {
			DatastoreInfo next = iterator.next();

			if (next.isPaused()) {
				hasPaused = true;
				break;
			}
		}
		return hasPaused;
	}

	public void downloadingDatas() {
		resumeAllDownloadsClick();
	}

	/**
	 * Must run before the other methods: allDatas stays empty until the first refresh, and
	 * getNeedSpace and the core step read its first two entries. Calling it again registers a new
	 * listener object with the manager.
	 */
	public void start() {
		listener = new DatastoreManager.DatastoreRefreshListener() {
			@Override
			public void datastoreRefresh() {
				allDatas = DatastoreManager.InstanceHolder.datastoreManager
						.getDatastoreDatas();
				initDownLoadingDatas();
				if (refreshListener != null) {
					refreshListener.refreshData();
				}
			}
		};
		DatastoreManager.InstanceHolder.datastoreManager.init(listener);

	}

	public void deleteDownload(DatastoreInfo info) {
		DatastoreManager.InstanceHolder.datastoreManager.deleteDataItem(info
				.getItemId());
	}

	/**
	 * Built eagerly when the holder class loads; the private constructor makes this the only
	 * instance.
	 */
	public static class InstanceHolder {
		public static final DatastoreController DATASTORECONTROLLER = new DatastoreController();
	}

	public interface DataRefreshListener {
		void refreshData();
	}
}
