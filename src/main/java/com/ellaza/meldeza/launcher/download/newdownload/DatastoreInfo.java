/*
 * Wraps one DatastoreItem and its optional DataUpdateTask and turns their integer states into the
 * predicates that DatastoreController uses. Without a task, isNotDownLoaded, isNeedUpdate and
 * isDownLoadedAndUpdate read item states 0, 1 and 2. Once a task is set, all three turn false and
 * the task-based checks take over, reading task states 2, 4, 6, 7 and 9. Parent items carry child
 * DatastoreInfo objects in cityInfos.
 */
package com.ellaza.meldeza.launcher.download.newdownload;

import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.DatastoreItem;

import java.util.ArrayList;
import java.util.Arrays;

public class DatastoreInfo {
    private DatastoreItem datastoreItem;
    /**
     * Null when no task exists; every task-based getter then returns false or zero.
     */
    private DataUpdateTask dataUpdateTask;
    private boolean hasChildren;
    private DatastoreItem[] cityItems;
    private ArrayList<DatastoreInfo> cityInfos;


    /**
     * datastoreItem must be non-null, because the getters dereference it without a check.
     */
    public DatastoreInfo(DatastoreItem datastoreItem) {
        this.datastoreItem = datastoreItem;
    }

    public void setDataUpdateTask(DataUpdateTask dataUpdateTask) {
        this.dataUpdateTask = dataUpdateTask;
    }

    public DataUpdateTask getDataUpdateTask() {
        return dataUpdateTask;
    }

    public void setCityItems(DatastoreItem[] cityItems) {
        this.cityItems = cityItems;
    }

    /**
     * Must be set for any item whose DatastoreItem reports subnodes, because initDownLoadingDatas
     * iterates it without a null check.
     */
    public void setCityInfos(ArrayList<DatastoreInfo> cityInfos) {
        this.cityInfos = cityInfos;
    }

    public ArrayList<DatastoreInfo> getCityInfos() {
        return cityInfos;
    }

    public int getDataStoreState() {
        return datastoreItem.state;
    }

    /**
     * Returns 0 without a task, so callers cannot tell a missing task from a task in state 0.
     */
    public int getDataUpdateTaskState() {
        return dataUpdateTask == null ? 0 : dataUpdateTask.state;
    }

    public String getItemId() {
        return datastoreItem.id;
    }

    public String getItemName() {
        return datastoreItem.name;
    }

    public String getDescription() {
        return datastoreItem.description;
    }

    /**
     * Read from the item's hasSubnodes flag, not from the hasChildren field.
     */
    public boolean isHasChildren() {
        return datastoreItem.hasSubnodes;
    }

    public DatastoreItem getDatastoreItem() {
        return datastoreItem;
    }

    /**
     * Returns fullUpdateDataSize, which getNeedSpace treats as the total to fetch for an item in
     * state 0.
     */
    public int getLocalDataSize() {
        return datastoreItem.fullUpdateDataSize;
    }

    public int getUpdataDataSize() {
        return datastoreItem.incrementUpdateDataSize;
    }

    public boolean isNeedUpdate() {
        return datastoreItem.state == 1
                && dataUpdateTask == null;
    }

    public boolean isDownLoadedAndUpdate()
    {
        return datastoreItem.state == 2
                && dataUpdateTask == null;
    }

    public boolean isNotDownLoaded() {
        return datastoreItem.state == 0
                && dataUpdateTask == null;
    }

    public boolean isFailed() {
        return dataUpdateTask == null ? false : dataUpdateTask.state == 7;
    }

    public boolean isInstalling() {
        return dataUpdateTask == null ? false : dataUpdateTask.state == 4;
    }
    public boolean isPaused() {
        return dataUpdateTask == null ? false : dataUpdateTask.state == 6;
    }

    /**
     * With a task, download progress is scaled by the full size and truncated: 0.25 × 40,000,000
     * gives 10,000,000, and a product beyond int range is clamped by the cast. Without a task, the
     * item's own localDataSize is returned.
     */
    public int getLoadedSize() {
        return dataUpdateTask == null ? datastoreItem.localDataSize : (int) (dataUpdateTask.downloadProgress *  datastoreItem.fullUpdateDataSize);
    }

    /**
     * True for any positive task state, including states 6, 7 and 9 that isPaused, isFailed and
     * isWaiting report.
     */
    public boolean isDownLoading() {
        return dataUpdateTask == null ? false : dataUpdateTask.state > 0;
    }

    /**
     * Same test as isInstalling; both check task state 4.
     */
    public boolean isApplying() {
        return dataUpdateTask == null ? false : dataUpdateTask.state == 4;
    }

    public boolean isRealDownLoading() {
        return dataUpdateTask == null ? false : dataUpdateTask.state == 2;
    }

    public boolean isWaiting() {
        return dataUpdateTask == null ? false : dataUpdateTask.state == 9;
    }
    public float getInstallProgress() {
        return dataUpdateTask == null ? 0 : dataUpdateTask.installProgress;
    }
    public float getDownLoadProgress() {
        return dataUpdateTask == null ? 0 : dataUpdateTask.downloadProgress;
    }
    /**
     * True exactly when isRealDownLoading or isInstalling is true.
     */
    public boolean canPause() {
        if (dataUpdateTask == null) {
            return false;
        }
        return dataUpdateTask.state == 2 ||
                dataUpdateTask.state == 4;
    }

    public boolean canResume() {
        if (dataUpdateTask == null) {
            return false;
        }
        return dataUpdateTask.state == 6;
    }

    public boolean carRetry() {
        if (dataUpdateTask == null) {
            return false;
        }
        return dataUpdateTask.state == 7;
    }

    /**
     * Calls every getter, so it needs a non-null datastoreItem; DatastoreController writes its
     * output to the debug log.
     */
    @Override
    public String toString() {
        return "DatastoreInfo{" +
                "datastoreItem=" + datastoreItem +
                ", dataUpdateTask=" + dataUpdateTask +
                ", hasChildren=" + hasChildren +
                ", cityItems=" + Arrays.toString(cityItems) +
                ", cityInfos=" + cityInfos +
                ", dataStoreState=" + getDataStoreState() +
                ", dataUpdateTaskState=" + getDataUpdateTaskState() +
                ", itemId='" + getItemId() + '\'' +
                ", itemName='" + getItemName() + '\'' +
                ", description='" + getDescription() + '\'' +
                ", localDataSize=" + getLocalDataSize() +
                ", updataDataSize=" + getUpdataDataSize() +
                ", needUpdate=" + isNeedUpdate() +
                ", downLoadedAndUpdate=" + isDownLoadedAndUpdate() +
                ", notDownLoaded=" + isNotDownLoaded() +
                ", failed=" + isFailed() +
                ", installing=" + isInstalling() +
                ", paused=" + isPaused() +
                ", loadedSize=" + getLoadedSize() +
                ", downLoading=" + isDownLoading() +
                ", applying=" + isApplying() +
                ", realDownLoading=" + isRealDownLoading() +
                ", waiting=" + isWaiting() +
                ", installProgress=" + getInstallProgress() +
                ", downLoadProgress=" + getDownLoadProgress() +
                ", canPause=" + canPause() +
                ", canResume=" + canResume() +
                ", carRetry=" + carRetry() +
                '}';
    }
}
