package com.ellaza.android.ingest.ntp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds a partial wake lock around each broadcast it handles and logs every action to a file.
 */
public class ActivityRecognizer extends BroadcastReceiver {
  public static final boolean DEBUG = false;

  private static final String TAG= "[ActivityRecognizer]";

  public static final String DEFAULT_APP_PATH = Environment
		      .getExternalStorageDirectory().getPath() + "/mapbar/obd";
  private static PowerManager.WakeLock mWakeLock = null;
	  
  public static synchronized void writeLog(String msg) {
	  String fileName = "/reconganizer.txt";
	  FileWriter w = null;
	  
	  File dirApp = new File(DEFAULT_APP_PATH);
	  if (!dirApp.exists()) {
	    dirApp.mkdirs();
	  }
	  File file = new File(DEFAULT_APP_PATH + fileName);
	  // A missing file is only created here. Messages are appended from the next call on.
	  if (!file.exists()) {
	    try {
	      file.createNewFile();
	    } catch (IOException e1) {
	      e1.printStackTrace();
	    }
	  } else {
	    Date d = new Date(System.currentTimeMillis());
	    // kk is the hour of day in 1-24.
	    String now = new SimpleDateFormat("[yyyy-MM-dd kk:mm:ss] ", Locale.getDefault()).format(d);
	    try {
	      w = new FileWriter(file, true);
	      w.write(now);
	      w.write(msg);
	      w.flush();
	      w.close();
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	      Log.e(TAG, e.getMessage());
	    } catch (IOException e) {
	      e.printStackTrace();
	      Log.e(TAG, e.getMessage());
	    } finally {
	      if (w != null) {
	        try {
	          w.close();
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	      }
	    }
	  }
	}
  
  public synchronized static void start(Context context) {
	  try {
		ActivityClock.start(context);
		NTPTimeTracker.start(context);
	  } catch (Exception e) {
		e.printStackTrace();
	  }
  }
  
  private static void acquireWakeLock(Context context) {
    // you need requires permission : android.permission.WAKE_LOCK
    if (context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    // At most one lock is held; if one already exists, no new lock is taken.
    if (mWakeLock == null) {
      PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
      mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
      if (mWakeLock != null) {
        writeLog("Acquire the WakeLock!\r\n");
        mWakeLock.acquire();
      }
    }
  }
  
  private static void releaseWakeLock(Context context) {
    // you need requires permission : android.permission.WAKE_LOCK
    if (context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") != PackageManager.PERMISSION_GRANTED) {
      return;
    }   
    if (mWakeLock != null && mWakeLock.isHeld()) { 
      writeLog("Release the WakeLock!\r\n");
      mWakeLock.release(); 
      // Cleared so the next broadcast creates a fresh lock.
      mWakeLock = null; 
    } 
  }
  
  @Override
  public synchronized void onReceive(Context context, Intent intent) {
    acquireWakeLock(context);
    // Replaces the process-wide default handler on every broadcast, tagged with the current
    // action.
    Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(intent != null ? intent.getAction() : "No Action"));
    
    if (intent != null) {
      writeLog("Action: "+ intent.getAction() + "\r\n");
    } else {
      writeLog("Intent is null!\r\n");
    }
    // Runs synchronously, so the wake lock covers the whole analysis.
    RecognitionLogic.analyze(context, intent);
    releaseWakeLock(context);
  }
  
}
