package com.ellaza.android.ingest.ntp;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Debug logging helpers. Lines are appended, GBK-encoded, to files under LOG_FILE_PATH.
 */
public class DebugManager 
{
	public static String LOG_FILE_PATH = "/mnt/sdcard/mapbar/MapLogs/";
	
	public static boolean bDebug;
	/**
	 * SimpleDateFormat is not thread-safe. These two formatters are used only inside the
	 * synchronized writeDebug methods.
	 */
	private static SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMdd");
	private static SimpleDateFormat mSdfLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S");
	private static long totalFlow = 0;
	private static String flowFile = null;
	private static boolean bStart = false;
	
	public static void println(String log) {
		Log.e("LOC", log);
		writeDebug(log);
	}
	
	/**
	 * This overload does nothing.
	 */
	public static void println(String tag, String log) {
	}
	
	private synchronized static void writeDebug(String log) {
		OutputStream os = null;
		long timestamp = System.currentTimeMillis();
	
		try {
			File dirFile = new File(LOG_FILE_PATH);
			if(!dirFile.exists() || !dirFile.isDirectory()){
				dirFile.mkdirs();
			}
			
			// One file per day, named as yyyyMMdd followed by _cell.txt.
			dirFile=new File(dirFile.getAbsolutePath()+File.separator + mSdf.format(timestamp) + "_cell.txt");
			os = new FileOutputStream(dirFile, true);
			String log2Write = mSdfLog.format(timestamp) + " " + log + "\n";
			// Every failure is swallowed, so logging never throws to the caller.
			os.write(log2Write.getBytes("GBK"));
			
		} catch (Exception e) {
			
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public static final void i(String msg)
	{
		if(bDebug)
		{
			Log.i("LocSDK", msg);
		}
	}
	
	/**
	 * Counting works only when bDebug is set. A start while a count is running is ignored, and the
	 * end call writes the total and stops counting.
	 */
	public static void startFlowStatistics() {
		if (bDebug && !bStart) {
			totalFlow = 0;
			bStart = true;
		}
	}
	
	public static void addFlowStatistics(long flow) {
		if (bDebug && bStart) {
			totalFlow += flow;
		}
	}
	
	public static void endFlowStatistics() {
		if (bDebug && bStart) {
			// Each count goes to a new file named after the current millisecond time.
			flowFile = System.currentTimeMillis() + "_flow.txt";
			String log = "\ufffd\ufffd\ufffd\u03b6\ufffd\u03bb\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + totalFlow
					+ "\ufffd\u05bd\ufffd";
			writeDebug(flowFile, log);
			bStart = false;
		}
	}
	
	private synchronized static void writeDebug(String fileName, String log) {
		OutputStream os = null;
		long timestamp = System.currentTimeMillis();
	
		try {
			File dirFile = new File(LOG_FILE_PATH);
			if(!dirFile.exists() || !dirFile.isDirectory()){
				dirFile.mkdirs();
			}
			
			dirFile=new File(dirFile.getAbsolutePath()+File.separator + fileName);
			os = new FileOutputStream(dirFile, true);
			String log2Write = mSdfLog.format(timestamp) + " " + log + "\n";
			os.write(log2Write.getBytes("GBK"));
			
		} catch (Exception e) {
			
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
	
	public static String printTimeStamp(long stamp) {
		// Non-positive stamps are reported as "error Time".
		if (stamp > 0) {
			Date date = new Date(stamp);
			return sdf.format(date);
		}
		return "error Time";
	}
}
