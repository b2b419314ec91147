/*
 * Performs an HTTP GET or POST in the background with the Apache HttpClient, first trying a disk
 * cache keyed by the URL plus a time bucket. Callers set up the instance with setRequest,
 * setCache, the header, post-parameter and post-data setters, then call execute. doInBackground
 * reads those fields, builds a new client for each attempt with getHttpClient, applies a mobile
 * proxy with setProxy, and attaches headers and body through setParameter and getPostEntity. The
 * result goes to the HttpHandlerListener as status code, message and body. The user-agent string
 * and the date formats are static, so every instance shares them.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellaza.android.net.cache.HttpDataCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Runs an HTTP GET or POST request in the background, with optional response
 * caching and up to {@link #NUM_RETRY} attempts.
 */
public abstract class HttpHandler extends AsyncTaskEx<Object, Integer, Object>
        implements ConnectionListener {

    /**
     * Ten seconds, used as both the connect timeout and the socket read timeout.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    /**
     * Total number of attempts, counting the first one.
     */
    private static final int NUM_RETRY = 3;

    /**
     * These three formats make the time-bucket suffix of the cache key, so a cached entry stops
     * matching once the month, day or hour changes.
     */
    private static SimpleDateFormat mDayFormat = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat mHourFormat = new SimpleDateFormat("yyyyMMddHH");
    private static SimpleDateFormat mMonthFormat = new SimpleDateFormat("yyyyMM");
    /**
     * Built once by getUserAgentString and then reused by every instance.
     */
    private static StringBuffer MAPBAR_USER_AGENT = null;
    private static String USER_AGENT = null;
    private String URL;
    private String CACHE_TYPE;
    private String METHOD;
    private boolean USE_CACHE;
    private byte[] POST_DATA;
    /**
     * Set by onCancelled; it only stops the final listener callback in the retry loop.
     */
    private boolean bCancelled = false;
    private boolean USE_GZIP = true;
    private HashMap<String, FileBody> hmPostParamForByte;
    private HashMap<String, String> hmPostParam;
    private HttpHandlerListener httpHandlerListener;
    /**
     * Extra headers for the next request; doInBackground clears it after the network attempt, so
     * headers must be set again before each run.
     */
    private HashMap<String, String> headerMap = new HashMap<String, String>();
    private String mMapbarSpace;
    private HttpDataCache mCache;
    private ConnectivityManager mConnMgr;
    private TelephonyManager telMgr;
    private Context mContext;
    private ConnectedReceiver mConnectedReceiver;
    private String mContentType = null;

    /**
     * Records the cancellation before delegating, so a response that arrives afterwards is not
     * delivered.
     */
    @Override
    protected void onCancelled() {
        bCancelled = true;
        super.onCancelled();
    }

    /**
     * Takes the ConnectivityManager from the shared ConnectedReceiver instance and the telephony
     * service that supplies the device identifiers sent in headers.
     */
    public HttpHandler(String pDescription, Context pContext) {
        super(pDescription);
        mContext = pContext;
        mConnectedReceiver = ConnectedReceiver.getInstance(mContext);
        mConnMgr = mConnectedReceiver.getConnectivityManager();
        mMapbarSpace = null;
        telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void setContentType(String pContentType) {
        mContentType = pContentType;
    }

    /**
     * On a connectivity broadcast that reports no connectivity, asks the shared receiver to stop
     * using its network feature; other actions are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean bConnectedLost = intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (bConnectedLost == true) {
                mConnectedReceiver.stopUsingNetworkFeature();
            }
        }
    }

    /**
     * The parameters are ignored; all input comes from fields set before execute. Returns null on
     * every path and reports results only through the listener.
     */
    @Override
    public Object doInBackground(Object... pParams) {
        // setRequest must have run first; without a URL and method no request can be built.
        if (URL == null || METHOD == null) {
            throw new NullPointerException("Must call HttpHandler.setRequest(String url, "
                    + "HttpRequestType requestType). url=" + URL + "; HttpRequestType=" + METHOD);
        }
        // The cache key is the URL plus a time-bucket suffix; the request itself still uses the
        // bare URL.
        String mURL = formatCacheUrl(URL);
        if (USE_CACHE && mCache != null) {
            byte[] mCatch = (byte[]) mCache.loadData(mURL);
            // A non-empty cached body is reported as status 200 and ends the task without any
            // network access; an empty or missing entry falls through to the network.
            if (httpHandlerListener != null && mCatch != null && mCatch.length > 0) {
                httpHandlerListener.onResponse(HttpURLConnection.HTTP_OK, "Http catch 200 OK.",
                        mCatch);
                return null;
            }
        }
        NetworkInfo info = mConnMgr.getActiveNetworkInfo();
        // A null active network is reported as 503.
        if (info == null && httpHandlerListener != null) {
            httpHandlerListener.onResponse(HttpURLConnection.HTTP_UNAVAILABLE, "Network Close",
                    null);
            return null;
        }
        byte[] data = null;
        // Each pass makes a new client and request; the labelled break ends the loop after the
        // first attempt that reaches the reporting step.
        OUT: for (int j = 0; j < NUM_RETRY; j++) {
            HttpClient httpClient = getHttpClient();
            HttpUriRequest httpRequest = null;
            switch (HttpRequestType.valueOf(METHOD)) {
                case GET:
                    httpRequest = new HttpGet(URL);
                    break;
                case POST:
                    httpRequest = new HttpPost(URL);
                    break;
            }
            // setProxy reads info here, so it needs the non-null network found above.
            setProxy(httpClient, info);
            setParameter((HttpRequestBase) httpRequest);

            int statu_code = 0;
            String msg = null;
            try {
                HttpResponse response = httpClient.execute(httpRequest);
                statu_code = response.getStatusLine().getStatusCode();
                msg = response.getStatusLine().toString();
                // A non-200 status is retried while attempts remain; on the last attempt the body
                // is still read and reported with that status. The continue still runs the finally
                // block, so the client is shut down before the next pass.
                if (statu_code != HttpURLConnection.HTTP_OK && j < NUM_RETRY - 1) {
                    continue; // 请求失败重试；
                }

                int contentLength = 0;
                String contentEncoding = null;
                try {
                    // getContentLength gives -1 when the length is unknown, so the read buffer
                    // then falls back to 2048 bytes.
                    contentLength = (int) response.getEntity().getContentLength();
                    // With no Content-Encoding header this line throws; the catch keeps any
                    // positive length already read and leaves gzip off.
                    contentEncoding = response.getEntity().getContentEncoding().getValue();
                    if (contentLength < 0) {
                        contentLength = 2048;
                    }
                } catch (Exception ex) {
                    // For example, a 500-byte body with no encoding header keeps 500 and gets a
                    // 500-byte buffer, while an unknown length gets 2048.
                    if (contentLength <= 0) {
                        contentLength = 2048;
                    }
                }

                boolean gzip = (contentEncoding != null && contentEncoding.indexOf("gzip") > -1);
                ByteArrayOutputStream mOutput = null;
                InputStream mInput = null;
                try {
                    mOutput = new ByteArrayOutputStream();

                    if (gzip) {
                        mInput = new GZIPInputStream(response.getEntity().getContent());
                    } else {
                        mInput = response.getEntity().getContent();
                    }

                    // The buffer is never larger than 2048 bytes; a declared length of 0 gives an
                    // empty buffer, so the loop below ends at once with empty data.
                    byte[] mBuffer = new byte[Math.min(contentLength, 2048)];
                    for (int i = mInput.read(mBuffer); i > 0; i = mInput.read(mBuffer)) {
                        mOutput.write(mBuffer, 0, i);
                    }
                    data = mOutput.toByteArray();
                } catch (Exception ex) {
                    msg = ex.toString();
                    // A failed body read is reported as 202 with the exception text and null data,
                    // and it is not retried.
                    statu_code = HttpURLConnection.HTTP_ACCEPTED;
                    ex.printStackTrace();
                } finally {
                    try {
                        // Either stream may still be null if setup failed early; the empty catches
                        // absorb that as well as close errors.
                        mOutput.close();
                    } catch (Exception ex) {
                    }
                    try {
                        mInput.close();
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
                msg = ex.toString();
                // An exception from execute is retried until the last attempt, which reports 202,
                // and the request is aborted.
                if (j < NUM_RETRY - 1) {
                    continue; // 请求失败重试；
                }
                statu_code = HttpURLConnection.HTTP_ACCEPTED;
                ex.printStackTrace();
                ((HttpRequestBase) httpRequest).abort();
            } finally {
                // Runs after every attempt, retried ones included, because each pass makes its own
                // client.
                httpClient.getConnectionManager().shutdown();
            }

            // Clearing here means headers added with setHeader apply to this run only.
            headerMap.clear();
            // Only a non-empty 200 body is stored, under the same time-bucketed key used for the
            // lookup.
            if (USE_CACHE && mCache != null && statu_code == HttpURLConnection.HTTP_OK
                    && data != null && data.length > 0) {
                mCache.saveData(mURL, data);
            }
            // Cancellation suppresses only this callback; the cache write above still happens.
            if (!bCancelled && httpHandlerListener != null) {
                httpHandlerListener.onResponse(statu_code, msg, data);
            }
            break OUT;
        }
        return null;
    }

    /**
     * Plain http and any other scheme use a default client, which relies on the per-request
     * timeouts from setParameter.
     */
    private DefaultHttpClient getHttpClient() {
        DefaultHttpClient mHttpClient = null;
        if (URL.startsWith("http://")) {
            mHttpClient = new DefaultHttpClient();
        } else if (URL.startsWith("https://")) {
            // For https, builds a registry with port 80 for http and port 443 for https, using
            // SSLSocketFactoryEx over an empty keystore.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // http scheme
            schemeRegistry.register(
                    new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // https scheme
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpProtocolParams.setUseExpectContinue(params, true);

            // Waits at most one second to get a connection from the connection manager.
            ConnManagerParams.setTimeout(params, 1000);
            HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, CONNECT_TIMEOUT);

            KeyStore trustStore;
            try {
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty keystore. If any step fails, only the trace
                // is printed and the https scheme stays unregistered.
                trustStore.load(null, null);
                schemeRegistry.register(new Scheme("https", new SSLSocketFactoryEx(trustStore), 443));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
            mHttpClient = new DefaultHttpClient(cm, params);
        } else {
            mHttpClient = new DefaultHttpClient();
        }
        return mHttpClient;
    }

    /**
     * Ignores null keys and values; a repeated key replaces the earlier value.
     */
    public void setHeader(String pKey, String pValue) {
        if (pKey != null && pValue != null) {
            headerMap.put(pKey, pValue);
        }
    }

    /**
     * Replaces all pending headers with a copy of the given map; a null or empty map leaves them
     * unchanged.
     */
    public void setHeader(HashMap<String, String> pHeaderMap) {
        if (pHeaderMap != null && pHeaderMap.size() > 0) {
            headerMap = new HashMap<String, String>(pHeaderMap);
        }
    }

    /**
     * Replaces the request parameters with new ones that carry the same 10-second connect and read
     * timeouts.
     */
    private void setParameter(HttpRequestBase pHttpRequest) {
        HttpParams mHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(mHttpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(mHttpParams, CONNECT_TIMEOUT);
        pHttpRequest.setParams(mHttpParams);

        // getMapTag returns a fixed non-empty value, so this header is always sent.
        if (getMapTag() != null && getMapTag().trim().length() > 0) {
            pHttpRequest.addHeader("maptag", getMapTag());
        }

        if (USE_GZIP) {
            pHttpRequest.setHeader("Accept-Encoding", "gzip, deflate");
        }

        if (mMapbarSpace != null) {
            pHttpRequest.addHeader("MapbarSpace", mMapbarSpace);
        }

        pHttpRequest.addHeader("Version", getSoftVersion());
        pHttpRequest.addHeader("IMEI", getIMEI());

        // The same user-agent string is also sent under the s_n header.
        pHttpRequest.setHeader("User-Agent", getUserAgentString());
        pHttpRequest.addHeader("s_n", getUserAgentString());

        // Custom headers are added, not set, so a key already present, such as User-Agent, is sent
        // twice.
        Iterator iterator = headerMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            pHttpRequest.addHeader(key, headerMap.get(key));
        }

        // Only POST gets a body; post parameters and post data are ignored for GET.
        if (METHOD.equals(HttpRequestType.POST.name())) {
            HttpEntity httpEntity = getPostEntity(hmPostParam, hmPostParamForByte);
            if (httpEntity != null) {
                // A multipart entity sets its own content type with the boundary, so the header is
                // left alone. Otherwise an explicit content type wins, then any Content-Type from
                // the custom headers, then the form-urlencoded UTF-8 default.
                if (!(httpEntity instanceof MultipartEntity)) {
                    if (!TextUtils.isEmpty(mContentType)) {
                        pHttpRequest.setHeader("Content-Type", mContentType);
                    } else {
                        if (pHttpRequest.getFirstHeader("Content-Type") == null) {
                            pHttpRequest.setHeader("Content-Type",
                                    "application/x-www-form-urlencoded;charset=UTF-8");
                        }
                    }
                }
                ((HttpPost) pHttpRequest).setEntity(httpEntity);
            } else if (POST_DATA != null) {
                // Raw post data is used only when there are no string or file parameters, with the
                // same content-type rules.
                if (!TextUtils.isEmpty(mContentType)) {
                    pHttpRequest.setHeader("Content-Type", mContentType);
                } else {
                    if (pHttpRequest.getFirstHeader("Content-Type") == null) {
                        pHttpRequest.setHeader("Content-Type",
                                "application/x-www-form-urlencoded;charset=UTF-8");
                    }
                }
                ByteArrayEntity byteArrayEntity = new ByteArrayEntity(POST_DATA);
                ((HttpPost) pHttpRequest).setEntity(byteArrayEntity);
            }
        }
    }

    /**
     * Only mobile networks are changed: the system default proxy is applied, with port 80 when
     * none is set, or the proxy is removed when there is no host. Other networks keep the new
     * client's settings. Any failure is only printed.
     */
    private void setProxy(HttpClient pHttpClient, NetworkInfo pNetworkInfo) {
        try {
            if (pNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String hostName = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort() == -1 ? 80 : Proxy.getDefaultPort();
                if (hostName != null) {
                    HttpHost httpHost = new HttpHost(hostName, port, "http");
                    pHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
                } else {
                    pHttpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String formatCacheUrl(String pURL) {
        StringBuilder resultURL = new StringBuilder();
        resultURL.append(pURL);

        try {
            if (URL.indexOf("?") < 0) {
                resultURL.append("?");
            }
            switch (CacheType.valueOf(CACHE_TYPE)) {
                case ONE_MONTH:
                    resultURL.append("&ct=");
                    resultURL.append(mMonthFormat.format(System.currentTimeMillis()));
                    break;
                case ONE_DAY:
                case TODAY:
                    resultURL.append("&ct=");
                    resultURL.append(mDayFormat.format(System.currentTimeMillis()));
                    break;
                case ONE_HOUR:
                    resultURL.append("&ct=");
                    resultURL.append(mHourFormat.format(System.currentTimeMillis()));
                    break;
                case NOCACHE:
                    resultURL.append("&ct=");
                    double random = Math.random();
                    double currentMillis = System.currentTimeMillis() + random;
                    resultURL.append(currentMillis);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resultURL.toString();
    }

    /**
     * Adds a form field; a repeated key replaces the earlier value.
     */
    public void addPostParamete(String pKey, String pValue) {
        if (hmPostParam == null) {
            hmPostParam = new HashMap<String, String>();
        }
        hmPostParam.put(pKey, pValue);
    }

    public void addPostParamete(String pKey, File pFile) {
        addPostParamete(pKey, pFile, null);
    }

    /**
     * Adds a file part for a multipart body; a non-null charset is passed to the FileBody and a
     * repeated key replaces the earlier file.
     */
    public void addPostParamete(String pKey, File pFile, String pCharset) {
        FileBody pFileBody = null;
        if (pCharset != null) {
            pFileBody = new FileBody(pFile, pCharset);
        } else {
            pFileBody = new FileBody(pFile);
        }
        if (hmPostParamForByte == null) {
            hmPostParamForByte = new HashMap<String, FileBody>();
        }
        hmPostParamForByte.put(pKey, pFileBody);
    }

    /**
     * Starts the task with the URL as its argument, but doInBackground reads the fields directly,
     * so all setters must be called before this.
     */
    public void execute() {
        super.execute(URL);
    }

    /**
     * ONE_MONTH entries go to a separate "net_m" directory with its own cache instance, and every
     * other bucket shares "net". If the directory is null, mCache is left as it was, so a first
     * call skips caching. NOCACHE turns caching off but keeps any earlier mCache.
     */
    public void setCache(CacheType cacheType) {
        USE_CACHE = cacheType != CacheType.NOCACHE;
        CACHE_TYPE = cacheType.name();
        if (USE_CACHE) {
            if (cacheType == CacheType.ONE_MONTH) {
                File cacheDir = getCachePath(mContext, "net_m");
                if (cacheDir != null) {
                    mCache = HttpDataCache.getInstance_m(cacheDir);
                }
            } else {
                File cacheDir = getCachePath(mContext, "net");
                if (cacheDir != null) {
                    mCache = HttpDataCache.getInstance(cacheDir);
                }
            }
        }
    }

    public void setCache(boolean isLong, CacheType cacheType) {
        setCache(cacheType);
    }

    /**
     * Creates the named directory under the app cache directory, deleting a plain file of the same
     * name first. Returns null only if an exception is thrown.
     */
    private File getCachePath(Context pContext, String pCacheName) {
        File mCacheDir = null;
        try {
            mCacheDir = new File(pContext.getCacheDir(), pCacheName);
            if (mCacheDir.exists()) {
                if (!mCacheDir.isDirectory()) {
                    mCacheDir.delete();
                    mCacheDir.mkdirs();
                }
            } else {
                mCacheDir.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mCacheDir = null;
        }
        return mCacheDir;
    }

    public void setGzip(boolean pUseGzip) {
        USE_GZIP = pUseGzip;
    }

    public void setRequest(String pURL, HttpRequestType pHttpRequestType) {
        try {
            pURL = pURL.trim().replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "");
        } catch (Exception ex) {
        }
        URL = pURL;
        METHOD = pHttpRequestType.name();
    }

    /**
     * Builds, on the first call, platform_product_version;device id;SIM serial;brand;model;SDK,
     * and every instance reuses it after that. If building throws, the partly filled buffer is
     * kept.
     */
    protected String getUserAgentString() {
        if (MAPBAR_USER_AGENT == null) {
            try {
                MAPBAR_USER_AGENT = new StringBuffer();
                MAPBAR_USER_AGENT.append(getPlatform()).append("_").append(getProduct())
                        .append("_").append(getSoftVersion()).append(";").append(getIMEI())
                        .append(";").append(getIMSI()).append(";").append(android.os.Build.BRAND)
                        .append(";").append(android.os.Build.MODEL).append(";")
                        .append(Build.VERSION.SDK);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return MAPBAR_USER_AGENT.toString();
    }

    /**
     * File parts make a browser-compatible multipart entity, and string fields are then added as
     * UTF-8 parts of it. Without files, the strings become a UTF-8 url-encoded form. Returns null
     * when both maps are empty, and the part order follows HashMap iteration.
     */
    private HttpEntity getPostEntity(HashMap<String, String> pPostParam,
            HashMap<String, FileBody> pPostParamForByte) {

        MultipartEntity mMultipartEntity = null;
        if (pPostParamForByte != null && pPostParamForByte.size() > 0) {
            mMultipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            Set<Entry<String, FileBody>> entries = pPostParamForByte.entrySet();
            for (Entry<String, FileBody> mEntry : entries) {
                mMultipartEntity.addPart(mEntry.getKey(), mEntry.getValue());
            }
        }

        if (pPostParam != null && pPostParam.size() > 0) {
            if (mMultipartEntity == null || !(mMultipartEntity instanceof MultipartEntity)) {
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                Set<Map.Entry<String, String>> set = pPostParam.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                try {
                    return new UrlEncodedFormEntity(nvps, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                Set<Map.Entry<String, String>> entries = pPostParam.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    try {
                        mMultipartEntity.addPart(entry.getKey(),
                                new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mMultipartEntity;
    }

    /**
     * Sets the value of the MapbarSpace header; null leaves the header out.
     */
    public void setMapbarSapce(String pMapbarSapce) {
        mMapbarSpace = pMapbarSapce;
    }

    public void setPostData(byte[] pPostData) {
        POST_DATA = pPostData;
    }

    /**
     * Returns the app's versionName, or null if the package lookup fails.
     */
    private String getSoftVersion() {
        String pVersionName = null;
        try {
            pVersionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                    0).versionName;
        } catch (Exception ex) {
        }
        return pVersionName;
    }

    /**
     * Returns the app label URL-encoded as UTF-8, so a label like "My Maps" becomes "My+Maps";
     * returns null on failure.
     */
    private String getProduct() {
        String pProduct = null;
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            pProduct = info.applicationInfo.loadLabel(manager).toString();
            pProduct = URLEncoder.encode(pProduct, "utf-8");
        } catch (Exception ex) {
        }
        return pProduct;
    }

    /**
     * Returns the device ID from the telephony service; it is sent in the IMEI header and in the
     * user-agent string.
     */
    private String getIMEI() {
        return telMgr.getDeviceId();
    }

    /**
     * Returns the SIM serial number, which goes into the user-agent string.
     */
    private String getIMSI() {
        return telMgr.getSimSerialNumber();
    }

    private void writeDebug(String pMsg) {
        long pTime = System.currentTimeMillis();
        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        OutputStream mOutputStream = null;
        try {
            File pFile = new File("/sdcard/mapbar/flow.txt");
            mOutputStream = new FileOutputStream(pFile, true);
            mOutputStream.write((mSDF.format(pTime) + " " + pMsg + "\n").getBytes("GBK"));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mOutputStream != null) {
                try {
                    mOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private String getMapTag() {
        return "mapbar";
    }

    private String getPlatform() {
        return "Android";
    }

    /**
     * The listener gets every result; a null listener suppresses callbacks.
     */
    public void setHttpHandlerListener(HttpHandlerListener pHttpHandlerListener) {
        httpHandlerListener = pHttpHandlerListener;
    }

    public enum HttpRequestType {
        GET, POST
    }

    /**
     * ONE_DAY and TODAY give the same daily cache key; only NOCACHE turns caching off.
     */
    public enum CacheType {
        ONE_MONTH, ONE_HOUR, ONE_DAY, TODAY, NOCACHE
    }

    /**
     * Called from doInBackground with 200 for a cache hit, 503 when there is no network, 202 for a
     * failed final attempt or body read, or the server status, together with the message and the
     * possibly null body.
     */
    public interface HttpHandlerListener {
        public void onResponse(int pResponseCode, String pResponseMsg, byte[] pData);
    }

}
