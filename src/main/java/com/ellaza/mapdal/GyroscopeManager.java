/*
 * Passes gyroscope samples and installation settings to the native layer. onDataChanged sends a
 * sample straight to nativeCallback when it is not on the main thread; samples arriving on the
 * main thread are queued to a lazily started looper thread, which makes the same call. The static
 * flag, thread and handler are shared between the caller, the daemon thread and cleanup: the
 * handler only exists after the daemon thread has prepared its looper. cleanup stops the loop with
 * an exit message and joins the thread, so a later main-thread sample starts a fresh one.
 */
package com.ellaza.mapdal;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * <p>陀螺仪数据的封装。</p>
 * <p>职责如下：</p>
 * <ol>
 * <li>完成nativeCallback方法</li>
 * <li>提供GyroscopeData类</li>
 * <li>提供GyroscopeInfomation类</li>
 * </ol>
 */
public class GyroscopeManager {

	private final static String TAG = "[GyroscopeManager]";
	
	/**
	 * Lock used only by startDaemonThread, so that two racing callers cannot both create a daemon
	 * thread.
	 */
	private final static Object SYNC = new Object();
	private static Thread mDaemonThread = null;
	/**
	 * Written by the daemon thread inside run and read from other threads, hence volatile; it
	 * stays null until run has prepared its looper.
	 */
	private static volatile Handler mHandler = null;
	
	/**
	 * What values handled by the daemon handler: a sample to send to the native layer, or a
	 * request to quit the loop.
	 */
	private final static int MESSAGE_UPDATE = 0;
	private final static int MESSAGE_EXIT = 1;
	
	/**
	 * Volatile because onDataChanged may read it from any thread while init or cleanup changes it.
	 */
	private static volatile boolean mInited = false;
	
	/**
	 * 陀螺仪数据对象。
	 */
	public static class GyroscopeData {

		/**
		 * 表示陀螺仪输出真实速度是否发生了正负变化。
		 */
		public boolean dirSwitch;
		
		/**
		 * 采样频率所决定了更新的时间间隔（毫秒）。
		 */
		public int deltaTime;
		
		/**
		 * 设备内置传感器的温度。
		 */
		public int temperature;
		
		/**
		 * 表示真实速度（米／每秒）大小。
		 */
		public double speed;
		
		/**
		 * 在陀螺仪坐标系中的Ｘ的值。
		 */
		public double gyroOutX;
		
		/**
		 * 在陀螺仪坐标系中的Ｙ的值。
		 */
		public double gyroOutY;
		
		/**
		 * 在陀螺仪坐标系中的Ｚ的值。
		 */
		public double gyroOutZ;

		public GyroscopeData(boolean dirSwitch, int deltaTime, int temperature, double speed,
				double gyroOutX, double gyroOutY, double gyroOutZ) {
			this.dirSwitch = dirSwitch;
			this.deltaTime = deltaTime;
			this.temperature = temperature;
			this.speed = speed;
			this.gyroOutX = gyroOutX;
			this.gyroOutY = gyroOutY;
			this.gyroOutZ = gyroOutZ;
		}

		@Override
		public String toString() {
			return "GyroscopeData [dirSwitch=" + this.dirSwitch + ", deltaTime="
					+ this.deltaTime + ", temperature=" + this.temperature
					+ ", speed=" + this.speed + ", gyroOutX=" + this.gyroOutX
					+ ", gyroOutY=" + this.gyroOutY + ", gyroOutZ="
					+ this.gyroOutZ + "]";
		}
		
	}
	
	/**
	 * <p>陀螺仪安装信息。</p>
	 */
	public static class GyroscopeInformation {
		public int installDegree;
		public double reckonTime;
		/**
		 * Package-private, unlike the other two fields; setInfomation still reads it and passes it
		 * to the native layer.
		 */
		boolean reckonAlongGpsDirection;

		/**
		 * 构造函数。
		 * @param installDegree 安装角度
		 * @param reckonTime 时间
		 * @param reckonAlongGpsDirection false-表示以车头方向作为检验准则；true-表示以GPS方向作为检验准则。
		 * 					不参与检验时，请保持false。
		 */
		public GyroscopeInformation(int installDegree, double reckonTime,
				boolean reckonAlongGpsDirection) {
			this.installDegree = installDegree;
			this.reckonTime = reckonTime;
			this.reckonAlongGpsDirection = reckonAlongGpsDirection;
		}

		@Override
		public String toString() {
			return "GyroscopeInformation [installDegree=" + this.installDegree
					+ ", reckonTime=" + this.reckonTime
					+ ", reckonAlongGpsDirection="
					+ this.reckonAlongGpsDirection + "]";
		}
		
	}
	
	/**
	 * Only sets the flag; the daemon thread is not started until the first main-thread sample
	 * arrives.
	 */
	private static void init() {
		if(!mInited) {
			Logger.d(TAG, "[init]");			
			mInited = true;
		}
	}
	
	private static void cleanup() {
		if (mInited) {
			Logger.d(TAG, "[cleanup] before");
			// Cleared first so that onDataChanged stops sending or queuing samples while the
			// thread is shut down.
			mInited = false;
			// The daemon thread may not have built its handler yet; wait for it while the thread runs.
			while (mDaemonThread != null && mHandler == null && mDaemonThread.isAlive()) {
				Thread.yield();
			}
			if(mHandler != null) {
				// The exit message goes to the back of the queue, so any updates already queued
				// are sent before the loop quits.
				mHandler.sendEmptyMessage(MESSAGE_EXIT);
			}
			if (mDaemonThread != null) {
				try {
					// Blocks the caller until the loop has quit and run has returned; on
					// interruption the stack trace is printed and the fields are reset anyway.
					mDaemonThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Both references are reset so that the next main-thread sample builds a new
				// thread and handler.
				mHandler = null;
				mDaemonThread = null;
			}
			Logger.d(TAG, "[cleanup] after");
		}
	}
	
	private static void startDaemonThread() {
		synchronized (SYNC) {
			// Checked again under the lock because onDataChanged checks mDaemonThread without
			// holding it.
			if (mDaemonThread == null) {
				Logger.d(TAG, "[startDaemonThread] before");
				mDaemonThread = new DaemonThread();
				mDaemonThread.start();
				Logger.d(TAG, "[startDaemonThread] after");
			}
		}
	}
	
	/**
	 * 处理搜集的陀螺仪数据。
	 * 主线程上的数据交给后台线程处理，其他线程直接传给本地层。
	 * @param data 陀螺仪数据
	 */
	public static void onDataChanged(GyroscopeData data) {
		if (mInited) {
			// The thread id is compared with the id NativeEnv records for the main thread; any
			// other thread calls the native layer directly.
			if (Thread.currentThread().getId() != NativeEnv.getMainThreadId()) {
				nativeCallback(data.dirSwitch,
					data.deltaTime, data.temperature, data.speed,
					data.gyroOutX, data.gyroOutY, data.gyroOutZ);
			} else {
				if(mDaemonThread == null) {
					startDaemonThread();
				}
				// Right after the thread starts, run may not have built mHandler yet; in that case
				// this sample is dropped rather than queued.
				if(mHandler != null) {
					Message message = mHandler.obtainMessage();
					message.what = MESSAGE_UPDATE;
					// The same data object is read later on the daemon thread, so changes made to
					// it after this call are seen there.
					message.obj = data;
					mHandler.sendMessage(message);
				}
			}
		}
	}
	
	/**
	 * 设置陀螺仪信息。
	 * @param information 陀螺仪信息
	 */
	public static void setInfomation(GyroscopeInformation information) {
		// A null argument is ignored without logging.
		if (information != null) {
			nativeSetInfomation(information.installDegree,
					information.reckonTime, information.reckonAlongGpsDirection);
		}
	}
	
	/**
	 * 将陀螺仪数据传给本地层。
	 * @see GyroscopeData
	 */
	native static void nativeCallback(boolean dirSwitch, int deltaTime,
			int temperature, double speed, double gyroOutX, double gyroOutY,
			double gyroOutZ);

	/**
	 * 将陀螺仪信息传给本地层。
	 * @see GyroscopeInformation
	 */
	private static native void nativeSetInfomation(int installDegree,
			double reckonTime, boolean reckonAlongGpsDirection);
	
	static class DaemonThread extends Thread {

		private DaemonThread() {}

		@SuppressLint("HandlerLeak")
		@Override
		public void run() {
			Logger.d(TAG, "start run thread");
		    // The no-arg Handler constructor binds to the current thread's looper, so prepare must
		    // run first and the handler must be built inside run.
		    Looper.prepare();
		    
		    mHandler = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {
		        	switch (msg.what) {
					case MESSAGE_UPDATE:
						GyroscopeData gyroscopeData = (GyroscopeData) msg.obj;
						nativeCallback(gyroscopeData.dirSwitch, gyroscopeData.deltaTime,
								gyroscopeData.temperature, gyroscopeData.speed,
								gyroscopeData.gyroOutX, gyroscopeData.gyroOutY,
								gyroscopeData.gyroOutZ);
						break;
					case MESSAGE_EXIT:
						Logger.d(TAG, "exit loop");
						// quit makes Looper.loop return, which ends run and releases the join in
						// cleanup.
						Looper.myLooper().quit();
						break;
					default:
						break;
					}
		        }
		    };

		    // Blocks here, sending messages to handleMessage until MESSAGE_EXIT quits the looper.
		    Looper.loop();
		    Logger.d(TAG, "after run thread");
		}
		
	}
}
