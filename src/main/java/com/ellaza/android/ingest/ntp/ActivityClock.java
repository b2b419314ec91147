package com.ellaza.android.ingest.ntp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * The static alarmMgr doubles as the "already started" flag, so only one repeating alarm is set
 * per process.
 */
public class ActivityClock {

  public static final String ACTION_CUSTOMIZED_WAKE_UP = "android.intent.action.mapbar.activity.WAKE_UP";
  private static AlarmManager alarmMgr = null;
  
  public synchronized static void start(Context context) {
      try {
          if (alarmMgr == null) {
              if (context != null) {
                  alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                  Intent i = new Intent(ACTION_CUSTOMIZED_WAKE_UP);
                  PendingIntent pendingInt = PendingIntent.getBroadcast(context, 0, i, 0);
                  long uptime = SystemClock.elapsedRealtime();
                  // Wakes the device about 60 s from now, then repeats roughly every 60 s; inexact
                  // repeating lets the system shift delivery.
                  alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, uptime+60*1000,
                      60*1000, pendingInt);    
                  System.out.println("[ActivityClockStarted]");
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
}
