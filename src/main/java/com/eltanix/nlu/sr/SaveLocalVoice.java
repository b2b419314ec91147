/*
 * Records audio to a file and removes it once online recognition succeeds. start creates a new
 * file named with the current milliseconds and ".spx" under a fixed directory, closing any earlier
 * stream first. processData appends bytes to it and stop closes it. onSrOver deletes the newest
 * file on state 1 with errno 0. The stream and file name are static, so all instances write to and
 * delete the same file.
 */
package com.eltanix.nlu.sr;

import android.annotation.SuppressLint;
import android.util.Log;

import com.eltanix.netclient.EventHandler;
import com.eltanix.nlu.fuse.FuseResult;
import com.eltanix.nlu.log.SysInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveLocalVoice implements FuseResult.OnlineListener {

	private final static String TAG = "Save_LocalVoice_HybridSR_PASS";

	// 是否在本地保存识别过程中的音频数据
	private boolean isSaveOfflineData = true;
	// 本地缓存离线音频数据文件
	@SuppressLint("SdCardPath")
	private String savetmpOfflineDataPath = "/mnt/sdcard/eltanix/offline/";
	private static String filename;
	private static FileOutputStream fos;

	public int start() {
		if (isSaveOfflineData) {
			try {
				File fileCom = new File(savetmpOfflineDataPath);
				// The return value of mkdirs is ignored. If the directory cannot be made, opening
				// the stream below throws, and only a warning is logged.
				fileCom.mkdirs();
				filename = System.currentTimeMillis() + ".spx";

				if (fos != null) {
					fos.close();
				}
				// Each start replaces the static stream and name, so onSrOver only ever deletes
				// the most recent recording.
				fos = new FileOutputStream(savetmpOfflineDataPath + filename);

			} catch (IOException e) {
				e.printStackTrace();
				Log.w(TAG, "[SR:start] create the voice file failed");
			}
		}
		return 0;
	}

	public void processData(byte[] audioData, int size) {
		if (isSaveOfflineData) {
			// Save offline voice to sdcard
			try {
				if (fos != null) {
					// Writes only the first size bytes of audioData, so size must be no larger
					// than the array length.
					fos.write(audioData, 0, size);
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.w(TAG, "write to the voice file failed");
			}
		}
	}

	public void stop() {
		if (isSaveOfflineData) {
			// Close the offline voice file
			try {
				if (fos != null) {
					fos.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
				Log.w(TAG, "close the voice file failed");
			}
		}
	}

	@Override
	public void onSrOver(int state, int errno) {
		EventHandler.onEvent();
		Log.d(TAG, "SaveLocalVoice  onSrOver: type=" + state + "error=" + errno + SysInfo.showThreadInfo());
		// State 1 with errno 0 deletes the file. Any other state or error keeps it, and the result
		// of delete is only logged.
		if (state == 1 && errno == 0) {
			// 在线识别成功，删除本地保存的语音文件
			boolean success = new File(savetmpOfflineDataPath + filename).delete();
			Log.d(TAG, "online SR success,so delete offlinefile:" + savetmpOfflineDataPath + filename + " :" + success);
			EventHandler.onEvent();
		}
	}
}
