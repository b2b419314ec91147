/*
 * Holds static file and date helpers for the news feature. A comparator orders files by
 * modification time. A reader and writer move whole strings to and from files, and a shared
 * formatter parses date-time strings.
 */
package com.ellaza.meldeza.news.newsTool;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class newsTool {

	/** 更新周期 */
	public static int UPDATE_PERIOD = 3;

	/**
	 * Orders files newest first, because a later modification time sorts earlier.
	 */
	public static class FileComparator implements Comparator<File> {
		public int compare(File o1, File o2) {
			long a = o1.lastModified();
			long b = o2.lastModified();
			if (a < b)
				return 1;
			if (a > b)
				return -1;
			return 0;
		}
	}

	/**
	 * Reads the whole file in 1024-char chunks and returns the text. It returns null if the file
	 * is missing or a read fails, and the reader is closed in every case.
	 */
	public static String toString(File file) {
		FileReader fileReader = null;
		StringBuilder builder = new StringBuilder();
		try {
			fileReader = new FileReader(file);
			char[] buffer = new char[1024];
			while (fileReader.ready()) {
				builder.append(buffer, 0, fileReader.read(buffer));
			}
			return builder.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Replaces the file with the string. Write and close errors are silently ignored.
	 */
	public static void toFile(String str, File out) {
		FileWriter writer = null;
		try {
			writer = new FileWriter(out);
			writer.write(str);
			writer.flush();
		} catch (IOException e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public static boolean inupdateperiod(Context context){
		long sysTme= System.currentTimeMillis();
		File oldFile = new File(context.getFilesDir(),"customNews");
		String LastTime=  newsTool.toString(oldFile);
		return false;
		
	}

	private static SimpleDateFormat DATETIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static Date parseDateTime(String str) {
		// SimpleDateFormat is not thread-safe, so parsing is serialized on the shared instance.
		synchronized (DATETIME) {
			try {
				return DATETIME.parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// A string that does not match "yyyy-MM-dd HH:mm:ss" yields the current time instead of
		// failing.
		return new Date();
	}
}
