/*
 * Static debug logger. When debugEnabled is set, each message goes to logcat under one fixed tag.
 * When fileLogEnabled is set, each message is also appended to a text file on external storage.
 * Each file line carries a timestamp and the milliseconds since the previous file line, which is
 * tracked in lastLogTime.
 */
package com.meldeza.android.welink.mirror;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger2 {

 public static boolean debugEnabled = false;
 public static boolean fileLogEnabled = false;
 public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);;
 public static void logMessage(String message) {
 if (debugEnabled) Log.e("fatal_snap", message);
 if (fileLogEnabled) appendToFile(message);
 }
 /**
  * The tag argument is ignored, so every message is logged under the same fixed logcat tag.
  */
 public static void logTagged(String tag, String message) {
  logMessage(message);
 }
 static long lastLogTime = 0;

 public static void appendToFile(String ss) {

  String file_save_path = Environment.getExternalStorageDirectory().toString()+"/Test/record_2.txt";
  long now = System.currentTimeMillis();
  // The first call has no earlier line to measure from, so its cost reads 0.
  if (lastLogTime==0){
   lastLogTime = now;
  }

  String str = DATE_FORMAT.format(new Date()) + "> "+ss+"     ,cost ms=" + (now - lastLogTime) + "\n";
  lastLogTime = now;
  if (fileLogEnabled)
  try
  {
   byte[] bytes = str.getBytes();
   File file = new File(file_save_path);
   if (!file.exists())
   {
    File fileParent = file.getParentFile();
    fileParent.mkdirs();
    file.createNewFile();
   }
   // Opening in rwd mode and seeking to the current length makes each write an append that is
   // written through to storage.
   RandomAccessFile randomFile = new RandomAccessFile(file, "rwd");
   try
   {
    long fileLength = file.length();
    randomFile.seek(fileLength);
    randomFile.write(bytes);
   }
   finally
   {
    randomFile.close();
   }
  }
  catch (IOException e)
  {
   e.printStackTrace();
  }
  catch (Exception e)
  {
   e.printStackTrace();
  }
 }
}
