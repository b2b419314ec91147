/*
 * Starts and stops a native engine on Android and carries calls between its native code and the
 * Java side. init must run on the main thread. It loads the shared library, checks permissions,
 * prepares the app folders and registers a connectivity receiver. It then sets up helper managers
 * and native state, builds a main-thread Handler, and starts a daemon thread that posts a pump
 * message every 20 ms so nativeRun executes on the main thread. Native and worker threads reach
 * the main thread through that Handler, and SyncObject serializes each task it runs. The static
 * fields are shared state guarded by mInited; cleanup undoes init step by step, and many public
 * queries log and return a default when called outside that window.
 */
package com.ellaza.mapdal;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeEnv
{
	private static final String TAG = "[NativeEnv]";

	/**
	 * Values of Message.what that the main-thread Handler built in init dispatches on; any other
	 * value makes handleMessage throw.
	 */
	private static final int NATIVE_TIMER_PUMP = 1;
	private static final int NATIVE_MAIN_THREAD_PUMP = 2;
	/**
	 * These three codes share one Handler branch, so they behave the same.
	 */
	private static final int NATIVE_DEVICE_ID = 3;
	private static final int NATIVE_DEVICE_ID_MAC = 4;
	private static final int NATIVE_DEVICE_ID_MAC_CHANGED = 5;
	private static final int NATIVE_SDK_AUTH_CALLBACK = 6;
	private static final int NATIVE_DATA_AUTH_CALLBACK = 7;
	private static final int JAVA_MAIN_THREAD_PUMP = 8;

	/**
	 * Held by the Handler around each nativeRun and each dispatched main-thread task, so those
	 * steps never overlap with other code that takes the same lock.
	 */
	@Internal
	public static final Object SyncObject = new Object();

	/**
	 * Set once the library is loaded so an init after cleanup skips loading; cleanup never resets
	 * it.
	 */
	private static volatile boolean mLibraryLoaded = false;

	/**
	 * Set true only as the last step of init and cleared first in cleanup; handlers, callbacks and
	 * most entry points that see false drop their work.
	 */
	private static volatile boolean mInited = false;
	/**
	 * Main-thread Handler; null before init and again after cleanup.
	 */
	private static Handler mHandler = null;
	private static Thread mTimerThread = null;
	/**
	 * Stop flag for the timer thread; volatile so its loop sees the write made by cleanup on the
	 * main thread.
	 */
	private static volatile boolean mNeedStop = false;
	private static Context mContext = null;
	private static NativeEnvParams mParams = null;
	
	private static boolean mStopMemoryDumperThread = false;
	/**
	 * The dumper loop keeps running only while this field still points at its own thread, so
	 * replacing or nulling it also ends the loop.
	 */
	private static volatile Thread mMemoryDumperThread = null;
	private static int[] mPids = null;
	private static ActivityManager mActivityManager = null;
	/**
	 * Milliseconds the memory dumper sleeps between log rounds.
	 */
	private static final int MEMORY_DUMPER_INTERVAL = 2000;
	/**
	 * Before init, getPrivateDataPath builds /data/data/<package>/files from this prefix.
	 */
	private static final String PRIVATE_DATA_PREFIX_ENDWITH_SLASH = "/data/data/";
	private static final String PNG_SUFFIX = ".png";
	private static final String OGG_SUFFIX = ".ogg";
	/**
	 * Asset subfolder that getResFile searches.
	 */
	static final String ASSETS_NAVICORE = "navicore";

	/**
	 * Incremented once for each device-id message the Handler handles.
	 */
	private static volatile int mDeviceIdNumber = 0;
	/**
	 * Id of the thread that ran init. Used to choose between running a task inline or posting it,
	 * and by enforceMainThread; zero before init.
	 */
	private static long mMainThreadId = 0;
	private static ConnectivityManager mConnectivityManager = null;
	private static Handler mTaskHandler = null;
	private static BroadcastReceiver mConnectionChangedReceiver = null;
	/**
	 * Default handler saved when crash capture is turned on; a non-null value means capture is on.
	 */
	private static volatile Thread.UncaughtExceptionHandler mUncaughtExceptionHandler = null;
	
	private static long mTotalGetResTime = 0;
	private static long mTotalGetSuccessTime = 0;
	private static long mTotalGetFailureTime = 0;

	/**
	 * Passed to native auth loading. Results may arrive on any thread, so each one is posted to
	 * mHandler with the error code in arg1 and handed on to the caller on the main thread.
	 */
	private static AuthCallback mAuthCallback = new AuthCallback()
	{
		@Override
		public void onSdkAuthComplete(int errorCode)
		{
			if(mInited)
			{
				Message msg = mHandler.obtainMessage();
				msg.what = NATIVE_SDK_AUTH_CALLBACK;
				msg.arg1 = errorCode;
				msg.sendToTarget();
			}
			else
			{
				Logger.e(TAG, "[onSdkAuthComplete] Has been cleanuped!");
			}
		}

		@Override
		public void onDataAuthComplete(int errorCode)
		{
			if(mInited)
			{
				Message msg = mHandler.obtainMessage();
				msg.what = NATIVE_DATA_AUTH_CALLBACK;
				msg.arg1 = errorCode;
				msg.sendToTarget();
			}
			else
			{
				Logger.e(TAG, "[onDataAuthComplete] Has been cleanuped!");
			}
		}
	};

	/**
	 * Builds the asset path under the navicore folder. A name without a .png or .ogg suffix is
	 * tried as .png first, then as .ogg, and null is returned if neither opens. For example,
	 * "arrow" tries navicore/arrow.png and then navicore/arrow.ogg.
	 */
	private static MapResFile getResFile(final String resName)
	{
		MapResFile res = null;
		final StringBuilder nameBuilder = new StringBuilder();
		nameBuilder.append(ASSETS_NAVICORE).append("/").append(resName);
		if(resName.endsWith(PNG_SUFFIX) || resName.endsWith(OGG_SUFFIX))
		{
			res = openResFile(nameBuilder.toString());
		}
		else
		{
			nameBuilder.append(PNG_SUFFIX);
			res = openResFile(nameBuilder.toString());
			if(res == null)
			{
				// Removes the four characters of ".png" so the base name can take ".ogg" instead.
				nameBuilder.setLength(nameBuilder.length() - 4);
				nameBuilder.append(OGG_SUFFIX);
				res = openResFile(nameBuilder.toString());
			}
		}
		return res;
	}

	/**
	 * Records the asset's name, start offset and length inside the package so it can be read in
	 * place. Returns null when openFd throws, which also happens for assets stored compressed.
	 */
	private static MapResFile openResFile(final String resName)
	{
		final AssetManager assets = mContext.getAssets();
		MapResFile res = null;
		try
		{
			AssetFileDescriptor assetFD = assets.openFd(resName);
			res = new MapResFile();
			res.fileName = resName;
			res.offset = assetFD.getStartOffset();
			res.length = assetFD.getLength();
			assetFD.close();
		}
		catch(IOException e)
		{
			Logger.d(TAG, "[getResFile] -> res file " + resName + " not exist!");
		}
		return res;
	}

	public static final class Permission
	{
		public static final String OBD2_DATA_UPDATED = "com.ellaza.obd.service.permission.OBD_DATA_UPDATED";
	}

	public static final class Action
	{
		public static final String OBD2_REALTIMEDATA_UPDATED = "com.ellaza.obd.realtimedata.updated";
		public static final String OBD2_ALARMDATA_UPDATED = "com.ellaza.obd.alarmdata.updated";
		public static final String OBD2_CONNECT_FAILED = "com.ellaza.obd.connect.failed";
		public static final String OBD2_STARTSERVER_FAILED = "com.ellaza.obd.startserver.failed";
	}

	/**
	 * Handed to nativeInit. On a fatal native error it logs the text and broadcasts an intent that
	 * carries it in the "message" extra.
	 */
	private static NativeRuntimeExceptionHandler mExceptionHandler = new NativeRuntimeExceptionHandler()
	{
		@SuppressWarnings("unused")
		@Override
		public void onException(String msg)
		{
			Intent intent = new Intent();
			intent.setAction("com.ellaza.tts.navicore.FatalException");
			intent.putExtra("message", msg);
			Logger.e(TAG, "[NATIVE FATAL ERROR] message: " + msg);
			mContext.sendBroadcast(intent);
			Logger.e(TAG, "NAVICORE_FATAL_EXECPTION");
		}
	};

	/**
	 * Uses the ConnectivityManager cached by init; before init that is null, so the result is
	 * NetworkStatus.unknown.
	 */
	public static int getNetworkStatus()
	{
		return availableNetwork();
	}

	/**
	 * Works without init because it gets the manager from the given context.
	 */
	public static int getNetworkStatus(Context context)
	{
		if(context != null)
		{
			final ConnectivityManager manager = (ConnectivityManager)context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return getNetwork(manager);
		}
		else
		{
			Logger.e(TAG, "[getNetworkStatus] Context is null!");
		}

		return NetworkStatus.unknown;
	}

	/**
	 * A network type counts only when it is both available and connected, and Wi-Fi is checked
	 * before mobile. If neither counts the result is unavailable; unknown means there was no
	 * manager.
	 */
	private static int getNetwork(ConnectivityManager connectivityManager)
	{
		if(connectivityManager != null)
		{
			final NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			final NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected())
			{
				Logger.d(TAG, "Current status of network is WIFI");
				return NetworkStatus.wifi;
			}
			else if(mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnected())
			{
				Logger.d(TAG, "Current status of network is MOBILE");
				return NetworkStatus.mobile;
			}
			else
			{
				Logger.e(TAG, "Current status of network is UNAVAILABLE");
				return NetworkStatus.unavailable;
			}
		}
		else
		{
			Logger.e(TAG, "ConnectivityManager is null!");
		}

		return NetworkStatus.unknown;
	}

	@SuppressWarnings("unused")
	private static int availableNetwork()
	{
		return getNetwork(mConnectivityManager);
	}

	private static native void nativeNetworkStatusChangedCallback(int status);

	@SuppressWarnings("unused")
	private static void onNativeCrashed()
	{
		Logger.e(TAG, "Crash Handle");
		RuntimeException e = new RuntimeException("Crashed here (Native trace should follow after the Java trace)");
		e.printStackTrace();
	}

	private static native int nativeRunFunctionInMainThread(long[] param);

	@SuppressWarnings("unused")
	private static int runFunctionInMainThread(long[] param)
	{
		if(mInited)
		{
			if(Thread.currentThread().getId() == mMainThreadId)
			{
				return nativeRunFunctionInMainThread(param);
			}
			else
			{
				return new RunFunctionInMainThread().sendToMainThread(param);
			}
		}
		else
		{
			Logger.e(TAG, "[runFunctionInMainThread] -> Uninitialized!");
		}
		return -1;
	}

	/**
	 * Java counterpart of runFunctionInMainThread: runs onRun(arg) inline on the main thread,
	 * otherwise posts it through RunFunctionInMainThread. Returns -1 when not initialized.
	 */
	public static int runInMainThread(RunInMainThread runInMainThread, Object arg)
	{
		if(mInited)
		{
			if(Thread.currentThread().getId() == mMainThreadId)
			{
				return runInMainThread.onRun(arg);
			}
			else
			{
				return new RunFunctionInMainThread(true).sendToMainThread(runInMainThread, arg);
			}
		}
		else
		{
			Logger.e(TAG, "[runInMainThread] -> Uninitialized!");
		}
		return -1;
	}

	public interface RunInMainThread
	{
		int onRun(Object arg);
	}

	@SuppressWarnings("unused")
	static void sendRunInMainThreadMessage(Message msg)
	{
		if(mInited)
		{
			msg.what = NATIVE_MAIN_THREAD_PUMP;
			mHandler.sendMessage(msg);
		}
		else
		{
			Logger.e(TAG, "Handler is null!");
		}
	}

	@SuppressWarnings("unused")
	static void sendRunInMainThreadMessageInJava(Message msg)
	{
		if(mInited)
		{
			msg.what = JAVA_MAIN_THREAD_PUMP;
			mHandler.sendMessage(msg);
		}
		else
		{
			Logger.e(TAG, "Handler is null!");
		}
	}

	@SuppressWarnings("unused")
	private static void runMessageLoop()
	{
		Logger.d(TAG, "runMessageLoop - Begin");
		if(mInited)
		{
			LoopRunnerManager.getInstance().runLoop();
		}
		else
		{
			Logger.e(TAG, "[runMessageLoop] Has been cleanuped!");
		}
		Logger.d(TAG, "runMessageLoop - End");
	}

	@SuppressWarnings("unused")
	private static boolean runMessageLoopWithTimeout(int millis)
	{
		boolean ret = false;
		Logger.d(TAG, "runMessageLoopWithTimeout - Begin");
		if(mInited)
		{
			ret = LoopRunnerManager.getInstance().runLoopTimeout(millis);
		}
		else
		{
			Logger.e(TAG, "[runMessageLoopWithTimeout] Has been cleanuped!");
		}
		Logger.d(TAG, "runMessageLoopWithTimeout - End");
		return ret;
	}

	@SuppressWarnings("unused")
	private static void postQuitMessage()
	{
		Logger.d(TAG, "postQuitMessage - Begin");
		if(mInited)
		{
			LoopRunnerManager.getInstance().quitLoop();
		}
		else
		{
			Logger.e(TAG, "[postQuitMessage] Has been cleanuped!");
		}
		Logger.d(TAG, "postQuitMessage - End");
	}

	public static void saveDebugLog()
	{
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
		String logFileName = mParams.appPath + "/log_" + timeFormat.format(new Date(System.currentTimeMillis())) + ".log";
		try
		{
			Runtime.getRuntime().exec("logcat -v long -f " + logFileName);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void enableSaveGpsLog(boolean enabled)
	{
		File flagFile = new File(mParams.appPath + "/i_need_gps_log");
		if(enabled && !flagFile.exists())
		{
			try
			{
				flagFile.createNewFile();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		else if(!enabled && flagFile.exists())
		{
			flagFile.delete();
		}
	}

	private static native void nativeInit(String appPath, String appName, int dpi, int packetLocation,
			NativeRuntimeExceptionHandler handler, String dataPath, String sdPath, boolean hasGyroscopeSensor,
			boolean useAccelration);

	private static native void nativeLoadDeviceAuthInfo(AuthCallback callback, String key, String model,
			boolean userCache, boolean sdkAuthOfflineOnly);

	private static native String nativeLoadDeviceSDCardIDs();

	private static native void nativeRun();

	private static native void nativeCleanup();

	private static native String nativeUnique(byte[] b);

	private static native String nativeGetImagePostfix();

	private static native void nativeStartLogging(String path);

	private static native void nativeTest();

	/**
	 * Does nothing when already initialized. Throws RuntimeException off the main thread, or
	 * SecurityException for a missing permission. Either happens before mInited is set, so init
	 * can be called again.
	 */
	public static void init(Context context, NativeEnvParams params)
	{
		if(mInited)
		{
			return;
		}
		Logger.init();
		
		Logger.setLevel(Logger.Level.VERBOSE);
		Logger.setMode(Logger.Mode.Console);
		Logger.setPackage(34);
		
		Logger.d(TAG, "Begin - Initialize native evnironment");

		// The library loads before the main-thread check, so it is loaded even when init then
		// throws.
		if (!mLibraryLoaded) {
			loadNativeLibrary(context);
			mLibraryLoaded = true;
		}

		if(Looper.getMainLooper() != Looper.myLooper())
		{
			throw new RuntimeException("NativeEnv.init() must be invoked in main thread");
		}
		// Recorded first so later thread checks compare against this thread.
		mMainThreadId = Thread.currentThread().getId();
		
		// The application context is kept instead of the caller's context, so a static field never
		// holds an activity.
		mContext = context.getApplicationContext();
		checkPermissions();
		
		mParams = params;

		// Removes one trailing slash so paths built as appPath + "/x" don't double it; for example
		// "/sdcard/app/" becomes "/sdcard/app".
		if(mParams.appPath.endsWith("/"))
		{
			mParams.appPath = mParams.appPath.substring(0, mParams.appPath.length() - 1);
		}

		// mkdirs also creates appPath itself if it is missing, so the check below sees the result.
		File file = new File(mParams.appPath + "/cn");
		if(!file.exists())
		{
			file.mkdirs();
		}

		file = new File(mParams.appPath + "/crash");
		if(!file.exists())
		{
			file.mkdirs();
		}

		file = new File(mParams.appPath);
		// If the folder still can't be used, appPath is cleared; nativeInit and getRootDirectory
		// then receive the cleared value.
		if(!file.exists() || !file.canWrite())
		{
			Logger.w(TAG, "The directory `" + mParams.appPath + "` is not existent or unwritable, the application cann't use offline data!");
			mParams.appPath = "";
		}

		Logger.d(TAG, "dpi used: " + mParams.dpi);

		mConnectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Runs on the main thread for each connectivity broadcast and forwards the current status
		// code to native code. It is registered on the application context so cleanup can
		// unregister it there.
		mConnectionChangedReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				int type = availableNetwork();
				Logger.d(TAG, "The status of connection has changed!");
				nativeNetworkStatusChangedCallback(type);
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mConnectionChangedReceiver, intentFilter);

		// Receives the installed package path from sourceDir. It stays null if the lookup fails
		// and is passed to nativeInit either way.
		String sdPath = null;
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			sdPath = packageInfo.applicationInfo.sourceDir;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		GLFontImp.init(mContext, mParams.fontFilePath);
		// Besides the params, native code receives the fatal-error handler, the internal files
		// directory, and whether gyroscope information was supplied.
		nativeInit(mParams.appPath, mParams.appName, mParams.dpi, mParams.packetLoc, mExceptionHandler, context
				.getFilesDir().getAbsolutePath(), sdPath, mParams.gyroscopeInformation != null, mParams.useAccelerometer);

		GyroscopeManager.setInfomation(mParams.gyroscopeInformation);

		WGet.init(mContext);
		// Starts disabled; useNaviCoreNet can switch it later.
		WGet.enableNaviCoreNet(false);

		TTSManager.init((AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE), mParams.audioStreamType);

		if(mParams.wgetAdditionalData != null)
		{
			WGet.setAdditionalData(mParams.wgetAdditionalData);
		}

		// Created on the main thread, so it binds to the main looper and every branch runs there.
		// Messages still queued after cleanup are dropped by the mInited check.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(!mInited)
				{
					return;
				}
				switch(msg.what)
				{
				case NATIVE_TIMER_PUMP:
					synchronized(SyncObject)
					{
						nativeRun();
					}
					break;

				// Runs the Java task under SyncObject, stores its result in the
				// RunFunctionInMainThread, then notifies it under that object's own lock and sets
				// mNotified for the waiter to check.
				case JAVA_MAIN_THREAD_PUMP:
					synchronized(SyncObject)
					{
						Object[] tuple = (Object[])msg.obj;
						RunInMainThread runInMainThread = (RunInMainThread)tuple[0];
						Object obj = tuple[1];
						RunFunctionInMainThread runInMain = (RunFunctionInMainThread)tuple[2];
						runInMain.setReturnValue(runInMainThread.onRun(obj));
						synchronized(runInMain)
						{
							runInMain.notify();
							runInMain.mNotified = true;
						}
					}
					break;

				case NATIVE_MAIN_THREAD_PUMP:
					synchronized(SyncObject)
					{
						Object[] tuple = (Object[])msg.obj;
						RunFunctionInMainThread runnable = (RunFunctionInMainThread)tuple[1];
						runnable.setReturnValue(nativeRunFunctionInMainThread((long[])tuple[0]));
						synchronized(runnable)
						{
							runnable.notify();
							runnable.mNotified = true;
						}
					}
					break;

				case NATIVE_DEVICE_ID:
				case NATIVE_DEVICE_ID_MAC:
				case NATIVE_DEVICE_ID_MAC_CHANGED:
					// Every device-id variant reloads auth info on the main thread, using the
					// stored key, the device model and false for userCache. Results come back
					// through mAuthCallback.
					mDeviceIdNumber++;
					Logger.d(TAG, "[Handler][DEVICEID] Before nativeLoadDeviceAuthInfo");
					nativeLoadDeviceAuthInfo(mAuthCallback, mParams.key, Build.MODEL, false,
							mParams.sdkAuthOfflineOnly);
					Logger.d(TAG, "[Handler][DEVICEID] After nativeLoadDeviceAuthInfo");
					break;

				// Forwards auth results posted by mAuthCallback to the caller's callback; a
				// missing callback is only logged.
				case NATIVE_SDK_AUTH_CALLBACK:
					if(mParams.callback != null)
					{
						mParams.callback.onSdkAuthComplete(msg.arg1);
					}
					else
					{
						Logger.w(TAG, "onSdkAuthComplete: callback is null!");
					}
					break;

				case NATIVE_DATA_AUTH_CALLBACK:
					if(mParams.callback != null)
					{
						mParams.callback.onDataAuthComplete(msg.arg1);
					}
					else
					{
						Logger.w(TAG, "onDataAuthComplete: callback is null!");
					}
					break;
				default:
					throw new RuntimeException("Should not reach here!");
				}
			}
		};

		// Reset so a timer started after an earlier cleanup doesn't exit at once.
		mNeedStop = false;
		// Sleeps 20 ms and posts a pump, so nativeRun runs on the main thread at most about 50
		// times a second. An interrupt is printed and the loop goes on, and the second flag check
		// stops it from posting once cleanup has asked it to stop.
		mTimerThread = new Thread()
		{
			@Override
			public void run()
			{
				while(!mNeedStop)
				{
					try
					{
						Thread.sleep(20);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
					if(!mNeedStop)
					{
						mHandler.sendEmptyMessage(NATIVE_TIMER_PUMP);
					}
				}
			}
		};
		mTimerThread.setName("NativeTimerDaemon");
		// Daemon, so this thread alone never keeps the process alive.
		mTimerThread.setDaemon(true);
		mTimerThread.start();

		OBDManager.getInstance().init(mContext);
		
		BatteryStatusWatcher.getInstance().init(mContext);

		// Set last, so callbacks and messages that arrive during init are ignored until everything
		// above is ready.
		mInited = true;
		
		Logger.d(TAG, "End - Initialize native environment");
	}

	public static String loadDeviceSDCardIDs()
	{
		return nativeLoadDeviceSDCardIDs();
	}
	
	/**
	 * Main thread only: it throws elsewhere, even when not initialized, since before init the
	 * stored id is 0 and matches no thread. Clearing mInited first stops the Handler, the auth
	 * callback and the loop methods from acting during teardown.
	 */
	public static void cleanup()
	{
		enforceMainThread();
		if(mInited)
		{
			mInited = false;

			Logger.d(TAG, "Begin - Cleanup native environment");

			if(mConnectionChangedReceiver != null)
			{
				mContext.unregisterReceiver(mConnectionChangedReceiver);
			}
			
			BatteryStatusWatcher.getInstance().cleanup();

			OBDManager.getInstance().cleanup();

			// Stops the timer and waits for it, so no new pump is posted once nativeCleanup runs;
			// the thread checks the flag after each 20 ms sleep.
			mNeedStop = true;
			try
			{
				mTimerThread.join();
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			
			TTSManager.cleanup();

			WGet.cleanup();

			if(WorldManager.getInstance().isInited())
			{
				WorldManager.getInstance().cleanup();
			}
			
			nativeCleanup();

			// The next init builds a new Handler.
			mHandler = null;
			mTaskHandler = null;
			
			enableCatchUncaughtException(false);

			// Tells the memory dumper to stop; nulling the field also ends its loop through the
			// identity check.
			mStopMemoryDumperThread = true;
			mMemoryDumperThread = null;

			Logger.d(TAG, "End - Cleanup native environment");
			
			Logger.cleanup();
			
		}
	}

	public static long getMainThreadId()
	{
		return mMainThreadId;
	}

	/**
	 * Throws RuntimeException with both thread ids when the caller is not the thread that ran
	 * init.
	 */
	public static void enforceMainThread()
	{
		final long id = Thread.currentThread().getId();
		if(id != mMainThreadId)
		{
			throw new RuntimeException("The function should run in main thread(" + mMainThreadId
					+ "), current thread id is " + id);
		}
	}

	public static boolean isInited()
	{
		return mInited;
	}

	/**
	 * Returns null both when not initialized and when no key was given; only the log level
	 * differs.
	 */
	public static String getKey()
	{
		if(!mInited)
		{
			Logger.e(TAG, "[getKey] -> Uninitialized!");
		}
		else if(mParams.key != null)
		{
			return mParams.key;
		} else {
			Logger.w(TAG, "Key is null!");
		}
		return null;
	}

	private static void checkPermissions()
	{
		checkPermisstion(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		checkPermisstion(Manifest.permission.INTERNET);
		checkPermisstion(Manifest.permission.ACCESS_NETWORK_STATE);
		checkPermisstion(Manifest.permission.ACCESS_WIFI_STATE);
		checkPermisstion(Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Counts a permission as granted if either the calling process or this app holds it.
	 */
	public static void checkPermisstion(String permission)
	{
		int ret = mContext.checkCallingOrSelfPermission(permission);
		if(ret != PackageManager.PERMISSION_GRANTED)
		{
			throw new SecurityException("need Permission " + permission);
		}
	}

	/**
	 * Synchronized on the class so enable and disable don't race over the saved handler. Enabling
	 * installs a default handler that writes the stack trace to <appPath>/crash/<millis>.crash and
	 * then passes the exception on; disabling puts the saved handler back.
	 */
	public static synchronized void enableCatchUncaughtException(boolean enabled)
	{
		if(enabled)
		{
			if(mUncaughtExceptionHandler == null)
			{
				mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
				{
					@Override
					public void uncaughtException(Thread thread, Throwable ex)
					{
						String crashDirectoryPath = getRootDirectory() + "/crash";
						File crashDirectory = new File(crashDirectoryPath);
						if(!crashDirectory.exists())
						{
							crashDirectory.mkdir();
						}
						String crashFilePath = crashDirectoryPath + "/" + System.currentTimeMillis() + ".crash";
						try
						{
							PrintWriter writer = new PrintWriter(crashFilePath);
							ex.printStackTrace(writer);
							writer.close();
						}
						catch(FileNotFoundException e)
						{
							e.printStackTrace();
						}
						// Passes the exception to the previous handler so the normal crash
						// handling still runs after the file is written.
						if(mUncaughtExceptionHandler != null)
						{
							mUncaughtExceptionHandler.uncaughtException(thread, ex);
						}
					}
				});
			}
			else
			{
				Logger.d(TAG, "[enableCatchUncaughtException] -> has enabled");
			}
		}
		else
		{
			if(mUncaughtExceptionHandler != null)
			{
				Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
				mUncaughtExceptionHandler = null;
			}
			else
			{
				Logger.d(TAG, "[enableCatchUncaughtException] -> has disabled");
			}
		}
	}

	@Internal
	public static void enableDumpMemoryUsage(boolean enabled)
	{
		if(mInited)
		{
			if(enabled)
			{
				mStopMemoryDumperThread = false;
				if(mMemoryDumperThread == null)
				{
					// getProcessMemoryInfo takes an array of pids; only this process is asked for,
					// so infos[0] is its result.
					mPids = new int[1];
					mPids[0] = android.os.Process.myPid();

					mActivityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
					mMemoryDumperThread = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							while(!mStopMemoryDumperThread && mMemoryDumperThread == Thread.currentThread())
							{
								Debug.MemoryInfo[] infos = mActivityManager.getProcessMemoryInfo(mPids);
								Debug.MemoryInfo info = infos[0];
								Logger.d(TAG, "[MemoryInfo] [Native] [KB] Pss: " + info.nativePss + ", PrivateDirty: "
										+ info.nativePrivateDirty + ", SharedDirty: " + info.nativeSharedDirty);
								Logger.d(TAG, "[MemoryInfo] [Dalvik] [KB] Pss: " + info.dalvikPss + ", PrivateDirty: "
										+ info.dalvikPrivateDirty + ", SharedDirty: " + info.dalvikSharedDirty);
								Logger.d(TAG, "[MemoryInfo] [Native] [B] HeapSize: " + Debug.getNativeHeapSize()
										+ ", AllocateSize: " + Debug.getNativeHeapAllocatedSize());
								
								try
								{
									Thread.sleep(MEMORY_DUMPER_INTERVAL);
								}
								catch(InterruptedException e)
								{
									e.printStackTrace();
								}
							}
						}
					});
					mMemoryDumperThread.setName("MemoryDumper");
					mMemoryDumperThread.start();
				}
				else
				{
					Logger.w(TAG, "Memory dumper has been started!");
				}
			}
			else
			{
				mStopMemoryDumperThread = true;
				mMemoryDumperThread = null;
			}
		}
		else
		{
			Logger.e(TAG, "[enableDumpMemoryUsage] -> Uninitialized!");
		}
	}

	@Internal
	public static void enableNetworkLocation(boolean enabled)
	{
		if(mInited)
		{
			GPSManager.enableNetworkLocation(enabled);
		}
		else
		{
			Logger.e(TAG, "[enableNetworkLocation] -> Uninitialized!");
		}
	}

	/**
	 * Returns the path as init left it: without a trailing slash, or cleared if the folder was
	 * unusable.
	 */
	public static String getRootDirectory()
	{
		return mParams.appPath;
	}

	public static String getAppName()
	{
		if(mInited)
		{
			return mParams.appName;
		}
		else
		{
			Logger.e(TAG, "[getAppName] -> Uninitialized!");
		}
		return null;
	}

	public static int getDpi()
	{
		if(mInited)
		{
			return mParams.dpi;
		}
		else
		{
			Logger.e(TAG, "[getDpi] -> Uninitialized!");
		}
		return 0;
	}

	public static Context getContext()
	{
		return mContext;
	}

	@Internal
	public static String checkLogFlag(byte[] key)
	{
		String ret = null;
		if(mInited)
		{
			if(key != null)
			{
				String id = nativeUnique(key);
				File logFlag = new File(getRootDirectory() + "/" + id);
				if(logFlag.exists())
				{
					BufferedReader reader = null;
					StringBuilder builder = new StringBuilder();
					try
					{
						reader = new BufferedReader(new InputStreamReader(new FileInputStream(logFlag)));
						String line = null;
						while((line = reader.readLine()) != null)
						{
							builder.append(line);
						}
						ret = builder.toString();
						JSONObject jsonOjbect = new JSONObject(ret);
						String logFlagString = jsonOjbect.getString("engine");
						Logger.d(TAG, "[checkLogFlag] -> LogFlag: " + logFlagString);
						
						// The log folder is created before logging starts because the native log
						// path points into it.
						File logDir = new File(getRootDirectory() + "/log");
						if(!logDir.exists())
						{
							logDir.mkdir();
						}
						
						if(logFlagString.equalsIgnoreCase("golenigne"))
						{
							nativeStartLogging("log/" + id + ".log");
						}
						else
						{
							Logger.w(TAG, "[checkLogFlag] -> LogFlag: Invalid flag!");
						}
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
					finally
					{
						if(reader != null)
						{
							try
							{
								reader.close();
							}
							catch(IOException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				else
				{
					Logger.d(TAG, "[checkLogFlag] -> LogFlag is not existent!");
				}
			}
			else
			{
				Logger.d(TAG, "[checkLogFlag] -> id is null");
			}
		}
		else
		{
			Logger.e(TAG, "[checkLogFlag] -> Uninitialized!");
		}
		return ret;
	}

	@Internal
	public static void useNaviCoreNet(boolean enabled)
	{
		if(mInited)
		{
			WGet.enableNaviCoreNet(enabled);
		}
		else
		{
			Logger.e(TAG, "[useNaviCoreNet] -> Uninitialized!");
		}
	}

	/**
	 * Codes returned by the getNetworkStatus methods and sent to native code when connectivity
	 * changes.
	 */
	public class NetworkStatus
	{
		public static final int unknown = 0;
		public static final int unavailable = 1;
		public static final int wifi = 2;
		public static final int mobile = 3;
	}

	/**
	 * packageStatus returns 0 to 3; serviceStatus returns 0 or 2 to 6, since a valid package moves
	 * on to a service code.
	 */
	public class PackageServiceStatus
	{
		public static final int unknown = 0;
		public static final int packageIsValid = 1;
		public static final int packageIsIncompatible = 2;
		public static final int packageIsNotInstalled = 3;
		public static final int serviceIsValid = 4;
		public static final int serviceIsIncompatible = 5;
		public static final int serviceIsNotExistent = 6;
	}

	/**
	 * Values for params.packetLoc, which init passes straight to nativeInit.
	 */
	public class PacketLocation
	{
		public static final int inAPK = 0;
		public static final int inSDCard = 1;
		public static final int auto = 2;
	}

	public interface ServiceInfoFilter
	{
		public boolean isCompatile(ServiceInfo info);
	}

	public interface PackageInfoFilter
	{
		public boolean isCompatible(PackageInfo info);
	}

	/**
	 * A null filter is logged and the package counts as valid. A missing package gives
	 * packageIsNotInstalled, and unknown is returned only before init.
	 */
	public static int packageStatus(String packageName, PackageInfoFilter filter)
	{
		int status = PackageServiceStatus.unknown;
		if(mInited)
		{
			try
			{
				final PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
				if(filter == null)
				{
					Logger.w(TAG, "[packageStatus] Filter is null!");
				}
				else if(!filter.isCompatible(info))
				{
					status = PackageServiceStatus.packageIsIncompatible;
					return status;
				}
				status = PackageServiceStatus.packageIsValid;
			}
			catch(PackageManager.NameNotFoundException e)
			{
				status = PackageServiceStatus.packageIsNotInstalled;
				e.printStackTrace();
			}
		}
		else
		{
			Logger.e(TAG, "[packageStatus] -> Uninitialized!");
		}
		return status;
	}

	/**
	 * Checks the package first and returns its status as is unless it is valid. It then looks up
	 * the named service component, and a null service filter accepts it.
	 */
	public static int serviceStatus(String packageName, PackageInfoFilter pkFilter, String name,
			ServiceInfoFilter svFilter)
	{
		int status = PackageServiceStatus.unknown;
		if(mInited)
		{
			status = packageStatus(packageName, pkFilter);
			if(status == PackageServiceStatus.packageIsValid)
			{
				status = PackageServiceStatus.serviceIsNotExistent;
				ComponentName component = new ComponentName(packageName, name);
				PackageManager pm = mContext.getPackageManager();
				try
				{
					final ServiceInfo info = pm.getServiceInfo(component, 0);
					if(svFilter != null)
					{
						if(!svFilter.isCompatile(info))
						{
							status = PackageServiceStatus.serviceIsIncompatible;
							return status;
						}
					}
					else
					{
						Logger.w(TAG, "[serviceStatus] ServiceInfoFilter is null!");
					}
					status = PackageServiceStatus.serviceIsValid;
				}
				catch(PackageManager.NameNotFoundException e)
				{
					status = PackageServiceStatus.serviceIsNotExistent;
					e.printStackTrace();
				}
			}
		}
		else
		{
			Logger.e(TAG, "[serviceStatus] -> Unintialized!");
		}
		return status;
	}

	public static String getPrivateDataPath(String packageName)
	{
		String path = null;
		if(mInited)
		{
			if(packageName == null)
			{
				return mContext.getFilesDir().getAbsolutePath();
			}
			String currentPackageName = mContext.getPackageName();
			path = mContext.getFilesDir().getAbsolutePath().replace(currentPackageName, packageName);
		}
		else
		{
			Logger.e(TAG, "[getPrivateDataPath] -> Uninitialized!");
			if(packageName == null)
			{
				return null;
			}
			else
			{
				Logger.w(TAG, "Use the *DEFAULT EXPERIENCE DIRECTORY* for private data path!");
				path = PRIVATE_DATA_PREFIX_ENDWITH_SLASH + packageName + "/files";
			}
		}
		File file = new File(path);
		if(file.exists())
		{
			return path;
		}
		else
		{
			Logger.e(TAG, "[getPrivateDataPath] -> The private path(" + path + ") is not existent!");
		}
		return null;
	}

	public static boolean isServiceRunning(String className)
	{
		boolean ret = false;
		if(mInited)
		{
			ret = isServiceRunning(mContext, className);
		}
		else
		{
			Logger.d(TAG, "[isServiceRunning] -> Uninitialized");
		}
		return ret;
	}

	/**
	 * Matches on class name only and asks for up to Integer.MAX_VALUE running services.
	 */
	public static boolean isServiceRunning(Context pContext, String className)
	{
		boolean ret = false;
		ActivityManager activityManager = (ActivityManager)pContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
		for(ActivityManager.RunningServiceInfo service : services)
		{
			String serviceClassName = service.service.getClassName();
			if(className.equals(serviceClassName))
			{
				ret = true;
				break;
			}
		}
		return ret;
	}

	public static boolean isApplicationRunning(String packageName)
	{
		boolean ret = false;
		if(mInited)
		{
			ret = isApplicationRunning(mContext, packageName);
		}
		else
		{
			Logger.e(TAG, "[isApplicationRunning] -> Uninitialized!");
		}
		return ret;
	}

	/**
	 * Returns false without querying when GET_TASKS is not granted. Otherwise a task matches when
	 * its base activity belongs to packageName.
	 */
	public static boolean isApplicationRunning(Context pContext, String packageName)
	{
		boolean ret = false;
		if(pContext.checkCallingOrSelfPermission(Manifest.permission.GET_TASKS) != PackageManager.PERMISSION_GRANTED)
		{
			Logger.w(TAG, "Permission: android.permission.GET_TASKS is missing!");
			return ret;
		}
		ActivityManager activityManager = (ActivityManager)pContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
		for(ActivityManager.RunningTaskInfo task : tasks)
		{
			if(packageName.equals(task.baseActivity.getPackageName()))
			{
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Internal
	public static void setSdkAuthServerUrlBase(String serverUrlBase)
	{
		SdkAuth.getInstance().setServerUrlBase(serverUrlBase);
	}

	@Internal
	public static void setSdkAuthTimeServerUrlBase(String timeServerUrlBase)
	{
		SdkAuth.getInstance().setTimeServerUrlBase(timeServerUrlBase);
	}

	@Internal
	public static void enableSdkAuth(boolean enabled)
	{
		SdkAuth.getInstance().enable(enabled);
	}

	@Internal
	public static boolean isSdkAuthEnabled()
	{
		return SdkAuth.getInstance().isEnable();
	}

	@Internal
	public static void setDataAuthMode(int mode)
	{
		Auth.getInstance().enable(mode);
	}

	@Internal
	public static int getDataAuthMode()
	{
		return Auth.getInstance().isEnabled();
	}

	@Internal
	public static void test()
	{
		nativeTest();
	}

	/**
	 * Implemented by mAuthCallback, which posts each error code to the main thread, and by callers
	 * through params.callback, which receives it there.
	 */
	public interface AuthCallback
	{
		public void onSdkAuthComplete(int errorCode);

		public void onDataAuthComplete(int errorCode);
	}

	/**
	 * Called with the message of a fatal native error; the instance given to nativeInit broadcasts
	 * it.
	 */
	public interface NativeRuntimeExceptionHandler
	{
		void onException(String message);
	}
	
	/**
	 * Tries the normal library lookup first. An extraction failure throws RuntimeException with
	 * the original link error as its cause; if System.load fails, its own error propagates.
	 */
	private static void loadNativeLibrary(Context context) {
		try {
			System.loadLibrary("mapbar_tts");
		} catch (UnsatisfiedLinkError e) {
			// Fall back to extracting the library from the APK into the files directory
			final ApplicationInfo appInfo = context.getApplicationInfo();
			final String filesDirPath = context.getFilesDir().toString();
			try {
				final String targetPath = filesDirPath + File.separator + "libmapbar_tts.so";
				final File file = new File(targetPath);
				// Deleted first so the library is always loaded from a fresh extraction, never
				// from a leftover file.
				if (file.exists()) {
					file.delete();
				}
				UnzipUtil.extractFile(appInfo.sourceDir, "lib/armeabi/" + "libmapbar_tts.so", filesDirPath);
				Logger.d(TAG, "[loadNativeLibrary] " + targetPath + " exist " + file.exists() 
						+ " size = " + file.length());
				System.load(targetPath);
			} catch (IOException e1) {
				e1.printStackTrace();
				throw new RuntimeException("load library failed", e);
			}
		}
	}
}
