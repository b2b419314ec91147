/*
 * Runs HTTP GET and POST requests for native code and reports each outcome through nativeCallback,
 * passing along the caller's userData and two opaque callback handles. There are two paths, chosen
 * by the static mUseNaviCoreNet flag. When the flag is set, requests become URLTask runnables on a
 * fixed thread pool that use HttpURLConnection. Otherwise they become WGetHttpHandler objects held
 * in a waiting list; doNextTask starts them up to mThreadNumber at a time, and
 * WGetHttpHandlerListener starts the next one after each response. Map requests can be answered
 * from DataCache without any network use, and map and poiquery responses can be stored back into
 * it with an expiry. Static state (context, extra User-Agent text, last request time) is shared by
 * every instance.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ellaza.android.net.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.util.ByteArrayBuffer;

@Internal
final class WGet {
    private static final String DOWNLOAD_TAG = "WGet";
    private static final String MAP_TAG = "map";
    private static final String NAVI_TAG = "navi";
    /**
     * Converts the hour counts in RequestData.cache into seconds for cache expiry in onResponse.
     */
    private static final long ONE_HOUR_IN_SECONDS = 3600;
    private static final String POIQUERY_TAG = "poiquery";
    private static final String TAG = "[WGet]";
    private static final boolean USE_CACHE = true;
    private static final boolean USE_NEW_POLICY = false;
    /**
     * Target of the re-request messages that CallbackTask.execute sends; each message carries a
     * WGetHandlerData in msg.obj, which WGetHandler.handleMessage casts back.
     */
    private static Handler mHandler = null;
    /**
     * Consumer of mCallbackTaskQueue; see CallbackTaskThread for how it stops.
     */
    private CallbackTaskThread mCallbackTaskThread;
    /**
     * Opaque native handle, copied into each URLTask and listener when it is created and passed
     * unchanged to nativeCallback.
     */
    private long mCallback = 0;
    /**
     * Second native handle; URLTask and the listener read it through WGet.this at callback time,
     * so useCallback3 also affects requests already in flight.
     */
    private long mCallback3 = 0;
    /**
     * Cap on concurrently running WGetHttpHandlers in doNextTask; the first constructor leaves it
     * at 0 when the pool path is chosen, because then the pool size limits concurrency.
     */
    private int mThreadNumber = 0;
    /**
     * Pool-path tasks that have started running; guarded by the mUrlTasks monitor, not its own.
     */
    private List<URLTask> mDownloadingTasks = new ArrayList<>();
    /**
     * Pool-path tasks submitted but not yet started; its monitor also guards mDownloadingTasks.
     */
    private List<URLTask> mUrlTasks = new ArrayList<>();
    private LinkedBlockingQueue<CallbackTask> mCallbackTaskQueue = new LinkedBlockingQueue<>();
    /**
     * Handler-path requests waiting for a free slot; its monitor also guards
     * mDownloadingWGetHttpHandlerTasks.
     */
    private ArrayList<WGetHttpHandler> mWGetHttpHandlerTasks = new ArrayList<>();
    private ArrayList<WGetHttpHandler> mDownloadingWGetHttpHandlerTasks = new ArrayList<>();
    /**
     * Read by the constructors, get, post, clear, find and stopService. Only the constructors
     * create mService, so set this before constructing an instance. init resets it to false, so
     * call enableNaviCoreNet after init.
     */
    private static boolean mUseNaviCoreNet = false;
    /**
     * MAP_TAG turns on the cache lookup in createTaskUseNet, and POIQUERY_TAG turns on TODAY
     * caching; it is also passed to each WGetHttpHandler as its tag.
     */
    private String mDownloadTag = DOWNLOAD_TAG;
    /**
     * Guards lastRequestTimestamp, which is written when a handler starts and on each 200
     * response, and read by getNetWorkIdleTime.
     */
    private static Object mTimestampMutex = new Object();
    private static long lastRequestTimestamp = 0;
    private ExecutorService mService;
    private static File mFile = null;
    private static FileOutputStream mOutputStream = null;
    /**
     * When both this and mDefaultHost are non-null, createTaskUseNet rewrites request URLs to the
     * host that SelectHost picks.
     */
    private SelectHost mSelectHost = null;
    private String mDefaultHost = null;
    /**
     * Text appended to every WGetHttpHandler's User-Agent after a semicolon; null or empty appends
     * nothing.
     */
    private static String mAdditionalData = null;
    private static Context mContext = null;

    /**
     * Values of the downloadType argument to the second constructor, which maps them to the map,
     * navi and poiquery tags.
     */
    private class Type {
        public static final int map = 1;
        public static final int navi = 2;
        public static final int none = 0;
        public static final int poiquery = 3;

        private Type() {
        }
    }

    /**
     * Meanings of the first nativeCallback argument: responses pass 0, and clear and stopService
     * pass 2 for cancelled requests.
     */
    private class Result {
        public static final int canceled = 2;
        public static final int failed = 1;
        public static final int responseReceived = 0;

        private Result() {
        }
    }

    /**
     * One request's inputs. cache is a lifetime in hours (0 means no caching), and headers is a
     * CRLF-separated list of "Name: value" lines.
     */
    private class RequestData {
        public String headers;
        public long userData;
        public byte[] postData = null;
        public String url = null;
        public String tag = null;
        public int cache = 0;

        public RequestData(String url, long userData, byte[] postData, String tag, int cache, String headers) {
            this.url = url;
            this.userData = userData;
            this.postData = postData;
            this.tag = tag;
            this.cache = cache;
            this.headers = headers;
        }
    }

    /**
     * Builds an instance without host selection, using the default "WGet" tag.
     */
    private WGet(int threadNumber, long callback) {
        this.mCallback = callback;
        this.mDownloadTag = DOWNLOAD_TAG;
        // The pool exists only if the flag was already set here; otherwise requests are counted
        // against mThreadNumber.
        if (mUseNaviCoreNet) {
            this.mService = Executors.newFixedThreadPool(threadNumber);
        } else {
            this.mThreadNumber = threadNumber;
        }
    }

    /**
     * Picks the tag from downloadType, with any unknown value falling back to "WGet", and sets up
     * host selection.
     */
    private WGet(String[] uris, String tryHost, int downloadType, int threadNumber, long callback, long callback3) {
        switch (downloadType) {
            case Type.map:
                this.mDownloadTag = MAP_TAG;
                break;
            case Type.navi:
                this.mDownloadTag = NAVI_TAG;
                break;
            case Type.poiquery:
                this.mDownloadTag = POIQUERY_TAG;
                break;
            default:
                this.mDownloadTag = DOWNLOAD_TAG;
                break;
        }
        // Host selection needs both a non-empty tryHost and at least one uri. SelectHost is keyed
        // by downloadType as a decimal string (2 becomes "2") and gets whatever context init
        // stored.
        if (TextUtils.isEmpty(tryHost) || uris.length == 0) {
            this.mSelectHost = null;
        } else {
            this.mSelectHost = new SelectHost(mContext, downloadType + "", tryHost, uris);
        }
        // A null mDefaultHost turns off the URL rewrite in createTaskUseNet even if mSelectHost
        // exists.
        this.mDefaultHost = TextUtils.isEmpty(tryHost) ? null : tryHost;
        this.mCallback = callback;
        this.mCallback3 = callback3;
        this.mThreadNumber = threadNumber;
        if (mUseNaviCoreNet) {
            this.mService = Executors.newFixedThreadPool(threadNumber);
        }
    }

    /**
     * Work item for mCallbackTaskQueue: delivers a cached response, or re-issues the request when
     * the cache entry is gone.
     */
    private class CallbackTask {
        private static final String TAG = "[CallbackTask]";
        private int mResult;
        private int mResponseCode;
        private long mCallback = 0;
        private long mCallback3 = 0;
        private RequestData mRequestData = null;
        /**
         * Only the full constructor sets this. A no-arg CallbackTask (result 2, code 0) ends
         * CallbackTaskThread's loop when taken from the queue.
         */
        private boolean mIsValid = false;

        public CallbackTask() {
            this.mResult = 2;
            this.mResponseCode = 0;
        }

        public CallbackTask(int result, int responseCode, long callback, long callback3, RequestData requestData) {
            this.mResult = result;
            this.mResponseCode = responseCode;
            this.mCallback = callback;
            this.mCallback3 = callback3;
            this.mRequestData = requestData;
            this.mIsValid = true;
        }

        public boolean isValid() {
            return this.mIsValid;
        }

        public void execute() {
            // On a cache hit the bytes go to native code with the stored result and code. If
            // native code returns false and a tag exists, the entry is removed so a later request
            // fetches fresh data.
            byte[] bytes = DataCache.get(this.mRequestData.tag, this.mRequestData.url);
            if (bytes != null) {
                Logger.d(TAG, "Before running callback!");
                boolean success = WGet.nativeCallback(this.mResult, this.mResponseCode, this.mRequestData.userData, this.mRequestData.url, bytes, this.mCallback, this.mCallback3);
                Logger.d(TAG, "After running callback!");
                if (this.mRequestData.tag != null && !success) {
                    DataCache.remove(this.mRequestData.tag, this.mRequestData.url);
                    return;
                }
                return;
            }
            // On a miss the request is posted to mHandler with what 0. WGetHandler then calls
            // createTaskUseNet with useCache false, so the request skips the cache and is queued
            // for the network.
            String act = String.valueOf(this.mRequestData.url);
            Logger.d(TAG, new StringBuilder(act).append(" cache has expired, request again").toString());
            RequestData requestData = this.mRequestData;
            WGetHandlerData handlerData = WGet.this.new WGetHandlerData(WGet.this, requestData);
            Message msg = WGet.mHandler.obtainMessage();
            msg.what = 0;
            msg.obj = handlerData;
            WGet.mHandler.sendMessage(msg);
        }
    }

    /**
     * Drains mCallbackTaskQueue on its own thread, running one task at a time.
     */
    private class CallbackTaskThread extends Thread {
        private static final long SLEEP_TIME = 50;
        private volatile boolean mNeedQuit;

        private CallbackTaskThread() {
            this.mNeedQuit = false;
        }

        @Override
        public void run() {
            this.mNeedQuit = false;
            // take() blocks, so quit() only takes effect after the next item arrives. An invalid
            // task or an interrupt ends the thread without waiting.
            while (!this.mNeedQuit) {
                try {
                    CallbackTask task = WGet.this.mCallbackTaskQueue.take();
                    if (!this.mNeedQuit) {
                        if (task != null && task.isValid()) {
                            Logger.d(WGet.TAG, "Queue size: " + WGet.this.mCallbackTaskQueue.size());
                            task.execute();
                            // Pauses 50 ms (the value of SLEEP_TIME) between callbacks.
                            sleep(50L);
                        } else {
                            this.mNeedQuit = true;
                            Logger.e(WGet.TAG, "Task is valid!");
                        }
                    } else {
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    this.mNeedQuit = true;
                    return;
                }
            }
        }

        public void quit() {
            this.mNeedQuit = true;
        }
    }

    /**
     * Does nothing for a null context. Otherwise it stores the context, resets the flag to the
     * handler path and initialises DataCache.
     */
    static void init(Context context) {
        if (context != null) {
            mContext = context;
            mUseNaviCoreNet = false;
            DataCache.init(context);
        }
    }

    /**
     * After this, later SelectHost and WGetHttpHandler instances receive a null context.
     */
    static void cleanup() {
        DataCache.cleanup();
        mContext = null;
    }

    /**
     * Returns true only when the request was answered from cache and nothing was queued. It
     * returns false after adding a handler to the waiting list, which tells the caller to run
     * doNextTask. The cache is consulted only when useCache is true, the tag is map, the request
     * is a GET (no postData) and a tag is given.
     */
    private boolean createTaskUseNet(RequestData requestData, boolean useCache) {
        if (useCache && this.mDownloadTag.equals(MAP_TAG) && requestData.postData == null && requestData.tag != null) {
            byte[] buffer = DataCache.get(requestData.tag, requestData.url);
            if (buffer != null) {
                Logger.d(Logger.Package.Mapdal, TAG, "Use cache TAG: " + requestData.tag);
                // A cached hit is reported as result 0 with code 200, the same as a fresh
                // response. A false return from native code evicts the entry.
                if (!nativeCallback(0, 200, requestData.userData, requestData.url, buffer, this.mCallback, this.mCallback3)) {
                    DataCache.remove(requestData.tag, requestData.url);
                }
                return true;
            }
        }
        // String.replace swaps every occurrence of mDefaultHost. For example, with mDefaultHost
        // "hostA" and a selected host "hostB", a URL containing hostA is requested with hostB
        // instead. find() later compares against this rewritten handler url.
        final WGetHttpHandler httpHandler = (this.mSelectHost == null || this.mDefaultHost == null) ? new WGetHttpHandler(this.mDownloadTag, requestData.url, requestData.userData, mContext) : new WGetHttpHandler(this.mDownloadTag, requestData.url.replace(this.mDefaultHost, this.mSelectHost.getSelectedHost()), requestData.userData, mContext);
        // The listener gets the caller's original URL, so callbacks and DataCache keys use it
        // rather than the rewritten one.
        final String realUrl = requestData.url;
        final long userData = requestData.userData;
        WGetHttpHandlerListener listener = new WGetHttpHandlerListener(this, httpHandler, realUrl, userData, this.mCallback);
        httpHandler.setHttpHandlerListener(listener);
        // Only poiquery requests with a positive lifetime get the TODAY HTTP cache type and a
        // listener that stores the result under the tag.
        if (this.mDownloadTag.equals(POIQUERY_TAG) && requestData.cache > 0) {
            Logger.d(Logger.Package.Mapdal, TAG, "Use cache for this request");
            httpHandler.setCache(HttpHandler.CacheType.TODAY);
            listener.setNeedCache(requestData.cache, requestData.tag);
        } else {
            Logger.d(Logger.Package.Mapdal, TAG, "Don't cache this request");
            listener.setNeedCache(0L);
            httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
        }
        // Map requests always hand their lifetime and tag to the listener, overriding the 0 set
        // just above. onResponse still caches only when the lifetime is non-zero and the tag is
        // non-null.
        if (this.mDownloadTag.equals(MAP_TAG)) {
            listener.setNeedCache(requestData.cache, requestData.tag);
        }
        Logger.d(Logger.Package.Mapdal, TAG, "Cache directory: " + DataCacheEnvironment.getCacheRoot() + "/" + requestData.tag);
        // A non-null postData switches the request to POST with that body; otherwise it is a GET.
        if (requestData.postData != null) {
            httpHandler.setPostData(requestData.postData);
            httpHandler.setRequest(httpHandler.url, HttpHandler.HttpRequestType.POST);
        } else {
            httpHandler.setRequest(httpHandler.url, HttpHandler.HttpRequestType.GET);
        }
        // Each CRLF-separated line is split at its first colon. For example, "Accept: text/plain"
        // gives key "Accept" and value " text/plain", with the leading space kept. Lines with no
        // colon are logged and dropped, and a repeated name keeps its last value.
        if (requestData.headers != null && !TextUtils.isEmpty(requestData.headers)) {
            String[] headerSections = requestData.headers.split("\r\n");
            HashMap<String, String> headerMap = new HashMap<>();
            String[] split = headerSections;
            int length = split.length;
            int i = 0;
            while (i < length) {
                String headerLine = split[i];
                String[] headerItem = headerLine.split(":", 2);
                if (headerItem.length == 2) {
                    headerMap.put(headerItem[0], headerItem[1]);
                } else {
                    Logger.w(Logger.Package.Mapdal, TAG, "Illegal header sections!" + headerLine);
                }
                Logger.i(Logger.Package.Mapdal, TAG, "Header line -> " + headerLine);
                i++;
            }
            httpHandler.setHeader(headerMap);
        }
        // The handler is only queued here; nothing is sent until doNextTask starts it.
        synchronized (this.mWGetHttpHandlerTasks) {
            this.mWGetHttpHandlerTasks.add(httpHandler);
        }
        // Both sizes are read without the lock and are used only for logging.
        Logger.d(Logger.Package.Mapdal, TAG, "Waiting Queue Size = " + this.mWGetHttpHandlerTasks.size());
        Logger.d(Logger.Package.Mapdal, TAG, "Processing Queue Size = " + this.mDownloadingWGetHttpHandlerTasks.size());
        return false;
    }

    /**
     * Pool path: headers, tag and cache are not used. The task goes into mUrlTasks before
     * submission so find() can see it, and run() then moves it to mDownloadingTasks.
     */
    private void createTask(String url, long userData, byte[] postData) {
        URLTask task = new URLTask(url, postData, userData, this.mCallback, this);
        synchronized (this.mUrlTasks) {
            this.mUrlTasks.add(task);
        }
        this.mService.execute(task);
        Logger.d(Logger.Package.Mapdal, TAG, "Waiting Queue Size = " + this.mUrlTasks.size());
        Logger.d(Logger.Package.Mapdal, TAG, "Processing Queue Size = " + this.mDownloadingTasks.size());
    }

    /**
     * Milliseconds since a handler was last started or last received a 200. Before any request
     * this equals the current epoch time, because the timestamp starts at 0.
     */
    private static long getNetWorkIdleTime() {
        synchronized (mTimestampMutex) {
            return System.currentTimeMillis() - lastRequestTimestamp;
        }
    }

    /**
     * Returns DataCacheEnvironment's prefix; createTaskUseNet logs getCacheRoot() from that class
     * instead.
     */
    String getCacheRoot() {
        Logger.d(Logger.Package.Mapdal, TAG, "CacheRoot: " + DataCacheEnvironment.getPrefix());
        return DataCacheEnvironment.getPrefix();
    }

    private void clearCache(String tag) {
        DataCache.destroy(tag);
    }

    static void enableNaviCoreNet(boolean enable) {
        mUseNaviCoreNet = enable;
    }

    /**
     * Replaces the second handle for every later nativeCallback, including those from tasks and
     * listeners already running.
     */
    private void useCallback3(long callback3) {
        this.mCallback3 = callback3;
    }

    /**
     * Static, so it changes the User-Agent of every WGetHttpHandler whose agent string is built
     * afterwards.
     */
    static void setAdditionalData(String data) {
        Logger.d(TAG, "WGet additional data: " + data);
        mAdditionalData = data;
    }

    static String getAdditionalData() {
        return mAdditionalData;
    }

    /**
     * Without a tag, no map cache lookup or cache write happens for this request.
     */
    private void get(String url, long userData, int cache) {
        get(url, userData, null, cache, null);
    }

    /**
     * cache is a lifetime in hours; tag names the DataCache bucket.
     */
    private void get(String url, long userData, String tag, int cache, String headers) {
        Logger.d(TAG, "WGet Method = GET - URL = " + url);
        if (cache != 0) {
            Logger.d(Logger.Package.Mapdal, TAG, "Need cache: time = " + cache + " hours");
        }
        if (tag != null && !TextUtils.isEmpty(tag)) {
            Logger.d(Logger.Package.Mapdal, TAG, "Catch TAG = " + tag);
        }
        // The pool path ignores tag, cache and headers.
        if (mUseNaviCoreNet) {
            createTask(url, userData, null);
        } else if (!createTaskUseNet(new RequestData(url, userData, null, tag, cache, headers), true)) {
            doNextTask();
        }
    }

    /**
     * Starts at most one handler per call, and only while fewer than mThreadNumber are running.
     * Cancelled handlers are skipped but stay in the list. For example, with mThreadNumber 2, one
     * running, and a waiting list of [cancelled, A, B]: A starts, two are now running, and B waits
     * for a response to free a slot.
     */
    private void doNextTask() {
        synchronized (this.mWGetHttpHandlerTasks) {
            if (!this.mWGetHttpHandlerTasks.isEmpty()) {
                if (this.mDownloadingWGetHttpHandlerTasks.size() < this.mThreadNumber) {
                    Iterator<WGetHttpHandler> it = this.mWGetHttpHandlerTasks.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        WGetHttpHandler handler = it.next();
                        if (!handler.isCancelled()) {
                            handler.execute();
                            synchronized (mTimestampMutex) {
                                lastRequestTimestamp = System.currentTimeMillis();
                            }
                            this.mDownloadingWGetHttpHandlerTasks.add(handler);
                            this.mWGetHttpHandlerTasks.remove(handler);
                            // Breaking right after remove() keeps the iterator from being advanced
                            // over a modified list.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as the six-argument post with no tag and no headers.
     */
    private void post(String url, byte[] postData, long userData, int cache) {
        post(url, postData, userData, null, cache, null);
    }

    private void post(String url, byte[] postData, long userData, String tag, int cache, String headers) {
        Logger.d(TAG, "WGet Method = POST - URL = " + url);
        if (cache != 0) {
            Logger.d(Logger.Package.Mapdal, TAG, "Need cache: time = " + cache + " hours");
        }
        if (tag != null && !TextUtils.isEmpty(tag)) {
            Logger.d(Logger.Package.Mapdal, TAG, "Catch TAG = " + tag);
        }
        // The pool path sends postData but ignores tag, cache and headers.
        if (mUseNaviCoreNet) {
            createTask(url, userData, postData);
        } else if (!createTaskUseNet(new RequestData(url, userData, postData, tag, cache, headers), true)) {
            doNextTask();
        }
    }

    /**
     * Affects only requests not yet started; running ones are stopped by stopService. On the
     * handler path each waiting request is cancelled and reported to native code as result 2, code
     * 0, with null data. On the pool path tasks are only marked cancelled, and their run() later
     * ends without any callback.
     */
    private void clear() {
        if (!mUseNaviCoreNet) {
            Logger.d(Logger.Package.Mapdal, TAG, "[clear] queue size = " + this.mWGetHttpHandlerTasks.size());
            synchronized (this.mWGetHttpHandlerTasks) {
                Iterator<WGetHttpHandler> it = this.mWGetHttpHandlerTasks.iterator();
                while (it.hasNext()) {
                    WGetHttpHandler handler = it.next();
                    handler.cancel(true);
                }
                Iterator<WGetHttpHandler> it2 = this.mWGetHttpHandlerTasks.iterator();
                while (it2.hasNext()) {
                    WGetHttpHandler handler2 = it2.next();
                    nativeCallback(2, 0, handler2.userData, handler2.url, null, this.mCallback, this.mCallback3);
                }
                this.mWGetHttpHandlerTasks.clear();
            }
            return;
        }
        synchronized (this.mUrlTasks) {
            Iterator<URLTask> it3 = this.mUrlTasks.iterator();
            while (it3.hasNext()) {
                URLTask task = it3.next();
                task.cancel();
            }
            this.mUrlTasks.clear();
        }
    }

    /**
     * Case-insensitive match against waiting and running requests on the active path. Both lists
     * are scanned under one monitor, so a request moving between them cannot be missed.
     */
    private boolean find(String url) {
        if (!mUseNaviCoreNet) {
            synchronized (this.mWGetHttpHandlerTasks) {
                Iterator<WGetHttpHandler> it = this.mWGetHttpHandlerTasks.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (it.next().url.equalsIgnoreCase(url)) {
                        return true;
                    }
                }
                Iterator<WGetHttpHandler> it2 = this.mDownloadingWGetHttpHandlerTasks.iterator();
                while (true) {
                    if (it2.hasNext()) {
                        if (it2.next().url.equalsIgnoreCase(url)) {
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            }
        } else {
            synchronized (this.mUrlTasks) {
                Iterator<URLTask> it3 = this.mUrlTasks.iterator();
                while (true) {
                    if (!it3.hasNext()) {
                        break;
                    } else if (it3.next().getUrl().equalsIgnoreCase(url)) {
                        return true;
                    }
                }
                Iterator<URLTask> it4 = this.mDownloadingTasks.iterator();
                while (true) {
                    if (it4.hasNext()) {
                        if (it4.next().getUrl().equalsIgnoreCase(url)) {
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    /**
     * Called by URLTask.run when it begins, so find() counts the task as running from then on.
     */
    void addDownloadingTask(URLTask task) {
        synchronized (this.mUrlTasks) {
            this.mDownloadingTasks.add(task);
            this.mUrlTasks.remove(task);
        }
    }

    /**
     * Called at the end of URLTask.run, whether it finished, failed or was cancelled.
     */
    void removeDownloadingTask(URLTask task) {
        synchronized (this.mUrlTasks) {
            this.mDownloadingTasks.remove(task);
        }
    }

    /**
     * Frees a concurrency slot; the listener calls this before doNextTask.
     */
    private void removeWGetHttpHandler(WGetHttpHandler handler) {
        synchronized (this.mWGetHttpHandlerTasks) {
            this.mDownloadingWGetHttpHandlerTasks.remove(handler);
        }
    }

    /**
     * Handles running requests only. Handler path: each is cancelled and reported as result 2,
     * code 0. Pool path: stop() makes each running task drop its data and skip its callback.
     * ExecutorService.shutdown() still lets tasks that were already submitted run, but rejects new
     * ones.
     */
    private void stopService() {
        Logger.w(Logger.Package.Mapdal, TAG, "Stop downloading service!");
        if (!mUseNaviCoreNet) {
            synchronized (this.mWGetHttpHandlerTasks) {
                Iterator<WGetHttpHandler> it = this.mDownloadingWGetHttpHandlerTasks.iterator();
                while (it.hasNext()) {
                    WGetHttpHandler handler = it.next();
                    handler.cancel(true);
                }
                Iterator<WGetHttpHandler> it2 = this.mDownloadingWGetHttpHandlerTasks.iterator();
                while (it2.hasNext()) {
                    WGetHttpHandler handler2 = it2.next();
                    nativeCallback(2, 0, handler2.userData, handler2.url, null, this.mCallback, this.mCallback3);
                }
                this.mDownloadingWGetHttpHandlerTasks.clear();
            }
            return;
        }
        synchronized (this.mUrlTasks) {
            Iterator<URLTask> it3 = this.mDownloadingTasks.iterator();
            while (it3.hasNext()) {
                URLTask t = it3.next();
                t.stop();
            }
            this.mDownloadingTasks.clear();
            if (this.mService != null) {
                this.mService.shutdown();
            } else {
                Logger.e(TAG, "Service is null!");
            }
        }
    }

    /**
     * Arguments are the result code (0 for a response, 2 for cancelled), the HTTP status (0 when
     * none was received), the caller's userData, the URL, the body or null, and both handles. A
     * false return evicts cache entries and prevents caching.
     */
    private static native boolean nativeCallback(int result, int responseCode, long userData, String url, byte[] data, long callback, long callback3);

    /**
     * Pool-path request, run on mService, that reports exactly one callback unless it was
     * cancelled before starting or stopped.
     */
    @Internal
    private class URLTask implements Runnable {
        private static final String TAG = "[URLTask]";
        /**
         * A task normally moves READY, RUNNING, FINISH. cancel() sets CANCELED, which is honoured
         * only before the network step; stop() sets FINISH, which makes the read loop and the
         * final callback give up.
         */
        public static final int URLTASK_STATE_CANCELED = 1;
        public static final int URLTASK_STATE_FINISH = 3;
        public static final int URLTASK_STATE_READY = 0;
        public static final int URLTASK_STATE_RUNNING = 2;
        protected long mCallback;
        protected byte[] mPostData = null;
        protected String mUrl;
        protected long mUserData;
        protected WGet mParent = null;
        protected byte[] mBytes = null;
        /**
         * Volatile because cancel() and stop() are called from threads other than the pool thread
         * running run().
         */
        protected volatile int mState = URLTASK_STATE_READY;

        public URLTask(String url, byte[] postData, long userData, long callback, WGet parent) {
            this.mUrl = url;
            this.mUserData = userData;
            this.mCallback = callback;
            this.mState = URLTASK_STATE_READY;
            this.mParent = parent;
            this.mPostData = postData;
        }

        @Override
        public void run() {
            // Registers the task as running even if it was cancelled; the last line of run()
            // removes it again.
            this.mParent.addDownloadingTask(this);
            // A cancel() that arrives after this check does not stop the transfer, because only
            // FINISH is checked inside the read loop.
            if (this.mState != URLTASK_STATE_CANCELED) {
                this.mState = URLTASK_STATE_RUNNING;
                this.mBytes = null;
                // "https" is tested first because it also starts with "http". A URL with any other
                // scheme makes no request and gets no callback.
                if (this.mUrl.startsWith("https")) {
                    HttpsURLConnection connection = null;
                    int responseCode = 0;
                    try {
                        connection = (HttpsURLConnection) new URL(this.mUrl).openConnection();
                        if (this.mPostData != null) {
                            connection.setRequestMethod("POST");
                            connection.setDoInput(true);
                            connection.setDoOutput(true);
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        } else {
                            connection.setRequestMethod("GET");
                        }
                        // Connecting and each read time out after 10 seconds, which surfaces as an
                        // IOException.
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        if (this.mPostData != null) {
                            // The POST body is decoded and re-encoded as UTF-8 text before being
                            // written.
                            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                            writer.write(new String(this.mPostData, "UTF-8"));
                            writer.flush();
                            writer.close();
                        }
                        // Any status other than 200 leaves mBytes null, and native code receives
                        // only the status.
                        responseCode = connection.getResponseCode();
                        if (responseCode == 200) {
                            InputStream inputStream = connection.getInputStream();
                            ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
                            byte[] bytes = new byte[1024];
                            while (true) {
                                int read = inputStream.read(bytes);
                                if (read == -1) {
                                    break;
                                }
                                // stop() was called while reading
                                if (this.mState == URLTASK_STATE_FINISH) {
                                    Logger.w(Logger.Package.Mapdal, TAG, "TASK CANCELED: " + this.mUrl);
                                    break;
                                }
                                buffer.append(bytes, 0, read);
                            }
                            inputStream.close();
                            // Data that was partly read when stop() was called is thrown away.
                            if (this.mState != URLTASK_STATE_FINISH) {
                                this.mBytes = buffer.toByteArray();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        // Reporting from finally covers success, non-200 and I/O failure alike,
                        // always with result 0, unless stop() set FINISH.
                        if (this.mState != URLTASK_STATE_FINISH) {
                            WGet.nativeCallback(0, responseCode, this.mUserData, this.mUrl, this.mBytes, this.mCallback, WGet.this.mCallback3);
                        } else {
                            Logger.w(TAG, "TASK CANCELED: " + this.mUrl);
                        }
                    }
                } else if (this.mUrl.startsWith("http")) {
                    HttpURLConnection connection = null;
                    int responseCode = 0;
                    try {
                        connection = (HttpURLConnection) new URL(this.mUrl).openConnection();
                        if (this.mPostData != null) {
                            connection.setRequestMethod("POST");
                            connection.setDoInput(true);
                            connection.setDoOutput(true);
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        } else {
                            connection.setRequestMethod("GET");
                        }
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        if (this.mPostData != null) {
                            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                            writer.write(new String(this.mPostData, "UTF-8"));
                            writer.flush();
                            writer.close();
                        }
                        responseCode = connection.getResponseCode();
                        if (responseCode == 200) {
                            InputStream inputStream = connection.getInputStream();
                            ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
                            byte[] bytes = new byte[1024];
                            while (true) {
                                int read = inputStream.read(bytes);
                                if (read == -1) {
                                    break;
                                }
                                // stop() was called while reading
                                if (this.mState == URLTASK_STATE_FINISH) {
                                    Logger.w(TAG, "TASK CANCELED: " + this.mUrl);
                                    break;
                                }
                                buffer.append(bytes, 0, read);
                            }
                            inputStream.close();
                            if (this.mState != URLTASK_STATE_FINISH) {
                                this.mBytes = buffer.toByteArray();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        // As in the HTTPS branch, one callback is sent unless the task was
                        // stopped.
                        if (this.mState != URLTASK_STATE_FINISH) {
                            WGet.nativeCallback(0, responseCode, this.mUserData, this.mUrl, this.mBytes, this.mCallback, WGet.this.mCallback3);
                        } else {
                            Logger.w(Logger.Package.Mapdal, TAG, "TASK CANCELED: " + this.mUrl);
                        }
                    }
                }
            }
            // Set on every path, so a stop() that arrives later makes no difference.
            this.mState = URLTASK_STATE_FINISH;
            this.mParent.removeDownloadingTask(this);
        }

        public void cancel() {
            this.mState = URLTASK_STATE_CANCELED;
        }

        public void stop() {
            this.mState = URLTASK_STATE_FINISH;
        }

        public String getUrl() {
            return this.mUrl;
        }
    }

    /**
     * Carries the owning WGet with the request, so the static WGetHandler can reach instance
     * methods.
     */
    private class WGetHandlerData {
        public RequestData requestData;
        public WGet wGet;

        public WGetHandlerData(WGet wGet, RequestData requestData) {
            this.wGet = wGet;
            this.requestData = requestData;
        }
    }

    /**
     * Handler-path request; url holds the possibly rewritten URL, and userData is returned to
     * native code.
     */
    private class WGetHttpHandler extends HttpHandler {
        public String url = null;
        public long userData;

        public WGetHttpHandler(String fromTag, String url, long userData, Context context) {
            super(fromTag, context);
            this.url = url;
            this.userData = userData;
        }

        @Override
        protected String getUserAgentString() {
            String user = super.getUserAgentString();
            // With base agent "UA" and additional data "x" this returns "UA;x".
            if (WGet.mAdditionalData == null || WGet.mAdditionalData.length() <= 0) {
                Logger.d(WGet.TAG, "User-Agent: " + user);
                return user;
            }
            Logger.d(WGet.TAG, "User-Agent: " + user + ";" + WGet.mAdditionalData);
            return user + ";" + WGet.mAdditionalData;
        }
    }

    /**
     * Re-runs a request taken from CallbackTask on the handler's thread.
     */
    private static class WGetHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            WGetHandlerData obj = (WGetHandlerData) msg.obj;
            // useCache false forces a network fetch; a queued handler still has to be started by
            // doNextTask.
            if (!obj.wGet.createTaskUseNet(obj.requestData, false)) {
                obj.wGet.doNextTask();
            }
        }
    }

    /**
     * Receives one handler's response, forwards it to native code, optionally caches it, then
     * frees the slot and starts the next request.
     */
    private class WGetHttpHandlerListener implements HttpHandler.HttpHandlerListener {
        private static final String TAG = "[HttpHandlerListener]";
        private long mCallback;
        private WGet mParent = null;
        private String mTag;
        private String mUrl;
        private long mUserData;
        private WGetHttpHandler mWGetHttpHandler = null;
        /**
         * Cache lifetime in hours; 0 turns off caching in onResponse.
         */
        private long mNeedCache = 0;

        public WGetHttpHandlerListener(WGet parent, WGetHttpHandler handler, String url, long userData, long callback) {
            this.mParent = parent;
            this.mWGetHttpHandler = handler;
            this.mUrl = url;
            this.mUserData = userData;
            this.mCallback = callback;
            this.mNeedCache = 0L;
            this.mTag = null;
        }

        /**
         * Changes only the lifetime; any tag already set is kept.
         */
        public void setNeedCache(long needCache) {
            this.mNeedCache = needCache;
        }

        public void setNeedCache(long needCache, String tag) {
            this.mNeedCache = needCache;
            this.mTag = tag;
        }

        @Override
        public void onResponse(int responseCode, String responseStatusLine, byte[] result) {
            boolean success;
            // A cancelled handler produces no callback and does not start another request; clear
            // and stopService have already reported it as result 2.
            if (this.mWGetHttpHandler.isCancelled()) {
                return;
            }
            if (responseCode == 200) {
                Logger.d(Logger.Package.Mapdal, TAG, new StringBuilder().append("WGet: {").append("requestUrl: ").append(this.mUrl).append(", realUrl: ").append(this.mWGetHttpHandler.url).append(", size: ").append(result == null ? 0 : result.length).append("}").toString());
                synchronized (WGet.mTimestampMutex) {
                    WGet.lastRequestTimestamp = System.currentTimeMillis();
                }
                // The caller's original URL is used here, not the rewritten handler url.
                success = WGet.nativeCallback(0, 200, this.mUserData, this.mUrl, result, this.mCallback, WGet.this.mCallback3);
                // Data is cached only when native code accepted it, a lifetime was set and a tag
                // exists.
                if (success && this.mNeedCache != 0 && this.mTag != null) {
                    // expiry time in seconds; mNeedCache is given in hours
                    long limit = (System.currentTimeMillis() / 1000) + (this.mNeedCache * WGet.ONE_HOUR_IN_SECONDS);
                    // For mNeedCache 2 and a current time of 1,000 s, limit = 1,000 + 2 × 3,600 =
                    // 8,200 s.
                    DataCache.put(this.mTag, this.mUrl, result, limit);
                    Logger.d(TAG, "Cache limit: " + limit);
                }
            } else {
                // Non-200 responses are logged with the body as text and reported with their
                // status and result 0. They are never cached and do not update the idle timestamp.
                Logger.d(Logger.Package.Mapdal, TAG, new StringBuilder().append("WGet: {").append("requestUrl: ").append(this.mUrl).append(", realUrl: ").append(this.mWGetHttpHandler.url).append(", state: ").append(responseCode).append(", size: ").append(result == null ? "0" : (Object) Integer.valueOf(result.length)).append(", responseStatusLine: ").append(responseStatusLine).append(", result: ").append(result == null ? "null" : new String(result)).append("}").toString());
                WGet.nativeCallback(0, responseCode, this.mUserData, this.mUrl, result, this.mCallback, WGet.this.mCallback3);
            }
            if (!this.mWGetHttpHandler.isCancelled()) {
                // Marks the handler done, so a later clear or stopService does not report it
                // again, and removes it from the running list to free its slot.
                this.mWGetHttpHandler.cancel(true);
                this.mParent.removeWGetHttpHandler(this.mWGetHttpHandler);
                this.mWGetHttpHandler = null;
            }
            // Runs after every response that was not cancelled, so waiting requests keep flowing
            // as slots free up.
            this.mParent.doNextTask();
        }
    }
}
