/*
 * Listens for OBD data broadcasts from a separate service, keeps the latest realtime reading and
 * pending alarms in static state shared with a heartbeat thread, and turns them into numbered
 * events for registered listeners. init must run before the other calls, which only log an error
 * while uninitialized, and cleanup closes and releases everything. The broadcast receiver stores
 * readings with a timestamp, and the heartbeat started by the first registerListener compares that
 * timestamp with the lost delay every two seconds to derive connected, updated and disconnected
 * events. Events go as Messages through a Handler, and speeds are also passed to native code in
 * fixed point.
 */
package com.ellaza.mapdal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Receives OBD data broadcasts and dispatches events to the registered listeners.
 */
public final class OBDManager {
  private static final String TAG = "[OBDManager]";
  private static final String OBD2_ACTION = "com.ellaza.obd.data.broadcast";
  
  /**
   * Fixed-point scale of 128 (seven fractional bits) for values handed to nativeCallback, so 1 m/s
   * is passed as 128.
   */
  private static final int FIXPT_FACTOR = 0x80;
  /**
   * A remote version below this is reported as protocolIncompatible and its data is dropped.
   */
  private static final int PROTOCOL_VERSION = 1;
  /**
   * Sleep between heartbeat rounds, and also the lowest lost delay setLostDelay accepts.
   */
  private static final long PUMP_INTERVAL = 2000L;
  /**
   * Default lost delay: after 10 s without a realtime broadcast the heartbeat treats the device as
   * gone.
   */
  private static final long EXPERIENCE_INTERVAL = 10000L;
  
  /**
   * Every public entry point checks this flag first; all state is static, so it is shared by the
   * single instance.
   */
  private static volatile boolean mInited = false;
  /**
   * Guarded by synchronizing on the list itself; the same lock also covers starting and stopping
   * the heartbeat thread.
   */
  private static ArrayList<InternalListenerItem> mListenerList = null;
  private static OBD2BroadcastReceiver mOBD2BroadcastReceiver = null;
  private static IntentFilter mIntentFilter = null;
  private static OBDManagerHandler mHandler = null;
  
  /**
   * At most one heartbeat thread exists; registerListener creates it, and unregisterListener (when
   * the list empties) or close joins and clears it.
   */
  private static Thread mHeartbeatThread = null;
  /**
   * Read at the top of every heartbeat round, so after it is set a join can wait up to one
   * PUMP_INTERVAL sleep.
   */
  private static volatile boolean mNeedStopped = false;
  
  /**
   * Latest reading; the receiver writes it and the heartbeat copies it, both under its monitor.
   */
  private static RealtimeData mRealtimeData = null;
  /**
   * Alarms that arrived while not connected; the heartbeat sends and clears them on its next
   * round.
   */
  private static ArrayList<AlarmData> mAlarmDataList = null;
  
  private static Context mContext = null;
  private static volatile boolean mIsOpened = false;
  /**
   * Set only by the heartbeat and reset by open; the receiver reads it to decide whether an alarm
   * is sent at once or buffered.
   */
  private static volatile boolean mIsConnected = false;
  private static volatile boolean mReceiverIsRegistered = false;
  /**
   * Starts at 0, so heartbeat rounds before the first realtime broadcast see the data as stale and
   * send nothing.
   */
  private static volatile long mLastDataUpdatedTimestamp = 0L;
  private static volatile long mDataUpdateInterval = EXPERIENCE_INTERVAL;
  
  /**
   * Runs once through SingletonHolder; the no-argument Handler binds to the Looper of the thread
   * that first calls getInstance, which must therefore have one.
   */
  private OBDManager() {
    mListenerList = new ArrayList<InternalListenerItem>();
    mRealtimeData = new RealtimeData();
    mHandler = new OBDManagerHandler(this);
    mAlarmDataList = new ArrayList<AlarmData>();
  }
  
  /**
   * Get the only instance
   * 
   * @return instance
   */
  public static OBDManager getInstance() {
    // The holder class is initialized on first access, so the JVM builds the instance lazily and
    // only once.
    return SingletonHolder.instance;
  }
  
  /**
   * Iterates a copy because the lock is reentrant: a listener that registers or unregisters from
   * inside onObdEvent would otherwise change the list mid-iteration.
   */
  private void callback(int event, Object obj) {
    synchronized (mListenerList) {
      for (InternalListenerItem i : new ArrayList<InternalListenerItem>(mListenerList)) {
        i.mListener.onObdEvent(event, obj, i.mUserData);
      }
    }
  }
  
  /**
   * Only the first call takes effect until cleanup resets mInited; the context kept here is later
   * used to register and unregister the receiver.
   */
  protected void init(Context context) {
    if (!mInited) {
      do {
        Logger.d(TAG, "Before Initializing ...");
        mContext = context;
        mOBD2BroadcastReceiver = new OBD2BroadcastReceiver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.ellaza.obd.alarmdata.updated");
        mIntentFilter.addAction("com.ellaza.obd.realtimedata.updated");
        mIntentFilter.addAction("com.ellaza.obd.startserver.failed");
        mIntentFilter.addAction("com.ellaza.obd.connect.failed");
        
        Logger.d(Logger.Package.Mapdal, TAG, "Before native initializing ... ");
        nativeInit();
        // cleanup sets mHandler to null, so an init after cleanup needs a new one.
        if (null == mHandler) mHandler = new OBDManagerHandler(this);
        mInited = true;
        Logger.d(Logger.Package.Mapdal, TAG, "After native initializing ... ");
        
        Logger.d(Logger.Package.Mapdal, TAG, "After Initializing ...");
      } while (false);
    } else {
      Logger.e(Logger.Package.Mapdal, TAG, "Has been initialized somewhere!");
    }
  }
  
  /**
   * Registers the receiver for the four actions set up in init; a second call while opened only
   * warns.
   */
  private static void open() {
    if (mInited) {
      do {
        Logger.d(Logger.Package.Mapdal, TAG, "[open] -> Before registering the OBD2 broadcast receiver");
        if (!mIsOpened) {
          /* Open should invoked once! */
          /* It's *NOT* Open at this time! */
          mIsConnected = false;
          
          // From here the receiver starts filling mRealtimeData and the timestamp the heartbeat
          // checks.
          mContext.registerReceiver(mOBD2BroadcastReceiver, mIntentFilter);
          
          mReceiverIsRegistered = true;
          mIsOpened = true;
        } else {
          Logger.w(TAG, "[open] -> Has been opened!");
        }
        Logger.d(TAG, "[open] -> After registering the OBD2 broadcast receiver");
      } while (false);
    } else {
      Logger.e(TAG, "[open] -> Uninitialized!");
    }
  }

  /**
   * Stops the heartbeat before unregistering the receiver, even if listeners are still registered.
   */
  private static void close() {
    if (mInited) {
      do {
        Logger.d(TAG, "[close] -> Before unregistering the OBD2 broadcast receiver");
        if (mIsOpened) {
          mIsOpened = false;
          // Because the thread reference is cleared afterwards, a later registerListener starts a
          // new heartbeat.
          mNeedStopped = true;
          
          if (null != mHeartbeatThread) {
            try {
              mHeartbeatThread.join();
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            mHeartbeatThread = null;
          }
          
          // unregisterReceiver throws IllegalArgumentException for a receiver that is not
          // registered, hence the flag.
          if (mReceiverIsRegistered) mContext.unregisterReceiver(mOBD2BroadcastReceiver);
          mReceiverIsRegistered = false;
        } else {
          Logger.w(TAG, "[close] -> Has been closed!");
        }
        Logger.d(TAG, "[close] -> After registering the OBD2 broadcast receiver");
      } while (false);
    } else {
      Logger.e(TAG, "[close] -> Uninitialized!");
    }
  }
  
  /**
   * Closes first while mContext is still set, since close needs it to unregister the receiver.
   */
  protected void cleanup() {
    if (mInited) {
      do {
        if (mIsOpened) close();
        mInited = false;
        
        /* Note: Free resources */
      
        mContext = null;
        mOBD2BroadcastReceiver = null;
        mIntentFilter = null;
        synchronized (mListenerList) {
          mListenerList.clear();
        }
        mHandler = null;
        
        Logger.d(TAG, "Before native cleanup ... ");
        // Native cleanup runs last, after the Java-side state has been released.
        nativeCleanup();
        Logger.d(TAG, "After native cleanup ... ");
      } while (false);
    } else {
      Logger.e(TAG, "[cleanup] -> Uninitialized!");
    }
  }

  /**
   * To register a listener on OBDManager
   * 
   * @param listener
   */
  public void registerListener(Listener listener, Object userData) {
    if (mInited) {
      do {
        if (null != listener) {
          // Duplicates are allowed: the same listener added twice is called twice per event, and
          // each unregisterListener removes one entry.
          InternalListenerItem item = new InternalListenerItem(listener, userData);
          synchronized (mListenerList) {
            mListenerList.add(item);
            if (null == mHeartbeatThread) {
              // Reset because close or unregisterListener left the flag true when stopping the
              // previous thread.
              mNeedStopped = false;
              mHeartbeatThread = new Thread(new Runnable() {
                @Override
                public void run() {
                  while (!mNeedStopped) {
                    long now = System.currentTimeMillis();
                    int sendEvent = Event.connecting;
                    RealtimeData realTimeData;
                    synchronized (mRealtimeData) {
                      // Copied under the lock so the object sent with the event is not changed by
                      // later broadcasts.
                      realTimeData = new RealtimeData(mRealtimeData);
                    }
                    // Stale and connected gives disconnected, stale and not connected gives
                    // nothing, fresh and connected gives realtimeDataUpdated, fresh and not
                    // connected gives connected; with the 10000 ms default, data last seen at t=0
                    // is stale at t=10001.
                    if ((now - mLastDataUpdatedTimestamp) > mDataUpdateInterval) {
                      /* mLastDataUpdatedTimestamp is out of date! */
                      if (mIsConnected) {
                        /* Already connected so that the event is `disconnected` */
                        mIsConnected = false;
                        sendEvent = Event.disconnected;
                      } else {
                        /* Don't send any event */
                      }
                    } else {
                      /* mLastDataUpdateTimestamp is up to date! */
                      if (mIsConnected) {
                        /* Already connected so that the event is `dataUpdated` */
                        sendEvent = Event.realtimeDataUpdated;
                      } else {
                        /* Set the connected state and the event is `connected` */
                        mIsConnected = true;
                        sendEvent = Event.connected;
                      }
                    }
                    /* Send event */
                    Message msg = mHandler.obtainMessage();
                    // connecting acts as the "no event" marker, so that case only logs.
                    if (Event.connecting != sendEvent) {
                      msg.what = sendEvent;
                      if (msg.what != Event.realtimeDataUpdated) {
                        msg.obj = "";
                      } else {
                        msg.obj = realTimeData;
                      }
                      msg.sendToTarget();
                    } else {
                      Logger.d(Logger.Package.Mapdal, TAG, "Connecting ...");
                      Logger.d(Logger.Package.Mapdal, TAG
                             , "Service `com.ellaza.obd.CompactObdService` is startup: "
                             + NativeEnv.isServiceRunning("com.ellaza.obd.CompactObdService"));
                    }
                    /* < Begin of Alarm Data Process */
                    synchronized (mAlarmDataList) {
                      // Alarms are sent in arrival order while the lock keeps the receiver from
                      // adding to the list mid-loop; they are flushed every round regardless of
                      // connection state.
                      if (mAlarmDataList.size() > 0) {
                        for (AlarmData alarm : mAlarmDataList) {
                          Message alarmMsg = mHandler.obtainMessage();
                          alarmMsg.what = Event.alarmDataUpdated;
                          alarmMsg.obj = alarm;
                          alarmMsg.sendToTarget();
                        }
                        mAlarmDataList.clear();
                      }
                    }
                    /* < End of Alarm Data Process */
                    try {
                      // An interrupt only prints a trace; the loop stops solely through
                      // mNeedStopped.
                      Thread.sleep(PUMP_INTERVAL);
                    } catch (InterruptedException e) {
                      e.printStackTrace();
                    }
                  }
                }
              });
              mHeartbeatThread.setName("ObdHeartbeat");
              // As a daemon the thread does not keep the process alive on its own.
              mHeartbeatThread.setDaemon(true);
              mHeartbeatThread.start();
            }
          }
        } else {
          Logger.e(TAG, "[registerListener] -> Listener is null!");
          break;
        }
      } while (false);
    } else {
      Logger.e(TAG, "[registerListener] -> Uninitialized!");
    }
  }
  
  /**
   * To unregister the listener from OBDManager
   * 
   * @param listener
   */
  public void unregisterListener(Listener listener) {
    if (mInited) {
      do {
        if (null != listener) {
          synchronized (mListenerList) {
            Iterator<InternalListenerItem> it = mListenerList.iterator();
            while (it.hasNext()) {
              // Matches by equals and removes only the first matching entry.
              if (listener.equals(it.next().mListener)) {
                it.remove();
                break;
              }
            }
            // When the last listener leaves, the heartbeat is stopped; the join runs while holding
            // the list lock, so callback and registerListener wait until the thread exits.
            if (mListenerList.isEmpty()) {
              mNeedStopped = true;
              if (null != mHeartbeatThread) {
                try {
                  mHeartbeatThread.join();
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
                mHeartbeatThread = null;
              }
            }
          }
        } else {
          Logger.e(TAG, "[unregisterListener] -> Listener is null!");
          break;
        }
      } while (false);
    } else {
      Logger.e(TAG, "[registerListener] -> Uninitialized!");
    }
  }
  
  /**
   * Set the lost delay of OBD2
   * 
   * @param delayInMSec
   *          The count of millisecond which used to define system whether
   *          to loss the device
   */
  public void setLostDelay(long delayInMSec) {
    if (mInited) {
      // Values below the pump interval are raised to it: 500 becomes 2000, since a shorter delay
      // would expire between heartbeat rounds.
      if (delayInMSec < PUMP_INTERVAL) {
        Logger.w(TAG, "The minimum value is: " + PUMP_INTERVAL);
        mDataUpdateInterval = PUMP_INTERVAL;
      } else {
        mDataUpdateInterval = delayInMSec;
      }
    } else {
      Logger.e(TAG, "[setLostDelay] -> Uninitialized!");
    }
  }
  
  public void updateSpeed(float kmh) {
    if (mInited) {
      /* km/h --> fixed-point m/s, rounded */
      int fixptSpeed = (int)((kmh / 3.6f) * FIXPT_FACTOR + 0.5f);
      // Converts km/h to m/s, scales by 128 and rounds by adding 0.5 before truncation: 36 km/h
      // gives 10 m/s, 1280.5, then 1280.
      int[] data = new int[] {fixptSpeed};
      nativeCallback(true, data);
    } else {
      Logger.e(TAG, "[updateSpeed] -> Uninitialized!");
    }
  }
  
  private static native void nativeInit();
  private static native void nativeCleanup();
  private static native void nativeCallback(boolean isFixedPoint, int[] data);
  
  /**
   * Pairs a listener with opaque user data handed back unchanged on every event.
   */
  private final class InternalListenerItem {
    public Listener mListener = null;
    public Object mUserData = null;
    
    public InternalListenerItem(Listener listener, Object userData) {
      mListener = listener;
      mUserData = userData;
    }
  }
  
  /**
   * Dispatches on the intent action; realtime data and protocol errors go to listeners directly,
   * the other actions through mHandler.
   */
  private class OBD2BroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("com.ellaza.obd.realtimedata.updated".equals(action)) {
        // A sender that omits the extra is treated as version 1 and passes the check.
        int remoteProtocolVersion = intent.getIntExtra("protocolVersion", 1);
        if (remoteProtocolVersion < PROTOCOL_VERSION) {
          Logger.w(TAG, "Protocol is incompatible: Local: " + PROTOCOL_VERSION
                      + "; Remote: " + remoteProtocolVersion);
          // Called directly rather than via mHandler, so listeners get this event on the
          // receiver's thread.
          callback(Event.protocolIncompatible
                  , "Local: " + PROTOCOL_VERSION
                  + "; Remote: " + remoteProtocolVersion);
        } else {
          synchronized (mRealtimeData) {
            // Missing extras default to zero instead of keeping the previous value.
            mRealtimeData.speed = intent.getIntExtra("speed", 0);
            mRealtimeData.rpm = intent.getIntExtra("rpm", 0);
            mRealtimeData.gasConsum = intent.getFloatExtra("gasConsum", 0f);
            mRealtimeData.gasConsumInLPerHour
                                  = intent.getFloatExtra("gasConsumInLPerHour", 0f);
            mRealtimeData.driveCost = intent.getFloatExtra("driveCost", 0f);
            // This timestamp is what the heartbeat compares against the lost delay.
            mLastDataUpdatedTimestamp = System.currentTimeMillis();
          }
          /* < Begin of Callback JNI Function */
          int converted = mRealtimeData.speed * FIXPT_FACTOR;  // KMH --> Fixed KMH
          // Multiplying by 10 lets the division by 36 stand for dividing by 3.6 in integer
          // arithmetic.
          converted *= 10;                 // Fixed KMH --> Fixed decimal KMH
          // Adding 18 (half of 36) rounds to nearest: 36 km/h gives 4608, 46080, then 46098/36 =
          // 1280, the same as updateSpeed.
          converted = (converted + 18) / (36);  // Fixed decimal KMH --> Fixed M/s, rounded
          int[] data = new int[] {converted};
          nativeCallback(true, data);
          /* > End of Callback JNI Function */
        }
      } else if ("com.ellaza.obd.alarmdata.updated".equals(action)) {
        // Alarms without a type extra default to unknown and are dropped with an error log.
        int type = intent.getIntExtra("type", AlarmType.unknown);
        if (type != AlarmType.unknown) {
          int dataType = intent.getIntExtra("dataType", 0);
          byte[] data = intent.getByteArrayExtra("data");
          // While connected the alarm is sent at once; otherwise it waits in mAlarmDataList for
          // the next heartbeat round, or until a listener registers if no heartbeat runs.
          if (mIsConnected) {
            Message msg = mHandler.obtainMessage();
            msg.what = Event.alarmDataUpdated;
            msg.obj = new AlarmData(type, dataType, data);
            mHandler.sendMessage(msg);
          } else {
            synchronized (mAlarmDataList) {
              mAlarmDataList.add(new AlarmData(type, dataType, data));
            }
          }
        } else {
          Logger.e(Logger.Package.Mapdal, TAG, "Type of AlarmData is *UNKNOWN*!");
        }
      } else if ("com.ellaza.obd.startserver.failed".equals(action)) {
        // reasonIndex holds an ErrorCode value; a missing extra or none sends no event.
        int errCode = intent.getIntExtra("reasonIndex", ErrorCode.none);
        if (errCode != ErrorCode.none) {
          Message msg = mHandler.obtainMessage();
          msg.what = Event.startServiceFailed;
          // obj is an Integer here and, by autoboxing, in the connectFailed case too, so listeners
          // can cast both the same way.
          msg.obj = new Integer(errCode);
          mHandler.sendMessage(msg);
          Logger.w(TAG, "Error on starting service: " + errCode);
        }
      } else if ("com.ellaza.obd.connect.failed".equals(action)) {
        int errCode = intent.getIntExtra("reasonIndex", ErrorCode.none);
        if (errCode != ErrorCode.none) {
          Message msg = mHandler.obtainMessage();
          msg.what = Event.connectFailed;
          msg.obj = errCode;
          mHandler.sendMessage(msg);
          Logger.w(TAG, "Error on connect to device: " + errCode);
        }
      }
    }
  }
  
  private static final class SingletonHolder {
    public final static OBDManager instance = new OBDManager();
  }
  
  /**
   * OBDManager Listener
   */
  public interface Listener {
    void onObdEvent( int event , Object obj , Object userData);
  }
  
  /**
   * Turns queued Messages back into callback calls on the thread of the Handler's Looper.
   */
  private static final class OBDManagerHandler extends Handler {
    WeakReference<OBDManager> mOBDManager = null;
    
    public OBDManagerHandler(OBDManager obd) {
      mOBDManager = new WeakReference<OBDManager>(obd);
    }
    
    @Override
    public void handleMessage(Message msg) {
      OBDManager obd = mOBDManager.get();
      if (null != obd) obd.callback(msg.what, msg.obj);
    }
  }
  
  /**
   * Real time data
   */
  public static final class RealtimeData {
    /* Vehicle speed, Km/h */
    public int speed = 0;
    /* Engine RPM */
    public int rpm = 0;
    
    /* Gas consumption, L/100Km */
    public float gasConsum = 0f;
    /* Gas Consumption, L/h */
    public float gasConsumInLPerHour = 0f;
    /* Drive cost */
    public float driveCost = 0f;
    
    /**
     * Field-by-field copy used by the heartbeat to snapshot the shared reading.
     */
    public RealtimeData(RealtimeData realtimeData) {
      speed = realtimeData.speed;
      rpm = realtimeData.rpm;
      gasConsum = realtimeData.gasConsum;
      gasConsumInLPerHour = realtimeData.gasConsumInLPerHour;
      driveCost = realtimeData.driveCost;
    }
    
    public RealtimeData() {}
    
    @Override
    public String toString() {
      StringBuilder s = new StringBuilder();
      s.append("RealtimeData [speed=");
      s.append(speed);
      s.append(", rpm=");
      s.append(rpm);
      s.append(", gasConsum=");
      s.append(gasConsum);
      s.append(", gasConsumInLPerHour=");
      s.append(gasConsumInLPerHour);
      s.append(", driveCost=");
      s.append(driveCost);
      s.append("]");
      return s.toString();
    }
  }
  
  /**
   * Alarm data
   */
  public static final class AlarmData {
    /**
     * Raw alarm bytes plus a tag telling which getter may decode them; the other getters log a
     * warning and return a zero or empty value.
     */
    private int mType = AlarmType.unknown;
    private int mDataType = AlarmDataType.Integer;
    private byte[] mData = null;
    
    private AlarmData(int type, int dataType, byte[] data) {
      this.mType = type;
      this.mDataType = dataType;
      this.mData = data;
    }
    
    public int getType() {
      return mType;
    }
    
    public int getDataType() {
      return mDataType;
    }
    
    public int getInt() {
      if (mDataType == AlarmDataType.Integer) {
        if (null == mData || mData.length < 4) {
          Logger.w(Logger.Package.Mapdal, TAG, "The Data is too short to convert to integer!");
          return 0;
        }
        // Reads the first four bytes as a little-endian int and ignores any extra bytes; the masks
        // stop sign extension, so {0x01,0x00,0x00,0x00} gives 1 and {0xFF,0xFF,0xFF,0xFF} gives
        // -1.
        return ((mData[0] & 0x000000FF)
              | ((mData[1] << 8) & 0x0000FF00)
              | ((mData[2] << 16) & 0x00FF0000)
              | ((mData[3] << 24) & 0xFF000000));
      } else {
        Logger.w(Logger.Package.Mapdal, TAG, "The Data shouldn't be convert to integer!");
        return 0;
      }
    }
    
    public float getFloat() {
      if (mDataType == AlarmDataType.Float) {
        if (null == mData || mData.length < 4) {
          Logger.w(Logger.Package.Mapdal, TAG, "The Data is too short to convert to float!");
          return 0.0f;
        }
        // Same little-endian assembly, with the bits then read as an IEEE 754 float.
        return Float.intBitsToFloat(((mData[0] & 0x000000FF)
                          | ((mData[1] << 8) & 0x0000FF00)
                          | ((mData[2] << 16) & 0x00FF0000)
                          | ((mData[3] << 24) & 0xFF000000)));
      } else {
        Logger.w(Logger.Package.Mapdal, TAG, "The Data shouldn't be convert to float!");
        return 0.0f;
      }
    }
    
    public String getString() {
      if (mDataType == AlarmDataType.String) {
        if (null == mData) return "";
        // Decodes with the platform default charset.
        return new String(mData);
      } else {
        Logger.w(Logger.Package.Mapdal, TAG, "The Data shouldn't be convert to string!");
        return "";
      }
    }
    
    @Override
    public String toString() {
      StringBuilder s = new StringBuilder();
      s.append("AlarmData [type=");
      s.append(mType);
      s.append(", data=");
      // A data type outside the three known values appends nothing after "data=".
      if (mDataType == AlarmDataType.Integer) {
        s.append(getInt());
      } else if (mDataType == AlarmDataType.Float) {
        s.append(getFloat());
      } else if (mDataType == AlarmDataType.String) {
        s.append(getString());
      }
      s.append("]");
      return s.toString();
    }
  }
  
  /**
   * Event
   */
  public static final class Event {
    /**
     * Private because it only marks a heartbeat round with no event and is never delivered to
     * listeners.
     */
    private static final int connecting = 0;
    public static final int connected = 1;
    public static final int realtimeDataUpdated = 2;
    public static final int alarmDataUpdated = 3;
    public static final int disconnected = 4;
    public static final int protocolIncompatible = 5;
    public static final int startServiceFailed = 6;
    public static final int connectFailed = 7;
  }
  
  /**
   * Alarm Data Type
   */
  public static final class AlarmDataType {
    public static final int Integer = 0;
    public static final int Float = 1;
    public static final int String = 2;
  }

  /**
   * Error Code 错误码
   */
  public static final class ErrorCode {
    public static final int none = 0;  // 无错误
    public static final int serviceIsNotEnabled = 1;  // 独立版OBD连接时服务未开启
    public static final int obdAppIsRunning = 2;  // 独立版OBD正在运行 (已被其它地图占用)
    public static final int connectFailed = 3;  // 连接失败
    public static final int dataCollectFailed = 4;  // 数据采集失败
  }  // public static final class ErrorCode
  
  /**
   * AlarmType
   */
  public static final class AlarmType {
    public static final int unknown = -1;
    public static final int temperature = 0;     // 温度
    public static final int voltage = 1;         // 电压
    public static final int speed = 2;           // 车速
    public static final int tired = 3;           // 疲劳
    public static final int errCode = 4;         // 故障码
    public static final int instantGasConsume = 5;  // 瞬时油气比
  }
}
