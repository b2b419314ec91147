/*
 * Saves 16-bit PCM audio to per-tag files, with enable flags and streams kept per caller-supplied
 * id. startSession enables an id and loads a file number from SharedPreferences. storeData then
 * turns each chunk into native-order bytes and appends them to audioDir/tag/tag_N.pcm, where N is
 * that number. stopThread increments and stores the number, so the next session writes new files,
 * and drops the id's state. Every public entry point except the file helpers is synchronized on
 * the class.
 */
package com.evrovan.speech.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class AudioSaver {

	/**
	 * Must be called before storeData for the same id, because storeData skips any id that has no
	 * enabled flag. Calling it again clears that id's streams.
	 */
	public static synchronized void startSession(Context context, boolean enabled,long l) {
		// clear
		setThreadEnabled(l,enabled);
		// load
		loadFileNumber(context);
	}

	private static void setThreadEnabled(long l,boolean enabled){
		threadEnabled.put(l,enabled);
		if(!threadAudioMap.containsKey(l)){
			Map<String, OutputStream> temperMap = new HashMap<String, OutputStream>();
			threadAudioMap.put(l,temperMap);
		}else{
			Map<String, OutputStream> temperMap = threadAudioMap.get(l);
			if(temperMap != null){
				temperMap.clear();
			}
		}
	}
	
	private static void loadFileNumber(Context context) {
		if (context == null) {
			throw new NullPointerException("empty context");
		}
		// Preferences are read only while the cached number is 0. Once it is nonzero, the
		// in-memory value is used from then on.
		if (cachedFileNumber == 0) {
			SharedPreferences preferences = context.getSharedPreferences(
					"sogou_speech_audio_saver", Context.MODE_PRIVATE);
			cachedFileNumber = preferences.getInt(
					"sogou_speech_current_number", 0);
		}
		LogUtil.log("getCachedFileNumber:" + cachedFileNumber);

	}

	public static synchronized void storeData(Long l, String tag, short[] data) {
		LogUtil.log("xq", "Audio saver, storeData, thread id:" + l + " short[] data:" + (data == null ? 0 : data.length));
		// A missing flag counts as disabled, so nothing is written.
		if (threadEnabled.get(l) == null ? true : !threadEnabled.get(l)){
			return;
		}

		if (TextUtils.isEmpty(tag)) {
			throw new IllegalArgumentException("AudioSaver # empty tag");
		}
		if (data == null || data.length == 0) {
			return;
		}
		Map<String, OutputStream> map = threadAudioMap.get(l);
		if(map == null){
			map = new HashMap<String, OutputStream>();
			synchronized(AudioSaver.class){
				threadAudioMap.put(l, map);
			}

		}
		ByteArrayOutputStream outputStream;
		if (!map.containsKey(tag)) {
			outputStream = new ByteArrayOutputStream();
			map.put(tag, outputStream);
			LogUtil.loge("xq", "outputStream:" + outputStream.size());
		} else {
			outputStream = (ByteArrayOutputStream) map
					.get(tag);
			LogUtil.loge("xq", "outputStream exited size:" + outputStream.size());
		}
		if (outputStream != null) {
			// Each short becomes two bytes in the device's native byte order; for example, 160
			// samples give 320 bytes.
			byte[] b = new byte[data.length * 2];
			ByteBuffer.wrap(b).order(ByteOrder.nativeOrder()).asShortBuffer()
					.put(data);
			try {
				outputStream.write(b);
				LogUtil.log("xq",
						"Audio saver, storeData, outputStream:" + outputStream.size());
				String path = audioDir + tag + fileSeparator;
				// Every chunk of a session goes to the same file, because the number stays the
				// same until stopThread increments it. For example, tag mic with number 3 gives
				// audioDir + "mic/mic_3.pcm".
				String fileName = tag + "_" + cachedFileNumber + ".pcm";
				LogUtil.log("xq", "path is "+path+fileName);
				writeFile(path, fileName, b,true);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.log("IOException :" + e.getMessage());
			} finally {
				if (outputStream != null) {
					try {
						// Reset runs after every write, so the map's stream holds no data between
						// calls. The accumulated audio lives only in the file, which is opened in
						// append mode.
						outputStream.reset();
						outputStream.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public static synchronized void stopThread(Context context, long l) {
		if(context == null){
			LogUtil.loge("context == null");
			// Without a context, the id's state is removed but the file number does not advance.
			threadEnabled.remove(l);
			threadAudioMap.remove(l);
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				"sogou_speech_audio_saver", Context.MODE_PRIVATE);
		// The number is incremented and committed even when the id is disabled or has no streams.
		cachedFileNumber++;
		preferences.edit()
				.putInt("sogou_speech_current_number", cachedFileNumber)
				.commit();
		Boolean enable = threadEnabled.get(l);
		if(enable == null ? true: !enable){
			return;
		}
		Map map = threadAudioMap.get(l);
		if(map == null){
			return;
		}
		LogUtil.loge("xq","sThreadAudioMap:"+threadAudioMap.size());
		LogUtil.loge("xq", "map:"+map.size());
		threadEnabled.remove(l);
		threadAudioMap.remove(l);
	}

	/**
	 * 将音频数据写入文件
	 * 
	 * @param data
	 *            音频数据
	 * @param fileName
	 *            文件名
	 */
	public static synchronized File writeFile(String path, String fileName, byte[] data, boolean isPartOfAudioBuffer) {
		File file = null;
		OutputStream ou = null;
		try {
			ensureDirectory(path);
			file = createFile(path, fileName);
			// Appends when isPartOfAudioBuffer is true and overwrites the file otherwise.
			ou = new FileOutputStream(file,isPartOfAudioBuffer);// true 明确的在文件末追加

			InputStream inputStream = new ByteArrayInputStream(data);
			byte[] buffer = new byte[1024];
			int count = 0;
			LogUtil.log("xq", "outputStream.size is "+data.length);
			// Copies the data in chunks of up to 1024 bytes.
			while ((count = inputStream.read(buffer)) != -1) {
				ou.write(buffer, 0, count);
			}
			inputStream.close();
		}catch(Exception e){
		    e.printStackTrace();
		}finally {
			if(ou != null){
			    try {
				ou.close();
			    }
			    catch (Exception e) {
				e.printStackTrace();
			    }
			    
			}
		}
		return file;
	}

	/**
	 * 创建目录
	 */
	public static File ensureDirectory(String iPath) throws Exception {

		File file = new File(iPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * 创建文件（若不存在）
	 */
	public static File createFile(String iPath, String name) throws Exception {

		// The path and name are joined directly, so the path must end with a separator, as the
		// path built in storeData does.
		File file = new File(iPath + name);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * Outer keys are the ids that callers pass in, which are logged as thread ids; inner keys are
	 * tags.
	 */
	private static Map<Long, Map<String, OutputStream>> threadAudioMap = new HashMap<Long, Map<String, OutputStream>>();
	private static Map<Long, Boolean> threadEnabled = new HashMap<Long, Boolean>();

	/**
	 * One file number is shared by all ids; a value of 0 triggers a load from preferences.
	 */
	private static int cachedFileNumber;

	static final String audioDir;
	static final String fileSeparator;
	static {
		// Computed once when the class loads, and the directory is created at the same time.
		audioDir = Environment.getExternalStorageDirectory()
				+ "/sogou/audio/";

		fileSeparator = File.separator;
		// 提前创建好目录
		FileOperator.createDirectory(audioDir, true, false);
	}
}
