/*
 * File-system helpers for the recognizer's data and resource folders. At class load they build the
 * paths under external storage and create the data folder. Asset copying compares MD5 digests so
 * that unchanged files are not rewritten. Three static readers load a whole file into a byte array
 * by stream, channel or memory map, and the lookups return the first resource folder that holds
 * decoder.conf.
 */
package com.eltanix.nlu.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtils {

	private static String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static String appPath = "";
	private static String dataPath = "";
	private static String resourcePath = "";
	private static final String EXT_SD_PATH="/storage/extsd/eltanix/";

	static {
		// Runs once at class load, so the paths follow the external storage directory as it was
		// then.
		dataPath = sdCardPath + "/eltanix/data/";
		appPath = sdCardPath + "/eltanix/";
		resourcePath = sdCardPath + "/eltanix/resource/";
		File file = new File(dataPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Copies each asset directly under folderName into memFolderPath/folderName, creating that
	 * folder if needed.
	 */
	public static void copyAssetsFolder(Context context, String folderName, String memFolderPath) {
		// 主机上保存的文件夹
		String childAbsDirPath = memFolderPath + "/" + folderName;

		boolean flag = false;
		File file = new File(childAbsDirPath);
        if (!file.exists()) {
			flag = file.mkdirs();
			System.out.println("mkdirs:" + file.getAbsolutePath());
			if (flag) {
				System.out.println("create ok ！"); // 目录成功
			}
		}

		try {
			String[] files = context.getResources().getAssets().list(folderName);
			for (String fileName : files) {
				// 模型文件复制
				copyFileMd5(context, folderName + "/" + fileName, childAbsDirPath, fileName);
			}
		} catch (Exception e) {
			Log.e("", "Copy folder error FolderName=" + folderName);
		}
	}

	/**
	 * Skips the copy when the existing file's MD5 matches the asset's; a null digest for the
	 * existing file forces a recopy, and errors are logged rather than thrown.
	 */
	private static void copyFileMd5(Context context, String assertsName, String memFolderPath, String fileName) {
		String childAbsPath = memFolderPath + "/" + fileName;
		try {
			File hasFile = new File(childAbsPath);
			if (hasFile.exists()) {
				String oldAssertsMD5 = MathUtils.getFileMD5(hasFile);
				InputStream newAssertsStream = context.getResources().getAssets().open(assertsName);
				String newAssertsMD5 = MathUtils.getFileMD5InputStream(newAssertsStream);
				newAssertsStream.close();
				if (oldAssertsMD5 == null || !oldAssertsMD5.equals(newAssertsMD5)) {
					copyFile(context, assertsName, memFolderPath, fileName);
				}
			} else {
				copyFile(context, assertsName, memFolderPath, fileName);
			}
		} catch (Exception e) {
			Log.e("", "WARN:copy model files error" + memFolderPath + "\t   " + assertsName + "   "
					+ "\tassertsName=" + assertsName);
		}
	}

	/**
	 * Overwrites the target in 7 KB chunks and closes both streams even if a read or write fails.
	 */
	private static void copyFile(Context context, String assertsName, String memFolderPath, String fileName)
			throws IOException {
		String childAbsPath = memFolderPath + "/" + fileName;
		InputStream ins = context.getResources().getAssets().open(assertsName);
		try {
			FileOutputStream fos = new FileOutputStream(childAbsPath);
			try {
				int length = 0;
				byte[] buffer = new byte[1024 * 7];
				while ((length = ins.read(buffer)) > 0) {
					fos.write(buffer, 0, length);
				}
			} finally {
				fos.close();
			}
		} finally {
			ins.close();
		}
	}

	public final static String getRootirectory() {
		return sdCardPath;
	}

	public final static String getAppDirectory() {
		return appPath;
	}
	public final static String getResourceDirectory() {
        return resourcePath;
    }
	public final static String getDataDirectory() {
		return dataPath;
	}

	/**
	 * Creates the data folder only when external storage is mounted; otherwise it just logs.
	 */
	public static void createDirectory() {
		if (sdCardExists()) {
			// create entire directory structure if it doesn't exist
			File f = new File(getDataDirectory());
			if (!f.exists()) {
				// notice the mkdirs (versus mkdir)
				f.mkdirs();
			}
		} else {
			Log.e("U", "无sd卡...");
		}
	}

	public static boolean sdCardExists() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/*
	 * 读取文件内容
	 */
	public byte[] getContent(String filePath) throws IOException {
		// Rejects files larger than Integer.MAX_VALUE by returning null. read may return fewer
		// bytes than asked, so the loop repeats until the buffer is full or the stream ends.
		// Ending early throws IOException.
		File file = new File(filePath);
		long fileSize = file.length();
		if (fileSize > 0x7FFFFFFF) {
			System.out.println("file too big...");
			return null;
		}
		FileInputStream fi = new FileInputStream(file);
		byte[] buffer = new byte[(int) fileSize];
		int offset = 0;
		int numRead = 0;
		while (offset < buffer.length && (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0) {
			offset += numRead;
		}
		if (offset != buffer.length) {
			throw new IOException("Could not completely read file " + file.getName());
		}
		fi.close();
		return buffer;
	}

	/*
	 * 推荐
	 */
	public static byte[] toByteArray(String filename) throws IOException {
		// The file length only sizes the output stream's initial capacity; bytes are copied 1 KB
		// at a time until end of stream.
		File f = new File(filename);
		if (!f.exists()) {
			throw new FileNotFoundException(filename);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream((int) f.length());
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(f));
			int buf_size = 1024;
			byte[] buffer = new byte[buf_size];
			int len = 0;
			while (-1 != (len = in.read(buffer, 0, buf_size))) {
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			bos.close();
		}
	}

	/**
	 * The buffer is sized from channel.size() and filled until read returns 0 or -1; the backing
	 * array is returned as is.
	 */
	public static byte[] toByteArray2(File f) throws IOException {
		if (!f.exists()) {
			throw new FileNotFoundException(f.getName());
		}
		FileChannel channel = null;
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(f);
			channel = fs.getChannel();
			ByteBuffer byteBuffer = ByteBuffer.allocate((int) channel.size());
			while ((channel.read(byteBuffer)) > 0) {
				// do nothing
			}
			return byteBuffer.array();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (channel != null) {
					channel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fs != null) {
					fs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps the whole file read-only and copies the mapped bytes into a new array of the channel's
	 * size.
	 */
	public static byte[] toByteArray3(String filename) throws IOException {
		FileChannel fc = null;
		try {
			fc = new RandomAccessFile(filename, "r").getChannel();
			MappedByteBuffer byteBuffer = fc
					.map(FileChannel.MapMode.READ_ONLY, 0, fc.size())
					.load();
			System.out.println(byteBuffer.isLoaded());
			byte[] result = new byte[(int) fc.size()];
			if (byteBuffer.remaining() > 0) {
				byteBuffer.get(result, 0, byteBuffer.remaining());
			}
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取存在的资源路径
	 */
	public static String getExistResourcePath() {

	    // Search order: the external SD path, then the app resource folder, then the system vendor
	    // folder; null if none holds decoder.conf.
	    String res = EXT_SD_PATH+"/resource/decoder.conf";
        if (new File(res).exists()) {
            return EXT_SD_PATH+"/resource/decoder.conf";
        }
        if (new File(getResourceDirectory() + "/decoder.conf").exists()) {
            return getResourceDirectory() + "/decoder.conf";
        }
        if (new File(getSystemResourceDir()+"/decoder.conf").exists()) {
            return getSystemResourceDir()+"/decoder.conf";
        }
		return null;
	}

	/**
	 * 获取存在资源的pachira目录
	 */
	public static String getAutoAdaptEltanixFloder() {

	    // Returns the folder holding resource/decoder.conf, in the same order as
	    // getExistResourcePath, but falls back to the external storage folder rather than null.
	    String defualt = Environment.getExternalStorageDirectory().getAbsolutePath() + "/eltanix/";

		String res = EXT_SD_PATH+"/resource/decoder.conf";
		if (new File(res).exists()) {
			return EXT_SD_PATH;
		}
		if (new File(defualt + "/resource/decoder.conf").exists()) {
			return defualt;
		}
		if (new File("/system/vendor/eltanix"+"/resource/decoder.conf").exists()) {
			return "/system/vendor/eltanix";
		}
		return defualt;
	}

	public static String getSystemResourceDir(){
        return "/system/vendor/eltanix"+"/resource";

    }
}
