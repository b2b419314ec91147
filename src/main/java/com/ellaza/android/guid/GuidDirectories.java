/*
 * Finds two storage folders for guid data, each a fixed subpath under its storage root: one on
 * primary shared storage and one on a separate card. getInternalGuidDir sets internalSdRoot from
 * the app's first external files directory, cut back to its volume root when that root is
 * writable, or else from the legacy external storage directory. getExternalGuidDir checks
 * candidate mount paths from StorageManager and a fixed list against internalSdRoot, so
 * getInternalGuidDir must run first; otherwise every candidate is skipped and the result is null.
 * A candidate is chosen only if it is writable and differs from the internal root by size or by
 * root entry count.
 */
package com.ellaza.android.guid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * Paths are computed once and cached in static fields. Later calls return the cached value even if
 * storage has changed; only a search that found no external card runs again.
 */
public final class GuidDirectories {

	/**
	 * Volume root set by getInternalGuidDir; each external candidate is compared against it.
	 */
	private static String internalSdRoot;
	private static String externalSdRoot;

	private static String internalGuidDir;
	/**
	 * Stays null while no card is found, which makes the next getExternalGuidDir call search
	 * again.
	 */
	private static String exnternalGuidDir;
	

	/**
	 * Replaced by a fresh list on each external search.
	 */
	private  static List<String>systemSdPaths = new LinkedList<String>();


	/**
	 * Removes the app-specific suffix to reach the volume root, e.g.
	 * "/storage/emulated/0/Android/data/<pkg>/files" becomes "/storage/emulated/0", then tests
	 * write access by creating a timestamped file there. Returns the root if the file could be
	 * created (and deletes it); if creation returns false or throws, it returns the path
	 * unchanged. A path without the suffix is tested as is.
	 */
	private static final String resolveWritablePath(Context context,
			String writablePath) {
		String tmpPath = writablePath.replace("/Android/data/"
				+ context.getPackageName() + "/" + "files", "");
		File tmp = new File(tmpPath, System.currentTimeMillis() + ".txt");
		try {
			boolean canWrite = tmp.createNewFile();
			if (canWrite) {
				tmp.delete();
				return tmpPath;
			} else {
				return writablePath;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return writablePath;
		}
	}

	@SuppressLint("InlinedApi")
	private static List<String>getVolumePaths(Context context){
		List<String> paths = new LinkedList<String>();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			return paths;
		}
		StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		
		try {
			Method method_volumeList=manager.getClass().getMethod("getVolumeList");
			Class<?> class_storageVolume=Class.forName("android.os.storage.StorageVolume");
			Method method_getPath=class_storageVolume.getMethod("getPath");
			Object[] volumeList = (Object[]) method_volumeList.invoke(manager);
			if ( volumeList != null && volumeList.length > 0 ) {
				for ( Object volume : volumeList) {
					String volPath = (String) method_getPath.invoke(volume);
					paths.add(volPath);
				}
			}
		} catch (Exception e ) {
			
		}

		return paths;
	}
	/**
	 * True for null, empty or whitespace-only paths.
	 */
	private static boolean isBlankPath(String path) {
		return path == null || "".equals(path.trim());
	}

	/**
	 * Returns 0 when StatFs fails, so two unreadable paths both report 0 and compare as equal.
	 */
	private static long getTotalSize(String path) {
		long totalSize = 0;
		try {
			StatFs fs = new StatFs(path);
			long blockSize = fs.getBlockSize();
			long totalBlocks = fs.getBlockCount();
			totalSize = blockSize * totalBlocks;
		} catch (Exception e) {
		}
		return totalSize;
	}

	/**
	 * Unlike getTotalSize, a StatFs failure here propagates to the caller.
	 */
	private static long getAvailableSize(String path) {
		StatFs fs = new StatFs(path);
		long blockSize = fs.getBlockSize();
		long blockCount = fs.getAvailableBlocks();
		return blockCount * blockSize;
	}

	protected static String getInternalGuidDir(Context context) {
		// Built only once; later calls return the cached string.
		if (TextUtils.isEmpty(internalGuidDir)) {
			if (TextUtils.isEmpty(internalSdRoot)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					try {
						File[] files = ContextCompat.getExternalFilesDirs(context, null);
						if (files != null && files.length > 0 && files[0] != null) {
							internalSdRoot = resolveWritablePath(context, files[0].getAbsolutePath());
						} else {
							internalSdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
						}
					} catch (Exception e) {
						e.printStackTrace();
						internalSdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
					}
				} else {
					internalSdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
				}
			}

			if (GuidLog.isEnabled()) {
				GuidLog.log("初始化内置SD卡完成,sd1=" + internalSdRoot);
			}

			internalGuidDir = internalSdRoot + "/mapbar/guid";

		}
		return internalGuidDir;
	}

	protected static String getExternalGuidDir(Context context) {
		if (TextUtils.isEmpty(exnternalGuidDir)) {
			// System volumes come first and the fixed paths follow, so reported volumes are tried
			// before the guesses; the list may hold duplicates.
			systemSdPaths  = getVolumePaths(context);

			systemSdPaths.add("/mnt/emmc");
			systemSdPaths.add("/mnt/extsdcard");
			systemSdPaths.add("/mnt/ext_sdcard");
			systemSdPaths.add("/sdcard-ext");
			systemSdPaths.add("/mnt/sdcard-ext");
			systemSdPaths.add("/sdcard2");
			systemSdPaths.add("/sdcard");
			systemSdPaths.add("/mnt/sdcard2");
			systemSdPaths.add("/mnt/sdcard");
			systemSdPaths.add("/sdcard/sd");
			systemSdPaths.add("/sdcard/external");
			systemSdPaths.add("/flash");
			systemSdPaths.add("/mnt/flash");
			systemSdPaths.add("/mnt/sdcard/external_sd");
			systemSdPaths.add("/mnt/external1");
			systemSdPaths.add("/mnt/sdcard/extra_sd");
			systemSdPaths.add("/mnt/sdcard/_ExternalSD");
			systemSdPaths.add("/mnt/extrasd_bin");
			systemSdPaths.add("/storage/extSdCard");
			systemSdPaths.add("/storage/sdcard0");
			systemSdPaths.add("/storage/sdcard1");

			String appFilesDir = "/Android/data/" + context.getPackageName() + "/files";

			// 取第一个可写、且与内置SD卡不是同一张卡的路径（容量不同，或容量相同但根目录内容数目不同）
			for (int i = 0; i < systemSdPaths.size(); i++) {
				// Example: internal root "/sdcard" and candidate "/mnt/sdcard" are treated as the
				// same mount and skipped before any disk access.
				String strSource = internalSdRoot;
				String strTarget = systemSdPaths.get(i);
				//过滤相同路径或者/mnt 差别的路径
				if (isBlankPath(strSource)
						|| isBlankPath(strTarget)
						|| strSource.trim().toLowerCase().equals(strTarget.trim().toLowerCase())
						|| strTarget.trim().toLowerCase().equals(("/mnt" + strSource).trim().toLowerCase())
						|| strSource.trim().toLowerCase().equals(("/mnt" + strTarget).trim().toLowerCase())) {
					continue;
				}
				File tmp = new File(strTarget);
				boolean writable = tmp.exists() && tmp.canWrite();
				if (writable) {
					boolean isSameSd = true;
					// Equal total and free space alone do not rule a candidate out. The root
					// listings must also differ: both null or both the same length (e.g. 64
					// entries each) counts as the same card.
					if (getTotalSize(internalSdRoot) == getTotalSize(strTarget)
							&& getAvailableSize(internalSdRoot) == getAvailableSize(strTarget)) {
						File file1 = new File(internalSdRoot);
						File file2 = new File(strTarget);
						String[] list1 = file1.list();
						String[] list2 = file2.list();
						if ((list1 != null || list2 != null)
								&& (list1 == null || list2 == null || list1.length != list2.length)) {
							isSameSd = false;
						}
					} else {
						isSameSd = false;
					}
					if (!isSameSd) {
						externalSdRoot = systemSdPaths.get(i);
						break;
					}
				}
			}


			// Probes write access at the chosen root. If that fails, the app files dir under it is
			// tried and used when writable; otherwise externalSdRoot is kept as found.
			if(!TextUtils.isEmpty(externalSdRoot)) {
				// The timestamped probe file is checked with exists() rather than the
				// createNewFile result, so a file that is already there also counts as writable.
				File tmp = new File(externalSdRoot, System.currentTimeMillis() + ".txt");
				try {
					tmp.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 判断是否是可写的
				boolean exists = tmp.exists();
				if (exists) {
					tmp.delete();
				} else {
					// The root is not writable, so the app's own files directory under it is
					// tried; the root stays unchanged if that probe fails too.
					File tmp2 = new File(externalSdRoot + appFilesDir,
							System.currentTimeMillis() + ".txt");

					try {
						boolean canWrite = tmp2.createNewFile();
						if (canWrite) {
							tmp2.delete();
							externalSdRoot = externalSdRoot + appFilesDir;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (GuidLog.isEnabled()) {
				GuidLog.log("初始化外置SD卡完成,sd2=" + externalSdRoot);
			}

			// If no candidate qualified, there is no external folder (null), and the next call
			// searches again.
			exnternalGuidDir = externalSdRoot == null ? null : externalSdRoot + "/mapbar/guid";
		}
		// Null when no card qualified.
		return exnternalGuidDir;
	}

}
