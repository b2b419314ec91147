/*
 * Configures and runs online semantic queries for a listener. The Builder collects options, and
 * the constructor stores them and writes the coordinates to CustomizeSetting. It also derives
 * device and timing data and reads the app id and access key from the app's manifest meta-data.
 * queryOnlineSemRes checks the text and the network, then hands the text to a single-thread
 * SemObtainerExecutor, whose worker runs SemRetryRunner over OnlineSemProtocol. The manager itself
 * is the SemCallback, so results and errors arrive in onSuccess or onFailure on the executor
 * thread and are forwarded to the listener. destroy stops the executor.
 */
package com.evrovan.speech.sem;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evrovan.speech.core.NetworkInfoHelper;
import com.evrovan.speech.entity.SemResult;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.listener.SemUserListener;
import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.LogUtil;
import com.evrovan.speech.utils.SogouSpeechUUID;

public class SemMananger implements SemCallback {
    private final String tag = SemMananger.class.getSimpleName();
    private String imei;
    private Context context;
    private SemUserListener userListener;
    /**
     * volatile so a value set by queryOnlineSemRes or cleared by destroy is seen across threads.
     * It is null until the first query and again after destroy.
     */
    private volatile SemObtainerExecutor semExecutor;
    /**
     * Set once in the constructor to the construction time in milliseconds, then sent with every
     * query.
     */
    private String startTime;
    private int clearHistory;
    private String cityName;
    private int readTimeout;
    private String lastIntent;
    String appId;
    String packageName;
    String accessKey;
    private String sessionKey;

    public SemMananger(Builder builder) {
        userListener = builder.listener;
        context = builder.context;
        clearHistory = builder.clearHistory;
        cityName = builder.CityName;
        lastIntent =builder.lastIntent;
        // initDeviceInfo reads this.context, so context must be assigned before this call.
        initDeviceInfo(context);
        // CustomizeSetting is static, so building another manager replaces the coordinates that
        // every OnlineSemProtocol sends.
        CustomizeSetting.setLatitude(builder.latitude);
        CustomizeSetting.setLongitude(builder.longitude);
        loadAppMetaData(context);
    }


    public void destroy() {
        LogUtil.log(tag, "destroy");
        if (semExecutor != null) {
            LogUtil.log(tag, "SemObtainerExecutor, shutdown");
            semExecutor.shutdown();
            // Clearing the field lets a later queryOnlineSemRes build a fresh executor.
            semExecutor = null;
        }
    }

    public void queryOnlineSemRes(String text) {
        if (TextUtils.isEmpty(text)) {
            LogUtil.loge("SogouAsrSemEngine # empty query text, return");
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!NetworkInfoHelper.isNetworkConnected(connectivityManager)) {
            // Error code -111 goes straight to the listener on the caller's thread, and no request
            // is made.
            userListener.onSemError(new SpeechError(-111, "network is not available"), this);
            return;
        }

        SemProtocol semProtocol = new OnlineSemProtocol(context, appId, accessKey, cityName, clearHistory, packageName, imei, startTime, lastIntent);
        // A maximum of 1 means a failed request is reported to onFailure without being sent again.
        SemQueryRunner runner = new SemRetryRunner(semProtocol, 1);
        SemObtainerExecutor executor = semExecutor;
        // The executor, together with the runner it holds, is created only on the first query.
        // Runners built by later calls go unused. The result is the same because every value
        // passed to the protocol is fixed at construction, except the coordinates, which are read
        // from CustomizeSetting at send time.
        if (executor == null) {
            executor = new SemObtainerExecutor(runner);
            semExecutor = executor;
        }
        executor.submit(this, text);
    }

    private void initDeviceInfo(Context context) {
        if (context == null) {
            return;
        }
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

        NetworkInfoHelper helper = new NetworkInfoHelper(telephonyManager, connectivityManager, context);
        String extra = helper.getNetworkName();
        setSessionKey(extra);

        int category = helper.parseNetworkCategory(extra);
        resolveReadTimeout(category);

        imei = SogouSpeechUUID.id(this.context);
        startTime = String.valueOf(System.currentTimeMillis());

        LogUtil.log(String.format("startTime:%s, imeiNo:%s, readTimeout:%d", startTime, imei, readTimeout));
    }


    private void loadAppMetaData(Context context) {
        if (context == null) {
            LogUtil.loge("CoreControl # context is null, cannot getApplicationMetaData");
            return;
        }

        ApplicationInfo appInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            String myPackage = context.getPackageName();
            // GET_META_DATA is needed for appInfo.metaData to be filled; without it the bundle is
            // null.
            appInfo = packageManager.getApplicationInfo(myPackage, PackageManager.GET_META_DATA);
            if (appInfo == null) {
                LogUtil.loge("CoreControl # appInfo is null");
                return;
            }
            Bundle bundle = appInfo.metaData;
            if (bundle == null) {
                LogUtil.loge("CoreControl # applicationMetaData is null");
                return;
            }
            appId = bundle.getString("com.evrovan.speech.appid");
            accessKey = bundle.getString("com.evrovan.speech.accesskey");
            packageName = context.getPackageName();
            // the access key is masked so it never reaches the log
            LogUtil.log(String.format("CoreControl # appid=%s, accesskey=%s, mPackageName:%s", appId, "***", packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setSessionKey(String extra) {
        sessionKey = extra;
    }

    // read timeout in milliseconds, chosen by network category
    private void resolveReadTimeout(int category) {
        // Example: category 2 or 3 gives 9000 ms, category 0 gives 8000 ms, and any other value,
        // such as 1, gives 10000 ms.
        switch (category) {
            case 2:
            case 3:
                readTimeout = 9000;
                break;
            case 0:
                readTimeout = 8000;
                break;
            default:
                readTimeout = 10000;
                break;
        }
    }

    @Override
    public boolean onSuccess(OnlineSemQuery query, int responseCode, String semContent) {
        try {
            // The SemResult carries the original text, the status and the body. If building it or
            // the listener throws, the listener gets onSemError with code -1 instead.
            SemResult result = new SemResult(query.getInput(), responseCode, semContent);
            userListener.onSemResult(result, this);
        } catch (Exception e) {
            userListener.onSemError(new SpeechError(-1, e.getMessage()), this);
        }

        // Returning true tells SemRetryRunner to stop; false would make it send the query again.
        return true;
    }

    @Override
    public void onFailure(OnlineSemQuery query, int responseCode, int errorCode, Exception exception) {
        try {
            // errorCode is -301 or -302 from OnlineSemProtocol. A null exception, as with a
            // non-200 status, gives an empty message.
            userListener.onSemError(new SpeechError(errorCode, exception == null ? "" : exception.getMessage()), this);
        } catch (Exception e) {
            // The listener's exception is logged here so it does not escape into the executor
            // thread.
            LogUtil.loge("SemMananger # onSemError threw: " + e);
        }
    }

    @Override
    public boolean onReportError(OnlineSemQuery query, int retryCount, int responseCode, int errorCode, Exception exception) {
        // false never asks for an early stop, so SemRetryRunner resends until maxRetryCount is
        // reached.
        return false;
    }

    public static class Builder {
        private final Context context;
        private final SemUserListener listener;
        /**
         * Defaults used when the matching setter is not called; the city and coordinates go into
         * every query.
         */
        private int clearHistory = 1;
        private String CityName = "北京";
        private double longitude = 116.46;
        private double latitude = 39.92;
        private String lastIntent = "";

        public Builder(Context context, SemUserListener listener) {
            // Only context is checked; the listener is stored as given.
            if (context == null) {
                throw new IllegalArgumentException("null context");
            }
            this.listener = listener;
            this.context = context;
        }


        public Builder clearHistory(int clearHistory) {
            this.clearHistory = clearHistory;
            return this;
        }

        public Builder city(String cityName) {
            this.CityName = cityName;
            return this;
        }

        public Builder longitudeAndLatitude(double longitude,double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
            return this;
        }

        public Builder lastIntent(String intent) {
            this.lastIntent = intent;
            return this;
        }

        public SemMananger build() {
            return new SemMananger(this);
        }

    }


}
