/*
 * Static front for a native speeding monitor, where init() must come first. It requires an
 * initialized NaviSession, calls NativeEnv.enforceMainThread, and sets the shared mInited flag
 * only if nativeInit succeeds; a repeat call returns true without reinitializing. Every other
 * method checks mInited, and when it is false logs and returns a neutral value instead of calling
 * native code. The beep threshold, strategy and counter are held natively. The Callback registered
 * through setCallback receives Event codes with a speed and a limit speed.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;

public final class SpeedingReporter {
	private static final String TAG = "[SpeedingReporter]";

    /**
     * Shared by all callers; volatile so a value written by init or cleanup is visible to other
     * threads that read isInited.
     */
    private static volatile boolean mInited = false;
    
    public class Event {
    	/**
    	 * Event codes passed as the first argument of Callback.onSpeedingEvent.
    	 */
    	public static final int startSpeeding = 0;	//开始超速
    	public static final int endSpeeding = 1;		//结束超速
    	public static final int beep = 2;
    	public static final int newLimitSpeed = 3;	//新的限速
    }
    
    public class Strategy {
    	/**
    	 * Values for setStrategy; all is 3, which equals voice | beep (1 | 2).
    	 */
    	public static final int voice = 1;
    	public static final int beep = 2;
    	public static final int all = 3;
    }
    
    public interface Callback {
    	void onSpeedingEvent(int event, int speed, int limitSpeed);
    }
    
    /**
     * Throws before the main-thread check if NaviSession is not initialized. Returns false only
     * when nativeInit fails, which leaves mInited false so init can be called again.
     */
    public static boolean init() throws InitializationException {
    	if (NaviSession.getInstance().isInited()) {
    		NativeEnv.enforceMainThread();
	    	if (!mInited) {
	    		if (nativeInit()) {
	    			mInited = true;
	    			Logger.d(TAG, "[init] -> Success");
	    			return true;
	    		} else {
	    			Logger.d(TAG, "[init] -> Failure");
	    			return false;
	    		}
	    	} else {
	    		Logger.e(TAG, "[init] -> Has inited");
	    		return true;
	    	}
    	} else {
    		throw new InitializationException("NaviSession is not initialized, so that SpeedingReporter cann't be initialized!");
    	}
    }
    
    public static boolean isInited() {
    	return mInited;
    }
    
    /**
     * After cleanup, every method falls back to its uninitialized default until init succeeds
     * again.
     */
    public static void cleanup() {
    	NativeEnv.enforceMainThread();
    	if (mInited) {
    		Logger.d(TAG, "[cleanup]");
    		nativeCleanup();
    		mInited = false;
    	} else {
    		Logger.e(TAG, "[cleanup] -> Uninitilized");
    	}
    }
    
    /**
     * Passes the callback to the native side; when not initialized the call is only logged.
     */
    public static void setCallback(Callback callback) {
    	NativeEnv.enforceMainThread();
    	if (mInited) {
    		Logger.d(TAG, "[setCallback] -> callback is " + callback);
    		nativeSetCallback(callback);
    	} else {
    		Logger.e(TAG, "[setCallback] -> Uninitilized");
    	}
    }
    
    public static void enable(boolean enable) {
    	NativeEnv.enforceMainThread();
    	if (mInited) {
    		Logger.i(Logger.Package.Navi, TAG, "[enable] -> enable = " + enable);
    		nativeEnable(enable);
    	} else {
    		Logger.e(TAG, "[enable] -> Uninitilized");
    	}
    }
    
    public static boolean isEnable() {
    	NativeEnv.enforceMainThread();
    	if (mInited) {
    		boolean result = nativeIsEnable();
    		Logger.i(Logger.Package.Navi, TAG, "[isEnable] -> " + result);
    		return result;
    	} else {
    		Logger.e(TAG, "[isEnable] -> Uninitilized");
    		return false;
    	}
    }
    
    /**
     * The percentage is passed on unchanged, with no range check here. This method and the ones
     * below it skip the main-thread check that the methods above perform.
     */
    public static void setBeepThreshold(int percentage) {
    	if (mInited) {
    		Logger.i(Logger.Package.Navi, TAG, "[setBeepThreashold] -> percentage = " + percentage);
    		nativeSetBeepThreshold(percentage);
    	} else {
    		Logger.e(TAG, "[setBeepThreshold] -> Uninitilized");
    	}
    }
    
    public static int getBeepThreshold() {
    	if (mInited) {
    		int percentage = nativeGetBeepThreshold();
    		Logger.i(Logger.Package.Navi, TAG, "[getBeepThreashold] -> percentage = " + percentage);
    		return percentage;
    	} else {
    		Logger.e(TAG, "[getBeepThreshold] -> Uninitilized");
    		return 0;
    	}
    }
    
    public static void setStrategy(int strategy) {
    	if (mInited) {
    		Logger.i(Logger.Package.Navi, TAG, "[setStrategy] -> strategy = " + strategy);
    		nativeSetStrategy(strategy);
    	} else {
    		Logger.e(TAG, "[setStrategy] -> Uninitilized");
    	}
    }
    
    /**
     * Returns Strategy.all when not initialized, whereas the other getters return 0 or false.
     */
    public static int getStrategy() {
    	if (mInited) {
    		int strategy = nativeGetStrategy();
    		Logger.i(Logger.Package.Navi, TAG, "[getStrategy] -> strategy = " + strategy);
    		return strategy;
    	} else {
    		Logger.e(TAG, "[getStrategy] -> Uninitilized");
    		return Strategy.all;
    	}
    }
    
    /**
     * Reads the counter from native code, or returns 0 when not initialized.
     */
    public static int getCounter() {
    	if (mInited) {
    		int counter = nativeGetCounter();
    		Logger.i(Logger.Package.Navi, TAG, "[getCounter] -> counter = " + counter);
    		return counter;
    	} else {
    		Logger.e(TAG, "[getCounter] -> Uninitilized");
    		return 0;
    	}
    }
    
    public static void resetCounter() {
    	if (mInited) {
    		Logger.i(Logger.Package.Navi, TAG, "[resetCounter]");
    		nativeResetCounter();
    	} else {
    		Logger.e(TAG, "[resetCounter] -> Uninitilized");
    	}
    }
    
    public static void enableInSimulation(boolean enable) {
    	if (mInited) {
    		Logger.i(TAG, "[enableInSimulation] -> enable = " + enable);
    		nativeEnableInSimulation(enable);
    	} else {
    		Logger.e(TAG, "[enableInSimulation] -> Uninitilized");
    	}
    }

	private static native boolean nativeInit();
	private static native void nativeCleanup();
	private static native void nativeSetCallback(Callback callback);
	private static native void nativeEnable(boolean enable);
	private static native boolean nativeIsEnable();
	private static native void nativeSetBeepThreshold(int percentage);
	private static native int nativeGetBeepThreshold();
	private static native void nativeSetStrategy(int strategy);
	private static native int nativeGetStrategy();
	private static native int nativeGetCounter();
	private static native void nativeResetCounter();
	private static native void nativeEnableInSimulation(boolean enable);
}
