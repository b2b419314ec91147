/*
 * Gives a singleton front end to native code that applies a patch file to a database and creates
 * databases. init needs NativeEnv to be ready and the main thread, then runs native setup once;
 * cleanup undoes it. Both public update methods go through one synchronized private method that
 * checks the init flag, the calling thread and NativeEnv before the native call. As a result,
 * updates, init and cleanup on the single instance never overlap. createDb calls native code
 * directly, with none of these checks.
 */
package com.ellaza.mapdal;

/**
 * 处理增量升级包的模块
 * <ul>
 * <li>初始化接口. {@link #init}</li>
 * <li>更新数据库. {@link #updateDb(String,String)},{@link #updateDbInMainThread(String,String)}</li>
 * <li>创建数据库接口. {@link #createDb(String,boolean)}</li>
 * <li>清理接口. {@link #cleanup}</li>
 * </ul>
 */
public class NdsUpdater {

    private static final String TAG = "[NdsUpdater]";

    /**
     * The private constructor leaves getInstance as the only way to get an instance.
     */
    private NdsUpdater() {
    }

    private static class SingletonHolder {
        public static final NdsUpdater instance = new NdsUpdater();
    }

    public static NdsUpdater getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化一些静态的数据
     * 
     * @throws InitializationException
     */
    public synchronized void init() throws InitializationException {
        // 先检查NativeEnv是否已初始化
        if (!NativeEnv.isInited()) {
            // This NativeEnv check runs before the main-thread check, the reverse of the order in
            // NaviDataManager.init.
            throw new InitializationException("NativeEnv is not initialized, "
                    + "so that NdsUpdater cannot be initialized!");
        }
        // 检查是否在主线程
        NativeEnv.enforceMainThread();
        // Repeated init only logs; nativeInit runs once per init and cleanup cycle.
        if (!mInited) {
            nativeInit();
            mInited = true;
        } else {
            Logger.e(TAG, "[init] -> Has been initialized somewhere!");
        }
    }

    /**
     * 清理一些静态的数据
     */
    public synchronized void cleanup() {
        // 检查是否在主线程
        NativeEnv.enforceMainThread();
        if (mInited) {
            // Because the method is synchronized, cleanup waits for any update in progress before
            // it clears the flag and releases native state.
            mInited = false;
            nativeCleanup();
        } else {
            Logger.e(TAG, "[cleanup] -> Uninitialized!");
        }
    }

    /**
     * 处理增量升级包的函数<br>
     * 内部将判断当前线程是否为主线程，
     * 如果在主线程调用，将抛出RuntimeException，强制在非主线程调用
     * 如果想在主线程调用此函数，请使用{@link #updateDbInMainThread}<br>
     * 
     * @param patchPath 文件名
     * @param dbPath sql
     * @return 操作是否成功
     */
    public boolean updateDb(String patchPath, String dbPath) {
        Logger.d(TAG, "Before updateDb");
        // Passing false makes a call from the main thread throw RuntimeException instead of
        // returning.
        boolean ret = updateDb(patchPath, dbPath, false);
        Logger.d(TAG, "After updateDb");
        return ret;
    }

    /**
     * 处理增量升级包的函数<br>
     * 可在主线程调用，不做线程检查<br>
     * 
     * @param patchPath 文件名
     * @param dbPath sql
     * @return 操作是否成功
     */
    public boolean updateDbInMainThread(String patchPath, String dbPath) {
        Logger.d(TAG, "Before updateDbInMainThread");
        boolean ret = updateDb(patchPath, dbPath, true);
        Logger.d(TAG, "After updateDbInMainThread");
        return ret;
    }

    /**
     * 创建数据库的函数
     * 
     * @param dbPath 数据库的路径
     * @param useZlib 是否采用压缩
     * @return 操作是否成功
     */
    public boolean createDb(String dbPath, boolean useZlib) {
        Logger.d(TAG, "Before createDb - useZlib:" + useZlib);
        // No init flag, thread check or lock applies here, so this can run alongside an update.
        boolean ret = nativeCreateDB(dbPath, useZlib);
        Logger.d(TAG, "After createDb");
        return ret;
    }

    private synchronized boolean updateDb(String patchPath, String dbPath,
            boolean isInMainThread) {
        // The flag is checked first, so an uninitialised call on the main thread returns false
        // rather than throwing.
        if (!mInited) {
            Logger.e(TAG, "[updateDb] -> Uninitialized!");
            return false;
        }

        // 需要强制在非主线程调用时，拒绝主线程的调用
        if (!isInMainThread && Thread.currentThread().getId()==NativeEnv.getMainThreadId()) {
            throw new RuntimeException("This API should be invoked in Non-MainThread!");
        }

        // 调用JNI之前，检查NativeEnv是否完成初始化
        if (!NativeEnv.isInited()) {
            throw new RuntimeException("You should initialize"
                    + " NativeEnv before invoke this API!");
        }

        Logger.d(TAG, "Before nativeUpdateDb\uff0c"
                + " filename = " + patchPath
                + ", sql = " + dbPath);
        // Runs while holding the instance lock, so a second update, init or cleanup waits until
        // this one returns.
        boolean ret = nativeUpdateDb(patchPath, dbPath);
        Logger.d(TAG, "After nativeUpdateDb, ret = " + ret);
        return ret;
    }

    private static native void nativeInit();

    private static native void nativeCleanup();

    private static native boolean nativeUpdateDb(String patchPath,
            String dbPath);

    private static native boolean nativeCreateDB(String dbPath, boolean useZlib);

    private static boolean mInited = false;
}
