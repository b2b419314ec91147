/*
 * Runs address book operations against a cloud service through one process-wide instance. At
 * construction it reads the app id from the manifest meta-data and a device uuid, so the request
 * key is app id followed by uuid. execute checks its inputs on the caller's thread and submits a
 * task to a two-thread pool. There AddressBookRetryRunner calls the client and reports back
 * through responseListener, which parses the body for operations 3 and 4. Every callback
 * registered at that moment then hears about it, on a pool thread.
 */
package com.evrovan.speech.addressbook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.utils.LogUtil;
import com.evrovan.speech.utils.SogouSpeechUUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookHelper {

    private final String logTag = "AddressBookHelper";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed helper
     * to other threads.
     */
    private static volatile AddressBookHelper instance;
    private final int threadCount = 2;
    private final Object lock = new Object();
    private String appId, accessKey;
    private String packageName;
    /**
     * Shared by every submitted task and so may run on both pool threads at once. It always
     * returns true after fanning the outcome out to the registered callbacks.
     */
    private final AddressBookCallback responseListener = new AddressBookCallback() {
        @Override
        public boolean onResult(int operation, int responseCode, String body, Object arg) {
            dispatchResult(operation, body, arg);
            return true;
        }

        @Override
        public boolean onError(int operation, int responseCode, int errorCode, Exception e) {
            // The error message holds the HTTP-level response code, plus the full stack trace when
            // the failure carried an exception.
            String msg = "responseCode:" + responseCode;
            if (e != null) {
                String stackTrace = Log.getStackTraceString(e);
                msg += "\nstack trace:" + stackTrace;
            }
            notifyError(operation, new SpeechError(errorCode, msg));
            return true;
        }
    };
    private ExecutorService  executor = Executors.newFixedThreadPool(threadCount);
    /**
     * Copy-on-write lets the notify loops iterate a snapshot without holding lock. A callback
     * added during a dispatch is not seen by that dispatch.
     */
    private List<IAddressBookCallback> callbacks = new CopyOnWriteArrayList<>();
    private String uuid;
    private AddressBookRetryRunner retryRunner;

    private AddressBookHelper(Context context) {
        uuid = SogouSpeechUUID.id(context);
        loadAppMetaData(context);
        // maxRetries 1 means each request gets exactly one attempt; the first failure goes
        // straight to onError.
        retryRunner = new AddressBookRetryRunner(new CloudAddressBookClient(), 1);
    }

    /**
     * The context is used only on the first call, to build the instance; contexts passed later are
     * ignored.
     */
    public static AddressBookHelper getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("null context");
        }
        if (instance == null) {
            synchronized (AddressBookHelper.class) {
                if (instance == null) {
                    instance = new AddressBookHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates are not filtered, so a callback registered twice is notified twice per event.
     */
    public void registerCallback(IAddressBookCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("null IAddressBookCallback");
        }
        synchronized (lock) {
            callbacks.add(callback);
        }
    }

    /**
     * Removes only the first occurrence and returns it, or null when the callback is null or not
     * registered.
     */
    public IAddressBookCallback removeCallback(IAddressBookCallback callback) {
        if (callback == null) {
            return null;
        }
        synchronized (lock) {
            // indexOf and remove run under one lock so the index cannot go stale between the two
            // calls.
            int idx = callbacks.indexOf(callback);
            if (idx == -1) {
                return null;
            }
            return callbacks.remove(idx);
        }
    }

    public void removeAllCallbacks () {
        synchronized (lock) {
            callbacks.clear();
        }
    }

    private void notifyError(int operation, SpeechError error) {
        for (IAddressBookCallback cb:callbacks) {
            cb.onAddressBookError(operation, error);
        }
    }

    /**
     * Operation 1 hands callbacks the list that was uploaded (arg), not the response body.
     * Operations 2 to 4 ignore arg.
     */
    private void dispatchResult(int operation, Object body, Object arg) {
        switch ( operation) {
            case 1:
                List<String> users = arg instanceof List ? (List<String>)arg : null;
                for (IAddressBookCallback cb:callbacks) {
                    cb.onUploadSuccess(users);
                }
                break;
            case 3:
                for (IAddressBookCallback cb:callbacks) {
                    List<String> list = null;
                    if (body instanceof String) {
                        String resp = (String)body;
                        try {
                            // The body is parsed again for each callback. A malformed body gives
                            // that callback error -130 and the loop moves on to the next one. A
                            // non-String body gives a null list.
                            list = parsePhoneList(resp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cb.onAddressBookError(operation, new SpeechError(-130, "parse response name list as json error"));
                            continue;
                        }
                    }
                    cb.onObtainSingleUserList(list);
                }
                break;
            case 4:
                for(IAddressBookCallback cb : callbacks) {
                    List<String> phoneList = null;
                    if (body instanceof String) {
                        String response = (String)body;
                        phoneList = splitToList(response, ";");
                    }
                    cb.onObtainAllUserId(phoneList);
                }
                break;
            case 2:
                for(IAddressBookCallback cb : callbacks) {
                    cb.onDeleteSuccess();
                }
                break;
        }
    }

    /**
     * The separator is a regular expression, and String.split drops trailing empty parts. For
     * example "a;b;;" gives [a, b], and ";" alone gives an empty array, so null is returned. The
     * result is fixed-size because it comes from Arrays.asList.
     */
    private List<String> splitToList(String response, String separator) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        String[] delimiter = response.split(separator);
        List<String> list = null;
        if (delimiter != null && delimiter.length > 0) {
            list = Arrays.asList(delimiter);
        }
        return list;
    }


    /**
     * Expects an object such as {"phone_list":[138, "139"]} and yields ["138", "139"].
     * String.valueOf turns numbers into text and a JSON null into "null". A missing phone_list key
     * throws JSONException.
     */
    private List<String> parsePhoneList(String responseString) throws JSONException {
        List<String> phoneList = new ArrayList<>();
        JSONObject object = new JSONObject(responseString);
        JSONArray array = object.getJSONArray("phone_list");
        for(int i = 0;i < array.length(); i++){
            Object obj = array.opt(i);
            phoneList.add(String.valueOf(obj));
        }
        return phoneList;
    }


    /**
     * Returns the call time in milliseconds, even when it fails. Input errors go to the callbacks
     * synchronously on the caller's thread. Because the app-id check runs first, an unknown
     * operation with no app id yields error -125 rather than the exception in the default branch.
     */
    public long execute(final int operation, final Object obj) {
        long timestamp = System.currentTimeMillis();
        if (TextUtils.isEmpty(appId)) {
            notifyError(operation, new SpeechError(-125, "found null appid:" + appId));
            return timestamp;
        }

        // Upload is the only operation whose argument is type-checked; the list elements
        // themselves are not checked.
        if (operation == 1 && (obj == null || !(obj instanceof List))) {
            notifyError(operation, new SpeechError(-128, "null list or non List type"));
            return timestamp;
        }
        LogUtil.log(logTag," execute , mode:" + operation + ",timestamp:" + timestamp);

        final String key = appId + uuid;
        switch(operation){
            case 2:
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        retryRunner.executeWithRetry(responseListener, key, operation, obj);
                    }
                });
            break;
            case 1:
                final List<String> list = (List<String>) obj;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        retryRunner.executeWithRetry(responseListener, key, operation, list);
                    }
                });
                break;
            case 3:
            case 4:
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        retryRunner.executeWithRetry(responseListener, key, operation, obj);
                    }
                });
                break;
            default:
                throw new IllegalArgumentException("known address book operation:" + operation);
        }
        return timestamp;
    }
    /**
     * If the package info or its meta-data is missing, appId stays null. Every later execute then
     * reports error -125.
     */
    private void loadAppMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo == null) {
                LogUtil.loge(logTag, "appInfo is null");
                return;
            }
            Bundle applicationMetaData = appInfo.metaData;
            if(applicationMetaData == null){
                LogUtil.loge(logTag,"applicationMetaData is null");
                return;
            }

            appId = applicationMetaData.getString("com.evrovan.speech.appid");
            accessKey = applicationMetaData.getString("com.evrovan.speech.accesskey");
            packageName = context.getPackageName();
            LogUtil.log(logTag,
                    String.format("appid=%s, mPackageName:%s", appId, packageName));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
