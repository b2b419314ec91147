/*
 * Downloads map data packages one at a time and then applies each finished package through
 * NaviDataManager. Requests enter through execute, which runs each action on a new thread holding
 * DownloadThread.lock. The completion and write-failure callbacks, the apply-result thread and the
 * file threads take the same lock before they touch the queue. The head of mDownloadData is the
 * package in progress: autoDownloads starts a DownloadThread for its first undownloaded item, and
 * completion either moves to the next item or pops the package and applies it. downloadResult then
 * clears the thread and starts the next package, and failed downloads wait in mPauseData until a
 * network change resumes them.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import android.content.Context;

import com.ellaza.android.model.OnDialogListener;
import com.ellaza.mapdal.NaviDataEntity;
import com.ellaza.mapdal.NaviDataManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.bean.MDataItem;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

	/**
	 * Codes grouped by use: the PROMPT and ALERT values go to DataMessage, and the FLAG values
	 * pick a branch in execute. Values repeat across groups, so a code has meaning only together
	 * with the call it is passed to.
	 */
	protected class Action {

//		---------  数据更新提示框--------------------------------------
		public static final int PROMPT_DOWNLOAD_MOBILE_NET = 0;
		public static final int PROMPT_DOWNLOAD_MORE_UPDATE = 1;
		

//		--------- 数据更新--------------------------------------------
	
		public static final int ALERT_DOWNLOAD_NETCONNECT_FAILED = 0;
		public static final int ALERT_DOWNLOAD_SPACE_NOTENOUGH = 1;
		public static final int ALERT_DOWNLOAD_PAUSE = 2;
		public static final int ALERT_DOWNLOAD_RESUME = 3;
		public static final int ALERT_DOWNLOAD_APPLYERROR = 4;
		public static final int ALERT_DOWNLOAD_DATA_UPDATED = 5;
		public static final int ALERT_DOWNLOAD_DATA_BASECMR = 6;
		public static final int ALERT_DOWNLOAD_DATA_BASE = 7;
		public static final int ALERT_DOWNLOAD_DATA_CMR = 8;
		public static final int ALERT_DOWNLOAD_DATA_FAIL = 9;

//		--------- 控制命令--------------------------------------------
		public static final int FLAG_DOWNLOAD_START = 0;
		public static final int FLAG_DOWNLOAD_PAUSE = 1;
		public static final int FLAG_DOWNLOAD_STOP = 2;
		public static final int FLAG_DOWNLOAD_START_NOCHECK = 3;
		public static final int FLAG_DOWNLOAD_START_NODIALOG = 4;
		public static final int FLAG_DOWNLOAD_DELETE = 5;
		public static final int FLAG_DOWNLOAD_DELETE_NOCHECK = 6;
	}

	/**
	 * Created lazily by getDownloadManager and shared by all callers.
	 */
	private static DownloadManager mDownloadManager;
	/**
	 * Download queue in start order; index 0 is the package being downloaded or applied. Entries
	 * are matched by data id, not by identity.
	 */
	private List<MData> mDownloadData = new ArrayList<MData>();
	/**
	 * Thread for one item of the head package; null when nothing is running.
	 */
	private DownloadThread mDownloadThread;
	/**
	 * When true and the device is on mobile data, checkStartDownload stops at the mobile-network
	 * prompt; a START that passes its checks sets it back to true.
	 */
	public boolean isShowMobileNetDialog = true;
	/**
	 * Read once per checkStartDownload and then set back to true, so clearing it skips the
	 * more-updates prompt for the next check only.
	 */
	public boolean isShowUpdateDialog = true;

	public static DownloadManager getDownloadManager() {
		if (mDownloadManager == null) {
			mDownloadManager = new DownloadManager();
		}
		return mDownloadManager;
	}

	/**
	 * Returns at once and gives the caller no result. The lock serializes this work with the
	 * callbacks and with other execute calls, but Java does not fix which waiting thread runs
	 * first. The checks may add items to datas or reorder it. PAUSE and STOP differ only in
	 * whether stopDownloads resets progress and deletes temp files.
	 */
	protected void execute(final int action, final List<MData> datas) {

		new Thread() {
			@Override
			public void run() {
				synchronized (DownloadThread.lock) {
					switch (action) {
					case Action.FLAG_DOWNLOAD_PAUSE:
						// 准备过渡到--暂停数据
						checkStopDownload(datas);
						stopDownloads(datas, false);
						break;

					case Action.FLAG_DOWNLOAD_STOP:
						checkStopDownload(datas);
						stopDownloads(datas, true);
						break;
					case Action.FLAG_DOWNLOAD_START:
						// START blocks on prompts, START_NODIALOG gets the same list reordering
						// but never blocks, and START_NOCHECK skips all checks.
						if (checkStartDownload(datas, true)) {
							isShowMobileNetDialog = true;
							startDownloads(datas);
						}
						break;

					case Action.FLAG_DOWNLOAD_START_NOCHECK:
						startDownloads(datas);
						break;

					case Action.FLAG_DOWNLOAD_START_NODIALOG:
						if (checkStartDownload(datas, false)) {
							startDownloads(datas);
						}
						break;
					case Action.FLAG_DOWNLOAD_DELETE:
						checkStopDownload(datas);
						deleteDownloads(datas);
						break;
					case Action.FLAG_DOWNLOAD_DELETE_NOCHECK:
						deleteDownloads(datas);
						break;
					}

				}
			}
		}.start();
	}

	/**
	 * If the base package is selected and queued, every queued package is added to datas, so
	 * stopping base stops everything. Otherwise, if cmr is selected and queued, every queued
	 * package except base is added. Duplicates are skipped through contains, which relies on
	 * MData.equals rather than on the id.
	 */
	private void checkStopDownload(List<MData> datas) {
		MData baseData = DataManager.getDataManager().getNeedUpdateBaseData();
		if (baseData != null && getDataIndex(datas, baseData) != -1
				&& isInDownloads(baseData)) {
			for (MData mData : mDownloadData) {
				if (!datas.contains(mData)) {
					datas.add(mData);
				}
			}
			return;
		}

		MData cmrData = DataManager.getDataManager().getNeedUpdateCmr();
		if (cmrData != null && getDataIndex(datas, cmrData) != -1
				&& isInDownloads(cmrData)) {
			for (MData mData : mDownloadData) {
				if ((baseData != null && mData.getDataId().equals(
						baseData.getDataId()))
						|| datas.contains(mData)) {
					continue;
				}
				datas.add(mData);
			}

		}
	}

	/**
	 * Returns true when the download may begin. It first reorders datas: an unqueued base package
	 * goes to 0 and an unqueued cmr package right after it. Example: base and cmr both needed,
	 * datas [X, cmr]. Base is inserted, giving [base, X, cmr] with insertIndex 1; cmr is found at
	 * 2 and moved to 1, giving [base, cmr, X]. The prompts are then tried in order (more updates,
	 * no network, mobile network, space), and only the first that applies is shown.
	 */
	private boolean checkStartDownload(List<MData> datas, boolean showDialogs) {
		List<MData> updataDatas = new ArrayList<MData>();
		boolean isShowMoreUpdate = false;
		// 有多项数据需要更新，但只选中了一项
		if (isShowUpdateDialog) {
			List<MData> memData = DataManager.getDataManager()
					.getUpdateMData();
			// The prompt appears when more than one package needs updating but fewer than two were
			// chosen, and it lists every package that needs an update, not datas.
			if ((memData != null) && memData.size() > 1 && (datas.size() < 2)) {
				updataDatas.addAll(memData);
				isShowMoreUpdate = true;
			}
		}
		isShowUpdateDialog = true;

		boolean isShowAlert = !NetInfoUtil.getInstance().isNetLinked();
		boolean isShowDialog = isShowMobileNetDialog
				&& NetInfoUtil.getInstance().isMobileLinked();
		int insertIndex = 0;

		MData baseData = DataManager.getDataManager().getNeedUpdateBaseData();
		if (baseData != null && !isInDownloads(baseData)) {
			// A base that sits elsewhere in the list is moved to 0, so it is listed and counted
			// only once.
			int baseIndex = getDataIndex(datas, baseData);
			if (baseIndex != 0) {
				if (baseIndex > 0) {
					datas.remove(baseIndex);
				}
				datas.add(0, baseData);
			}
			insertIndex++;
		}

		MData cmrData = DataManager.getDataManager().getNeedUpdateCmr();
		if (cmrData != null && !isInDownloads(cmrData)) {
			int index = getDataIndex(datas, cmrData);
			// insertIndex is 1 if base was placed and 0 otherwise; cmr is moved there unless it
			// already sits there.
			if (index != insertIndex) {
				if (index >= 0) {
					datas.remove(index);
				}
				datas.add(insertIndex, cmrData);
			}
		}

		// The flag is cleared here, so the current package is appended at most once per time the
		// flag is set.
		if (DataManager.getDataManager().isDownloadCurData()) {
			DataManager.getDataManager().setDownloadCurData(false);
			MData data = DataManager.getDataManager().getNeedUpdateCurrData();
			if (data != null && !isInDownloads(data)
					&& getDataIndex(datas, data) == -1) {
				datas.add(data);
			}
		}

		// The check counts the chosen packages, everything already queued and the fixed margin
		// added in getNeedDownloadSize.
		long availableSize = DataHelper.getSdcardAvailableSize(DataManager
				.getDataManager().getDataPath());
		long downloadSize = getNeedDownloadSize(datas);
		boolean isNotEnough = downloadSize > availableSize;
		long notEnough = downloadSize - availableSize;
		String spaceText = "";
		if (isNotEnough) {
			spaceText = Utils.formatDataSize(notEnough);
			// A shortfall in M with a fraction loses the fraction: "123.4M" gives indexOf(".") = 3
			// and then "123M". A value starting with "0", such as "0.5M", is kept as it is.
			if (spaceText.contains(".") && spaceText.endsWith("M")
					&& !spaceText.startsWith("0")) {
				int endIndex = spaceText.indexOf(".");
				spaceText = spaceText.substring(0, endIndex) + "M";
			}
		}

		// With showDialogs false the list is still reordered, but true comes back even with no
		// network or too little space.
		if (showDialogs) {
			if (isShowMoreUpdate) {
				// 弹出更新数据框
				DataMessage.showDialog(updataDatas, Action.PROMPT_DOWNLOAD_MORE_UPDATE);
				return false;
			} else if (isShowAlert) {
				// 没网络
				DataMessage.showAlert(null, Action.ALERT_DOWNLOAD_NETCONNECT_FAILED);
				return false;
			} else if (isShowDialog) {
				// 弹手机网络提示框
				DataMessage.showDialog(datas, Action.PROMPT_DOWNLOAD_MOBILE_NET);
				return false;
			} else if (isNotEnough) {
				// 存储空间不够,提示
				DataMessage.showAlertMsg(spaceText, Action.ALERT_DOWNLOAD_SPACE_NOTENOUGH);
				return false;
			}
		}
		return true;
	}

	/**
	 * Same space test and text trimming as checkStartDownload, but this method shows the shortfall
	 * alert itself and returns false.
	 */
	private boolean checkDownloadNeedSpace(List<MData> datas) {
		long availableSize = DataHelper.getSdcardAvailableSize(DataManager
				.getDataManager().getDataPath());
		long downloadSize = getNeedDownloadSize(datas);
		boolean isNotEnough = downloadSize > availableSize;
		long notEnough = downloadSize - availableSize;
		String spaceText = "";
		if (isNotEnough) {
			spaceText = Utils.formatDataSize(notEnough);
			if (spaceText.contains(".") && spaceText.endsWith("M")
					&& !spaceText.startsWith("0")) {
				int endIndex = spaceText.indexOf(".");
				spaceText = spaceText.substring(0, endIndex) + "M";
			}
			DataMessage.showAlertMsg(spaceText, Action.ALERT_DOWNLOAD_SPACE_NOTENOUGH);
			return false;
		}
		return true;
	}

	/**
	 * Linear search by data id; returns -1 if the id is absent.
	 */
	private int getDataIndex(List<MData> datas, MData data) {
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getDataId().equals(data.getDataId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Appends each updatable package that is not yet queued. Packages added while the queue is
	 * non-empty get state 32; one added to an empty queue does not, and autoDownloads later gives
	 * it 64. The copy fixes the file list at this point, because the file thread waits for the
	 * lock this thread holds.
	 */
	private void startDownloads(List<MData> datas) {
		for (MData data : datas) {

			if (!data.canUpdate() || isInDownloads(data)) {
				continue;
			}

			if (!mDownloadData.isEmpty()) {
				DataManager.getDataManager().updateDataState(data, 32);
			}

			mDownloadData.add(data);

		}

		createFiles(new ArrayList<MData>(mDownloadData));
		autoDownloads();
	}

	/**
	 * For each stoppable package, the running thread is killed if it serves that package, and the
	 * package leaves both the queue and the pause list. Delete resets progress and takes the state
	 * from getDataStateByMData; pause sets 16. autoDownloads then starts the new head if the
	 * thread was killed.
	 */
	private void stopDownloads(List<MData> datas, boolean isDelete) {
		for (int i = datas.size() - 1; i >= 0; i--) {
			MData data = datas.get(i);

			if (data.canStop()) {
				if (isCurrentDownload(data)) {
					mDownloadThread.kill();
					mDownloadThread = null;
				}
				removeDownloads(data);
				removePauseData(data);
				if (isDelete) {
					resetState(data);
					DataManager.getDataManager().updateDataState(data,
							DataManager.getDataManager().getDataStateByMData(data));
				} else {
					DataManager.getDataManager().updateDataState(data, 16);
				}
			}
		}
		if (isDelete) {
			deleteFiles(datas);
		}
		autoDownloads();
	}

	/**
	 * Like a stop with delete, but it sets state 1 and also drops local data and rebuilds item
	 * lists. File deletion, local-data removal and refresh cover all of datas, not only the
	 * packages where canDelete holds.
	 */
	private void deleteDownloads(List<MData> datas) {
		for (int i = datas.size() - 1; i >= 0; i--) {
			MData data = datas.get(i);
			if (data.canDelete()) {
				if (isCurrentDownload(data)) {
					mDownloadThread.kill();
					mDownloadThread = null;
				}

				removeDownloads(data);
				removePauseData(data);
				resetState(data);

				DataManager.getDataManager().updateDataState(data, 1);
			}
		}
		deleteFiles(datas);
		deleteLocalData(datas);
		refreshDatas(datas);
		autoDownloads();
	}

	/**
	 * Same per-package cleanup as a stop with delete, but it deletes no files, takes no lock and
	 * does not call autoDownloads.
	 */
	public void removeDownData(MData data) {
		if (isCurrentDownload(data)) {
			mDownloadThread.kill();
			mDownloadThread = null;
		}

		removeDownloads(data);
		removePauseData(data);
		resetState(data);
		DataManager.getDataManager().updateDataState(data,
				DataManager.getDataManager().getDataStateByMData(data));
	}

	/**
	 * For each package, matching entries in the MDataManager list get their items marked not
	 * downloaded. If an entry has no items, they are rebuilt from the entity's downloads.
	 */
	private void refreshDatas(List<MData> datas) {
		for (MData data : datas) {
			NaviDataEntity entity = DataManager.getDataManager().getNaviDataManager()
					.getEntityByDataId(data.getDataId());
			List<MData> mDatas = MDataManager.getDataManager().getDatas();
			for (MData item : mDatas) {
				if (!data.getDataId().equals(item.getDataId())) {
					continue;
				}
				List<MDataItem> items = item.getData();
				if (items != null && items.size() > 0) {
					for (int i = 0; i < items.size(); i++) {
						items.get(i).setDownloaded(false);
					}
				} else {
					items = new ArrayList<MDataItem>();
					for (int i = 0; i < entity.downloads.length; i++) {
						NaviDataEntity.NaviDataDownload download = entity.downloads[i];
						MDataItem mDataItem = new MDataItem();
						mDataItem.setSize(download.size);
						File file = new File(download.url);
						// Built from the last two parts of the URL path, so ".../maps/a.dat" gives
						// "maps/a.dat".
						mDataItem.setFileDir(file.getParentFile().getName()
								+ "/" + file.getName());
						mDataItem.setTempPath(download.tempPath);
						mDataItem.setUrl(download.url);
						mDataItem.setDownloaded(false);
						items.add(mDataItem);
					}
					item.setData(items);
				}
			}
		}
	}

	/**
	 * On success the finished item is marked downloaded both in DataManager and in the head
	 * package's item with the same temp path. If any head item is still not downloaded, the next
	 * item starts. Otherwise the head is popped: a failed download is reported at once, and a
	 * complete package is applied after a 500 ms delay.
	 */
	private void autoNextDownloads(MDataItem item, boolean downloadReady) {
		if (mDownloadData.isEmpty()) {
			mDownloadThread = null;
			return;
		}
		boolean isNext = false;
		if (downloadReady) {
			DataManager.getDataManager().updateDataDownloaded(item, true);
			for (MDataItem mItem : mDownloadData.get(0).getData()) {
				if (mItem.getTempPath().equals(item.getTempPath())) {
					mItem.setDownloaded(true);
				}
				if (!mItem.isDownloaded()) {
					isNext = true;
				}
			}
		}

		if (isNext) {
			mDownloadThread = null;
			autoDownloads();
		} else {
			MData data = mDownloadData.remove(0);
			if (!downloadReady) {
				downloadResult(data, downloadReady, false);
			} else {
				checkAndApplyData(data, 500);
			}
		}
	}

	/**
	 * The head package leaves the queue, a space alert is shown if space is short and the state
	 * becomes 16. Then every package in the MDataManager list is paused.
	 */
	private void writeSdFail() {
		if (mDownloadData.isEmpty()) {
			mDownloadThread = null;
			return;
		}

		MData data = mDownloadData.remove(0);
		if(data == null){
			return;
		}
		List<MData> datas = new ArrayList<MData>();
		datas.add(data);
		checkDownloadNeedSpace(datas);
		
		DataManager.getDataManager().updateDataState(data, 16);
		
		// 再获取一下
		List<MData> mDatas = MDataManager.getDataManager().getDatas();
		if(mDatas == null){
			return;
		}
		
		// The pause thread waits for the lock held by this callback, so it runs only after this
		// callback returns.
		execute(Action.FLAG_DOWNLOAD_PAUSE, mDatas);
	}

	/**
	 * A package that cannot be applied is reported as downloaded but not applied (state 8).
	 * Otherwise the apply is posted to DataManager's handler after delayTime ms: 500 from the
	 * completion path, 0 from autoDownloads.
	 */
	private void checkAndApplyData(final MData data, int delayTime) {
		if (!DataManager.getDataManager().canApplyData(data)) {
			downloadResult(data, true, false);
			return;
		}
		DataManager.getDataManager().getHandler()
				.postDelayed(new Runnable() {
					@Override
					public void run() {
						applyDataWithMoveFile(data);
					}
				}, delayTime);
	}

	/**
	 * The one-shot listener is set before the apply call, so an event sent during that call is
	 * still caught. Once it sees a final event it unregisters itself.
	 */
	private void applyDataWithMoveFile(final MData data) {
		DataManager.getDataManager().setNaviDataManagerListener(new NaviDataManager.Listener() {
			@Override
			public void onNaviDataManagerEvent(final int message,Object obj) {
				// 6: 应用完成, 7: 应用失败
				if (message == 6 || message == 7) {
					DataManager.getDataManager().setNaviDataManagerListener(null);
					// The outcome is handled on a new thread under the lock, so it is serialized
					// with execute and the download callbacks.
					new Thread() {
						@Override
						public void run() {
							synchronized (DownloadThread.lock) {
								applyDataResult(data, message == 6);
							}
						}
					}.start();

				}
			}
		});
		NaviDataEntity entity = DataManager.getDataManager().getNaviDataManager()
				.getEntityByDataId(data.getDataId());
		DataManager.getDataManager().getNaviDataManager().applyDataWithMoveFile(entity);

	}

	/**
	 * A failed apply resets progress and deletes the temp files before the report, so a retry
	 * starts from zero.
	 */
	private void applyDataResult(MData data, boolean success) {
		if (!success) {
			resetState(data);
			deleteFile(data);
		}

		downloadResult(data, success, true);
	}

	/**
	 * Applied gives state 2 and the updated alert; downloaded but not applied gives 8; any failure
	 * gives 128 and an alert. A failed download, but not a failed apply, also joins the pause
	 * list. Every path ends by clearing the thread and starting the next queued package.
	 */
	private void downloadResult(MData data, boolean success,
			boolean applyResult) {
		if (success) {
			if (applyResult) {
				DataManager.getDataManager().updateDataState(data, 2);
				DataMessage.showAlert(data, Action.ALERT_DOWNLOAD_DATA_UPDATED);
			} else {
				DataManager.getDataManager().updateDataState(data, 8);
			}
		} else {
			
			
			DataManager.getDataManager().updateDataState(data, 128);
			
			if (applyResult) {
				DataMessage.showAlert(data, Action.ALERT_DOWNLOAD_APPLYERROR);
			} else {
				DataMessage.showAlert(data, Action.ALERT_DOWNLOAD_DATA_FAIL);
				addPauseData(data);
			}
			
			//下载失败后，暂停依赖它的其余数据
			checkDownloadFail(data);
		}

		mDownloadThread = null;
		autoDownloads();
	}

	/**
	 * 基础数据或cmr数据失败时，暂停其余数据
	 * 
	 * @param data
	 */
	private void checkDownloadFail(MData data) {
		if(data == null){
			return;
		}
		
		List<MData> datas = MDataManager.getDataManager().getDatas();
		if(datas == null){
			return;
		}
		List<MData> leftAllData = new ArrayList<MData>();
		// A failed "cn.base" pauses every other package, and a failed "cn.cmr" pauses all but base
		// and cmr. Any other id pauses nothing. The list comes from MDataManager, so unqueued
		// packages are included and then filtered by canStop.
		if (data.getDataId().equals("cn.base")) {
			for (MData item : datas) {
				if (!item.getDataId().equals("cn.base")) {
					leftAllData.add(item);
				}
			}
		} else if (data.getDataId().equals("cn.cmr")) {
			for (MData item : datas) {
				if (!item.getDataId().equals("cn.base")
						&& !item.getDataId().equals("cn.cmr")) {
					leftAllData.add(item);
				}
			}
		}

		if (leftAllData.size() > 0) {
			execute(Action.FLAG_DOWNLOAD_PAUSE, leftAllData);
		}
	}

	/**
	 * Removes at most one entry, the last one with a matching id.
	 */
	private void removeDownloads(MData data) {
		for (int i = mDownloadData.size() - 1; i >= 0; i--) {
			if (mDownloadData.get(i).getDataId().equals(data.getDataId())) {
				mDownloadData.remove(i);
				break;
			}
		}
	}

	private boolean isInDownloads(MData data) {
		for (MData item : mDownloadData) {
			if (item.getDataId().equals(data.getDataId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does nothing while a thread runs or the queue is empty. A head already marked downloaded is
	 * popped and applied at once. Otherwise the head gets state 64 and a thread starts for its
	 * first undownloaded item.
	 */
	private void autoDownloads() {
		if (isThreadRunning()) {
			return;
		}

		if (mDownloadData.size() == 0) {
			return;
		}
		if (mDownloadData.get(0).isDownloaded()) {
			MData data = mDownloadData.remove(0);
			checkAndApplyData(data, 0);
		} else {
			for (MDataItem item : mDownloadData.get(0).getData()) {
				if (!item.isDownloaded()) {
					DataManager.getDataManager().updateDataState(mDownloadData.get(0), 64);
					mDownloadThread = new DownloadThread(item,
							mDownloadChangedListener);
					mDownloadThread.start();
					break;
				}
			}
		}
	}

	private boolean isThreadRunning() {
		return (mDownloadThread != null && mDownloadThread.isRunning());
	}

	/**
	 * True only while the thread is running and serving this package.
	 */
	private boolean isCurrentDownload(MData data) {
		return isThreadRunning() && mDownloadThread.isCurrentThread(data);
	}

	/**
	 * The completion and write-failure callbacks take DownloadThread.lock before touching the
	 * queue; size updates go straight to DataManager without it.
	 */
	private OnDownloadChangedListener mDownloadChangedListener = new OnDownloadChangedListener() {
		@Override
		public void onUpdateLocalSize(MDataItem mData, long size) {
			DataManager.getDataManager().updateLocalSize(mData, size);
		}

		@Override
		public void onWriteSdFail() {
			synchronized (DownloadThread.lock) {
				writeSdFail();
			}
		}

		@Override
		public void onCompeletedDownLoad(MDataItem item, boolean result) {
			synchronized (DownloadThread.lock) {
				autoNextDownloads(item, result);
			}
		}
	};

	/**
	 * Sums the remaining bytes (size minus local) of datas and of the queue, so a package in both
	 * is counted twice. Example: one 300 MB package with 100 MB local and an empty queue gives 200
	 * MB plus the 100 MB margin, 300 MB in all.
	 */
	private long getNeedDownloadSize(List<MData> datas) {
		long totalSize = 0;
		for (MData data : datas) {
			totalSize += (data.getDataSize() - data.getLocalSize());
		}

		for (MData data : mDownloadData) {
			totalSize += (data.getDataSize() - data.getLocalSize());
		}
		totalSize += 100 * 1024 * 1024;
		
		return totalSize;
	}

	/**
	 * Runs on its own thread and waits for the lock, so the files appear only after the current
	 * lock holder finishes.
	 */
	private void createFiles(final List<MData> datas) {
		new Thread() {
			@Override
			public void run() {
				synchronized (DownloadThread.lock) {
					for (MData data : datas) {
						createFile(data);
					}
				}
			}
		}.start();
	}

	private void deleteFiles(final List<MData> datas) {
		new Thread() {
			@Override
			public void run() {
				synchronized (DownloadThread.lock) {
					for (MData data : datas) {
						deleteFile(data);
					}
				}
			}
		}.start();
	}

	/**
	 * Ids with no entity are skipped.
	 */
	private void deleteLocalData(List<MData> datas) {
		for (MData data : datas) {
			NaviDataEntity entity = DataManager.getDataManager().getNaviDataManager()
					.getEntityByDataId(data.getDataId());
			if (entity != null) {
				DataManager.getDataManager().getNaviDataManager().deleteLocalData(entity);
			}
		}
	}

	/**
	 * Creates missing parent directories and skips files that already exist. The loop stops at the
	 * first file it creates; after an IOException it prints the trace and tries the next item.
	 */
	private void createFile(MData data) {
		File file = null;
		for (MDataItem item : data.getData()) {
			file = new File(item.getTmpFilePath());

			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}

			if (file.exists()) {
				continue;
			}
			try {
				file.createNewFile();
				break;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void deleteFile(MData data) {
		File file = null;
		for (MDataItem item : data.getData()) {
			file = new File(item.getTmpFilePath());

			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Sets local size to 0 and clears the downloaded flag for every item of the package.
	 */
	private void resetState(MData data) {
		for (MDataItem item : data.getData()) {
			DataManager.getDataManager().updateLocalSize(item, 0L);
			DataManager.getDataManager().updateDataDownloaded(item, false);
		}
	}

	/**
	 * 数据暂停队列
	 * 	只有wifi状态下，数据才会自动下载；如果数据暂停后，才会
	 * 		1、打开移动网络，提示用户是否继续下载，是，使用移动网络下载；否，清空暂停队列；
	 * 		2、切换到wifi，自动下载暂停数据；
	 */
	private List<MData> mPauseData = new ArrayList<MData>();

	/**
	 * Nulling the field lets addPauseData register a new listener the next time a package is
	 * paused.
	 */
	private void removeNetChangedListener() {
		NetInfoUtil.getInstance().removeListener(mNetChangedListener);
		mNetChangedListener = null;
	}

	/**
	 * Appends without a duplicate check and keeps at most one network listener registered. The
	 * listener ignores changes while there is no network or the pause list is empty. Any network
	 * change it acts on removes it first.
	 */
	private void addPauseData(MData data) {
		mPauseData.add(data);
		if (mNetChangedListener != null) {
			return;
		}

		mNetChangedListener = new NetInfoUtil.OnNetstateChangedListener() {
			@Override
			public void onNetstateChanged(NetInfoUtil util) {
				if (!util.isNetLinked() || mPauseData.size() == 0) {
					// 无网络或暂停队列为空
					return;
				}
				// Mobile is tested before Wi-Fi, so when both report linked the confirmation
				// dialog path is taken.
				if (util.isMobileLinked()) {
					removeNetChangedListener();
					// 使用移动网络弹框确认
					// 不检测网络情况下,开始下载----暂停下载队列
					final Context currentContext = DataManager.getDataManager()
							.getContext();

					PopDialogManager.getInstance(currentContext)
							.setNavDialogDialogListener(
									new OnDialogListener() {
										@Override
										public void onOk() {
											// 使用移动网络
											DataManager
													.getDataManager()
													.startDownDataNoCheck(
															mPauseData);
											mPauseData.clear();
										}

										@Override
										public void onCancel() {
											// 清空数据
											mPauseData.clear();
										}
									}, null);
					// 31: 是否使用移动网络继续下载的对话框
					PopDialogManager.getInstance(currentContext).addDialogID(31);
					
				} else if (util.isWifiLinked()) {
					removeNetChangedListener();
					// wifi情况下，不检测网络情况下,开始下载----暂停下载下载
					DataManager.getDataManager().startDownDataNoCheck(
							mPauseData);
					mPauseData.clear();
				}
			}
		};
		NetInfoUtil.getInstance().addListener(mNetChangedListener);
	}

	private void removePauseData(MData data) {
		for (int i = mPauseData.size() - 1; i >= 0; i--) {
			if (mPauseData.get(i).getDataId().equals(data.getDataId())) {
				mPauseData.remove(i);
				break;
			}
		}
	}

	/**
	 * Null whenever no pause listener is registered.
	 */
	private NetInfoUtil.OnNetstateChangedListener mNetChangedListener;
}
