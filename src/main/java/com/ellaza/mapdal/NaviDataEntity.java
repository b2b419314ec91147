/*
 * Read-only description of one offline data package. It covers local and new version details, free
 * and paid sizes, authorization flags, and an array of download items, each holding a url, a temp
 * path and a size. Both types have only private constructors, so Java code outside them cannot
 * create instances. The instance methods pass dataId to native checks for authorization, disk
 * space and download errors. One overload works out the saved size itself from the length of the
 * file under the engine's root directory.
 */
package com.ellaza.mapdal;

import java.io.File;

/**
 * NaviData的信息，包括名字，版本，是否可用，升级的path等
 * 
 */
public class NaviDataEntity {
    private static final String TAG = "[NaviDataEntity]";
    
    /**
     * 本地数据详细信息
     *           
     */
    public static class NaviDataDownload {
        /**
         * 源文件下载地址
         */
        public final String url;

        /**
         * 目标文件名（未更改）
         */
        public final String tempPath;

        /**
         * 文件大小
         */
        public final int size;

        /**
         * Private, so NaviDataEntity and this nested class are the only places in Java that can
         * call it.
         */
        private NaviDataDownload(
                String url, String tempPath, int size) {
            this.url = url;
            this.tempPath = tempPath;
            this.size = size;
        }

        @Override
        public String toString() {
            return "NaviDataDownload [url=" + url +
                    ", tempPath=" + tempPath + ", size=" + size + "]";
        }
    }
    
    /**
     * Each argument goes into the field of the same name. The downloads array is kept as given,
     * not copied.
     */
    private NaviDataEntity(String name, String dataId, boolean hasUpdate,
            boolean hasVipRight, boolean hasLocalData, int version, String description,
            String releaseNotes, String releaseDate, int size, int vipSize,
            int newVersion, String newDescription, String newReleaseNotes,
            String newReleaseDate, int downloadSize, NaviDataDownload[] downloads) {
        this.name = name;
        this.dataId = dataId;
        this.hasUpdate = hasUpdate;
        this.hasVipRight = hasVipRight;
        this.hasLocalData = hasLocalData;
        this.version = version;
        this.description = description;
        this.releaseNotes = releaseNotes;
        this.releaseDate = releaseDate;
        this.size = size;
        this.vipSize = vipSize;
        this.newVersion = newVersion;
        this.newDescription = newDescription;
        this.newReleaseNotes = newReleaseNotes;
        this.newReleaseDate = newReleaseDate;
        this.downloadSize = downloadSize;
        this.downloads = downloads;
    }
    
    /**
     * 离线数据名字（英文）
     */
    public final String name;
    
    /**
     * 离线数据ID，用于检查数据权限
     * 
     * @see #checkDataAuth()
     */
    public final String dataId;
    
    /**
     * 数据是否可以更新
     */
    public final boolean hasUpdate;
    
    /**
     * 数据用户是否已获得授权
     */
    public final boolean hasVipRight;
    
    /**
     * 本地是否已经存在
     */
    public final boolean hasLocalData;
    
    /**
     * 本地数据版本
     */
    public final int version;
    
    /**
     * 本地数据描述
     */
    public final String description;
    
    /**
     * 本地数据发布信息
     */
    public final String releaseNotes;
    
    /**
     * 本地数据发布时间
     */
    public final String releaseDate;
    
    /**
     * 本地免费数据占用磁盘大小
     */
    public final int size;
    
    /**
     * 本地收费数据占用磁盘大小
     */
    public final int vipSize;
    
    /**
     * 新数据版本
     */
    public final int newVersion;
    
    /**
     * 新数据描述
     */
    public final String newDescription;
    
    /**
     * 新数据发布信息
     */
    public final String newReleaseNotes;
    
    /**
     * 新数据发布时间
     */
    public final String newReleaseDate;
    
    /**
     * 离线数据下载大小
     */
    public final int downloadSize;
    
    /**
     * 离线数据详细信息
     */
    public final NaviDataDownload[] downloads;

    /**
     * 检查数据是否已经下载，如果已经下载，则检查授权是否有效
     *
     * @return 数据是否可用
     */
    public boolean checkDataAuth() {
        // Logs the id first, then returns the native verdict unchanged.
        Logger.d(TAG, "[checkDataAuth] data id = " + dataId);
        
        return nativeCheckDataAuth(dataId);
    }
    
    /**
     * 数据占用硬盘空间
     *
     * @return 字节数
     */
    public long getDiskSpaceForApply() {
        // Asks the native side by dataId alone; no other field takes part.
        return nativeGetDiskSpaceForApply(dataId);
    }
    
    /**
     * 取得下载状态
     *
     * @param savedSize
     *            已经下载大小
     * @return 下载状态
     * 
     */
    public int checkDownloadError(int savedSize) {
        // savedSize is passed on unchanged, and its meaning is left to the native check.
        return nativeCheckDownloadError(dataId, savedSize);
    }
    
    /**
     * 检查下载错误
     *
     * @param download
     *            下载
     * @return 下载状态，download不在downloads中时返回0
     * 
     */
    public int checkDownloadError(NaviDataDownload download) {
        // Matches by reference, not equals, so an equal but separate object gives 0. A null
        // downloads array throws NullPointerException. The byte count of the file at tempPath,
        // under the engine's root directory, is passed to the native check.
        for (int i = 0; i < downloads.length; i++) {
            if (downloads[i] == download) {
                // File.length is 0 for a missing file. The int cast wraps above Integer.MAX_VALUE,
                // so a 3,000,000,000-byte file arrives as a negative size.
                return nativeCheckDownloadError(dataId,
                        (int) new File(NativeEnv.getRootDirectory(), download.tempPath).length());
            }
        }

        // Returned both when download is absent from the array and when the array is empty.
        return 0;
    }
    
    @Override
    public String toString() {
        // downloadSize and downloads are not included in the text.
        return "NaviDataEntity [name=" + name +
                ", dataId=" + dataId +
                ", hasUpdate=" + hasUpdate +
                ", hasVipRight=" + hasVipRight +
                ", hasLocalData=" + hasLocalData +
                ", version=" + version +
                ", description=" + description +
                ", releaseNotes=" + releaseNotes +
                ", releaseDate=" + releaseDate +
                ", size=" + size +
                ", vipSize=" + vipSize +
                ", newVersion=" + newVersion +
                ", newDescription=" + newDescription +
                ", newReleaseNotes=" + newReleaseNotes +
                ", newReleaseDate=" + newReleaseDate + "]";
    }
    
    /**
     * dataId is the only key the native side gets for all three checks.
     */
    private static native boolean nativeCheckDataAuth(String dataId);
    private static native int nativeCheckDownloadError(String dataId, int savedSize);
    private static native long nativeGetDiskSpaceForApply(String dataId);
}
