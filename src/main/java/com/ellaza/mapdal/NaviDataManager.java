/*
 * Puts a native data store behind a singleton. init needs NativeEnv to be ready and must run on
 * the main thread; it hands native code one internal listener that passes each event on to the
 * listeners registered here. cleanup drops those listeners and shuts down the native side. Between
 * these calls, the public methods check the static init flag and forward to native calls that set
 * the URL base, count, look up, refresh, apply and delete entities, and set purchased ids and a
 * filter. Before init they log an error and return null, -1, false or nothing, and many of them
 * also require the main thread.
 */
package com.ellaza.mapdal;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * All state is kept in static fields, so the init flag, listener list and dispatcher belong to the
 * class rather than to one instance.
 */
public class NaviDataManager {

    private static final String TAG = "[NaviDataManager]";

    public class ApplyErrorCode {

        public static final int noError = 0;

        public static final int noTmpFile = 1;

        public static final int fileLengthError = 2;

        public static final int md5Error = 3;

        public static final int noTarget = 4;

        public static final int noSource = 5;

        public static final int openDestFailed = 6;

        public static final int attachPatchFailed = 7;

        public static final int commitTransactionFailed = 8;

        public static final int noOperationColumn = 9;

        public static final int copyTableFailed = 10;

        public static final int insertOrUpdateFailed = 11;

        public static final int deleteFailed = 12;

        public static final int tableNameError = 13;
    }

    public class Event {

        public static final int datastoreRefreshCancel = 0;

        public static final int datastoreRefreshed = 1;

        public static final int datastoreRefreshFailed = 2;

        public static final int dataEntitiesChanged = 3;

        public static final int applyStarted = 4;

        public static final int applyProgressChanged = 5;

        public static final int applySucceed = 6;

        public static final int applyFailed = 7;

    }

    /**
     * Receives an int event type and an untyped object from native code; the dispatcher passes
     * both on unchanged.
     */
    public interface Listener {

        public void onNaviDataManagerEvent(int eventType, Object obj);
    }

    public NaviDataManager() {
        // This assigns a new, empty list to the static listener field, so the list exists only
        // after some instance has been built, for example through getInstance.
        mListenerList = new ArrayList<NaviDataManager.Listener>();
    }

    private static class SingletonHolder {

        public static final NaviDataManager instance = new NaviDataManager();
    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation makes
     * creating the instance thread-safe.
     */
    public static NaviDataManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init() throws Exception {
        // The main-thread check runs before the NativeEnv check, so a call from another thread
        // fails here even if NativeEnv is not ready.
        NativeEnv.enforceMainThread();
        if (!NativeEnv.isInited()) {
            throw new InitializationException("NativeEnv is not initialized, "
                    + "so that NaviDataManager cann't be initialized!");
        }
        // A second init only logs; the first dispatcher stays and nativeInit is not called again.
        if (!mInited) {
            Logger.d(TAG, "[init] -> before");
            // This dispatcher is the only listener native code knows about; every event reaches
            // registered listeners through it.
            mInternalListener = new Listener() {

                @Override
                public void onNaviDataManagerEvent(int eventType, Object obj) {
                    // Forward native events to all registered listeners
                    synchronized (mListenerList) {
                        // The lock is reentrant. Dispatch walks a copy of the list, so a listener
                        // that registers or unregisters from inside this callback on the same
                        // thread affects only later events. Other threads block until
                        // dispatch ends.
                        Iterator<NaviDataManager.Listener> iterator =
                                new ArrayList<NaviDataManager.Listener>(mListenerList).iterator();
                        while (iterator.hasNext()) {
                            NaviDataManager.Listener listener = iterator.next();
                            // If a listener throws, delivery to the listeners after it in the copy
                            // stops and the exception leaves this callback.
                            listener.onNaviDataManagerEvent(eventType, obj);
                        }
                    }
                }
            };
            nativeInit(mInternalListener);
            // The flag is set only after nativeInit returns, so if nativeInit throws, the manager
            // stays uninitialised and init can be called again.
            mInited = true;
            Logger.d(TAG, "[init] -> after");
        } else {
            Logger.e(TAG, "Has been initialized somewhere!");
        }
    }

    public void cleanup() {
        // Calling before init, or calling twice, only logs and returns, without the main-thread
        // check.
        if (!mInited) {
            Logger.e(TAG, "[cleanup] -> Uninitialize!");
            return;
        }
        NativeEnv.enforceMainThread();
        // The flag is cleared first, so from here on the public methods refuse calls and
        // registration is dropped.
        mInited = false;
        synchronized (mListenerList) {
            mListenerList.clear();
        }
        // The list is emptied before native cleanup, so any event dispatched while nativeCleanup
        // runs reaches no registered listener.
        nativeCleanup();
    }

    public boolean isInited() {
        return mInited;
    }

    public void registerListener(NaviDataManager.Listener listener) {
        // Registration before init is dropped with only a log; cleanup also clears the list, so
        // listeners must be registered again after each init.
        if (!mInited) {
            Logger.e(TAG, "[registerListener] -> Uninitialized!");
            return;
        }
        if (null != listener) {
            synchronized (mListenerList) {
                // Nothing checks for duplicates: a listener added twice gets each event twice and
                // needs two unregister calls, because ArrayList.remove takes out one equal element
                // per call.
                mListenerList.add(listener);
            }
        } else {
            Logger.e(TAG, "[registerListener] -> Listener is null!");
        }
    }

    public void unregisterListener(NaviDataManager.Listener listener) {
        if (!mInited) {
            Logger.e(TAG, "[unregisterListener] -> Uninitialized!");
            return;
        }
        if (null != listener) {
            synchronized (mListenerList) {
                mListenerList.remove(listener);
            }
        } else {
            Logger.e(TAG, "[unregisterListener] -> Listener is null!");
        }
    }

    public void setUrlBase(String ulr) {
        NativeEnv.enforceMainThread();
        if (mInited) {
            Logger.d(TAG, "[setUrlBase] ulr = " + ulr);
            nativeSetUrlBase(ulr);
        } else {
            Logger.e(TAG, "[setBaseUrl] -> Uninitialized!");
        }
    }

    /**
     * Unlike setUrlBase, there is no main-thread check here; null means the manager is not
     * initialised.
     */
    public String getUrlBase() {
        if (mInited) {
            return nativeGetUrlBase();
        } else {
            Logger.e(TAG, "[getBaseUrl] -> Uninitialized!");
            return null;
        }
    }

    public int getEntityNumber() {
        if (mInited) {
            return nativeGetEntityNumber();
        } else {
            Logger.e(TAG, "[getEntityNumber] -> Uninitialized!");
            // A value of -1 tells "not initialised" apart from a store that reports zero entities.
            return -1;
        }
    }

    public NaviDataEntity getEntityByIndex(int index) {
        if (mInited) {
            NaviDataEntity entity = nativeGetEntityByIndex(index);
            // An entity with both name and dataId null counts as no entity and becomes null; one
            // with name set and dataId null is still returned.
            if (null == entity.name && null == entity.dataId) {
                return null;
            } else {
                return entity;
            }
        } else {
            Logger.e(TAG, "[getEntityByIndex] -> Uninitialized!");
            return null;
        }
    }

    public NaviDataEntity getEntityByDataId(String dataId) {
        if (mInited) {
            NaviDataEntity entity = nativeGetEntityByDataId(dataId);
            // Uses the same emptiness rule as the index lookup: null name and null dataId together
            // mean not found.
            if (null == entity.name && null == entity.dataId) {
                return null;
            } else {
                return entity;
            }
        } else {
            Logger.e(TAG, "[getEntityByDataId] -> Uninitialized!");
            return null;
        }
    }

    public void refreshDataStore() {
        NativeEnv.enforceMainThread();
        if (mInited) {
            Logger.d(TAG, "[refreshDataStore]");
            nativeRefreshDataStore();
        } else {
            Logger.e(TAG, "[refreshDataStore] -> Uninitialized!");
        }
    }
    
    public void refreshDatastoreFromFile(String path) {
        // This method does not enforce the main thread, unlike refreshDataStore.
        if (mInited) {
            Logger.d(TAG, "[refreshDatastoreFromFile] -> path = " + path);
            nativeRefreshDatastoreFromFile(path);
        } else {
            Logger.e(TAG, "[refreshDatastoreFromFile] -> Uninitialized!");
        }
    }

    public boolean applyData(NaviDataEntity entity) {
        NativeEnv.enforceMainThread();
        if (mInited) {
            // A null entity throws NullPointerException here, because dataId is read for the log
            // before the native call.
            Logger.d(TAG, "[applyData] -> dataId = " + entity.dataId);
            // false can mean either that the native call failed or that the manager is not
            // initialised.
            return nativeApplyDataById(entity.dataId);
        } else {
            Logger.e(TAG, "[applyData] -> Uninitialized!");
            return false;
        }
    }

    public boolean applyDataWithMoveFile(NaviDataEntity entity) {
        NativeEnv.enforceMainThread();
        if (mInited) {
            Logger.d(TAG, "[applyDataWithMoveFile] -> dataId = " + entity.dataId);
            // Differs from applyData only in the native function that receives the dataId.
            return nativeApplyDataWithMoveFile(entity.dataId);
        } else {
            Logger.e(TAG, "[applyDataWithMoveFile] -> Uninitialized!");
            return false;
        }
    }

    public boolean applyDataByIndex(int index) {
        NativeEnv.enforceMainThread();
        if (mInited) {
            Logger.d(TAG, "[applyDataByIndex] -> index = " + index);
            return nativeApplyDataByIndex(index);
        } else {
            Logger.e(TAG, "[applyDataByIndex] -> Uninitialized!");
            return false;
        }
    }

    public void setPurchasedDataIds(String dataIds) {
        NativeEnv.enforceMainThread();
        if (mInited) {
            Logger.d(TAG, "[setPurchasedDataIds] -> dataIds = " + dataIds);
            nativeSetPurchasedDataIds(dataIds);
        } else {
            Logger.e(TAG, "[setPurchasedDataIds] -> Uninitialized!");
        }
    }

    public void setDataFilter(String filter) {
        NativeEnv.enforceMainThread();
        if (mInited) {
            Logger.d(TAG, "[setDataFilter] -> filter = " + filter);
            nativeSetDataFilter(filter);
        } else {
            Logger.e(TAG, "[setDataFilter] -> Uninitialized!");
        }
    }

    public void deleteLocalData(NaviDataEntity entity) {
        // This method has no main-thread check, and it dereferences entity with no null check.
        if (mInited) {
            Logger.d(TAG, "[deleteLocalData] -> entity id = " + entity.dataId);
            nativeDeleteLocalDataById(entity.dataId);
        } else {
            Logger.e(TAG, "[deleteLocalData] -> Uninitialized!");
        }
    }

    /**
     * Delete the local data by index.
     * 
     * @param index The index of the local data.
     */
    public void deleteLocalDataByIndex(int index) {
        NativeEnv.enforceMainThread();
        if (mInited) {
            nativeDeleteLocalDataByIndex(index);
        } else {
            Logger.e(TAG, "[deleteLocalData] -> Uninitialized!");
        }
    }

    /**
     * 把数据库ID转换为数据ID。
     */
    public static String[] convertDbId2DatId(String dbId) {
        // Static and not gated by the init flag; the result comes straight from native code.
        return nativeConvertDbId2DatId(dbId);
    }

    /**
     * 把数据ID转换为数据库ID。
     */
    public static String convertDatId2DbId(String datId) {
        return nativeConvertDatId2DbId(datId);
    }

    /**
     * 设置版本号上限。
     */
    public void _setVersionLimit(int versionLimit) {
        // Like the other underscore methods, this calls native code with no init-flag or thread
        // check.
        _nativeSetVersionLimit(versionLimit);
    }

    public int _getVersionLimit() {
        return _nativeGetVersionLimit();
    }

    public int _getProvinceId(String provinceName) {
        return _nativeGetProvinceId(provinceName);
    }

    public int _getTableId(String dataLayerName) {
        return _nativeGetTableId(dataLayerName);
    }

    public Rect _getBoundingBox(int provinceId, int tableId) {
        return _nativeGetBoundingBox(provinceId, tableId);
    }

    /**
     * Set only by init and cleanup; every public gate reads this flag.
     */
    private static boolean mInited = false;

    /**
     * Guarded by its own monitor in register, unregister, cleanup and dispatch.
     */
    private static ArrayList<NaviDataManager.Listener> mListenerList = null;

    /**
     * Holds the dispatcher passed to nativeInit; cleanup does not clear it, and a later init
     * replaces it.
     */
    private static NaviDataManager.Listener mInternalListener = null;

    private static native void nativeInit(NaviDataManager.Listener listener);

    private static native void nativeCleanup();

    private static native void nativeSetUrlBase(String baseUrl);

    private static native String nativeGetUrlBase();

    private static native int nativeGetEntityNumber();

    private static native NaviDataEntity nativeGetEntityByIndex(int index);

    private static native NaviDataEntity nativeGetEntityByDataId(String dataId);

    private static native void nativeRefreshDataStore();

    private static native void nativeRefreshDatastoreFromFile(String path);

    private static native boolean nativeApplyDataById(String dataId);

    private static native boolean nativeApplyDataWithMoveFile(String dataId);

    private static native boolean nativeApplyDataByIndex(int index);

    private static native void nativeSetPurchasedDataIds(String dataIds);

    private static native void nativeSetDataFilter(String filter);

    private static native void nativeDeleteLocalDataById(String dataId);

    private static native void nativeDeleteLocalDataByIndex(int index);
    
    private static native String[] nativeConvertDbId2DatId(String dbId);
    
    private static native String nativeConvertDatId2DbId(String datId);
    
    private static native void _nativeSetVersionLimit(int versionLimit);

    private static native int _nativeGetVersionLimit();

    private static native int _nativeGetProvinceId(String provinceName);

    private static native int _nativeGetTableId(String dataLayerName);

    private static native Rect _nativeGetBoundingBox(int provinceId, int tableId);
}
