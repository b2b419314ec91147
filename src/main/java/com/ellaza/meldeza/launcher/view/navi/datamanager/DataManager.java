/*
 * Lazily created shared instance that links the navigation data library's NaviDataManager and the
 * local MDataManager catalogue to one registered UI listener. registerListener does one-time init,
 * then either reports loaded data at once or starts checkData, which refreshes the datastore from
 * the network or from the local datastore_download.json. Library events reach mListener, which
 * ends the check in checkDataResult; that method rebuilds the catalogue and, when both base and
 * cmr entries exist, marks data loaded and posts a refresh through the internal handler. Download
 * commands are copied into new lists and handed to DownloadManager, while updateDataState,
 * updateDataDownloaded and updateLocalSize write results back into catalogue entries, with
 * progress throttled before it reaches the listener. cleanup releases the library so the next
 * registerListener initialises it again.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.mapdal.NaviDataManager;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.meldeza.launcher.view.DataUpdatePage;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.bean.MDataItem;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataManager {
	private static DataManager instance;
	private MDataManager mDataManager;
	private NaviDataManager mNaviDataManager;
	private String dataPath;
	private Context context;
	private DataUpdatePage mPage; 

	//判断是否下载导航当前地图要经过定位
	private boolean isDownloadCurData;
	/**
	 * Holds the temp path plus percent of the last reported progress; together with
	 * privPercentTime it stops updateLocalSize from repeating a value or reporting more than once
	 * per 200 ms.
	 */
	private String privPercentStr; //用于对比，减少重复冗余刷新
	private long privPercentTime = 0;	

	private Handler mHandler;

	private OnDataChangedListener mOnDataChangedListener;

	/**
	 * Set only after a successful check that finds both base and cmr entries, and cleared on a
	 * failed check.
	 */
	private boolean isDatastoreRefreshed;
	/**
	 * Starts true so the first network check downloads a fresh datastore; later network checks
	 * reuse the file until a failure or a missing file sets this again.
	 */
	private boolean isNeedRefreshDataByNet = true;
	/**
	 * Mode of the last started check; isDataLoaded and isOtherDownloading compare a caller's mode
	 * against it.
	 */
	private boolean isUpdateByNet;
	/**
	 * Prevents overlapping checks; set in checkData and cleared in checkDataResult and cleanup.
	 */
	private boolean isDataChecking;
	
	private boolean isDownCityList;		//是否显示来城之后再更新城市列表
	private boolean isDownManagerList;  //是否显示来城之后再更新管理列表
	
	

	public boolean isDownloadCurData() {
		return isDownloadCurData;
	}

	public void setDownloadCurData(boolean isDownloadCurData) {
		this.isDownloadCurData = isDownloadCurData;
	}


	public static DataManager getDataManager() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}
	
	public NaviDataManager getNaviDataManager(){
		return mNaviDataManager;
	}

	protected Context getContext() {
		return context;
	}

	public String getDataPath() {
		return dataPath;
	}

	protected Handler getHandler() {
		return mHandler;
	}
	
	public void setPage(DataUpdatePage dataPage){
		this.mPage = dataPage;
	}
	
	public DataUpdatePage getPage(){
		return mPage;
	}

	public boolean isDownCityList() {
		return isDownCityList;
	}

	public void setDownCityList(boolean isDownCityList) {
		this.isDownCityList = isDownCityList;
	}

	public boolean isDownManagerList() {
		return isDownManagerList;
	}

	public void setDownManagerList(boolean isDownManagerList) {
		this.isDownManagerList = isDownManagerList;
	}

	public boolean isUpdateByNet() {
		return isUpdateByNet;
	}

	public boolean isDataChecking() {
		return isDataChecking;
	}

	/**
	 * Example: data loaded with isUpdateByNet false, caller passes true, and one entry is
	 * downloading, so the result is true.
	 */
	public boolean isOtherDownloading(boolean isUpdateByNet) {
		return isUpdateByNet != this.isUpdateByNet && isDatastoreRefreshed && isDownloading();
	}
	
	public boolean isDataLoaded(boolean isUpdateByNet) {
		return isUpdateByNet == this.isUpdateByNet && isDatastoreRefreshed;
	}

	/**
	 * Only one listener is kept, so this replaces any earlier one. Loaded data in the same mode is
	 * delivered synchronously; otherwise the result arrives later through mListener and the
	 * handler.
	 */
	public void registerListener(Context context, boolean isUpdateByNet, OnDataChangedListener listener) {
		mOnDataChangedListener = listener;
		init(context);
		if (isDataLoaded(isUpdateByNet)) {
			mOnDataChangedListener.onDataChanged(getAllData(), hasUpdate());
		} else {
			checkData(isUpdateByNet);
		}
	}

	private void checkData(boolean isUpdateByNet) {
		// A check already running is not restarted; the new listener still gets its result when
		// that check ends.
		if (isDataChecking) {
			return;
		}
		isDataChecking = true;
		// Stored before the request so checkDataResult knows whether a failure should force a
		// network refresh next time.
		this.isUpdateByNet = isUpdateByNet;
		File dataStore = new File(dataPath + "other/datastore_download.json");
		if (isUpdateByNet) {
			// A missing file forces a network refresh even when the flag is false.
			if (!dataStore.exists()) {
				isNeedRefreshDataByNet = true;
			}
			if (isNeedRefreshDataByNet) {
				isNeedRefreshDataByNet = false;
				mNaviDataManager.refreshDataStore();
			} else {
				mNaviDataManager.refreshDatastoreFromFile(dataStore.getAbsolutePath());
			}
		} else {
			// Offline mode always asks for the local file, whether or not it exists.
			mNaviDataManager.refreshDatastoreFromFile(dataStore.getAbsolutePath());
		}
	}

	/**
	 * @return 是否下载了最新数据
	 */
	private boolean hasDatastoreFile() {
		// Has a side effect: when the file is missing, a network refresh is started before false
		// is returned.
		File dataStore = new File(dataPath + "other/datastore_download.json");
		if (!dataStore.exists()) {
			mNaviDataManager.refreshDataStore();
			return false;
		}
		return true;
	}
	
	/**
	 * Unlike checkData, this neither sets isDataChecking nor records a mode in isUpdateByNet.
	 */
	public void refreshDatastore() {
		File dataStore = new File(dataPath + "other/datastore_download.json");
		if (!dataStore.exists()) {
			mNaviDataManager.refreshDataStore();
		} else {
			mNaviDataManager.refreshDatastoreFromFile(dataStore.getAbsolutePath());
		}		
	}
	
	
    /**
     * The suffix must split on "_" into exactly two parts; the second part and index minus one
     * name a file under dstmp. Example: suffix "a_3" and index 2 check dataPath + "dstmp/1_3". The
     * result is true only if that file exists, and false for any other suffix shape.
     */
    public boolean checkTempLocalFile(String suffix, int index){
    	boolean isevaluation = false;
    	if(suffix.contains("_")){
    		String[] parts = suffix.split("_");
    		if(parts.length==2){
    			String dataStr = parts[1];
    			String tempPath = getDataManager().getDataPath() + "dstmp";
    			String mdataPath = tempPath + "/"+(index - 1)+"_"+dataStr;
    			File mdataFile = new File(mdataPath);
    			if(mdataFile.exists()){
    				
    				isevaluation = true;
    				return isevaluation;
    			}else{
    				return false;
    			}
    		}else{
    			return false;
    		}
    		
    	}
    	return isevaluation;
    }

	/**
	 * On success, a catalogue missing cn.base or cn.cmr makes this return silently, leaving
	 * isDatastoreRefreshed unchanged and the listener uncalled. On failure in network mode, the
	 * next network check downloads the datastore again.
	 */
	private void checkDataResult(boolean result) {
		isDataChecking = false;
		if (result) {
			mDataManager.refreshData();
			if (!hasBaseData()) {
				return;
			}
			if (!hasCmrData()) {
				return;
			}
			isDatastoreRefreshed = true;
			refreshView();
		} else {
			isDatastoreRefreshed = false;
			if (isUpdateByNet) {
				isNeedRefreshDataByNet = true;
			}
			if (mOnDataChangedListener != null) {
				mOnDataChangedListener.onDataCheckFailed();
			}
		}
	}

	public void unregisterListener() {
		mOnDataChangedListener = null;
	}

	private void refreshView() {
		if (mOnDataChangedListener != null) {
			// Removing the pending message before posting with a 50 ms delay merges bursts of
			// state changes into one onDataChanged.
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 50);
		}
	}
	
	private void refreshProgress(MData data) {
		if (mOnDataChangedListener != null) {
			// Progress messages are not merged here; updateLocalSize throttles them before they
			// are sent.
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Delivers callbacks on the handler's thread; the listener is checked again at delivery time
	 * because it may have been unregistered since posting.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mOnDataChangedListener != null) {
					mOnDataChangedListener.onDataChanged(getAllData(), hasUpdate());
				}
				break;
			case 1:
				if (mOnDataChangedListener != null) {
					mOnDataChangedListener.onProgressChanged((MData) msg.obj);
				}
				break;
			}
		}
	};

	/**
	 * 获取于城市列表一致的数据
	 * @return
	 */
	private List<MData> getAllData() {
		return mDataManager.getDatas();
	}

	private boolean hasUpdate() {
		for (MData mdata : getAllData()) {
			if (mdata.canUpdate()) {
				return true;
			}
		}
		return false;
	}
	
	private boolean hasPause() {
		for (MData mdata : getAllData()) {
			if (mdata.hasPause()) {
				return true;
			}
		}
		return false;
	}

	private boolean isDownloading() {
		for (MData mdata : getAllData()) {
			if (mdata.isDownloading()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Selects by hasUpdate, while the private hasUpdate method of this class tests canUpdate.
	 */
	protected List<MData> getUpdateMData() {
		List<MData> allMData = getAllData();
		List<MData> result = new ArrayList<MData>();
		for (MData mdata : allMData) {
			if (mdata.hasUpdate()) {
				result.add(mdata);
			}
		}
		return result;
	}

	private boolean hasBaseData() {
		MData baseData = mDataManager.getDataByDataId("cn.base");
		if (baseData == null) {
			return false;
		}
		return true;
	}

	private boolean hasCmrData() {
		MData cmrData = mDataManager.getDataByDataId("cn.cmr");
		if (cmrData == null) {
			return false;
		}
		return true;
	}

	private boolean hasCurrData() {
		String currDataId = getCurrDataId();
		if (currDataId == null) {
			return true;
		}
		MData currData = mDataManager.getDataByDataId(currDataId);
		if (currData == null) {
			return false;
		}
		return true;
	}

	protected MData getNeedUpdateBaseData() {
		MData baseData = mDataManager.getDataByDataId("cn.base");
		if (!baseData.canUpdate()) {
			return null;
		}
		return baseData;
	}

	protected MData getNeedUpdateCurrData() {
		String currDataId = getCurrDataId();
		// Null means the car position lies in no known data area, or the current entry cannot be
		// updated.
		if (currDataId == null) {
			return null;
		}
		MData currData = mDataManager.getDataByDataId(currDataId);
		if (!currData.canUpdate()) {
			return null;
		}
		return currData;
	}
	
	protected MData getNeedUpdateCmr() {
		MData cmrData = mDataManager.getDataByDataId("cn.cmr");
		if (!cmrData.canUpdate()) {
			return null;
		}
		return cmrData;
	}

	/**
	 * Initialises WorldManager on first use and looks up the data id at the car point; a negative
	 * id yields null. Otherwise the name is cut at the first ":" and first ".", and "/" becomes
	 * ".", so "cn/bj.v2:1" gives "cn.bj".
	 */
	private String getCurrDataId() {
		if (!WorldManager.getInstance().isInited()) {
			WorldManager.getInstance().init();
		}
		Point pos = NaviManager.getNaviManager().getCarPoint();
		int did = WorldManager.getInstance().getPedIdByPosition(pos);
		if (did < 0) {
			return null;
		} else {
			return WorldManager.getInstance().getDataFileWithoutExt(did).split(":")[0].split("\\.")[0].replace("/", ".");
		}
	}
	
	protected MData getMDataById(String mdataId) {
		return mDataManager.getDataByDataId(mdataId);
	}

	protected int getDataStateByMData(MData mdata) {
		return mDataManager.getDataStateByMData(mdata, false);
	}

	/**
	 * 此mdata是否有本地数据加载（可不健壮获取state）
	 * @param mdata
	 * @return
	 */
	protected boolean isExitLocalData(MData mdata) {
		
		// True as soon as any item file exists; an entry with no items gives false.
		for (MDataItem mdataItem : mdata.getData()) {
			File file = new File(mdataItem.getFilePath());
			if (file.exists()) {
				return true;
			}
		}
		return false;
	}

	public void startDownData(MData mdata) {
		List<MData> mdataList = new ArrayList<MData>();
		mdataList.add(mdata);
		startDownData(mdataList);
	}
	public void pauseDownData(MData mdata) {
		List<MData> mdataList = new ArrayList<MData>();
		mdataList.add(mdata);
		pauseDownData(mdataList);
	}
	public void stopDownData(MData mdata) {
		List<MData> mdataList = new ArrayList<MData>();
		mdataList.add(mdata);
		stopDownData(mdataList);
	}
	public void deleteDownloadedData(MData mdata) {
		List<MData> mdataList = new ArrayList<MData>();
		mdataList.add(mdata);
		deleteDownloadedData(mdataList);
	}

	public void startDownData(List<MData> mdataList) {
		List<MData> list = new ArrayList<MData>();
		// Copying the list keeps later changes to the caller's list away from the queued action.
		list.addAll(mdataList);
		DownloadManager.getDownloadManager().execute(DownloadManager.Action.FLAG_DOWNLOAD_START, list);
	}
	public void pauseDownData(List<MData> mdataList) {
		List<MData> list = new ArrayList<MData>();
		list.addAll(mdataList);
		DownloadManager.getDownloadManager().execute(DownloadManager.Action.FLAG_DOWNLOAD_PAUSE, list);
	}
	public void stopDownData(List<MData> mdataList) {
		List<MData> list = new ArrayList<MData>();
		list.addAll(mdataList);
		DownloadManager.getDownloadManager().execute(DownloadManager.Action.FLAG_DOWNLOAD_STOP, list);
	}
	public void deleteDownloadedData(List<MData> mdataList) {
		List<MData> list = new ArrayList<MData>();
		list.addAll(mdataList);
		DownloadManager.getDownloadManager().execute(DownloadManager.Action.FLAG_DOWNLOAD_DELETE, list);
	}

	/**
	 * 无check直接下载
	 * @param mdataList
	 */
	protected void startDownDataNoCheck(List<MData> mdataList) {
		List<MData> list = new ArrayList<MData>();
		list.addAll(mdataList);
		DownloadManager.getDownloadManager().execute(DownloadManager.Action.FLAG_DOWNLOAD_START_NOCHECK, list);
	}

	/**
	 * 无dialog直接下载
	 * @param mdataList
	 */
	protected void startDownDataNoDialog(List<MData> mdataList) {
		List<MData> list = new ArrayList<MData>();
		list.addAll(mdataList);
		DownloadManager.getDownloadManager().execute(DownloadManager.Action.FLAG_DOWNLOAD_START_NODIALOG, list);
	}

	protected void updateDataDownloaded(MDataItem mdataItem, boolean downloaded) {
		// Entries are matched by temp path because the given item may be a different instance from
		// the catalogue one; unknown paths are ignored.
		MDataItem manageMDataItem = mDataManager.getDataItemByTempPath(mdataItem.getTempPath());
		if (manageMDataItem == null) {
			return;
		}
		manageMDataItem.setDownloaded(downloaded);
	}

	protected void updateDataState(MData mdata, int state) {
		MData manageMData = mDataManager.getDataByDataId(mdata.getDataId());
		if (manageMData == null) {
			return;
		}
		// The state goes into the catalogue entry matched by dataId, followed by a merged view
		// refresh.
		manageMData.setDataState(state);
		refreshView();
	}

	protected void updateLocalSize(MDataItem mdataItem, long localSize) {

		MDataItem manageMDataItem = mDataManager.getDataItemByTempPath(mdataItem.getTempPath());
		MData mdata = mDataManager.getDataByTempPath(mdataItem.getTempPath());
		if (manageMDataItem == null || mdata == null) {
			return;
		}
		manageMDataItem.setLocalSize(localSize);
		int percent = mdata.getPercent();

		// 注释见变量
		String currPercentStr = manageMDataItem.getTempPath() + percent;
		long dValue = System.currentTimeMillis() - privPercentTime;
		// 刷新条件
		if ((percent == 100) || (percent > 0 && !currPercentStr.equals(privPercentStr) && dValue > 200)) {
			privPercentStr = currPercentStr;
			privPercentTime = System.currentTimeMillis();
			this.refreshProgress(mdata);
		}
	}

	private List<MData> getDataByDataState(int dataState) {
		List<MData> result = new ArrayList<MData>();
		List<MData> allMData = getAllData();
		for (MData mdata : allMData) {
			// Keeps entries whose state bits are all inside the mask. Example: mask
			// DOWNLOADING|PAUSE_DOWNLOAD (0x50) keeps state 0x40 and drops 0x2; state 0 always
			// passes.
			if ((mdata.getDataState() & dataState) == mdata.getDataState()) {
				result.add(mdata);
			}
		}
		return result;
	}

	private void init(Context context) {
		// Once mNaviDataManager is set, later calls keep the first context, path and handler until
		// cleanup clears it.
		if (mNaviDataManager != null) {
			return;
		}
		this.context = context;
		dataPath = Commons.naviPath;
		mHandler = new Handler();
		mDataManager = MDataManager.getDataManager();
		mNaviDataManager = NaviDataManager.getInstance();
		try {
			mNaviDataManager.init();
			mNaviDataManager.setDataFilter("cn.*");
			mNaviDataManager.registerListener(mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private NaviDataManager.Listener mListener = new NaviDataManager.Listener() {
		@Override
		public void onNaviDataManagerEvent(int what, Object obj) {
			// Events 0 and 2 end the check as failed and event 1 as successful; other codes are
			// only forwarded.
			switch (what) {
			case 0:
				checkDataResult(false);
				break;
			case 2:
				checkDataResult(false);
				break;
			case 1:
				checkDataResult(true);
				break;
			}
			// The secondary listener gets every raw event after local handling.
			if (mNaviDataManagerListener != null) {
				mNaviDataManagerListener.onNaviDataManagerEvent(what, obj);
			}
		}
	};

	/**
	 * isDatastoreRefreshed and isUpdateByNet are not reset, so isDataLoaded can still be true
	 * after the next init.
	 */
	public void cleanup() {
		if (mNaviDataManager == null) {
			return;
		}
		if (mListener != null) {
			mNaviDataManager.unregisterListener(mListener);
		}
		if (mNaviDataManager.isInited()) {
			mNaviDataManager.cleanup();
		}
		isDataChecking = false;
		mNaviDataManager = null;
	}

	// =========================================== 供外界调用 ==========================================

	public class DataState {
		/** 未下载 */
		public static final int NO_DOWNLOAD = 0x1;
		/** 已下载 */
		public static final int ALREADY_DOWNLOAD = (0x1 << 1);
		/** 已更新 */
		public static final int HAVE_UPDATES = (0x1 << 2);
		/** 已下载/应用 */
		public static final int DOWNLOADED = (0x1 << 3);
		/** 暂停下载 */
		public static final int PAUSE_DOWNLOAD = (0x1 << 4);
		/** 等待下载 */
		public static final int WAITING_DOWNLOAD = (0x1 << 5);
		/** 下载中 */
		public static final int DOWNLOADING = (0x1 << 6);
		/** 下载失败 */
		public static final int DOWNLOAD_FAIL = (0x1 << 7);
	}

	private NaviDataManager.Listener mNaviDataManagerListener;

	protected void setNaviDataManagerListener(NaviDataManager.Listener listener) {
		mNaviDataManagerListener = listener;
	}

	/**
	 * Always true, so every entry counts as applicable.
	 */
	protected boolean canApplyData(MData mdata) {
		return true;
	}


}
