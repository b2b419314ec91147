/*
 * Wraps one Datastore of offline map packages and keeps a two-level snapshot of it as
 * DatastoreInfo objects for the UI: top-level entries, each with optional child entries. init
 * registers the event handler and asks the store to refresh. After that, refresh,
 * download-progress, install-progress and item-state events rebuild the snapshot and notify the
 * single registered listener. The other public methods forward download, pause, resume, retry,
 * cancel and delete requests to the store by item id. Resume and retry first check the task state
 * held in the snapshot.
 */
package com.ellaza.meldeza.launcher.download.newdownload;

import android.util.Log;

import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.DatastoreItem;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;

import java.util.ArrayList;

/**
 * 离线包下载管理类
 */
public class DatastoreManager {
	/**
	 * Created once in the private constructor from the fixed base URL and the navigation path;
	 * every later call goes through this instance.
	 */
	private Datastore datastore;
	
	private String appPath = Commons.naviPath;
	private String datastoreUrl = "http://data.example/map/project/nc/v1/datastore/cn/006000000/";
	private ArrayList<DatastoreInfo> datastoreInfos;
	private DatastoreRefreshListener datastoreRefreshListener;
	/**
	 * Holds the top-level items read by the latest rebuild and is overwritten on each refresh.
	 */
	private DatastoreItem[] tempDatastoreItems = null;
	private DataUpdateTask[] tempDataUpdateTasks = null;
    
	private DatastoreManager(){
		datastore = new Datastore(datastoreUrl, appPath);
		datastoreInfos = new ArrayList<>();
	}
	
	/**
	 * Singleton holder: the JVM initializes this nested class, and so builds the manager, only on
	 * first access to datastoreManager, and does so exactly once.
	 */
	public static class InstanceHolder{
		public final static DatastoreManager datastoreManager = new DatastoreManager();
	}
	
	public void setDatastoreRefreshListener(DatastoreRefreshListener datastoreRefreshListener) {
		this.datastoreRefreshListener = datastoreRefreshListener;
	}
	
	/**
	 * Must run before any event arrives, because it sets the listener that refreshDatastore calls
	 * without a null check. It then attaches the handler and marks the store as needing a refresh.
	 */
	public void init(DatastoreRefreshListener listener){
		datastoreRefreshListener = listener;
		datastore.addEventHandler(datastoreEventHandler);
		datastore.setNeedsRefresh();
	}
	
	/**
	 * Only four callbacks rebuild the snapshot: refreshed, download progress, install progress and
	 * item state changed. All the others only log.
	 */
	private Datastore.EventHandler datastoreEventHandler = new Datastore.EventHandler() {
		
		@Override
		public void onDatastoreRefreshed() {
			refreshDatastore();
			Log.d("datastoremanager", "onDatastoreRefreshed");
		}
		
		@Override
		public void onDatastoreRefreshedNoNetwork() {
			Log.d("datastoremanager", "network");
		}
		
		@Override
		public void onDatastoreDownloadingDataItemProgressUpdated(String id, float progress) {
			Log.d("datastoremanager", "onDatastoreDownloadingDataItemProgressUpdated");
			refreshDatastore();
		}
		
		@Override
		public void onDatastoreInstallDataItemProgressUpdated(String id, float progress) {
			Log.d("datastoremanager", "onDatastoreInstallDataItemProgressUpdated");
			refreshDatastore();
		}
		
		@Override
		public void onDatastoreRefreshFailed() {
			Log.d("datastoremanager", "onDatastoreRefreshFailed");
		}
		
		@Override
		public void onDatastoreRefreshCanceled() {
			Log.d("datastoremanager", "onDatastoreRefreshCanceled");
		}
		
		@Override
		public void onDatastoreInstallDataItemFinished(String id) {
			Log.d("datastoremanager", "onDatastoreInstallDataItemFinished");
		}
		
		@Override
		public void onDatastoreInstallDataItemFailed(String id, int code) {
			Log.d("datastoremanager", "onDatastoreInstallDataItemFailed");
		}
		
		@Override
		public void onDatastoreInstallDataItemBegan(String id) {
			Log.d("datastoremanager", "onDatastoreInstallDataItemBegan");
		}
		
		@Override
		public void onDatastoreDownloadingDataItemFailed(String id, int code) {
			Log.d("datastoremanager", "onDatastoreDownloadingDataItemFailed");
		}
		
		@Override
		public void onDatastoreDownloadingDataItemCompleted(String id) {
			Log.d("datastoremanager", "onDatastoreDownloadingDataItemCompleted");
		}
		
		@Override
		public void onDatastoreDownloadingDataItemBegan(String id) {
			Log.d("datastoremanager", "onDatastoreDownloadingDataItemBegan");
		}
		
		@Override
		public void onDatastoreDataItemQueryFileListSucceeded(String id) {
			Log.d("datastoremanager", "onDatastoreDataItemQueryFileListSucceeded");
		}
		
		@Override
		public void onDatastoreDataItemQueryFileListFailed(String id, int code) {
			Log.d("datastoremanager", "onDatastoreDataItemQueryFileListFailed");
		}
		
		@Override
		public void onDataItemStateChanged(String id) {
			Log.d("datastoremanager", "onDataItemStateChanged");
			refreshDatastore();
		}
	};
	
	/**刷新数据*/
	private void refreshDatastore() {
		datastoreInfos.clear();
		tempDatastoreItems = datastore.getRoot().getSubnodes();
		for(DatastoreItem dsi : tempDatastoreItems){
			DatastoreInfo dinfo = new DatastoreInfo(dsi);
			dinfo.setDataUpdateTask(datastore.getDataUpdateTaskWithId(dsi.id));
			// City lists and items are set only for entries that have subnodes; leaf entries get
			// nothing here.
			if(dsi.hasSubnodes){
				ArrayList<DatastoreInfo> subList = new ArrayList<>();
				DatastoreItem[] datastoreItems = dsi.getSubnodes();
				for (DatastoreItem subdsi : datastoreItems) {
					DatastoreInfo info = new DatastoreInfo(subdsi);
					info.setDataUpdateTask(datastore.getDataUpdateTaskWithId(subdsi.id));
					subList.add(info);
				}
				dinfo.setCityInfos(subList);
				dinfo.setCityItems(datastoreItems);
			}
			datastoreInfos.add(dinfo);
		}
		datastoreRefreshListener.datastoreRefresh();
	}
	
	/**重试离线包*/
	public boolean retryItems(DatastoreInfo info){
		if(!isFailed(info)){
			return false;
		}
		return retryItemInner(info.getItemId());
	}
	
	/** 任务状态 6 表示已暂停 */
	private boolean canResume(DatastoreInfo info){
		// A null info or an item without a task is never resumable, so the task state is read only
		// when a task exists.
		if(info==null||info.getDataUpdateTask()==null){
			return false;
		}
		return info.getDataUpdateTaskState() == 6;
	}
	
	/**继续任务*/
	public boolean resumeItems(DatastoreInfo info){
		if(!canResume(info)){
			return false;
		}
		return resumuDataItem(info.getItemId());
	}
	
	/** 任务状态 7 表示下载失败 */
	private boolean isFailed(DatastoreInfo info){
		if(info==null||info.getDataUpdateTask()==null){
			return false;
		}
		return info.getDataUpdateTaskState() == 7;
	}
	
	private boolean retryItemInner(String id){
		datastore.retryDataItem(id);
		return true;
	}
	
	/**
	 * Chooses between resuming and starting. An item that already has a task is resumed only when
	 * paused and otherwise returns false; an item with no task gets a new one and the store's
	 * result is returned. dsi must not be null. Example: a task in state 7 returns false here and
	 * has to go through retryItems.
	 */
	public boolean downloadOrUpgradeItem(DatastoreInfo dsi){
		if(dsi.getDataUpdateTask()!=null){
			if(canResume(dsi)){
				return resumeItems(dsi);
			}
			return false;
		}
		return datastore.createUpdateTaskForItem(dsi.getItemId());
	}

	/**取消任务*/
	public void cancleDataItem(String id){
		datastore.cancelDataItem(id);
	}
	
	/**创建离线包下载任务*/
	public void createUpdataTaskForItem(String id){
		datastore.createUpdateTaskForItem(id);
	}
	
	/**删除离线包下载任务*/
	public void deleteDataItem(String id){
		datastore.deleteDataItem(id);
	}
	
	/**暂停离线包下载任务*/
	public void pauseDataItem(String id){
		datastore.pauseDataItem(id);
	}
	
	/**继续离线包下载任务*/
	private boolean resumuDataItem(String id){
		// Unlike the other forwarders, this one passes back the store's success flag.
		return datastore.resumeDataItem(id);
	}
	
	/**获取离线包列表*/
	public ArrayList<DatastoreInfo> getDatastoreDatas(){
		return datastoreInfos;
	}
	
	/**
	 * Called once at the end of every rebuild, after the list is complete.
	 */
	public interface DatastoreRefreshListener{
		public void datastoreRefresh();
	}
}
